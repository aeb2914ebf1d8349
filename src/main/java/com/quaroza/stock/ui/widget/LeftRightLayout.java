/*
 * Lays out its children in one row split into two groups. Children whose horizontal gravity
 * resolves to RIGHT are stacked from the right edge inward in reverse child order; every other
 * child is stacked from the left edge in child order. onMeasure measures the priority side first
 * with no width used, then measures the other side in whatever width remains. It sizes itself to
 * the sum of both widths and the taller of the two heights. A child's gravity comes from its
 * LayoutParams, then the layout's own gravity, then TOP|START, and also sets its vertical
 * position; basisPercent lets a child take a fixed share of an exact parent width.
 */
package com.quaroza.stock.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.IntDef;

import base.stock.R;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 整体分为左右两部分。
 */
public class LeftRightLayout extends ViewGroup {

    /**
     * Result buffers returned by measureLeft and measureRight; being static, every instance writes
     * into the same two arrays, so each result is read right after the call that filled it.
     */
    private static final int[] DESIRED_SIZE_LEFT = new int[2];
    private static final int[] DESIRED_SIZE_RIGHT = new int[2];
    /**
     * TOP|START masks to LEFT horizontally, so a child with no gravity anywhere joins the left
     * group and sits at the top.
     */
    private static final int DEFAULT_CHILD_GRAVITY = Gravity.TOP | Gravity.START;
    /**
     * Sentinel meaning no gravity was given, which makes getChildGravity fall through to the next
     * source.
     */
    private static final int UNSPECIFIED_GRAVITY = -1;
    /**
     * Sentinel for basisPercent meaning no percentage; measureChild compares it by exact equality
     * and then uses the child's own width.
     */
    public static float LF_BASIS_PERCENT_DEFAULT = -1f;
    /**
     * 先测量左侧，右侧使用剩余的宽度。
     */
    public static final int LEFT = 0;
    /**
     * 先测量右侧，左侧使用剩余的宽度。
     */
    public static final int RIGHT = 1;
    @IntDef({LEFT, RIGHT})
    @Retention(RetentionPolicy.SOURCE)
    public @interface OrientationPriority {}

    // 优先布局左侧或者优先布局右侧
    protected @OrientationPriority int mOrientationPriority = LEFT;

    /**
     * Layout-wide fallback gravity read from android:gravity, used only for children whose
     * LayoutParams carry no gravity.
     */
    private int mGravity = UNSPECIFIED_GRAVITY;

    /**
     * Reads orientationPriority (default LEFT) and android:gravity from XML; the shorter
     * constructors reach here with defStyleAttr 0.
     */
    public LeftRightLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        final TypedArray a = context.obtainStyledAttributes(attrs,
                R.styleable.LeftRightLayout, defStyleAttr, 0);
        mOrientationPriority = a.getInt(R.styleable.LeftRightLayout_orientationPriority, LEFT);
        mGravity = a.getInt(R.styleable.LeftRightLayout_android_gravity, UNSPECIFIED_GRAVITY);

        a.recycle();

