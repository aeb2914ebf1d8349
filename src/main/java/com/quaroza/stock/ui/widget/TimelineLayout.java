/*
 * Arranges its visible children along one axis like stops on a timeline: the first child is pinned
 * to the start edge, the last to the end edge, and each middle child is centred on an evenly
 * spaced point between them. onMeasure and onLayout both branch on the orientation to a vertical
 * or a horizontal method pair that mirror each other. Both gather children through
 * getViewsNotGone, which refills one shared list on every call. Measuring sizes the main axis so
 * that the widest gap between neighbours fits into every gap, while the cross axis takes the
 * largest child plus padding and each child is placed on it by its own layout gravity.
 */
package com.quaroza.stock.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.IntDef;

import com.quaroza.common.ui.R;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;

public class TimelineLayout extends ViewGroup {

    @Retention(RetentionPolicy.SOURCE)
    @IntDef({HORIZONTAL, VERTICAL})
    public @interface OrientationMode {
    }

    public static final int HORIZONTAL = 0;
    public static final int VERTICAL = 1;

    /**
     * Read from android:orientation in the constructor; onMeasure and onLayout treat any value
     * other than VERTICAL as horizontal.
     */
    private int mOrientation = HORIZONTAL;
    /**
     * Used when a child's gravity is left unspecified (-1); after masking it means the top edge in
     * horizontal mode and the left edge in vertical mode.
     */
    private static final int DEFAULT_CHILD_GRAVITY = Gravity.TOP | Gravity.START;
    /**
     * Reused by every measure and layout pass instead of allocating a new list, so the contents
     * are only valid until the next getViewsNotGone call.
     */
    private List<View> tmpViews = new ArrayList<>();

    public TimelineLayout(Context context) {
        this(context, null);
    }

