/*
 * Draws a row of short horizontal lines, one per ViewPager page, and highlights the current page.
 * setViewPager stores the pager and the starting page, then registers a page-change listener that
 * updates the current page and redraws. Until setViewPager is called, onDraw draws nothing.
 * Colours can be changed at any time and redraw at once.
 */
package musicplayer.colors.theme.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * One short line per page of a ViewPager, centred; the current page's line is in the selected
 * colour.
 */
public class LinePageIndicator extends View {
    private ViewPager mViewPager;
    private int mCurrentPage;
    private int mSelectedColor = 0xffffffff;
    private int mUnselectedColor = 0xff888888;
    private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public LinePageIndicator(Context context) {
        this(context, null);
    }

    public LinePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 8dp high unless the layout gives an exact height.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // resolveSize keeps 8dp when the height is unspecified, but an AT_MOST limit smaller than
        // 8dp still wins.
        int height = resolveSize((int) (8 * getResources().getDisplayMetrics().density), heightMeasureSpec);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mViewPager == null) {
            return;
        }
        // The count is read on every draw, so pages added to the adapter appear at the next
        // redraw.
        int count = mViewPager.getAdapter().getCount();
        float density = getResources().getDisplayMetrics().density;
        float lineWidth = 16 * density;
        float gap = 4 * density;
        // Centres the row. For example, 3 pages at density 1 take 3*16 + 2*4 = 56px, so on a
        // 200px-wide view the first line starts at x = 72.
        float x = (getWidth() - count * lineWidth - (count - 1) * gap) / 2f;
        float y = getHeight() / 2f;
        mPaint.setStrokeWidth(2 * density);
        for (int i = 0; i < count; i++) {
            // If mCurrentPage falls outside 0..count-1, for example through a bad initialPosition,
            // every line is drawn unselected.
            mPaint.setColor(i == mCurrentPage ? mSelectedColor : mUnselectedColor);
            canvas.drawLine(x, y, x + lineWidth, y, mPaint);
            x += lineWidth + gap;
        }
    }

    public void setSelectedColor(int color) {
        mSelectedColor = color;
        invalidate();
    }

    public void setUnselectedColor(int color) {
        mUnselectedColor = color;
        invalidate();
    }

    /**
     * Follows the pager from initialPosition on.
     */
    public void setViewPager(ViewPager mViewPager, int initialPosition) {
        this.mViewPager = mViewPager;
        mCurrentPage = initialPosition;
        // Each call adds another listener to the pager; earlier listeners are not removed.
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                mCurrentPage = position;
                invalidate();
            }
        });
        invalidate();
    }
}
