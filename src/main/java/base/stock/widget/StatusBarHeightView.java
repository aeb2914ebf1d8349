/*
 * A spacer that is as tall as the platform status bar (type 0), or that pads its top by that
 * height and lays out its children normally (type 1). The height is read only when the device SDK
 * level is at least targetSdk; otherwise it stays 0.
 */
package base.stock.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import base.stock.R;
import base.stock.tools.ResourceUtil;

/**
 * Takes the height of the status bar, read from the platform "status_bar_height" dimen.
 */
public class StatusBarHeightView extends LinearLayout {
    /**
     * Value of use_type: 0 by default, which fixes the measured height; 1 applies the height as
     * top padding.
     */
    private int type;
    /**
     * Lowest SDK level that gets a non-zero height; the default of 0 is met by every device.
     */
    private int targetSdk;
    private int statusBarHeight;
    public StatusBarHeightView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public StatusBarHeightView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    public StatusBarHeightView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    private void init(AttributeSet attrs) {
        if (attrs != null) {
            TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.StatusBarHeightView);
            targetSdk = a.getInt(R.styleable.StatusBarHeightView_targetSdk, 0);
            type = a.getInt(R.styleable.StatusBarHeightView_use_type, 0);
            a.recycle();
        }
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");

        // For example, targetSdk 23 on an API 21 device leaves the height at 0; if the dimen id is
        // not found, the height also stays 0.
        if (Build.VERSION.SDK_INT >= targetSdk) {
            if (resourceId > 0) {
                statusBarHeight = ResourceUtil.getDimensionPixelNormal(getContext(), resourceId);
            }
        } else {
            statusBarHeight = 0;
        }
        if (type == 1) {
            setPadding(getPaddingLeft(), statusBarHeight, getPaddingRight(), getPaddingBottom());
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // In this mode the height ignores the measure spec and the children are not measured; the
        // width follows the spec as usual.
        if (type == 0) {
            setMeasuredDimension(
                    getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                    statusBarHeight
            );
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
