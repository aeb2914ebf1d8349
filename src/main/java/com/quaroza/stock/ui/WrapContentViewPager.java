package com.quaroza.stock.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.IntDef;
import androidx.viewpager.widget.ViewPager;

import base.stock.tools.ReflectionUtil;

import com.quaroza.common.ui.R;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.reflect.Field;

/**
 * A ViewPager whose height follows its children. The rule comes from referenceView: the current
 * page, the tallest child, or the first child.
 */
public class WrapContentViewPager extends ViewPager {

    public static final int REFERENCE_AUTO_FIT_CHILD_VIEW = 0;
    public static final int REFERENCE_FIRST_CHILD = 1;
    public static final int REFERENCE_MAX_HEIGHT_CHILD = 2;

    @IntDef({REFERENCE_AUTO_FIT_CHILD_VIEW, REFERENCE_FIRST_CHILD, REFERENCE_MAX_HEIGHT_CHILD})
    @Retention(RetentionPolicy.SOURCE)
    public @interface ReferenceView {
    }

    /** ViewPager keeps each page child's position in its layout params, hidden from other packages. */
    private static final Field PAGE_POSITION = ReflectionUtil.getField(LayoutParams.class, "position", int.class);

    private OnPageChangeListener pageChangeListener;

    private int autoFitHeightMeasureSpec;

    /**
     * This is read on every measure pass. It takes a REFERENCE_* value from the
     * wrap_reference_child attribute and defaults to auto-fit.
     */
    public int referenceView;

    public WrapContentViewPager(Context context) {
        this(context, null);
    }

    public WrapContentViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.WrapContentViewPager);
        referenceView = typedArray.getInt(R.styleable.WrapContentViewPager_wrap_reference_child, REFERENCE_AUTO_FIT_CHILD_VIEW);
        typedArray.recycle();
    }

    private void setViewPagerHeight(int height) {
        // The layout params must be MarginLayoutParams; any other type throws ClassCastException
        // here.
        ViewGroup.MarginLayoutParams params = ((MarginLayoutParams) getLayoutParams());
        params.height = height;
        setLayoutParams(params);
    }

    /**
     * The page child that the pager placed at position, or null. Children stay in the order the
     * adapter added them, so a child's index is not its page position.
     */
    private View getPageAt(int position) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            try {
                if (!((LayoutParams) child.getLayoutParams()).isDecor && PAGE_POSITION.getInt(child.getLayoutParams()) == position) {
                    return child;
                }
            } catch (IllegalAccessException e) {
                return null;
            }
        }
        return null;
    }

    public void updateViewPagerHeight() {
        // The child is looked up by page position. When no child holds that page, the height
        // becomes 0.
        View child = getPageAt(getCurrentItem());
        setViewPagerHeight(getChildViewHeight(child, MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY), autoFitHeightMeasureSpec));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = MeasureSpec.getSize(heightMeasureSpec);
        if (getChildCount() > 0) {
            if (referenceView == REFERENCE_AUTO_FIT_CHILD_VIEW) {
                // The listener is registered only once, on the first measure that has children. It
                // keeps that pass's height spec for all later page changes.
                if (pageChangeListener == null) {
                    final int originalHeightMeasureSpec = heightMeasureSpec;
                    autoFitHeightMeasureSpec = heightMeasureSpec;
                    addOnPageChangeListener(pageChangeListener = new SimpleOnPageChangeListener() {
                        @Override
                        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                        }

                        @Override
                        public void onPageSelected(int position) {
                            int height = getChildViewHeight(getPageAt(position), widthMeasureSpec, originalHeightMeasureSpec);
                            setViewPagerHeight(height);
                        }

                        @Override
                        public void onPageScrollStateChanged(int state) {

                        }
                    });
                }
                // In auto-fit, this pass still uses the incoming size. The new layout height takes
                // effect on the layout that setLayoutParams requests.
                updateViewPagerHeight();
            } else if (referenceView == REFERENCE_MAX_HEIGHT_CHILD) {
                height = 0;
                for (int i = 0; i < getChildCount(); i++) {
                    int childHeight = getChildViewHeight(getChildAt(i), widthMeasureSpec, heightMeasureSpec);
                    // The result is the tallest child's height as limited by the spec. For example,
                    // an unspecified spec with children of 200 and 450 gives 450.
                    if (childHeight > height) {
                        height = childHeight;
                    }
                }
            } else {
                height = getChildViewHeight(getChildAt(0), widthMeasureSpec, heightMeasureSpec);
            }
            // With no children, the incoming spec passes through unchanged.
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    private int getChildViewHeight(View child, int widthMeasureSpec, int heightMeasureSpec) {
        if (child != null) {
            // The child is measured with unbounded height to get its natural height, and that
            // height is then limited by this pager's spec.
            child.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            return measureHeight(heightMeasureSpec, child);
        }
        return 0;
    }

    /**
     * Determines the height of this view
     *
     * @param measureSpec A measureSpec packed into an int
     * @param view        the base view with already measured height
     * @return The height of the view, honoring constraints from measureSpec
     */
    private int measureHeight(int measureSpec, View view) {
        int result = 0;
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);

        // EXACTLY ignores the child entirely. UNSPECIFIED returns the child's height unclamped,
        // and AT_MOST caps it, so AT_MOST 500 with a child of 620 gives 500.
        if (specMode == MeasureSpec.EXACTLY) {
            // We were told how big to be
            result = specSize;
        } else {
            if (view != null) {
                result = view.getMeasuredHeight();
            }
            if (specMode == MeasureSpec.AT_MOST) {
                // Respect AT_MOST value if that was what is called for by
                // measureSpec
                result = Math.min(result, specSize);
            }
        }
        return result;
    }
}
