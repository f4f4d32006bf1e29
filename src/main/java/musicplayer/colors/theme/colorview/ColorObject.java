/*
 * Holds one color value with a selection flag and a lazily built circular ShapeDrawable for
 * showing it. getDrawable returns null until createDrawable runs, and onDestroy drops the drawable
 * so a later createDrawable builds a new one.
 */
package musicplayer.colors.theme.colorview;

import android.graphics.Rect;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;

public class ColorObject{
    private int color;
    private boolean isSelect;
    private ShapeDrawable drawable;

    public ColorObject(int color) {
        this.color = color;

    }

    public ShapeDrawable getDrawable() {
        return drawable;
    }

    /**
     * Builds only once: later calls keep the first size and color, even after setColor changes the
     * color; after onDestroy it builds again. E.g. dimen 48 gives a 48 by 48 oval with bounds
     * (0,0) to (48,48).
     */
    public void createDrawable(int dimen) {
        if (drawable == null) {
            drawable = new ShapeDrawable(new OvalShape());
            drawable.setIntrinsicHeight(dimen);
            drawable.setIntrinsicWidth(dimen);
            drawable.setBounds(new Rect(0, 0, dimen, dimen));
            drawable.getPaint().setColor(color);
        }
    }

    public int getColor() {
        return color;
    }

    public void onDestroy() {
        drawable = null;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setIsSelect(boolean isSelect) {
        this.isSelect = isSelect;
    }
}
