/*
 * A ProgressBar subclass that only forwards two constructors; the second one is used when the view
 * is inflated from layout XML with attributes.
 */
package musicplayer.colors.theme.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * The spinning loading indicator: an indeterminate ProgressBar.
 */
public class CircularProgressBar extends ProgressBar {

    public CircularProgressBar(Context context) {
        super(context);
    }

    public CircularProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
