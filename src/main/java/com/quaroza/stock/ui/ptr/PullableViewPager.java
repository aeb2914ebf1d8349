/*
 * Wraps a ViewPager that fills this PullableLayout, and shrinks, spreads and lowers its pages as
 * the pull grows. The ViewPager calls transformPage on every page scroll because this class is its
 * page transformer. onPullChange also calls it for every non-decor child when the pull offset
 * changes. Both paths read the same pull fraction from getOffsetPercent, so a page's look depends
 * on both the pull and the page's horizontal position. setAdapter, setCurrentItem and
 * getCurrentItem only forward to the inner pager.
 */
package com.quaroza.stock.ui.ptr;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.FrameLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

public class PullableViewPager extends PullableLayout implements ViewPager.PageTransformer {

    private ViewPager viewPager;
    /**
     * Page scale at a full pull: 0.84 means pages lose 16% of their width and height.
     */
    private float minScale = 0.84f;
    private float maxSpace = 30f;
    private float maxDiff = 45f;

    public PullableViewPager(Context context) {
        super(context);
        init(context);
    }

    public PullableViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PullableViewPager(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // The field defaults are replaced here with density-scaled values. At density 3, maxSpace
        // becomes 30 px and maxDiff becomes 45 px.
        maxSpace = 10 * dm.density;
        maxDiff = 15 * dm.density;
        viewPager = new ViewPager(context);
        viewPager.setId(View.generateViewId());
        viewPager.setPageTransformer(false, this);
        // Keeps up to two pages on each side attached, so neighbouring pages are laid out and also
        // get transformed during a pull.
        viewPager.setOffscreenPageLimit(2);
        addView(viewPager, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
    }

    public float getMaxDistancePageToTop() {
        // Adds the max pull offset, half the height a page loses when scaled to minScale about its
        // centre, and the pager's top padding. For example, a page height of 1000 adds (1 - 0.84)
        // * 1000 / 2 = 80.
        return getMaxPullOffset() + (1 - minScale) * (getPageHeight()) / 2 + viewPager.getPaddingTop();
    }

    public void setAdapter(PagerAdapter adapter) {
        viewPager.setAdapter(adapter);
    }

    public void setCurrentItem(int item) {
        viewPager.setCurrentItem(item);
    }

    public int getCurrentItem() {
        return viewPager.getCurrentItem();
    }

    @Override
    public void transformPage(View page, float position) {
        // With rate 0 the scale is 1 and both translations are 0, so pages show untouched.
        float rate = getOffsetPercent();

        // Scale falls linearly with the pull. For example, rate 0.5 gives 1 - 0.16 * 0.5 = 0.92.
        float percent = 1 - (1 - minScale) * rate;
        page.setScaleX(percent);
        page.setScaleY(percent);

        float space = maxSpace * rate;


        // Pulls neighbours toward the centre page by the width lost to scaling, less a gap that
        // grows with the pull. For position 1, width 1000, scale 0.92 and space 15, this gives (80
        // - 15) * -1 = -65 px. The centre page, at position 0, does not move.
        page.setTranslationX((((1 - percent) * page.getMeasuredWidth() - space) * -position));

        // Lowers each page in proportion to its distance from the centre, so the current page
        // stays level and its neighbours sink.
        float diff = maxDiff * rate * Math.abs(position);
        page.setTranslationY(diff);
    }

    @Override
    protected void onPullChange(int offset, int maxOffset) {
        super.onPullChange(offset, maxOffset);
        final int scrollX = viewPager.getScrollX();
        viewPager.getChildCount();
        for (int i = 0; i < viewPager.getChildCount(); i++) {
            final View child = viewPager.getChildAt(i);
            final ViewPager.LayoutParams lp = (ViewPager.LayoutParams) child.getLayoutParams();
            if (!lp.isDecor) {
                // Uses the pager's own position formula: 0 for the page aligned with the scroll,
                // and ±1 for a page one width to either side.
                final float transformPos = (float) (child.getLeft() - scrollX) / getPageWidth();
                transformPage(child, transformPos);
            }
        }
    }

    private int getPageWidth() {
        return viewPager.getMeasuredWidth() - viewPager.getPaddingLeft() - viewPager.getPaddingRight();
    }

    private int getPageHeight() {
        return viewPager.getMeasuredHeight() - viewPager.getPaddingTop() - viewPager.getPaddingBottom();
    }
}
