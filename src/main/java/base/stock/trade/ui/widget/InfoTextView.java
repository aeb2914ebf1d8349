/*
 * A compound view of four text lines (title, subtitle, extra and description) inflated from one
 * layout. Construction reads the InfoTextView styleable attributes to set each line's text, colour
 * and pixel size. Missing values fall back to theme text colours and two dimension resources. The
 * public setters change the same properties afterwards, and only the description setters can hide
 * their line, when given empty text or resource id 0.
 */
package base.stock.trade.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.DimenRes;
import androidx.annotation.StringRes;

import base.stock.tools.ResourceUtil;
import base.stock.trade.ui.R;

public class InfoTextView extends FrameLayout {
    private TextView mTitle;
    private TextView mSubtitle;
    private TextView mExtra;
    private TextView mDesc;

    /**
     * These defaults are shared by all instances, and each instance's init overwrites them from
     * its own context and theme.
     */
    private static int DEFAULT_COLOR_PRIMARY;
    private static int DEFAULT_COLOR_SECONDARY;
    private static int DEFAULT_TEXT_SIZE_PRIMARY;
    private static int DEFAULT_TEXT_SIZE_SECONDARY;

    public InfoTextView(Context context) {
        this(context, null);
    }

    public InfoTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public InfoTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    private void init(AttributeSet attrs) {
        DEFAULT_COLOR_PRIMARY = ResourceUtil.getColorFromTheme(getContext(), android.R.attr.textColorPrimary);
        DEFAULT_COLOR_SECONDARY = ResourceUtil.getColorFromTheme(getContext(), android.R.attr.textColorSecondary);
        DEFAULT_TEXT_SIZE_PRIMARY = getResources().getDimensionPixelSize(R.dimen.text_size_small);
        DEFAULT_TEXT_SIZE_SECONDARY = getResources().getDimensionPixelSize(R.dimen.text_size_secondary);

        // The defaults are read before the attributes below because those reads use them as
        // fallbacks.
        LayoutInflater.from(getContext()).inflate(R.layout.layout_info_item_view, this, true);
        mTitle = findViewById(R.id.info_item_title);
        mSubtitle = findViewById(R.id.info_item_subtitle);
        mExtra = findViewById(R.id.info_item_extra);
        mDesc = findViewById(R.id.info_item_desc);

        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.InfoTextView, 0, 0);

        // set text value
        String titleText = typedArray.getString(R.styleable.InfoTextView_itv_textTitle);
        // Empty or absent attribute text leaves whatever text the layout defines.
        if (!TextUtils.isEmpty(titleText)) {
            mTitle.setText(titleText);
        }
        String subtitleText = typedArray.getString(R.styleable.InfoTextView_itv_textSubtitle);
        if (!TextUtils.isEmpty(subtitleText)) {
            mSubtitle.setText(subtitleText);
        }
        String extraText = typedArray.getString(R.styleable.InfoTextView_itv_textExtra);
        if (!TextUtils.isEmpty(extraText)) {
            mExtra.setText(extraText);
        }
        String descText = typedArray.getString(R.styleable.InfoTextView_itv_textDesc);
        if (!TextUtils.isEmpty(descText)) {
            mDesc.setText(descText);
        }

        // set text color
        int titleColor = typedArray.getColor(R.styleable.InfoTextView_itv_colorTitle, DEFAULT_COLOR_PRIMARY);
        mTitle.setTextColor(titleColor);
        int subtitleColor = typedArray.getColor(R.styleable.InfoTextView_itv_colorSubtitle, DEFAULT_COLOR_SECONDARY);
        mSubtitle.setTextColor(subtitleColor);
        int extraColor = typedArray.getColor(R.styleable.InfoTextView_itv_colorExtra, DEFAULT_COLOR_PRIMARY);
        mExtra.setTextColor(extraColor);
        int descColor = typedArray.getColor(R.styleable.InfoTextView_itv_colorDesc, DEFAULT_COLOR_SECONDARY);
        mDesc.setTextColor(descColor);

        // set text size
        int titleSize = typedArray.getDimensionPixelSize(R.styleable.InfoTextView_itv_textSizeTitle, DEFAULT_TEXT_SIZE_PRIMARY);
        if (titleSize > 0) {
            mTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleSize);
        }
        int subtitleSize = typedArray.getDimensionPixelSize(R.styleable.InfoTextView_itv_textSizeSubtitle, DEFAULT_TEXT_SIZE_PRIMARY);
        if (subtitleSize > 0) {
            mSubtitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, subtitleSize);
        }
        int extraSize = typedArray.getDimensionPixelSize(R.styleable.InfoTextView_itv_textSizeExtra, DEFAULT_TEXT_SIZE_PRIMARY);
        if (extraSize > 0) {
            mExtra.setTextSize(TypedValue.COMPLEX_UNIT_PX, extraSize);
        }
        int descSize = typedArray.getDimensionPixelSize(R.styleable.InfoTextView_itv_textSizeDesc, DEFAULT_TEXT_SIZE_SECONDARY);
        if (descSize > 0) {
            mDesc.setTextSize(TypedValue.COMPLEX_UNIT_PX, descSize);
        }

        // Returns the TypedArray to the framework; it must not be read after this point.
        typedArray.recycle();
    }

    public void setTitleText(CharSequence text) {
        mTitle.setText(text);
    }

    public void setSubtitleText(CharSequence text) {
        mSubtitle.setText(text);
    }

    public void setExtraText(CharSequence text) {
        mExtra.setText(text);
    }

    public void setDescText(CharSequence text) {
        // Empty or null text hides the description line instead of leaving a blank row, and
        // non-empty text makes it visible again.
        if (TextUtils.isEmpty(text)) {
            mDesc.setVisibility(GONE);
        } else {
            mDesc.setText(text);
            mDesc.setVisibility(VISIBLE);
        }

    }

    public void setTitleText(@StringRes int resId) {
        mTitle.setText(resId);
    }

    public void setSubtitleText(@StringRes int resId) {
        mSubtitle.setText(resId);
    }

    public void setExtraText(@StringRes int resId) {
        mExtra.setText(resId);
    }

    public void setDescText(@StringRes int resId) {
        // Resource id 0 hides the line; any other id shows it with that text.
        if (resId == 0) {
            mDesc.setVisibility(GONE);
        } else {
            mDesc.setVisibility(VISIBLE);
            mDesc.setText(resId);
        }
    }

    public void setTitleColor(@ColorInt int color) {
        mTitle.setTextColor(color);
    }

    public void setSubtitleColor(@ColorInt int color) {
        mSubtitle.setTextColor(color);
    }

    public void setExtraColor(@ColorInt int color) {
        mExtra.setTextColor(color);
    }

    public void setDescColor(@ColorInt int color) {
        mDesc.setTextColor(color);
    }

    /**
     * Each size setter takes a dimension resource, converts it to whole pixels and applies it with
     * the pixel unit.
     */
    public void setTitleTextSize(@DimenRes int id) { mTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(id));}

    public void setSubtitleTextSize(@DimenRes int id) { mSubtitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(id));}

    public void setExtraTextSize(@DimenRes int id) { mExtra.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(id));}

    public void setDescTextSize(@DimenRes int id) { mDesc.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(id));}
}
