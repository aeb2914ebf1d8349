/*
 * Vertical LinearLayout that inflates a container holding an upper and a lower TextView, then
 * styles them from XML attributes in one pass at construction. For each attribute, a value of 0 or
 * a missing string means not set, so the inflated layout's own styling stays. This also means a
 * colour of 0 or a size of 0 cannot be applied through these attributes. Gravity attributes use
 * the class's own bit flags, which extractGravity converts. After construction, the setters and
 * getters work on the two TextViews directly.
 */
package com.quaroza.stock.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.StringRes;

import com.quaroza.common.ui.R;

public class UpDownTextView extends LinearLayout {

    private LinearLayout layoutUpDownText;
    private TextView textUp;
    private TextView textDown;

    /**
     * Bit values that the gravity attributes are decoded with; each maps to one
     * android.view.Gravity constant in extractGravity.
     */
    private final static int top = 0x1;
    private final static int bottom = 0x1 << 1;
    private final static int left = 0x1 << 2;
    private final static int right = 0x1 << 3;
    private final static int center_vertical = 0x1 << 4;
    private final static int center_horizontal = 0x1 << 5;

    public UpDownTextView(Context context) {
        this(context, null);
    }

    public UpDownTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        setOrientation(VERTICAL);

        // Because attachToRoot is true, the inflated views become children of this layout, and the
        // lookups below expect those ids to exist with these view types.
        LayoutInflater.from(context).inflate(R.layout.up_down_text_view, this, true);

        layoutUpDownText = (LinearLayout) findViewById(R.id.layout_up_down_text_view);
        textUp = (TextView) findViewById(R.id.text_up_down_pair_1);
        textDown = (TextView) findViewById(R.id.text_up_down_pair_2);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.UpDownTextView, 0, 0);

        // Overall gravity goes to the inner container, while the up and down gravities go to each
        // TextView itself.
        int textOverallGravity = a.getInteger(R.styleable.UpDownTextView_udtv_textGravity, 0);
        if (textOverallGravity != 0) {
            layoutUpDownText.setGravity(extractGravity(textOverallGravity));
        }
        int textUpGravity = a.getInteger(R.styleable.UpDownTextView_udtv_upGravity, 0);
        if (textUpGravity != 0) {
            textUp.setGravity(extractGravity(textUpGravity));
        }
        int textDownGravity = a.getInteger(R.styleable.UpDownTextView_udtv_downGravity, 0);
        if (textDownGravity != 0) {
            textDown.setGravity(extractGravity(textDownGravity));
        }
        int textUpColor = a.getColor(R.styleable.UpDownTextView_udtv_textUpColor, 0);
        if (textUpColor != 0) {
            textUp.setTextColor(textUpColor);
        }
        int textUpSizePx = a.getDimensionPixelSize(R.styleable.UpDownTextView_udtv_textUpSize, 0);
        if (textUpSizePx != 0) {
            // The size is applied in raw pixels because getDimensionPixelSize has already
            // converted the dimension.
            textUp.setTextSize(TypedValue.COMPLEX_UNIT_PX, textUpSizePx);
        }
        String textUpString = a.getString(R.styleable.UpDownTextView_udtv_textUp);
        if (textUpString != null) {
            this.textUp.setText(textUpString);
        }

        int textDownColor = a.getColor(R.styleable.UpDownTextView_udtv_textDownColor, 0);
        if (textDownColor != 0) {
            textDown.setTextColor(textDownColor);
        }
        int textDownSizePx = a.getDimensionPixelSize(R.styleable.UpDownTextView_udtv_textDownSize, 0);
        if (textDownSizePx != 0) {
            textDown.setTextSize(TypedValue.COMPLEX_UNIT_PX, textDownSizePx);
        }
        String textDownString = a.getString(R.styleable.UpDownTextView_udtv_textDown);
        if (textDownString != null) {
            this.textDown.setText(textDownString);
        }
        float betweenHeight = a.getDimensionPixelSize(R.styleable.UpDownTextView_udtv_betweenHeight, 0);
        // The spacing becomes the upper text's bottom margin, and only when the inflated params
        // support margins; otherwise the attribute is ignored.
        if (betweenHeight != 0.0f && textUp.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) textUp.getLayoutParams();
            lp.bottomMargin = (int) (betweenHeight + 0.5f);
            // Setting the params again makes the new margin take effect in the next layout.
            this.textUp.setLayoutParams(lp);
        }
        a.recycle();
    }

    public void setUpText(@StringRes int textResId) {
        textUp.setText(textResId);
    }

    public void setDownText(@StringRes int textResId) {
        textDown.setText(textResId);
    }

    public void setUpText(CharSequence text) {
        textUp.setText(text);
    }

    public void setDownText(CharSequence text) {
        textDown.setText(text);
    }

    public void setDownTextColor(int color) {
        textDown.setTextColor(color);
    }

    public TextView getTextDown() {
        return textDown;
    }

    public TextView getTextUp() {
        return textUp;
    }

    /**
     * Takes android.view.Gravity values directly, not this class's flag bits; 0 leaves the current
     * gravity unchanged.
     */
    public void setTextGravity(int gravity) {
        if (gravity != 0) {
            layoutUpDownText.setGravity(gravity);
        }
    }

    // Maps the attribute's flag bits to android.view.Gravity values
    private int extractGravity(int gravity) {
        // For 0x1 | 0x20 the result is Gravity.TOP | Gravity.CENTER_HORIZONTAL; bits outside the
        // six flags are dropped.
        return (((gravity & top) > 0) ? Gravity.TOP : 0)
                | (((gravity & bottom) > 0) ? Gravity.BOTTOM : 0)
                | (((gravity & left) > 0) ? Gravity.LEFT : 0)
                | (((gravity & right) > 0) ? Gravity.RIGHT : 0)
                | (((gravity & center_vertical) > 0) ? Gravity.CENTER_VERTICAL : 0)
                | (((gravity & center_horizontal) > 0) ? Gravity.CENTER_HORIZONTAL : 0);
    }

}
