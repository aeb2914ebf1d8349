/*
 * Static helpers that format market data and decorate Android views. They build SpannableStrings
 * with leading or trailing image spans, clickable link spans and split-size prices; pick icons and
 * colors for regions, currencies and price changes; and toggle empty views, bold text and
 * navigation bar colors. Most methods compute text, a color or a drawable resource id through
 * ResourceUtil, NumberUtil or ColorConfigs and write it straight onto the view passed in. Several
 * pairs work together, with a getter returning a resource id or color and a setter applying it, as
 * getRegionImageRes does for setRegionIcon. The only shared state is the SHIMMER_KEY view tag,
 * which shimmerBg uses to allow one background flash per view at a time.
 */
package com.quaroza.stock.utils;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.DynamicDrawableSpan;
import android.text.style.ImageSpan;
import android.util.TypedValue;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import base.stock.data.Currency;
import base.stock.data.Region;
import base.stock.data.config.ColorConfigs;
import base.stock.tools.NumberUtil;
import base.stock.tools.ResourceUtil;
import base.stock.tools.StringUtil;
import base.stock.tools.Volatiles;
import base.stock.tools.component.AndroidUtil;
import base.stock.tools.data.CollectionUtil;
import base.stock.tools.hardware.DensityUtil;
import base.stock.tools.view.ViewCompat;
import base.stock.tools.view.ViewUtil;

import com.quaroza.common.ui.R;
import com.quaroza.kernel.KernelPrefs;
import com.quaroza.kernel.KernelService;
import com.quaroza.kernel.navigations.Navigations;
import com.quaroza.kernel.utils.UrlUtils;
import com.quaroza.stock.ui.ThemeManager;
import com.quaroza.stock.ui.adapter.RecyclerArrayAdapter;
import com.quaroza.stock.ui.drawable.TextDrawable;
import com.quaroza.stock.ui.richText.LinkClickSpan;
import com.quaroza.stock.ui.richText.VerticalImageSpan;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Every member shown is static, so callers use the methods without creating an instance.
 */
public class UIUtils {

    /**
     * View tag key that marks a view whose background flash is running. shimmerBg sets it to a
     * non-null value at start and clears it in onAnimationEnd, so a second call during the 680 ms
     * run returns early.
     */
    private static final int SHIMMER_KEY = R.id.tag_key_shimmer_key;

