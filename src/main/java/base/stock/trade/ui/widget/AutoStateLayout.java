/*
 * Lays out its children in one horizontal row when their widths, margins and padding fit the
 * available width, and otherwise stacks them in one column. onMeasure sums and maximises the
 * margin-inclusive child sizes in a single pass, then picks the row or column size from the width
 * spec. onLayout repeats the fit test against the final measured width. In a row, a left pass and
 * a right pass place the children. In a column, each child is aligned on its own line. Per-child
 * LayoutParams carry a gravity that overrides the container's android:gravity.
 */
package base.stock.trade.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import base.stock.trade.ui.R;

public class AutoStateLayout extends ViewGroup{

    /**
     * Sentinel meaning no gravity was given, used both for the container and for each child's
     * LayoutParams; getChildGravity tests for it before falling back.
     */
    private static final int UNSPECIFIED_GRAVITY = -1;
    private static final int DEFAULT_CHILD_GRAVITY = Gravity.TOP | Gravity.START;
    /**
     * Container-wide gravity read from android:gravity; it applies only to children whose own
     * layout_gravity is unset.
     */
    private int mGravity = UNSPECIFIED_GRAVITY;


    public AutoStateLayout(Context context) {
        this(context, null);
    }

    public AutoStateLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }


    public AutoStateLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The TypedArray has to be recycled once the value is read, so the gravity is copied into
        // a field first.
        TypedArray attributeArray = context.obtainStyledAttributes(attrs, R.styleable.AutoStateLayout, defStyleAttr, 0);
        mGravity = attributeArray.getInt(R.styleable.AutoStateLayout_android_gravity, UNSPECIFIED_GRAVITY);
        attributeArray.recycle();
        init(context);
    }


    private void init(Context context) {
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // One pass records both the sums and the maxima of the margin-inclusive sizes, so either
        // the row or the column shape can be chosen after the loop without measuring again; GONE
        // children count for nothing.
        int count = getChildCount();
        int totalWidth = 0;
        int totalHeight = 0;
        int maxChildWidth = 0;
        int maxChildHeight = 0;
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            if (child.getVisibility() != GONE) {
                // Zero used space for every child means each one is measured against the whole
                // parent spec, as if it were alone.
                measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
                MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
                totalWidth += (child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin);
                totalHeight += (child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin);
                maxChildWidth = Math.max(maxChildWidth, child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin);
                maxChildHeight = Math.max(maxChildHeight, child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin);
            }
        }

        // One line by default: widths add up, height is the tallest child
        int contentWidth = totalWidth;
        int contentHeight = maxChildHeight;
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        // With an UNSPECIFIED width there is no limit to exceed, so the children always stay in
        // one row. Example: widths 100 and 80, each with 10px left and right margins, give 220;
        // with 8px padding on each side that is 236, which is above an AT_MOST 200 spec, so the
        // view becomes 120 plus padding wide and the sum of the heights tall.
        if (widthMode != MeasureSpec.UNSPECIFIED) {
            int size = MeasureSpec.getSize(widthMeasureSpec);
            if (totalWidth + getPaddingLeft() + getPaddingRight() > size) {
                // Children don't fit in one line, so they are stacked vertically
                contentWidth = maxChildWidth;
                contentHeight = totalHeight;
            }
        }

        //Set Self Width and Height
        int measureWidth = contentWidth + getPaddingLeft() + getPaddingRight();
        int measureHeight = contentHeight + getPaddingTop() + getPaddingBottom();
        // resolveSize keeps the content size under AT_MOST unless it is larger than the spec, and
        // uses the spec size under EXACTLY, so the final width can differ from the one used in the
        // fit test above.
        setMeasuredDimension(resolveSize(measureWidth, widthMeasureSpec), resolveSize(measureHeight, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // The fit is checked again against the resolved measured width rather than reused from
        // onMeasure. An EXACTLY width large enough for every child therefore gives a row, even if
        // measuring had chosen a column.
        if (canLayoutOneLine()) {
            layoutOneLine(changed, l, t, r, b);
        } else {
            layoutMultiLine(changed, l, t, r, b);
        }
    }

    private boolean canLayoutOneLine() {
        int count = getChildCount();
        int totalWidth = 0;
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            if (child.getVisibility() != GONE) {
                MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
                totalWidth += (child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin);
            }

        }
        totalWidth += getPaddingLeft() + getPaddingRight();
        // An exact fit counts as one line, matching the strict greater-than test in onMeasure.
        return totalWidth <= getMeasuredWidth();
    }


    /**
     * Gravity is resolved in this order: the child's layout_gravity, then the container's gravity,
     * then TOP|START. Under the horizontal mask, TOP|START yields LEFT.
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
     * Children without RIGHT horizontal gravity fill the row from the left, and then those with
     * RIGHT fill it from the right; the two passes share no cursor, so they can overlap if the row
     * is crowded.
     */
    private void layoutOneLine(boolean changed, int l, int t, int r, int b) {
        layoutOneLineLeft(changed, l, t, r, b);
        layoutOneLineRight(changed, l, t, r, b);
    }

    private void layoutOneLineLeft(boolean changed, int l, int t, int r, int b) {
        int count = getChildCount();
        int paddingLeft = getPaddingLeft();
        int paddingRight = getPaddingRight();
        int paddingTop = getPaddingTop();
        int paddingBottom = getPaddingBottom();

        int childBaseLeft = paddingLeft;
        int childBaseTop = paddingTop;
        // Child coordinates are relative to this view, so the inner bottom edge is the height b -
        // t minus the bottom padding.
        int childBaseBottom = b - t - paddingBottom;
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            if (child.getVisibility() != GONE) {
                LayoutParams lp = (LayoutParams) child.getLayoutParams();
                int childGravity = getChildGravity(lp);
                int absoluteGravity = childGravity & Gravity.HORIZONTAL_GRAVITY_MASK;
                // Right-aligned children are left to layoutOneLineRight; centre-horizontal gravity
                // falls through to here and is placed like a left child.
                if (absoluteGravity == Gravity.RIGHT) {
                    continue;
                }

                int childWidth = child.getMeasuredWidth();
                int childHeight = child.getMeasuredHeight();

                int childVerticalGravity = childGravity & Gravity.VERTICAL_GRAVITY_MASK;

                int childLeft = 0;
                int childTop = 0;
                switch (childVerticalGravity) {
                    case Gravity.CENTER_VERTICAL:
                        childLeft = childBaseLeft + lp.leftMargin;
                        // Vertical centring uses the padded height and ignores the child's top and
                        // bottom margins.
                        childTop = childBaseTop + (childBaseBottom - childBaseTop - childHeight) / 2;
                        break;
                    case Gravity.BOTTOM:
                        childLeft = childBaseLeft + lp.leftMargin;
                        childTop = childBaseBottom - lp.bottomMargin - childHeight;
                        break;
                    case Gravity.TOP:
                    default:
                        childLeft = childBaseLeft + lp.leftMargin;
                        childTop = childBaseTop + lp.topMargin;
                        break;
                }
                int childRight = childLeft + childWidth;
                int childBottom = childTop + childHeight;
                child.layout(childLeft, childTop, childRight, childBottom);
                // The left cursor moves past the child's right margin, so the next child's left
                // margin adds to it.
                childBaseLeft = childRight + lp.rightMargin;
            }

        }
    }

    private void layoutOneLineRight(boolean changed, int l, int t, int r, int b) {
        int count = getChildCount();
        int paddingLeft = getPaddingLeft();
        int paddingRight = getPaddingRight();
        int paddingTop = getPaddingTop();
        int paddingBottom = getPaddingBottom();

        // The cursor starts at the inner right edge and moves leftwards.
        int childBaseRight = r - l - paddingRight;
        int childBaseTop = paddingTop;
        int childBaseBottom = b - t - paddingBottom;
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            if (child.getVisibility() != GONE) {
                LayoutParams lp = (LayoutParams) child.getLayoutParams();
                int childGravity = getChildGravity(lp);
                int absoluteGravity = childGravity & Gravity.HORIZONTAL_GRAVITY_MASK;
                if (absoluteGravity != Gravity.RIGHT) {
                    continue;
                }

                int childWidth = child.getMeasuredWidth();
                int childHeight = child.getMeasuredHeight();

                int childVerticalGravity = childGravity & Gravity.VERTICAL_GRAVITY_MASK;

                int childLeft = 0;
                int childTop = 0;
                switch (childVerticalGravity) {
                    case Gravity.CENTER_VERTICAL:
                        childLeft = childBaseRight - lp.rightMargin - childWidth;
                        childTop = childBaseTop + (childBaseBottom - childBaseTop - childHeight) / 2;
                        break;
                    case Gravity.BOTTOM:
                        childLeft = childBaseRight - lp.rightMargin - childWidth;
                        childTop = childBaseBottom - lp.bottomMargin - childHeight;
                        break;
                    case Gravity.TOP:
                    default:
                        childLeft = childBaseRight - lp.rightMargin - childWidth;
                        childTop = childBaseTop + lp.topMargin;
                        break;
                }
                int childRight = childLeft + childWidth;
                int childBottom = childTop + childHeight;
                child.layout(childLeft, childTop, childRight, childBottom);
                // The cursor jumps past the left margin, so the first right-aligned child in child
                // order ends up rightmost. Example: with an inner right edge of 300, a 50-wide
                // child with no margins spans 250..300, and the next one ends at 250.
                childBaseRight = childLeft - lp.leftMargin;
            }

        }
    }

    private void layoutMultiLine(boolean changed, int l, int t, int r, int b) {
        int count = getChildCount();
        int paddingLeft = getPaddingLeft();
        int paddingRight = getPaddingRight();
        int paddingTop = getPaddingTop();
        int paddingBottom = getPaddingBottom();

        // In a column only horizontal gravity matters, and each child's top margin is applied
        // whatever its alignment.
        int childBaseLeft = paddingLeft;
        int childBaseTop = paddingTop;
        int childBaseRight = r - l - paddingRight;
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            if (child.getVisibility() != GONE) {
                LayoutParams lp = (LayoutParams) child.getLayoutParams();
                int childWidth = child.getMeasuredWidth();
                int childHeight = child.getMeasuredHeight();
                int childAbsoluteGravity = getChildGravity(lp) & Gravity.HORIZONTAL_GRAVITY_MASK;
                int childLeft = 0;
                int childTop = 0;
                switch (childAbsoluteGravity) {
                    case Gravity.CENTER_HORIZONTAL:
                        // Centring uses the inner width between the paddings and ignores
                        // horizontal margins.
                        childLeft = childBaseLeft + (childBaseRight - childBaseLeft - childWidth) / 2;
                        childTop = childBaseTop + lp.topMargin;
                        break;
                    case Gravity.RIGHT:
                        childLeft = childBaseRight - lp.rightMargin - childWidth;
                        childTop = childBaseTop + lp.topMargin;
                        break;
                    case Gravity.LEFT:
                    default:
                        childLeft = childBaseLeft + lp.leftMargin;
                        childTop = childBaseTop + lp.topMargin;
                        break;
                }
                int childRight = childLeft + childWidth;
                int childBottom = childTop + childHeight;
                child.layout(childLeft, childTop, childRight, childBottom);
                // The next row starts below this child's bottom margin.
                childBaseTop = childBottom + lp.bottomMargin;
            }

        }
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        // Refusing other types makes ViewGroup convert a child's params through
        // generateLayoutParams(ViewGroup.LayoutParams). The casts in measure and layout rely on
        // this class.
        return p instanceof LayoutParams;
    }

    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        // When the source has margins, they are copied; otherwise the margins start at zero. In
        // both cases the gravity is left unspecified.
        if (p instanceof MarginLayoutParams) {
            return new LayoutParams((MarginLayoutParams) p);
        }
        return new LayoutParams(p);
    }

    @Override
    public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new LayoutParams(getContext(), attrs);
    }

    public static class LayoutParams extends MarginLayoutParams {
        /**
         * Horizontal bits choose the side or centre; vertical bits matter only in a one-line
         * layout.
         */
        public int gravity = UNSPECIFIED_GRAVITY;

        public LayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);
            TypedArray a = c.obtainStyledAttributes(attrs, R.styleable.AutoStateLayout_Layout);
            gravity = a.getInt(R.styleable.AutoStateLayout_Layout_android_layout_gravity, UNSPECIFIED_GRAVITY);
            a.recycle();
        }

        public LayoutParams(int width, int height) {
            super(width, height);
        }

        public LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
        }

        public LayoutParams(MarginLayoutParams source) {
            super(source);
        }
    }
}
