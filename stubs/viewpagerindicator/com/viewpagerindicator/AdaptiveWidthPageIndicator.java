// Stand-in for the unserved ViewPagerIndicator library's AdaptiveWidthPageIndicator: a row of page
// titles for a ViewPager with an underline under the current page, as wide as the callback asks.
package com.viewpagerindicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * Lists each ViewPager page title as a clickable TextView in a scrolling row. Under the current
 * tab it draws a 2dp bar in that tab's text colour, centred and as wide as the callback returns or
 * else the tab's own width. Selection follows page changes and clicks, while scroll offsets are
 * ignored, so the bar jumps rather than slides.
 */
public class AdaptiveWidthPageIndicator extends HorizontalScrollView implements ViewPager.OnPageChangeListener {

    public interface IndicatorWidthCallback {
        int getIndicatorWidth(int pos);
    }

    private final LinearLayout tabs;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ViewPager viewPager;
    private IndicatorWidthCallback indicatorWidthCallback;
    private int current;

    public AdaptiveWidthPageIndicator(Context context) {
        this(context, null);
    }

    public AdaptiveWidthPageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        setWillNotDraw(false);
        tabs = new LinearLayout(context);
        addView(tabs);
    }

    public void setViewPager(ViewPager pager) {
        if (viewPager != null) viewPager.removeOnPageChangeListener(this);
        viewPager = pager;
        pager.addOnPageChangeListener(this);
        notifyDataSetChanged();
    }

    public void setIndicatorWidthCallback(IndicatorWidthCallback callback) {
        indicatorWidthCallback = callback;
        invalidate();
    }

    public void setCurrentItem(int item) {
        if (viewPager != null) viewPager.setCurrentItem(item);
        select(item);
    }

    public void notifyDataSetChanged() {
        tabs.removeAllViews();
        PagerAdapter adapter = viewPager == null ? null : viewPager.getAdapter();
        int count = adapter == null ? 0 : adapter.getCount();
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < count; i++) {
            final int index = i;
            TextView tab = new TextView(getContext());
            tab.setText(adapter.getPageTitle(i));
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(padding, padding, padding, padding);
            tab.setOnClickListener(v -> setCurrentItem(index));
            tabs.addView(tab);
        }
        select(viewPager == null ? 0 : viewPager.getCurrentItem());
    }

    private void select(int item) {
        current = item;
        for (int i = 0; i < tabs.getChildCount(); i++) {
            tabs.getChildAt(i).setSelected(i == item);
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        View tab = tabs.getChildAt(current);
        if (tab == null) return;
        int width = indicatorWidthCallback != null ? indicatorWidthCallback.getIndicatorWidth(current) : tab.getWidth();
        float center = tab.getLeft() + tab.getWidth() / 2f;
        float height = 2 * getResources().getDisplayMetrics().density;
        paint.setColor(((TextView) tab).getCurrentTextColor());
        canvas.drawRect(center - width / 2f, getHeight() - height, center + width / 2f, getHeight(), paint);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        select(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
