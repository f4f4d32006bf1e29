package musicplayer.colors.theme.colorview;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;

/**
 * A circle filled with a colour, with a short text (a letter) centred on it in white. It is 40dp
 * big by itself and fills whatever bounds it is given.
 */
public class TextDrawable extends ShapeDrawable {
    private String mText;
    private Paint mTextPaint;

    private TextDrawable(String mText, int color) {
        super(new OvalShape());
        this.mText = mText;
        getPaint().setColor(color);
        int size = (int) (40 * Resources.getSystem().getDisplayMetrics().density);
        setIntrinsicWidth(size);
        setIntrinsicHeight(size);
        mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mTextPaint.setColor(Color.WHITE);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
    }

    public static Builder builder() {
        return new Builder();
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        Rect r = getBounds();
        mTextPaint.setTextSize(Math.min(r.width(), r.height()) / 2f);
        float y = r.exactCenterY() - (mTextPaint.ascent() + mTextPaint.descent()) / 2f;
        canvas.drawText(mText, r.exactCenterX(), y, mTextPaint);
    }

    /**
     * builder().round().build(text, color). Round is the only shape.
     */
    public static class Builder {

        public Builder round() {
            return this;
        }

        public TextDrawable build(String text, int color) {
            return new TextDrawable(text, color);
        }
    }
}