    /**
     * Colors each link UrlUtils finds in src with blue_47f through a LinkClickSpan that reports
     * taps to listener. Text without links comes back unspanned.
     */
    public static SpannableString parseLinks(String src, ViewUtil.OnClickHyperlinkListener listener) {
        List<String> links = UrlUtils.parseLinks(src);
        if (!CollectionUtil.isEmpty(links)) {
            SpannableString ss = new SpannableString(src);
            for (String link : links) {
                if (!TextUtils.isEmpty(link)) {
                    // indexOf finds only the first occurrence, so a link whose text appears twice
                    // in src gets a span on its first copy only, and a repeated entry in links
                    // spans the same range again.
                    int start = src.indexOf(link);
                    int end = start + link.length();
                    // Skips a link that UrlUtils reports but that is not a substring of src; in
                    // that case start is -1.
                    if (start < 0 || end > src.length()) {
                        continue;
                    }
                    LinkClickSpan foregroundColor = new LinkClickSpan(link, ResourceUtil.getColor(base.stock.R.color.blue_47f),
                            listener);
                    ss.setSpan(foregroundColor, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
            return ss;
        } else {
            // Even with no links the text is wrapped, so the return value is a SpannableString in
            // both branches.
            return new SpannableString(src);
        }
    }

    /**
     * Shows icon before the text, cutting text longer than length chars and appending an ellipsis.
     * For example, "abcdef" with length 3 becomes "  abc...". A null view or empty text leaves the
     * view unchanged.
     */
    public static void setTextBeginWithImageSpan(TextView textView, int icon, String text, int length) {
        if (textView != null && !TextUtils.isEmpty(text)) {
            ImageSpan imageSpan = new ImageSpan(textView.getContext(), icon);
            String value = text.length() > length ? (text.substring(0, length) + "...") : text;
            // Two leading spaces: the image replaces the first and the second keeps a gap before
            // the text.
            SpannableString spannableString = new SpannableString("  " + value);
            // INCLUSIVE_EXCLUSIVE makes text inserted at index 0 join the image span.
            spannableString.setSpan(imageSpan, 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            textView.setText(spannableString);
        }
    }

    /**
     * Same leading-image layout, but the drawable is loaded through ResourceUtil with the view's
     * context and drawn by a bottom-aligned VerticalImageSpan with a margin of 0. If the resource
     * yields no drawable, the plain text is shown instead.
     */
    public static void setTextBeginWithImageSpan(TextView textView, int icon, String text) {
        if (textView != null && !TextUtils.isEmpty(text)) {
            Drawable drawable = ResourceUtil.getDrawable(textView.getContext(), icon);
            if (drawable != null) {
                // An ImageSpan built from a Drawable draws within the drawable's bounds, so they
                // are set to its intrinsic size first.
                drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                VerticalImageSpan imageSpan = new VerticalImageSpan(drawable, DynamicDrawableSpan.ALIGN_BOTTOM,
                        0);
                SpannableString spannableString = new SpannableString("  " + text);
                spannableString.setSpan(imageSpan, 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                textView.setText(spannableString);
            } else {
                textView.setText(text);
            }
        }
    }

    /**
     * Variant that takes a ready drawable. Its bounds are overwritten here, so a drawable also
     * used elsewhere gets its bounds changed there as well.
     */
    public static void setTextBeginWithImageSpan(TextView textView, Drawable drawable, String text) {
        if (textView != null && !TextUtils.isEmpty(text)) {
            if (drawable != null) {
                drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                VerticalImageSpan imageSpan = new VerticalImageSpan(drawable, DynamicDrawableSpan.ALIGN_BOTTOM, 0);
                SpannableString spannableString = new SpannableString("  " + text);
                spannableString.setSpan(imageSpan, 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                textView.setText(spannableString);
            } else {
                textView.setText(text);
            }
        }
    }

    /**
     * Builds a small badge with centered 11sp text in the textColorRes color, padded 2.5dp left,
     * 2dp right and 0.8dp top and bottom, with a background set from bgColorRes and a 2dp value.
     * Both color arguments are color resource ids resolved through ResourceUtil.
     */
    public static Drawable createTextDrawable(Context context, String text, int textColorRes, int bgColorRes) {
        TextDrawable drawable = new TextDrawable(context);
        drawable.setTextAlign(Layout.Alignment.ALIGN_CENTER);
        drawable.setText(text);
        drawable.setTextColor(ResourceUtil.getColor(textColorRes));
        drawable.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
        int vert =  DensityUtil.dp2px(0.8f);
        drawable.setPadding(DensityUtil.dp2px(2.5f),vert,DensityUtil.dp2px(2.0f),vert);
        drawable.setBackground(ResourceUtil.getColor(bgColorRes), DensityUtil.dp2px(2));
        // Bounds are set last, so the intrinsic size read here comes after text, size and padding
        // are applied. Left and top start at 3dp and 2dp, while right and bottom take the
        // intrinsic width and height.
        drawable.setBounds(DensityUtil.dp2px(3), DensityUtil.dp2px(2),
                drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        return drawable;
    }

    /**
     * Puts two images before the text. If either drawable is null, only the plain text is shown.
     */
    public static void setTextBeginWithImageSpan(TextView textView, Drawable drawable, Drawable drawable2, String text) {
        if (textView != null && !TextUtils.isEmpty(text)) {
            if (drawable != null && drawable2 != null) {
                drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                VerticalImageSpan imageSpan = new VerticalImageSpan(drawable, DynamicDrawableSpan.ALIGN_BOTTOM, 0);
                drawable2.setBounds(0, 0, drawable2.getIntrinsicWidth(), drawable2.getIntrinsicHeight());
                VerticalImageSpan imgSpan2 = new VerticalImageSpan(drawable2, DynamicDrawableSpan.ALIGN_BOTTOM, 0);
                // Four leading spaces: the first image covers index 0, index 1 is a gap, the
                // second image covers index 2 and index 3 separates it from the text.
                SpannableString spannableString = new SpannableString("    " + text);
                spannableString.setSpan(imageSpan, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannableString.setSpan(imgSpan2, 2, 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                textView.setText(spannableString);
            } else {
                textView.setText(text);
            }
        }
    }

    /**
     * Like the resource-id variant, but the VerticalImageSpan gets bottomMarginPx as its margin
     * argument and the drawable is loaded without the view's context.
     */
    public static void setTextBeginWithMarginImageSpan(TextView textView, int icon, String text, int bottomMarginPx) {
        if (textView != null && !TextUtils.isEmpty(text)) {
            Drawable drawable = ResourceUtil.getDrawable(icon);
            if (drawable != null) {
                drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                VerticalImageSpan imageSpan = new VerticalImageSpan(drawable, DynamicDrawableSpan.ALIGN_BOTTOM,
                        bottomMarginPx);
                SpannableString spannableString = new SpannableString("  " + text);
                spannableString.setSpan(imageSpan, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                textView.setText(spannableString);
            } else {
                textView.setText(text);
            }
        }
    }

    /**
     * Appends drawable after the text. A length greater than 0 cuts the text to that many chars
     * with no ellipsis, while 0 or less keeps the full text. Nothing is set when the view, text or
     * drawable is missing.
     */
    public static void setTextEndWithMarginImageSpan(TextView textView, Drawable drawable, String text, int length) {
        if (textView != null && !TextUtils.isEmpty(text) && drawable != null) {
            String value = (length > 0 && text.length() > length) ? (text.substring(0, length))
                    : text;
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            VerticalImageSpan imageSpan = new VerticalImageSpan(drawable, 5, 0);
            // Two trailing spaces: the first separates the text and the last is covered by the
            // image. For example, "abc" becomes "abc  " with the span on index 4.
            SpannableString spannableString = new SpannableString(value + "  ");
            spannableString.setSpan(imageSpan, spannableString.length() - 1, spannableString.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            textView.setText(spannableString);
        }
    }

    /**
     * Replaces the first occurrence of replaceStr in text with the drawable. Text comes back
     * unchanged when either string is empty or replaceStr is absent. drawable must be non-null
     * whenever replaceStr is found, since its bounds are set here.
     */
    public static CharSequence replaceWithImageSpan(String text, String replaceStr, Drawable drawable) {
        if (TextUtils.isEmpty(text)) {
            return text;
        }
        if (TextUtils.isEmpty(replaceStr)) {
            return text;
        }
        int start = text.indexOf(replaceStr);
        if (start >= 0) {
            int end = start + replaceStr.length();
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            ImageSpan imageSpan = new ImageSpan(drawable);
            SpannableString spanString = new SpannableString(text);
            spanString.setSpan(imageSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            return spanString;
        }
        return text;
    }

    /**
     * Attaches linkClickSpan over the first occurrence of replaceStr. Returns null for empty text,
     * and an unspanned string when replaceStr is absent or the span is null. replaceStr must be
     * non-null because its length is read before any check.
     */
    public static SpannableString getColorClickTextSpannable(String text, String replaceStr, LinkClickSpan linkClickSpan) {
        if (TextUtils.isEmpty(text)) {
            return null;
        }
        SpannableString spannableString = new SpannableString(text);
        int index = text.indexOf(replaceStr);
        int length = replaceStr.length();
        // length now holds the exclusive end index. For example, text "Read terms" with replaceStr
        // "terms" gives index 5 and end 10.
        length = length + index;
        boolean hasSpan = (index != -1);
        // Clamping keeps start and end inside the text even when index is -1; that case is then
        // skipped through hasSpan.
        int start = Math.min(Math.max(0, index), text.length() - 1);
        int end = Math.min(Math.max(0, length), text.length());

        if (hasSpan && linkClickSpan != null) {
            spannableString.setSpan(linkClickSpan,
                    start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        return spannableString;
    }

    /**
     * Reads the adapter and empty view the AdapterView already holds and passes them to the Object
     * overload.
     */
    public static void updateEmptyView(AdapterView adapterView) {
        if (adapterView == null) {
            return;
        }
        updateEmptyView(adapterView.getAdapter(), adapterView.getEmptyView());
    }

    /**
     * Shows emptyView when there is no adapter or the adapter reports no rows. The instanceof
     * checks run in order and the first match decides. An adapter of any other type leaves
     * visibility untouched. For an ExpandableListAdapter only the group count is checked, so
     * groups without children still hide the view.
     */
    public static void updateEmptyView(Object adapter, View emptyView) {
        if (adapter == null) {
            ViewUtil.setVisibleOrGone(emptyView, true);
        } else if (adapter instanceof Adapter) {
            ViewUtil.setVisibleOrGone(emptyView, ((Adapter) adapter).isEmpty());
        } else if (adapter instanceof RecyclerArrayAdapter) {
            ViewUtil.setVisibleOrGone(emptyView, ((RecyclerArrayAdapter) adapter).getItemCount() == 0);
        } else if (adapter instanceof ExpandableListAdapter) {
            ViewUtil.setVisibleOrGone(emptyView, ((ExpandableListAdapter) adapter).getGroupCount() == 0);
        }
    }

    /**
     * 市值的处理
     */
    public static void setMarketValue(TextView view, double marketValue) {
        // NumberUtil does all the formatting, including the unit suffix; this setter and the next
        // few only write its result to the view.
        view.setText(NumberUtil.positiveDoubleToStringWithUnit(marketValue));
    }

    public static void setVolume(TextView view, long volume) {
        view.setText(NumberUtil.nonNegativeToStringWithUnit(volume));
    }

    /**
     * 显示带单位的数值
     */
    public static void setSizeText(TextView view,long content){
        view.setText(NumberUtil.sizeToStringWithUnit(content));
    }

    public static void setPositivePercentage(TextView view, double rate) {
        view.setText(NumberUtil.positiveDoubleToPercentageString(rate));
    }

    public static void setPriceText(TextView view, double price) {
        view.setText(NumberUtil.priceToString(price));
    }

    /**
     * 样式化价格，整数部分和小数部分设置不同的大小
     */
    public static void setStyledPrice(TextView view, double content, boolean hasCurrency, int integerSize, int decimalSize){
        // The formatted number, optionally prefixed with "$", is split at the first dot, and the
        // dot itself keeps the view's own size. For example, in "$12.34" the index is 3, "$12"
        // gets integerSize and "34" gets decimalSize.
        String priceString = NumberUtil.formatNumber(content,true);
        if (hasCurrency) {
            priceString = "$"+priceString;
        }
        // integerSize and decimalSize arrive as dimension resource ids and are replaced here by
        // their pixel values.
        integerSize = view.getResources().getDimensionPixelSize(integerSize);
        decimalSize = view.getResources().getDimensionPixelSize(decimalSize);
        int index = priceString.indexOf(".");
        SpannableString ss = new SpannableString(priceString);
        // index > 0 skips sizing when there is no dot, so a whole number keeps the view's text
        // size.
        if (index > 0){
            ss.setSpan(new AbsoluteSizeSpan(integerSize),0,index,0);
            ss.setSpan(new AbsoluteSizeSpan(decimalSize), index+1, priceString.length(), 0);
        }
        view.setText(ss);
    }

    public static void setFundamentalPrice(TextView view, double price) {
        String string = NumberUtil.priceToString(price);
        view.setText(string);
        // Strings longer than 7 chars switch to the smaller dimension. For example, "12345.678" (9
        // chars) uses text_stock_info_small, while "12.34" uses the larger one.
        if (string.length() > 7) {
            ViewUtil.setTextSize(view, R.dimen.text_stock_info_small);
        } else {
            ViewUtil.setTextSize(view, R.dimen.text_stock_info_small_large);
        }
    }

    public static void setRatioWithColor(TextView view, double ratio) {
        // The ratio is both formatted with its sign and used as the polarity that picks the color.
        setTextWithColor(view, NumberUtil.doubleToSignedPercentageString(ratio), ratio);
    }

    /**
     * Puts the red dot in the right compound slot. The call also clears any left, top and bottom
     * compound drawables.
     */
    public static void addRedDot(TextView textView) {
        if (textView != null) {
            textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_red_dot, 0);
        }
    }

    public static void removeRedDot(TextView view) {
        // Clears every compound drawable, not only the red dot.
        view.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
    }

    public static void setTextWithColor(TextView view, String text, double polarity) {
        view.setText(text);
        view.setTextColor(ColorConfigs.getColor(polarity));
    }

    public static void setBgColorByChange(View view, double change) {
        if (view != null) {
            view.setBackgroundColor(ColorConfigs.getColor(change));
        }
    }

    /**
     * Returns getColor(-1) for a leading '-' and getColor(1) for a leading '+'. Otherwise it
     * returns getColor(1) if any char is not '0', '.', '%' or '+', and getColor(0) when only those
     * chars remain. For example, "0.00%" gives 0 and "1.5" gives 1. An empty string gives
     * getColor(0). textStr must be non-null.
     */
    public static int getColorByChange(String textStr) {
        if (textStr.startsWith("-")) {
            return ColorConfigs.getColor(-1);
        }
        if (textStr.startsWith("+")) {
            return ColorConfigs.getColor(1);
        }
        for (int i = 0; i < textStr.length(); i++) {
            if (textStr.charAt(i) != '0' && textStr.charAt(i) != '.' && textStr.charAt(i) != '%' && textStr.charAt(i) != '+') {
                return ColorConfigs.getColor(1);
            }
        }
        return ColorConfigs.getColor(0);
    }

    /**
     * Uses the same classification as getColorByChange but also rewrites the text: an unsigned
     * non-zero value gets a '+' prefix. For example, "2.1%" is shown as "+2.1%" in the getColor(1)
     * color, while "0.00" is shown unchanged in the getColor(0) color.
     */
    public static void setTextColorByChange(TextView textView, String textStr) {
        if (textView != null && !TextUtils.isEmpty(textStr)) {
            if (textStr.startsWith("-")) {
                textView.setTextColor(ColorConfigs.getColor(-1));
            } else if (textStr.startsWith("+")) {
                textView.setTextColor(ColorConfigs.getColor(1));
            } else {
                for (int i = 0; i < textStr.length(); i++) {
                    if (textStr.charAt(i) != '0' && textStr.charAt(i) != '.'
                            && textStr.charAt(i) != '%' && textStr.charAt(i) != '+') {
                        if (!textStr.startsWith("+")) {
                            textStr = "+" + textStr;
                        }
                        textView.setTextColor(ColorConfigs.getColor(1));
                        textView.setText(textStr);
                        // Returns early because the text and color are already set; the setText
                        // after the loop serves the other branches.
                        return;
                    }
                }
                textView.setTextColor(ColorConfigs.getColor(0));
            }
            textView.setText(textStr);
        }
    }

    /**
     * Ensures a trailing '%', then colors the value through setTextColorByChange, which sets the
     * text once more, so that final call decides what is shown. For example, "1.2" becomes "1.2%"
     * and then "+1.2%" in the getColor(1) color. Empty or null text shows R.string.empty and
     * leaves the color alone.
     */
    public static void setChangePercentAndColor(TextView textView, String text) {
        if (!TextUtils.isEmpty(text)) {
            if (!text.endsWith("%")) {
                // text is reassigned inside the format call, so the later setTextColorByChange
                // call receives the suffixed value.
                textView.setText(String.format("%s%%", text = String.format("%s%%", text)));
            } else {
                textView.setText(text);
            }
            setTextColorByChange(textView, text);
        } else {
            textView.setText(R.string.empty);
        }
    }

    /**
     * Receives 0 as the image resource when region is null or unmatched.
     */
    public static void setRegionIcon(ImageView regionIcon, Region region) {
        regionIcon.setImageResource(getRegionImageRes(region));
    }

    public static int getRegionImageRes(Region region) {
        return getRegionImageRes(region, 0);
    }

    /**
     * The first predicate that holds picks the icon, so the order of checks decides the result for
     * any region that satisfies more than one. A null region gives 0 and an unmatched region gives
     * drawableRes. CN uses the SH icon. Digital-currency regions choose between two icons by
     * comparing Volatiles.getLicenseOrHint() with the literal "TBHK".
     */
    public static int getRegionImageRes(Region region, int drawableRes) {
        int resId;
        if (region == null) {
            resId = 0;
        } else if (region.isUs()) {
            resId = R.drawable.ic_region_us;
        } else if (region.isHk()) {
            resId = R.drawable.ic_region_hk;
        } else if (region.isSz()) {
            resId = R.drawable.ic_region_sz;
        } else if (region.isSh()) {
            resId = R.drawable.ic_region_sh;
        } else if (region.isCn()) {
            resId = R.drawable.ic_region_sh;
        } else if (region.isFuture()) {
            resId = R.drawable.ic_region_future;
        } else if (region.isFund()) {
            resId = R.drawable.ic_region_fund;
        } else if (region.isUk()) {
            resId = R.drawable.ic_region_uk;
        } else if (region.isSi()) {
            resId = R.drawable.ic_region_si;
        } else if (region.isAu()) {
            resId = R.drawable.ic_region_au;
        } else if (region.isDigiccy()) {
            if ("TBHK".equals(Volatiles.getLicenseOrHint())) {
                resId = R.drawable.ic_region_digiccy_hk;
            } else {
                resId = R.drawable.ic_region_digiccy;
            }
        } else if (region.isBond() || region.isBondYield()) {
            resId = R.drawable.ic_region_bd;
        } else if (region.isForex()) {
            resId = R.drawable.ic_region_fx;
        } else if (region.isNZ()) {
            resId = R.drawable.ic_region_nz;
        } else {
            resId = drawableRes;
        }
        return resId;
    }

    public static void setCurrencyIcon(ImageView icon, Currency currency) {
        icon.setImageResource(getCurrencyImageRes(currency));
    }

    public static void setCurrencyIcon(ImageView icon, String currencyName) {
        icon.setImageResource(getCurrencyImageRes(currencyName));
    }

    /**
     * The name is resolved through Currency.getCurrencyByName. If that lookup yields null, the
     * result is 0.
     */
    public static int getCurrencyImageRes(String currencyName) {
        return getCurrencyImageRes(Currency.getCurrencyByName(currencyName));
    }

    /**
     * Only AUD, CNH, EUR, HKD, SGD and USD have icons. Any other name, or a null currency, returns
     * 0.
     */
    public static int getCurrencyImageRes(Currency currency) {
        int resId = 0;
        if (currency != null) {
            String currencyName = currency.getName();
            // A String switch compares with equals, so case must match exactly; "usd" returns 0.
            switch (currencyName) {
                case "AUD":
                    resId = R.drawable.ic_currency_aud;
                    break;
                case "CNH":
                    resId = R.drawable.ic_currency_cnh;
                    break;
                case "EUR":
                    resId = R.drawable.ic_currency_eur;
                    break;
                case "HKD":
                    resId = R.drawable.ic_currency_hkd;
                    break;
                case "SGD":
                    resId = R.drawable.ic_currency_sgd;
                    break;
                case "USD":
                    resId = R.drawable.ic_currency_usd;
                    break;
            }
        }
        return resId;
    }

    /**
     * Draws the currency name as an outlined tag with a transparent fill, 2dp corners and a 0.5dp
     * stroke; the text and stroke share the color from getCurrencyColor. A null view or currency
     * does nothing.
     */
    public static void setCurrencyAndShapeDrawable(TextView view, Currency currency) {
        if (view == null || currency == null) {
            return;
        }
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setColor(ResourceUtil.getColor(R.color.transparent));
        gradientDrawable.setCornerRadius(DensityUtil.dp2px(2));
        int color = getCurrencyColor(currency);
        gradientDrawable.setStroke(DensityUtil.dp2px(0.5f), color);
        view.setBackground(gradientDrawable);
        view.setTextColor(color);
        view.setText(currency.getName());
    }

    /**
     * Same outlined-tag style, but colored from a color resource instead of a currency. Returns
     * the background drawable it set, or null when nothing was applied.
     */
    public static Drawable setStrokeDrawable(TextView view, int colorRes, String text) {
        if (view == null || TextUtils.isEmpty(text)) {
            return null;
        }
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setColor(ResourceUtil.getColor(R.color.transparent));
        gradientDrawable.setCornerRadius(DensityUtil.dp2px(2));
        int color = ResourceUtil.getColor(colorRes);
        gradientDrawable.setStroke(DensityUtil.dp2px(0.5f), color);
        view.setBackground(gradientDrawable);
        view.setTextColor(color);
        view.setText(text);
        return gradientDrawable;
    }

    /**
     * A null currency, USD and any unlisted name all get blue_35.
     */
    public static int getCurrencyColor(Currency currency) {
        if (currency == null) {
            return ResourceUtil.getColor(R.color.blue_35);
        }
        String currencyName = currency.getName();
        switch (currencyName) {
            case "AUD":
                return ResourceUtil.getColor(R.color.blue_34a4);
            case "CNH":
                return ResourceUtil.getColor(R.color.orange_f035);
            case "EUR":
                return ResourceUtil.getColor(R.color.blue_36b9);
            case "HKD":
                return ResourceUtil.getColor(R.color.orange_f157);
            case "SGD":
                return ResourceUtil.getColor(R.color.orange_f133);
            case "USD":
                return ResourceUtil.getColor(R.color.blue_35);
            default:return ResourceUtil.getColor(R.color.blue_35);
        }
    }

    /**
     * icon is 0 when the region is null or unmatched, since the one-argument lookup passes 0 as
     * its fallback.
     */
    public static void setRegionIconAndContent(TextView textView, Region region, String content) {
        if (textView == null) {
            return;
        }
        int icon = getRegionImageRes(region);
        textView.setText(content);
        ViewUtil.setTextViewDrawable(textView,icon,0);
    }

    /**
     * Maps the region of a symbol to a feed icon. HKNTL, CN and SH share the SH icon, and each
     * region not listed falls back to the US icon.
     */
    public static void setRegionIconBySymbol(ImageView regionIcon, String symbol) {
        Region region = Region.getRegionBySymbol(symbol);
        switch (region) {
            case HK:
                regionIcon.setImageResource(R.drawable.ic_feed_hk);
                break;
            case HKNTL:
            case CN:
                regionIcon.setImageResource(R.drawable.ic_feed_sh);
                break;
            case SH:
                regionIcon.setImageResource(R.drawable.ic_feed_sh);
                break;
            case SZ:
                regionIcon.setImageResource(R.drawable.ic_feed_sz);
                break;
            default:
                regionIcon.setImageResource(R.drawable.ic_feed_us);
                break;
        }
    }

    /**
     * The region comes from Region.fromString(market), and any region not listed uses the US
     * calendar icon.
     */
    public static void setCalendarRegionIconByMarket(ImageView regionIcon, String market) {
        Region region = Region.fromString(market);
        switch (region) {
            case HK:
                regionIcon.setImageResource(R.drawable.ic_calendar_hk);
                break;
            case SH:
                regionIcon.setImageResource(R.drawable.ic_calendar_sh);
                break;
            case SZ:
                regionIcon.setImageResource(R.drawable.ic_calendar_sz);
                break;
            case SI:
                regionIcon.setImageResource(R.drawable.ic_calendar_sg);
                break;
            case AU:
                regionIcon.setImageResource(R.drawable.ic_calendar_au);
                break;
            case UK:
                regionIcon.setImageResource(R.drawable.ic_calendar_ln);
                break;
            case NZ:
                regionIcon.setImageResource(R.drawable.ic_calendar_nz);
                break;
            default:
                regionIcon.setImageResource(R.drawable.ic_calendar_us);
                break;
        }
    }

    /**
     * Selection state and bold go together, but bold changes only in light mode.
     */
    public static void setTextViewSelected(TextView textView, boolean selected) {
        if (textView == null) {
            return;
        }
        UIUtils.setBoldIfLightMode(textView, selected);
        textView.setSelected(selected);
    }

    /**
     * Outside light mode, the paint's fake-bold flag is left as it was, whatever bold is.
     */
    public static void setBoldIfLightMode(TextView tv, boolean bold) {
        if (ThemeManager.isLightMode(tv.getContext())) {
            setFakeBoldText(tv, bold);
        }
    }

    /**
     * Fake bold is a Paint flag that emboldens the current typeface when drawing, rather than
     * switching to a bold font.
     */
    public static void setFakeBoldText(TextView tv, boolean bold) {
        tv.getPaint().setFakeBoldText(bold);
    }

    public static void shimmerBg(View view, int alpha, int color) {
        shimmerBg(view, alpha, color, null);
    }

    /**
     * Flashes the view's background in color, fading alpha from the given value to 0 over 680 ms,
     * then restores the original background and runs animationEndRunnable if one was given. A call
     * made while a flash is running on the same view returns at once.
     */
    public static void shimmerBg(View view, int alpha, int color, Runnable animationEndRunnable) {
        if (view.getTag(SHIMMER_KEY) != null) {
            return;
        }
        // The tag is set before the animation starts, so any overlapping call sees it.
        view.setTag(SHIMMER_KEY, "SHIMMER");

        // Captured before the update listener replaces the background with plain colors, so it can
        // be restored at the end.
        Drawable origBg = view.getBackground();

        // Animates a plain fraction from 0 to 1, and each frame rebuilds the color from it.
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        long duration = 680;
        animator.setDuration(duration);
        animator.addUpdateListener(valueAnimator -> {
            float fraction = (float) valueAnimator.getAnimatedValue();
            // Linear fade: with alpha 200, a fraction of 0.25 gives round(200 * 0.75) = 150, and a
            // fraction of 1 gives 0.
            int a = Math.round(alpha * (1 - fraction));
            int c = Color.argb(a, Color.red(color), Color.green(color), Color.blue(color));
            view.setBackgroundColor(c);
        });
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // Clearing the tag allows the next shimmer on this view.
                view.setTag(SHIMMER_KEY, null);
                ViewCompat.setBackground(view, origBg);
                if (animationEndRunnable != null) {
                    animationEndRunnable.run();
                }
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        animator.start();
    }

    /**
     * Starts only a non-null animator that is not already running, so calling it again leaves a
     * running animation undisturbed.
     */
    public static void startAnimator(Animator animator) {
        if (animator != null && !animator.isRunning()) {
            animator.start();
        }
    }

    /**
     * Length is counted in UTF-16 units, and a length equal to maxLen already counts as long. For
     * example, maxLen 6 with "ABCDEF" uses longSizeResId.
     */
    public static void shrinkTextSizeIfTooLong(TextView tv, String text, int maxLen, int shortSizeResId, int longSizeResId) {
        boolean isLong = StringUtil.getLengthUtf16(text) >= maxLen;
        ViewUtil.setTextSize(tv, isLong ? longSizeResId : shortSizeResId);
    }

    public static void setNavigationBarColor(Activity activity, int resourceId){
        int color = ResourceUtil.getColorFromTheme(activity, resourceId);
        activity.getWindow().setNavigationBarColor(color);
    }

    /**
     * Applies bottom_color_blue to the navigation bar only when the theme is light and
     * isNeedAdaptDevice is true; otherwise the bar color is untouched.
     */
    public static void adaptNavigationBarColorDark(Activity activity) {
        if (ThemeManager.isLightMode(activity)
                && isNeedAdaptDevice()) {
            int color = ResourceUtil.getColor(R.color.bottom_color_blue);
            activity.getWindow().setNavigationBarColor(color);
        }
    }

    /**
     * Matches the device brand-and-model string against the literal "GRA-UL10" as a
     * case-insensitive substring. An empty or null string gives false.
     */
    private static boolean isNeedAdaptDevice() {
        String brandAndModel = AndroidUtil.getDeviceBrandAndModel();
        if (!TextUtils.isEmpty(brandAndModel) && brandAndModel.toLowerCase().contains("GRA-UL10".toLowerCase())) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * CN regions return the CN icon before the switch runs. The switch is keyed by each Region
     * constant's declaration position, so inserting or reordering constants in Region changes
     * which icon a region gets. Unlisted ordinals use the US icon. region must be non-null.
     */
    public static int getNationalFlag(Region region) {
        if (region.isCn()) {
            return R.drawable.ic_market_index_cn;
        }
        // cases are Region ordinals
        switch (region.ordinal()) {
            case 0:
                return R.drawable.ic_market_index_us;
            case 1:
                return R.drawable.ic_market_index_hk;
            case 7:
                return R.drawable.ic_market_index_ca;
            case 6:
                return R.drawable.ic_market_index_ea;
            case 5:
                return R.drawable.ic_market_index_de;
            case 9:
                return R.drawable.ic_market_index_it;
            case 8:
                return R.drawable.ic_market_index_es;
            case 10:
                return R.drawable.ic_market_index_ch;
            case 12:
                return R.drawable.ic_market_index_nz;
            case 17:
                return R.drawable.ic_market_index_ftse;
            case 18:
                return R.drawable.ic_market_index_emu;
            case 20:
                return R.drawable.ic_market_index_aus;
            case 19:
                return R.drawable.ic_market_index_sgp;
            case 24:
                return R.drawable.ic_market_index_in;
            case 23:
                return R.drawable.ic_market_index_tw;
            case 25:
                return R.drawable.ic_market_index_kr;
            case 26:
                return R.drawable.ic_market_index_jp;
            case 27:
                return R.drawable.ic_market_index_fr;
            default:
                return R.drawable.ic_market_index_us;
        }
    }

    /**
     * Builds a two-color legend in two calls. The first creates the spannable from
     * common_green_red with the theme's riseDownRed color. The second adds the riseDownGreen
     * color, passing the common_green string as its text argument. Both colors come from theme
     * attributes of context.
     */
    public static SpannableString getRedDownGreenRise(Context context) {
        SpannableString string = StringUtil.getColorTextSpannable(R.string.common_green_red,
                ResourceUtil.getResIdByAttr(context, R.attr.riseDownRed));
        string = StringUtil.getColorTextSpannable(string,
                ResourceUtil.getResIdByAttr(context, R.attr.riseDownGreen), true, ResourceUtil.getString(R.string.common_green));
        return string;
    }

    /**
     * Uses the same two-step coloring, starting from common_red_green and giving common_green_1 to
     * the green pass.
     */
    public static SpannableString getRedRiseGreenDown(Context context) {
        SpannableString string = StringUtil.getColorTextSpannable(R.string.common_red_green,
                ResourceUtil.getResIdByAttr(context, R.attr.riseDownRed));
        string = StringUtil.getColorTextSpannable(string,
                ResourceUtil.getResIdByAttr(context, R.attr.riseDownGreen), true, ResourceUtil.getString(R.string.common_green_1));
        return string;
    }

    /**
     * 个人用户是：product agreement&privacy policy
     */
    public static CharSequence addPrivacyLink(Activity activity) {
        return addPrivacyLink(activity, KernelService.getAndroidService().isCHNApp());
    }

    /**
     * Maps each clickable phrase, read from string resources, to a navigation action.
     * ViewUtil.addLink then applies these to the common_i_have_read_and_agreed_8 sentence using
     * the colorB1 theme color.
     */
    private static CharSequence addPrivacyLink(Activity activity, Boolean isCHNApp) {
        List<String> refList = new ArrayList<>();
        refList.add(ResourceUtil.getString(base.stock.R.string.common_nan_42));
        refList.add(ResourceUtil.getString(base.stock.R.string.common_nan_41));
        int stringId = R.string.common_i_have_read_and_agreed_8;
        Map<String, ViewUtil.OnClickHyperlinkListener> linkActionMap = new HashMap<>();
        // The handlers ignore view and key, and each phrase opens a fixed page.
        linkActionMap.put(ResourceUtil.getString(base.stock.R.string.common_nan_42), (view, key) -> {
            Navigations.startProductAgreement(activity);
        });
        linkActionMap.put(ResourceUtil.getString(base.stock.R.string.common_nan_41), (view, key) -> {
            Navigations.startPrivacyPolicy(activity);
        });
        return ViewUtil.addLink(ResourceUtil.getString(stringId), linkActionMap, ResourceUtil.getColorRes(activity, R.attr.colorB1), true);
    }

    public static CharSequence addInstitutionPrivacyLink(Activity activity) {
        return addInstitutionPrivacyLink(activity, KernelService.getAndroidService().isCHNApp());
    }

    /**
     * Builds links the same way for the institution sentence. Each click handler checks isCHNApp
     * again when tapped, opening the personal agreement or policy when it is true and the
     * institution pages otherwise.
     */
    private static CharSequence addInstitutionPrivacyLink(Activity activity, Boolean isCHNApp) {
        List<String> refList = new ArrayList<>();
        refList.add(ResourceUtil.getString(base.stock.R.string.common_user_agreement));
        refList.add(ResourceUtil.getString(base.stock.R.string.common_privacy_policy));
        int stringId = R.string.common_iatto_policy;
        Map<String, ViewUtil.OnClickHyperlinkListener> linkActionMap = new HashMap<>();
        linkActionMap.put(ResourceUtil.getString(base.stock.R.string.common_user_agreement), (view, key) -> {
            if(KernelService.getAndroidService().isCHNApp()){
                Navigations.startProductAgreement(activity);
                return;
            }
            Navigations.startInstitutionProductAgreement(activity);
        });
        linkActionMap.put(ResourceUtil.getString(base.stock.R.string.common_privacy_policy), (view, key) -> {
            if(KernelService.getAndroidService().isCHNApp()){
                Navigations.startPrivacyPolicy(activity);
                return;
            }
            Navigations.startInstitutionPrivacyPolicy(activity);
        });
        return ViewUtil.addLink(ResourceUtil.getString(stringId), linkActionMap, ResourceUtil.getColorRes(activity, R.attr.colorB1), true);
    }

    /**
     * Wraps iconDrawable in the red_dot_template layer list by replacing the layer with id
     * R.id.icon. The resource must inflate to a LayerDrawable with that layer id, or the cast
     * fails.
     */
    public static Drawable addRedDot(Drawable iconDrawable) {
        LayerDrawable layerDrawable = (LayerDrawable) ResourceUtil.getDrawable(R.drawable.red_dot_template);
        layerDrawable.setDrawableByLayerId(R.id.icon,iconDrawable);
        return layerDrawable;
    }

    /**
     * A change of exactly zero gets the neutral arrow. Otherwise KernelPrefs.isRedDown swaps the
     * colors: with it on, a rise of +0.5 gets arrowRiseGreen and a fall gets arrowDownRed; with it
     * off, rises are red and falls are green. NaN is neither > 0 nor == 0, so it takes the
     * down-arrow branch.
     */
    public static Drawable getIconArrowRiseDown(Context context, double change) {
        if (change == 0) {
            return ResourceUtil.getDrawableFromTheme(context, R.attr.arrowRiseDownZero);
        }
        Drawable drawable = null;
        if (change > 0) {
            drawable = ResourceUtil.getDrawableFromTheme(context,
                    KernelPrefs.isRedDown() ?
                            R.attr.arrowRiseGreen
                    : R.attr.arrowRiseRed);
        } else {
            drawable = ResourceUtil.getDrawableFromTheme(context,
                    KernelPrefs.isRedDown() ?
                            R.attr.arrowDownRed
                    : R.attr.arrowDownGreen);
        }
        return drawable;
    }
}
