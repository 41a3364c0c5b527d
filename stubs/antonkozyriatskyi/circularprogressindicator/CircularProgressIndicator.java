// Stand-in for the CircularProgressIndicator library (not served here): shows the progress as a
// plain horizontal progress bar, not a circle.
package antonkozyriatskyi.circularprogressindicator;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

public class CircularProgressIndicator extends ProgressBar {
    public CircularProgressIndicator(Context context, AttributeSet attrs) {
        super(context, attrs, android.R.attr.progressBarStyleHorizontal);
    }

    public void setMaxProgress(double max) {
        setMax((int) max);
    }

    public void setProgress(double current, double max) {
        setMax((int) max);
        setProgress((int) current);
    }
}
