/*
 * Draws a ViewPager page indicator: one outlined circle a page in a row centred in the padded
 * area, with a filled circle over the current page. setViewPager registers the view as the pager's
 * page-change listener; onPageSelected then moves currentPage and redraws. The page count comes
 * from the pager's adapter at each draw.
 */
package com.dorvevia.view.ViewPager;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * A row of circle outlines, one a page of the ViewPager, centred in the view; the current page's
 * circle is filled.
 */
public class CirclePageIndicator extends View implements ViewPager.OnPageChangeListener {

    private final Paint paintStroke = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint paintFill = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ViewPager viewPager;
    private float radius;
    private int currentPage;

    public CirclePageIndicator(Context context) {
        super(context);
        radius = 3 * context.getResources().getDisplayMetrics().density;
        paintStroke.setStyle(Paint.Style.STROKE);
        paintStroke.setColor(Color.LTGRAY);
        paintStroke.setStrokeWidth(1);
        paintFill.setStyle(Paint.Style.FILL);
        paintFill.setColor(Color.WHITE);
    }

    public void setViewPager(ViewPager view) {
        // The same pager again returns early, so the listener is not added twice.
        if (viewPager == view) {
            return;
        }
        // Detaches from the previous pager so its page changes stop moving the fill.
        if (viewPager != null) {
            viewPager.removeOnPageChangeListener(this);
        }
        viewPager = view;
        viewPager.addOnPageChangeListener(this);
        currentPage = viewPager.getCurrentItem();
        invalidate();
    }

    public void setRadius(float radius) {
        this.radius = radius;
        invalidate();
    }

    public void setStrokeWidth(float strokeWidth) {
        paintStroke.setStrokeWidth(strokeWidth);
        invalidate();
    }

    private int getPageCount() {
        if (viewPager == null) {
            return 0;
        }
        PagerAdapter adapter = viewPager.getAdapter();
        return adapter == null ? 0 : adapter.getCount();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = getPageCount();
        if (count == 0) {
            return;
        }
        // Circles are 3 radii apart, centre to centre.
        float distance = radius * 3;
        float left = getPaddingLeft();
        float top = getPaddingTop();
        float contentWidth = getWidth() - left - getPaddingRight();
        float contentHeight = getHeight() - top - getPaddingBottom();
        float cy = top + contentHeight / 2f;
        // Centres the row, which spans (count - 1) * distance. Example: radius 6, count 3, content
        // width 100: distance 18, firstCx = left + (100 - 36) / 2 = left + 32, centres at +32,
        // +50, +68.
        float firstCx = left + (contentWidth - (count - 1) * distance) / 2f;

        for (int i = 0; i < count; i++) {
            float cx = firstCx + i * distance;
            if (paintStroke.getStrokeWidth() > 0) {
                // Shrinking by half the stroke keeps the outline's outer edge at radius, where the
                // fill ends.
                canvas.drawCircle(cx, cy, radius - paintStroke.getStrokeWidth() / 2f, paintStroke);
            }
        }
        // Drawn last so the fill covers its page's outline.
        canvas.drawCircle(firstCx + currentPage * distance, cy, radius, paintFill);
    }

    /**
     * Only selection moves the fill; it does not follow a drag.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        currentPage = position;
        invalidate();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
