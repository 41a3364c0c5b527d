// Stand-in for the IndicatorSeekBar library (not served here): a plain android.widget.SeekBar that
// reports each change of progress to an OnSeekChangeListener; no indicator or tick marks are drawn.
package com.warkiz.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

public class IndicatorSeekBar extends SeekBar {
    public IndicatorSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnSeekChangeListener(OnSeekChangeListener listener) {
        setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                listener.onSeeking(new SeekParams(progress, fromUser));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                listener.onStartTrackingTouch(IndicatorSeekBar.this);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                listener.onStopTrackingTouch(IndicatorSeekBar.this);
            }
        });
    }
}