    public TimelineLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TimelineLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Styled attributes are resolved from XML, then the theme attribute defStyleAttr, with no
        // default style resource.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TimelineLayout, defStyleAttr, 0);
        mOrientation = a.getInt(R.styleable.TimelineLayout_android_orientation, HORIZONTAL);
        a.recycle();
        init(context);
    }

    private void init(Context context) {

    }

    /**
     * Only a real change requests a new measure and layout; the value is not checked against the
     * two constants.
     */
    public void setOrientation(@OrientationMode int orientation) {
        if (mOrientation != orientation) {
            mOrientation = orientation;
            requestLayout();
        }
    }

    @OrientationMode
    public int getOrientation() {
        return mOrientation;
    }

    /**
     * Children that are GONE take no space and are not counted, so spacing and first/last roles
     * depend on visible children only, while INVISIBLE children still count; the returned list is
     * the shared tmpViews.
     */
    private List<View> getViewsNotGone() {
        tmpViews.clear();
        View v;
        for (int i = 0; i < getChildCount(); ++i) {
            v = getChildAt(i);
            if (v.getVisibility() != GONE) {
                tmpViews.add(v);
            }
        }
        return tmpViews;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (mOrientation == VERTICAL) {
            measureVertical(widthMeasureSpec, heightMeasureSpec);
        } else {
            measureHorizontal(widthMeasureSpec, heightMeasureSpec);
        }
    }

    /**
     * Works on margin-box heights: a running maximum tracks the largest span that any one gap
     * between neighbours must hold, and subTotalHeight carries the half of the previous middle
     * child that spills into the next gap.
     */
    private void measureVertical(int widthMeasureSpec, int heightMeasureSpec) {
        List<View> viewsNotGone = getViewsNotGone();

        int maxChildWidth = 0;
        int totalHeight = 0;
        View child;
        MarginLayoutParams lp;
        int subTotalHeight = 0;
        int childHeight;
        int halfChildHeight;
        // Each gap gets the largest span of two neighbours; children in the middle count half
        for (int i = 0; i < viewsNotGone.size(); ++i) {
            child = viewsNotGone.get(i);
            // Each child is measured against the parent's full spec with no used space, so the
            // children's sizes do not depend on one another.
            measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
            // This cast holds because checkLayoutParams makes every child carry
            // TimelineLayout.LayoutParams, which extends MarginLayoutParams.
            lp = (MarginLayoutParams) child.getLayoutParams();
            childHeight = lp.topMargin + child.getMeasuredHeight() + lp.bottomMargin;
            // Trace with margin-box heights 40, 20 and 60: the first child sets both values to 40;
            // the middle child adds half of 20, giving a first gap of 50 and carrying 10; the last
            // child gives 10 + 60 = 70, the larger gap. A lone child only takes this branch, so
            // its height is the total.
            if (i == 0) {
                totalHeight = childHeight;
                subTotalHeight = totalHeight;
            } else if (i == viewsNotGone.size() - 1) {
                // The last child counts in full because it sits flush with the end edge; with
                // exactly two children this gives the sum of both heights.
                totalHeight = Math.max(totalHeight, subTotalHeight + childHeight);
                subTotalHeight = 0;
            } else {
                halfChildHeight = childHeight / 2;
                totalHeight = Math.max(totalHeight, subTotalHeight + halfChildHeight);
                subTotalHeight = halfChildHeight;
            }
            maxChildWidth = Math.max(maxChildWidth, child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin);
        }

        // With more than two children the largest gap is repeated for each of the n - 1 gaps, so
        // the 70 above becomes 140; with one or two children the running value already spans the
        // whole column.
        totalHeight = viewsNotGone.size() > 2 ? totalHeight * (viewsNotGone.size() - 1) : totalHeight;
        int measureWidth = maxChildWidth + getPaddingLeft() + getPaddingRight();
        int measureHeight = totalHeight + getPaddingTop() + getPaddingBottom();
        // resolveSize lets an EXACTLY spec override the desired size and an AT_MOST spec cap it.
        setMeasuredDimension(resolveSize(measureWidth, widthMeasureSpec), resolveSize(measureHeight, heightMeasureSpec));
    }

    /**
     * Horizontal mirror of measureVertical, using margin-box widths along the row and the tallest
     * margin box for the height.
     */
    private void measureHorizontal(int widthMeasureSpec, int heightMeasureSpec) {
        List<View> viewsNotGone = getViewsNotGone();

        int totalWidth = 0;
        int maxChildHeight = 0;
        View child;
        MarginLayoutParams lp;
        int subTotalWidth = 0;
        int childWidth;
        int halfChildWidth;
        // Each gap gets the largest span of two neighbours; children in the middle count half
        for (int i = 0; i < viewsNotGone.size(); ++i) {
            child = viewsNotGone.get(i);
            measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
            lp = (MarginLayoutParams) child.getLayoutParams();
            childWidth = lp.leftMargin + child.getMeasuredWidth() + lp.rightMargin;

            if (i == 0) {
                totalWidth = childWidth;
                subTotalWidth = totalWidth;
            } else if (i == viewsNotGone.size() - 1) {
                totalWidth = Math.max(totalWidth, subTotalWidth + childWidth);
                subTotalWidth = 0;
            } else {
                halfChildWidth = childWidth / 2;
                totalWidth = Math.max(totalWidth, subTotalWidth + halfChildWidth);
                subTotalWidth = halfChildWidth;
            }
            maxChildHeight = Math.max(maxChildHeight, child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin);
        }
        // Same step as the vertical pass: the largest gap, times n - 1 gaps, once there are more
        // than two children.
        totalWidth = viewsNotGone.size() > 2 ? totalWidth * (viewsNotGone.size() - 1): totalWidth;

        int measuredWidth = totalWidth + getPaddingLeft() + getPaddingRight();
        int measureHeight = maxChildHeight + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(measuredWidth, widthMeasureSpec), resolveSize(measureHeight, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (mOrientation == VERTICAL) {
            layoutVertical(changed, l, t, r, b);
        } else {
            layoutHorizontal(changed, l, t, r, b);
        }
    }

    /**
     * Positions along the main axis depend only on a child's index among visible children, not on
     * its neighbours' sizes; the bounds below are in this view's own coordinates, as child.layout
     * expects.
     */
    private void layoutVertical(boolean changed, int l, int t, int r, int b) {
        List<View> viewsNotGone = getViewsNotGone();
        final int paddingLeft = getPaddingLeft();
        final int childLeft = paddingLeft;
        final int paddingRight = getPaddingRight();
        final int childRight = r - l - paddingRight;
        final int paddingTop = getPaddingTop();
        final int childTop = paddingTop;
        final int paddingBottom = getPaddingBottom();
        final int childBottom = b - t - paddingBottom;
        View child;
        int width;
        int height;
        LayoutParams lp;
        int yBaseLayout;
        for (int i = 0; i < viewsNotGone.size(); ++i) {
            child = viewsNotGone.get(i);

            lp = (LayoutParams) child.getLayoutParams();

            width = child.getMeasuredWidth();
            height = child.getMeasuredHeight();

            if (i == 0) {
                yBaseLayout = childTop + lp.topMargin;
            } else if (i == viewsNotGone.size() - 1) {
                yBaseLayout = childBottom - lp.bottomMargin - height;
            } else {
                // The margin box of middle child i is centred on measuredHeight / (n - 1) * i,
                // with the division done first in integers. For example, height 140, n = 3 and i =
                // 1 give 70; subtracting half of a 20 px box and adding a 0 top margin puts the
                // top at 60. That point counts from the view's top edge, while the two ends are
                // inset by padding.
                yBaseLayout = (getMeasuredHeight() / (viewsNotGone.size() - 1) * i)
                        - ((lp.topMargin + height + lp.bottomMargin) / 2)
                        + lp.topMargin;
            }

            int gravity = lp.gravity;
            // -1 is LayoutParams.UNSPECIFIED_GRAVITY, the value when no layout_gravity was given.
            if (gravity == -1) {
                gravity = DEFAULT_CHILD_GRAVITY;
            }

            int xBaseLayout;
            // Only horizontal bits matter on this axis, and masking turns START into LEFT and END
            // into RIGHT, so layout direction is not consulted. Anything other than
            // CENTER_HORIZONTAL or RIGHT falls to the left edge.
            switch (gravity & Gravity.HORIZONTAL_GRAVITY_MASK) {
                case Gravity.CENTER_HORIZONTAL:
                    // Centring uses the padded area and ignores the child's margins.
                    final int offset = (childRight - childLeft - width) / 2;
                    xBaseLayout = childLeft + offset;
                    break;
                case Gravity.RIGHT:
                    xBaseLayout = childRight - lp.rightMargin - width;
                    break;
                default:
                    xBaseLayout = childLeft + lp.leftMargin;
            }

            child.layout(xBaseLayout, yBaseLayout, xBaseLayout + width, yBaseLayout + height);
        }
    }

    private void layoutHorizontal(boolean changed, int l, int t, int r, int b) {
        List<View> viewsNotGone = getViewsNotGone();
        final int paddingLeft = getPaddingLeft();
        final int childLeft = paddingLeft;
        final int paddingRight = getPaddingRight();
        final int childRight = r - l - paddingRight;
        final int paddingTop = getPaddingTop();
        final int childTop = paddingTop;
        final int paddingBottom = getPaddingBottom();
        final int childBottom = b - t - paddingBottom;
        View child;
        int width;
        int height;
        LayoutParams lp;
        int xBaseLayout;
        for (int i = 0; i < viewsNotGone.size(); ++i) {
            child = viewsNotGone.get(i);

            lp = (LayoutParams) child.getLayoutParams();

            width = child.getMeasuredWidth();
            height = child.getMeasuredHeight();

            if (i == 0) {
                xBaseLayout = childLeft + lp.leftMargin;
            } else if (i == viewsNotGone.size() - 1) {
                // The last child's right margin edge meets the right padding, mirroring the bottom
                // placement in the vertical pass.
                xBaseLayout = childRight - lp.rightMargin - width;
            } else {
                // Middle child i is centred on getMeasuredWidth() / (n - 1) * i in the same way as
                // in the vertical pass.
                xBaseLayout = (getMeasuredWidth() / (viewsNotGone.size() - 1) * i)
                        - ((lp.leftMargin + width + lp.rightMargin) / 2)
                        + lp.leftMargin;
            }

            int gravity = lp.gravity;
            if (gravity == -1) {
                gravity = DEFAULT_CHILD_GRAVITY;
            }

            // Only vertical bits choose the placement on the cross axis, so horizontal bits such
            // as START are ignored here.
            final int verticalGravity = gravity & Gravity.VERTICAL_GRAVITY_MASK;
            int yBaseLayout;
            switch (verticalGravity) {
                case Gravity.CENTER_VERTICAL:
                    final int offset = (childBottom - childTop - height) / 2;
                    yBaseLayout = childTop + offset;
                    break;

                case Gravity.BOTTOM:
                    yBaseLayout = childBottom - lp.bottomMargin - height;
                    break;

                // Unrecognised vertical gravity, including none after masking, shares the TOP
                // branch.
                default:
                case Gravity.TOP:
                    yBaseLayout = childTop + lp.topMargin;
            }

            child.layout(xBaseLayout, yBaseLayout, xBaseLayout + width, yBaseLayout + height);
        }
    }

    /**
     * Rejecting other types makes ViewGroup convert them through generateLayoutParams when a child
     * is added, which keeps the casts in measure and layout valid.
     */
    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof LayoutParams;
    }

    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        // Margins carry over from margin params, and gravity starts unspecified.
        if (p instanceof MarginLayoutParams) {
            return new LayoutParams((MarginLayoutParams) p);
        }
        return new LayoutParams(p);
    }

    @Override
    public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
        // Used during inflation, so layout_gravity is read from the child's XML attributes.
        return new TimelineLayout.LayoutParams(getContext(), attrs);
    }

    /**
     * Margin layout params with an extra gravity that decides where each child sits on the cross
     * axis.
     */
    public static class LayoutParams extends MarginLayoutParams {

        public static final int UNSPECIFIED_GRAVITY = -1;

        public int gravity = UNSPECIFIED_GRAVITY;

        public LayoutParams(int width, int height) {
            super(width, height);
        }

        public LayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);

            TypedArray a = c.obtainStyledAttributes(attrs, R.styleable.TimelineLayout_Layout);
            // android:layout_gravity is read as a plain int; if it is absent, the gravity stays at
            // UNSPECIFIED_GRAVITY.
            gravity = a.getInt(R.styleable.TimelineLayout_Layout_android_layout_gravity, UNSPECIFIED_GRAVITY);
            a.recycle();
        }

        public LayoutParams(ViewGroup.LayoutParams p) {
            super(p);
        }

        public LayoutParams(MarginLayoutParams source) {
            super(source);
        }
    }
}
