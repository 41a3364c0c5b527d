// Stand-in for the audiovisualizer library (not served here): a plain empty view; a renderer is not
// rebuilt, so no bars are drawn.
package com.gauravk.audiovisualizer.visualizer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class BarVisualizer extends View {
    public BarVisualizer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAudioSessionId(int audioSessionId) {
    }

    public void release() {
    }
}
