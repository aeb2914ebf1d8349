/*
 * Keeps the first child of a two-child RelativeLayout pinned to the visible top while an ancestor
 * StickyHeaderScrollView scrolls, clamped so it never leaves this layout. After inflation child 0
 * is aligned to the top and child 1 placed below it. On attach the layout registers with the
 * nearest StickyHeaderScrollView ancestor and unregisters on detach. Each scroll computes
 * resolvedTop, the sticky view's offset, and onLayout reapplies it because a layout pass resets
 * the position. The sticky child is drawn last so it covers the content.
 */
package com.quaroza.stock.ui.sticky;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

/**
 * 主要用于RelativeLayout里面嵌套ScrollView ,ScollView 里面顶部的某个view吸顶...
 */
public class StickyHeaderLayout extends RelativeLayout implements StickyHeaderScrollView.OnScrollChangeListener {

    /**
     * Sticky view offset in pixels, where 0 means not pinned; written on scroll and reapplied in
     * onLayout.
     */
    private int resolvedTop = 0;
    private View stickyView;
    private StickyHeaderScrollView scrollView;

    public StickyHeaderLayout(Context context) {
        super(context);
    }

    public StickyHeaderLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StickyHeaderLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Required for getChildDrawingOrder to be used.
        setChildrenDrawingOrderEnabled(true);
        stickyView = getChildAt(0);
        View fixChild = getChildAt(1);
        int stickyId = stickyView.getId();
        // -1 is View.NO_ID; the BELOW rule needs a real id, so a fallback id of 1 is assigned.
        if (-1 == stickyId) {
            stickyId = 1;
            stickyView.setId(stickyId);
        }
        RelativeLayout.LayoutParams stickyLayoutParams = (LayoutParams) stickyView.getLayoutParams();
        stickyLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        LayoutParams fixLayoutParams = (LayoutParams) fixChild.getLayoutParams();
        fixLayoutParams.addRule(RelativeLayout.BELOW, stickyId);
    }

    @Override
    protected int getChildDrawingOrder(int childCount, int index) {
        // Index 0 maps to the last child and the rest shift by one, so with two children the
        // sticky child 0 is drawn after child 1 and stays on top.
        if (index == 0) {
            return childCount - 1;
        } else {
            return index - 1;
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        int childCount = getChildCount();
        if (childCount != 2) {
            throw new IllegalStateException("StickyHeaderLayout only support 2 children");
        }
        stickyView = getChildAt(0);
        // 向上寻找 StickyHeaderScrollview
        ViewGroup viewGroup = (ViewGroup) getParent();
        // Stops at the first StickyHeaderScrollView ancestor; only that one drives the offset.
        while (viewGroup != null) {
            if (viewGroup instanceof StickyHeaderScrollView) {
                scrollView = (StickyHeaderScrollView) viewGroup;
                break;
            }
            viewGroup = (ViewGroup) viewGroup.getParent();
        }
        if (scrollView == null) {
            throw new IllegalStateException("parent ScrollView not found");
        }
        scrollView.addOnScrollChangeListener(this);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Unregisters so the scroll view keeps no reference to the detached layout.
        scrollView.removeOnScrollChangeListener(this);
        scrollView = null;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // 保持view在窗口底部
        if (resolvedTop != 0) {
            // An unmeasured header drops the pin.
            if (stickyView.getHeight() <= 0) {
                resolvedTop = 0;
                return;
            }
            LayoutParams lp = (LayoutParams) stickyView.getLayoutParams();
            int viewHeight = stickyView.getHeight() + lp.bottomMargin + lp.topMargin;
            // If the pinned header would hang past this layout's bottom, it is clamped and the
            // scroll view moves back by the overflow; with height 500, viewHeight 100 and
            // resolvedTop 450, diff is 50 and resolvedTop becomes 400.
            if (getHeight() < resolvedTop + viewHeight) {
                int diff = resolvedTop + viewHeight - getHeight();
                resolvedTop -= diff;
                stickyView.offsetTopAndBottom(resolvedTop);
                // header超出布局底部, 上移scrollView
                scrollView.scrollBy(0, -diff);
            } else {
                // The offset is relative, so the current top is subtracted to land exactly at
                // resolvedTop.
                stickyView.offsetTopAndBottom(resolvedTop - stickyView.getTop());
            }
        }
    }

    @Override
    public void onParentScrollChange(int oldX, int oldY) {
        // Despite the parameter names, the scroll view passes its current scroll position.
        LayoutParams lp = (LayoutParams) stickyView.getLayoutParams();
        int viewHeight = stickyView.getHeight() + lp.bottomMargin + lp.topMargin;
        // Largest allowed offset: the header slides down until its bottom meets this layout's
        // bottom.
        int viewYInParent = getHeight() - viewHeight;    // StickyHeaderLayout的高度 - header的高度
        if (viewYInParent > 0 && stickyView.getHeight() > 0) {
            // Adds the tops of the ancestors up to the scroll view, giving this layout's top in
            // scroll-content coordinates.
            int headerTop = getTop();
            ViewGroup parentView = (ViewGroup) getParent();
            // 计算组件在scrollview中的最大偏移量
            // root layout -> <StickyHeaderLayout> ->layout->scrollview
            while (parentView != null && parentView != scrollView) {
                headerTop += parentView.getTop();
                parentView = (ViewGroup) parentView.getParent();
            }
            resolvedTop = 0;
            // Three cases: above headerTop it stays at 0, in range it follows the scroll, and past
            // the range it is clamped; with headerTop 300 and viewYInParent 400, scrollY 500 gives
            // 200 and scrollY 800 gives 400.
            if (headerTop < oldY &&
                    headerTop + viewYInParent >= oldY) {
                resolvedTop = oldY - headerTop;
            } else if (headerTop + viewYInParent < oldY) {
                resolvedTop = viewYInParent;
            }
            stickyView.offsetTopAndBottom(resolvedTop - stickyView.getTop());
        } else {
            // With no room to slide, or an unmeasured header, no pin is kept.
            resolvedTop = 0;
        }
    }
}
