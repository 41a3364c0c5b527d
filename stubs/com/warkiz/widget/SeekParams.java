// Stand-in for the IndicatorSeekBar library (not served here): one change of progress.
package com.warkiz.widget;

public class SeekParams {
    public final int progress;
    /**
     * True only when the user moved the bar.
     */
    public final boolean fromUser;

    SeekParams(int progress, boolean fromUser) {
        this.progress = progress;
        this.fromUser = fromUser;
    }
}
