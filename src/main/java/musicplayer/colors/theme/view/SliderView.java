package musicplayer.colors.theme.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A horizontal 0..100 slider: a thin track, its filled part and a round thumb, all in the colour
 * given to setBackgroundColor. A tap or drag moves the thumb; the listener hears the final value
 * when the finger lifts. setValue only moves the thumb and is ignored while the user drags.
 */
public class SliderView extends View {
    private int mValue;
    private int mColor = 0xff009688;
    private boolean mIsDragging;
    private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnValueChangedListener mOnValueChangedListener;

    public SliderView(Context context) {
        this(context, null);
    }

    public SliderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 32dp high unless the layout gives an exact height.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = resolveSize((int) (32 * getResources().getDisplayMetrics().density), heightMeasureSpec);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float radius = getHeight() / 4f;
        float y = getHeight() / 2f;
        float end = getWidth() - radius;
        float x = radius + (end - radius) * mValue / 100f;
        mPaint.setColor(mColor);
        mPaint.setAlpha(80);
        canvas.drawRect(radius, y - 1, end, y + 1, mPaint);
        mPaint.setAlpha(255);
        canvas.drawRect(radius, y - 2, x, y + 2, mPaint);
        canvas.drawCircle(x, y, radius, mPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float radius = getHeight() / 4f;
        int value = (int) ((event.getX() - radius) * 100 / (getWidth() - 2 * radius));
        mValue = Math.max(0, Math.min(100, value));
        int action = event.getActionMasked();
        mIsDragging = action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE;
        invalidate();
        if (action == MotionEvent.ACTION_UP && mOnValueChangedListener != null) {
            mOnValueChangedListener.onValueChanged(mValue);
        }
        return true;
    }

    /**
     * Colours the slider itself, not the view's background.
     */
    @Override
    public void setBackgroundColor(int color) {
        mColor = color;
        invalidate();
    }

    public void setValue(int value) {
        if (!mIsDragging) {
            mValue = value;
            invalidate();
        }
    }

    public void setOnValueChangedListener(OnValueChangedListener mOnValueChangedListener) {
        this.mOnValueChangedListener = mOnValueChangedListener;
    }

    public interface OnValueChangedListener {
        void onValueChanged(int value);
    }
}