        init(context);
    }

    public LeftRightLayout(Context context) {
        this(context, null);
    }

    public LeftRightLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void init(Context context) {
    }

    /**
     * Only a real change triggers requestLayout, because the priority decides which side is
     * measured with the full width.
     */
    public void setOrientationPriority(@OrientationPriority int orientationPriority) {
        if (mOrientationPriority != orientationPriority) {
            mOrientationPriority = orientationPriority;
            requestLayout();
        }
    }

    @OrientationPriority
    public int getOrientationPriority() {
        return mOrientationPriority;
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int[] sizeRight, sizeLeft;
        // The side measured first gets widthUsed 0, and its total width becomes widthUsed for the
        // other side, which must fit into what is left. For example, with an exact width of 400,
        // no padding and left children totalling 250, LEFT priority measures a wrap_content right
        // child under AT_MOST 150 minus its margins.
        if (mOrientationPriority == RIGHT) {
            // 先布局右侧
            sizeRight = measureRight(widthMeasureSpec, heightMeasureSpec, 0, 0).clone();
            // sizeRight was cloned above, so it is a private copy rather than the static buffer
            // that every instance shares.
            sizeLeft = measureLeft(widthMeasureSpec, heightMeasureSpec, sizeRight[0], 0);
        } else {
            // 先布局左侧
            sizeLeft = measureLeft(widthMeasureSpec, heightMeasureSpec, 0, 0).clone();
            sizeRight = measureRight(widthMeasureSpec, heightMeasureSpec, sizeLeft[0], 0);
        }

        // 整个控件的大小
        int desiredWidth = sizeLeft[0] + sizeRight[0];
        // Both sides share one row, so the widths add up while the height is that of the taller
        // side.
        int desiredHeight = Math.max(sizeLeft[1], sizeRight[1]);

        int totalDesiredWidth = desiredWidth + getPaddingLeft() + getPaddingRight();
        int totalDesiredHeight = desiredHeight + getPaddingTop() + getPaddingBottom();

        // resolveSize caps the desired size under an AT_MOST spec and replaces it with the spec
        // size under EXACTLY.
        setMeasuredDimension(
                resolveSize(totalDesiredWidth, widthMeasureSpec),
                resolveSize(totalDesiredHeight, heightMeasureSpec)
        );
    }

    /**
     * Changes the fallback gravity that getChildGravity uses for children without their own
     * gravity.
     */
    public void setGravity(int gravity) {
        mGravity = gravity;
        invalidate();
    }

    /**
     * Measures every visible child outside the right group, in child order, adding each one's
     * width to widthUsed so later children get less room. Returns {total width including
     * horizontal margins, tallest height including vertical margins} in the shared static buffer.
     */
    private int[] measureLeft(int widthMeasureSpec, int heightMeasureSpec,
                         int widthUsed, int heightUsed) {
        // 当前控件的总高度
        int desiredHeight = 0;

        // 布局左侧的ChildView总宽度
        int desiredWidth = 0;

        final int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }

            final LayoutParams lp = (LayoutParams) child.getLayoutParams();
            // Masking with HORIZONTAL_GRAVITY_MASK makes END count as RIGHT too, since END has the
            // same low bits as RIGHT.
            if ((getChildGravity(lp) & Gravity.HORIZONTAL_GRAVITY_MASK)
                    == Gravity.RIGHT) {
                continue;
            }

            measureChild(child, widthMeasureSpec, widthUsed,
                    heightMeasureSpec, heightUsed);
            // Advance widthUsed as we add the child's measured size
            // instead of overwriting width used per iteration
            widthUsed += lp.leftMargin + child.getMeasuredWidth() + lp.rightMargin;

            desiredWidth += (lp.leftMargin + child.getMeasuredWidth() + lp.rightMargin);
            desiredHeight = Math.max(desiredHeight,
                    lp.topMargin + child.getMeasuredHeight() + lp.bottomMargin);
        }

        DESIRED_SIZE_LEFT[0] = desiredWidth;
        DESIRED_SIZE_LEFT[1] = desiredHeight;
        return DESIRED_SIZE_LEFT;
    }

    /**
     * Mirror of measureLeft for the right group, walking children from last to first so the last
     * right child is measured first and gets the most room, matching layoutRight's order.
     */
    private int[] measureRight(int widthMeasureSpec, int heightMeasureSpec,
                          int widthUsed, int heightUsed) {
        int desiredWidth = 0;
        // 当前控件的总高度
        int desiredHeight = 0;

        final int childCount = getChildCount();
        for (int i = childCount - 1; i >= 0; i--) {
            final View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }

            final LayoutParams lp = (LayoutParams) child.getLayoutParams();
            if ((getChildGravity(lp) & Gravity.HORIZONTAL_GRAVITY_MASK) == Gravity.RIGHT) {
                measureChild(child, widthMeasureSpec, widthUsed,
                        heightMeasureSpec, heightUsed);
                // Advance widthUsed as we add the child's measured size
                // instead of overwriting width used per iteration
                widthUsed += lp.leftMargin + child.getMeasuredWidth() + lp.rightMargin;
                desiredWidth += (lp.leftMargin + child.getMeasuredWidth() + lp.rightMargin);

                desiredHeight = Math.max(desiredHeight,
                        lp.topMargin + child.getMeasuredHeight() + lp.bottomMargin);
            }
        }

        DESIRED_SIZE_RIGHT[0] = desiredWidth;
        DESIRED_SIZE_RIGHT[1] = desiredHeight;
        return DESIRED_SIZE_RIGHT;
    }

    /**
     * Replaces ViewGroup.measureChild so that padding, margins and widthUsed are all subtracted,
     * and so basisPercent can override the child's width.
     */
    private void measureChild(View child, int parentWidthMeasureSpec, int widthUsed,
                              int parentHeightMeasureSpec, int heightUsed) {
        final LayoutParams lp = (LayoutParams) child.getLayoutParams();

        int basisWidth = lp.width;
        // A percentage applies only under an EXACTLY parent width; it is taken of the full spec
        // size, padding included, and passed on as an exact child dimension. For example, a size
        // of 1000 with basisPercent 0.3 gives basisWidth 300, so the child is measured EXACTLY 300
        // however much width is already used.
        if (lp.basisPercent != LF_BASIS_PERCENT_DEFAULT) {
            final int widthSize = MeasureSpec.getSize(parentWidthMeasureSpec);
            int widthMode = MeasureSpec.getMode(parentWidthMeasureSpec);
            if (widthMode == MeasureSpec.EXACTLY) {
                basisWidth = (int)(widthSize * lp.basisPercent);
            }
        }

        final int newParentWidthSpec = getChildMeasureSpec(parentWidthMeasureSpec,
                getPaddingLeft() + getPaddingRight() + lp.leftMargin + lp.rightMargin + widthUsed,
                basisWidth);

        // heightUsed is 0 from both callers, so every child sees the full height minus padding and
        // its own margins.
        final int newParentHeightSpec = getChildMeasureSpec(parentHeightMeasureSpec,
                getPaddingTop() + getPaddingBottom() + lp.topMargin + lp.bottomMargin + heightUsed,
                lp.height);

        // 子控件进行测量
        child.measure(newParentWidthSpec, newParentHeightSpec);
    }

    /**
     * Each pass positions only its own group from measured sizes, so the order of the two calls
     * does not change where children land.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // 先布局左侧，再布局右侧
        layoutLeft(changed, l, t, r, b);
        layoutRight(changed, l, t, r, b);
    }

    /**
     * Resolves a child's gravity from its own layout_gravity first, then the layout's gravity,
     * then TOP|START; the result decides both group membership and vertical placement.
     */
    private int getChildGravity(LayoutParams lp) {
        if (lp.gravity != UNSPECIFIED_GRAVITY) {
            return lp.gravity;
        }

        if (mGravity != UNSPECIFIED_GRAVITY) {
            return mGravity;
        }

        return DEFAULT_CHILD_GRAVITY;
    }

    /**
     * Places the left group from the left padding edge rightwards in child order; l, t, r and b
     * are parent-relative, so r - l and b - t give this view's width and height.
     */
    private void layoutLeft(boolean changed, int l, int t, int r, int b) {
        final int childCount = getChildCount();

        int parentLeft = getPaddingLeft();
        final int parentRight = r - l - getPaddingRight();

        final int parentTop = getPaddingTop();
        final int parentBottom = b - t - getPaddingBottom();

        for (int i = 0; i < childCount; i++) {
            final View child = getChildAt(i);

            if (child.getVisibility() == GONE) {
                continue;
            }

            final LayoutParams lp = (LayoutParams) child.getLayoutParams();
            final int gravity = getChildGravity(lp);

            if ((gravity & Gravity.HORIZONTAL_GRAVITY_MASK) == Gravity.RIGHT) {
                continue;
            }

            // 获取测量的宽高
            final int width = child.getMeasuredWidth();
            final int height = child.getMeasuredHeight();

            int childTop;
            final int verticalGravity = gravity & Gravity.VERTICAL_GRAVITY_MASK;
            final int childLeft = parentLeft + lp.leftMargin;
            // CENTER_VERTICAL ignores top and bottom margins: parentTop 10, parentBottom 110 and
            // height 40 give childTop 10 + (100 - 40) / 2 = 40. Any other vertical value,
            // including none, falls back to top.
            switch (verticalGravity) {
                case Gravity.TOP:
                    childTop = parentTop + lp.topMargin;
                    break;
                case Gravity.CENTER_VERTICAL:
                    childTop = parentTop
                            + (parentBottom - parentTop - height) / 2;
                    break;
                case Gravity.BOTTOM:
                    childTop = parentBottom - lp.bottomMargin - height;
                    break;
                default:
                    childTop = parentTop + lp.topMargin;
            }

            child.layout(childLeft, childTop,
                    childLeft + width, childTop + height);

            // 这里进行累加
            parentLeft += lp.leftMargin + width + lp.rightMargin;
        }
    }

    /**
     * Places the right group from the right padding edge leftwards, walking children from last to
     * first, so the last right child ends up at the far right.
     */
    private void layoutRight(boolean changed, int l, int t, int r, int b) {
        final int childCount = getChildCount();

        final int parentLeft = getPaddingLeft();
        int parentRight = r - l - getPaddingRight();

        final int parentTop = getPaddingTop();
        final int parentBottom = b - t - getPaddingBottom();

        for (int i = childCount - 1; i >= 0; i--) {
            final View child = getChildAt(i);

            if (child.getVisibility() == GONE) {
                continue;
            }

            final LayoutParams lp = (LayoutParams) child.getLayoutParams();
            final int gravity = getChildGravity(lp);

            if ((gravity & Gravity.HORIZONTAL_GRAVITY_MASK) != Gravity.RIGHT) {
                continue;
            }

            // 获取测量的宽高
            final int width = child.getMeasuredWidth();
            final int height = child.getMeasuredHeight();

            int childTop;
            final int verticalGravity = gravity & Gravity.VERTICAL_GRAVITY_MASK;
            // The child's right edge sits at parentRight minus its right margin; parentRight then
            // moves left by the child's full width plus both margins.
            final int childLeft = parentRight - lp.rightMargin - width;
            switch (verticalGravity) {
                case Gravity.TOP:
                    childTop = parentTop + lp.topMargin;
                    break;
                case Gravity.CENTER_VERTICAL:
                    childTop = parentTop
                            + (parentBottom - parentTop - height) / 2;
                    break;
                case Gravity.BOTTOM:
                    childTop = parentBottom - lp.bottomMargin - height;
                    break;
                default:
                    childTop = parentTop + lp.topMargin;
            }

            child.layout(childLeft, childTop,
                    childLeft + width, childTop + height);

            // 这里进行累加
            parentRight -= lp.leftMargin + width + lp.rightMargin;
        }
    }

    /**
     * When this returns false, ViewGroup converts the params with generateLayoutParams on add,
     * which keeps the casts to LayoutParams in measure and layout from failing.
     */
    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof LayoutParams;
    }

    /**
     * Margins carry over from margin params; gravity and basisPercent stay unset.
     */
    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        // The margin check must come first, because the ViewGroup.LayoutParams constructor copies
        // only width and height.
        if (p instanceof MarginLayoutParams) {
            return new LayoutParams((MarginLayoutParams) p);
        }
        return new LayoutParams(p);
    }

    /**
     * Used when children are inflated from XML, so layout_gravity and layout_leftRightBasisPercent
     * are read here.
     */
    @Override
    public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new LayoutParams(getContext(), attrs);
    }

    public static class LayoutParams extends MarginLayoutParams {

        public LayoutParams(int width, int height) {
            super(width, height);
        }

        /**
         * gravity and basisPercent keep their sentinels when the attributes are absent;
         * getFraction with base and pbase 1 turns 30% into 0.3.
         */
        public LayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);

            final TypedArray a = c.obtainStyledAttributes(attrs,
                   R.styleable.LeftRightLayout_Layout);
            gravity = a.getInt(
                    R.styleable.LeftRightLayout_Layout_android_layout_gravity,
                    UNSPECIFIED_GRAVITY);
            basisPercent = a.getFraction(
                    R.styleable.LeftRightLayout_Layout_layout_leftRightBasisPercent,
                    1, 1, LF_BASIS_PERCENT_DEFAULT);
            a.recycle();
        }

        public LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
        }

        public LayoutParams(MarginLayoutParams source) {
            super(source);
        }

        /**
         * The gravity to apply with the View to which these layout parameters
         * are associated.
         *
         * @see android.view.Gravity
         */
        public int gravity = UNSPECIFIED_GRAVITY;

        /**
         * LeftRight_Percentage base, [0-1]. 子View所占父控件总宽度的百分比，仅在父控件宽度为精确值时生效。
         *
         * <p>默认使用的是Child view的宽度。但是有些情况下，需要控制所占用的宽度为固定的百分比。
         */
        public float basisPercent = LF_BASIS_PERCENT_DEFAULT;

    }
}
