/*
 * Helpers for TextView and EditText: null-safe setters for text, visibility, color and typeface,
 * form checks that flag errors on the field, and text fitting. Text is fitted either by shrinking
 * the font once layout gives the view a width, or by trimming the string to a length. The form
 * checks return true when the input is invalid and an error was set through ViewUtil.setError, and
 * false when it passes.
 */
package base.stock.tools.view;

import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.Layout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.TextView;

import base.stock.R;
import base.stock.tools.RegexUtil;
import base.stock.tools.ResourceUtil;
import base.stock.tools.StringUtil;
import base.stock.tools.hardware.DensityUtil;

/**
 * TextView 相关操作的工具类
 */
public class TextViewUtil {

    public static class SimpleTextWatcher implements TextWatcher {
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        public void afterTextChanged(Editable s) {
        }
    }

    public static boolean isEmpty(EditText et) {
        return et == null || et.getText() == null || et.getText().length() == 0;
    }

    /**
     * Length is checked before the pattern, so each failure has its own message. The pattern
     * allows 1 to 7 CJK characters, optionally followed by up to two more such runs, each led by a
     * middle dot U+00B7. A valid name therefore has at most 7+1+7+1+7 = 23 characters, the same
     * cap as the first check.
     */
    public static boolean checkChineseName(EditText et) {
        String name = et.getText().toString();
        int len = name.length();
        if (len > 23) {
            ViewUtil.setError(et, R.string.common_name_cannot_exceed_character);
            return true;
        }
        if (len < 2) {
            ViewUtil.setError(et, R.string.common_name_must_be_at_least);
            return true;
        }
        if (!RegexUtil.match(name, "[\\u4E00-\\u9FA5]{1,7}(?:\\u00B7[\\u4E00-\\u9FA5]{1,7}){0,2}")) {
            ViewUtil.setError(et, R.string.common_invalid_format_for_chinese_name);
            return true;
        }

        return false;
    }

    /**
     * Empty and wrong length get separate messages. An 18-character value must then be 17 digits
     * plus a digit or X in either case, so seventeen digits followed by x passes.
     */
    public static boolean checkIdNumber(EditText et) {
        String id_number = et.getText().toString();
        int len = id_number.length();
        if (len == 0) {
            ViewUtil.setError(et, R.string.common_id_card_shouldnt_be_empt);
            return true;
        }
        if (len != 18) {
            ViewUtil.setError(et, R.string.common_invalid_id_card_number_lengt);
            return true;
        }
        boolean isMatching = RegexUtil.match(id_number, "^(\\d{17})([0-9]|X|x)$");
        if (!isMatching) {
            ViewUtil.setError(et, R.string.common_invalid_id_number_please_reente);
        }
        return !isMatching;
    }

    public static boolean checkIdNumberNoTips(EditText et) {
        String id_number = et.getText().toString();
        int len = id_number.length();
        if (len == 0) {
            return true;
        }
        if (len != 18) {
            return true;
        }
        boolean isMatching = RegexUtil.match(id_number, "^(\\d{17})([0-9]|X|x)$");
        return !isMatching;
    }


    public static boolean checkEmail(EditText et) {
        String email = et.getText().toString();
        int len = email.length();
        if (len == 0) {
            ViewUtil.setError(et, R.string.common_email_cannot_be_empty);
            return true;
        }
        boolean isMatching = RegexUtil.match(email, "[A-Za-z0-9._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}");
        if (!isMatching) {
            ViewUtil.setError(et, R.string.common_invalid_email_address_1);
        }
        return !isMatching;
    }

    public static void setGravity(TextView tv, int gravity) {
        if (tv != null) {
            tv.setGravity(gravity);
        }
    }

    /**
     * A field that is not shown, because it or an ancestor is hidden or it is detached, is skipped
     * and reported as not empty. The error text is the field name followed by the shared
     * empty-not-allowed suffix.
     */
    public static boolean checkEmpty(EditText et, int fieldNameId) {
        if (!et.isShown()) {
            return false;
        }
        String text = et.getText().toString();
        boolean isEmpty = TextUtils.isEmpty(text);
        if (isEmpty) {
            ViewUtil.setError(et, ResourceUtil.getString(fieldNameId) + ResourceUtil.getString(R.string.common_empty_not_allowed));
        }
        return isEmpty;
    }

    /**
     * TextView 中需要使用 ClickableSpan 时，需要设置 LinkMovementMethod
     */
    public static void setLinkMovementMethod(TextView tv) {
        //实现TextView中对超链接的点击事件
        tv.setMovementMethod(LinkMovementMethod.getInstance());
        tv.setLongClickable(false);

        //解决点击后背景色默认灰色的问题
        tv.setHighlightColor(ResourceUtil.getColor(android.R.color.transparent));
    }

    /**
     * 设置 TextView 的文本
     */
    public static void setText(TextView tv, int textId) {
        setText(tv, ResourceUtil.getString(textId), false);
    }

    /**
     * 设置 TextView 的文本，为空时不显示
     */
    public static void setText(TextView tv, CharSequence text) {
        setText(tv, text, false);
    }

    /**
     * 设置 TextView 的文本
     *
     * @param emptyVisible text 为空时的可见性 {@link View#INVISIBLE} or {@link View#GONE}
     */
    public static void setText(TextView tv, CharSequence text, boolean emptyVisible) {
        if (tv != null) {
            // Empty or null text gives INVISIBLE when emptyVisible is true and GONE otherwise; any
            // other text gives VISIBLE. The text is set in every case, so an empty value also
            // clears the old one.
            tv.setVisibility(TextUtils.isEmpty(text) ? emptyVisible ? View.INVISIBLE : View.GONE : View.VISIBLE);
            tv.setText(text);
        }
    }

    /**
     * Only direct children that are TextViews are recolored, and nested layouts are left alone;
     * the color is read once from the theme's textColorPrimary.
     */
    public static void setTextColorsPrimary(View colorSchemeLayout) {
        if (colorSchemeLayout instanceof ViewGroup) {
            ViewGroup layoutGroup = (ViewGroup) colorSchemeLayout;
            if (layoutGroup.getChildCount() == 0) {
                return;
            }

            int colorPrimary = ResourceUtil.getColorFromTheme(layoutGroup.getContext(), android.R.attr.textColorPrimary);

            for (int i = 0; i < layoutGroup.getChildCount(); i++) {
                View subView = layoutGroup.getChildAt(i);
                if (subView instanceof TextView) {
                    TextView textView = (TextView) subView;
                    textView.setTextColor(colorPrimary);
                }
            }
        }
    }

    /**
     * 带条件地设置：显示/隐藏，文本
     */
    public static void setTextUnderCondition(TextView tv, CharSequence text, boolean showCondition) {
        if (tv != null) {
            tv.setVisibility(showCondition ? View.VISIBLE : View.GONE);
            tv.setText(text);
        }
    }

    /**
     * 判断 TextView 的文本内容是否被省略
     */
    public static boolean isTextViewEllipsized(TextView textView) {
        // Only the last line's ellipsis count is checked; before the first layout getLayout() is
        // null and the result is false.
        if (textView != null && textView.getLayout() != null) {
            Layout layout = textView.getLayout();
            int lines = layout.getLineCount();
            if (lines > 0) {
                if (layout.getEllipsisCount(lines - 1) > 0) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 文本过长根据文本框内容自适应宽度
     */
    public static void adjustWidth(TextView textView) {
        // Runs once, on the next global layout. If the text is wider than the content width, the
        // size becomes width / textWidth * size - 1 px: 40 px text measuring 300 px in a 240 px
        // area gives 240 / 300 * 40 - 1 = 31 px. Otherwise the current size is set again.
        ViewUtil.addOnGlobalLayoutListener(textView.getViewTreeObserver(), new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                // Removed before setTextSize so the relayout it causes does not run this listener
                // again; a view hidden at that moment is therefore never adjusted.
                ViewUtil.removeOnGlobalLayoutListener(textView.getViewTreeObserver(), this);

                if (!textView.isShown()) {
                    return;
                }

                float originalTextSize = textView.getTextSize();
                float textLength = textView.getPaint().measureText(String.valueOf(textView.getText()));
                int viewlength = textView.getWidth() - textView.getPaddingLeft() - textView.getPaddingRight();
                if (viewlength < textLength) {
                    originalTextSize = viewlength / textLength * originalTextSize - 1f;
                }
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, originalTextSize);
            }
        });
    }

    /**
     * 文本过长根据文本框内容自适应宽度
     */
    public static void adjustWidth(final TextView... tvs) {

        for (int i = 0; i < tvs.length; i++) {
            // Null, hidden and empty views are skipped and get no listener.
            if (tvs[i] == null || !tvs[i].isShown() || TextUtils.isEmpty(tvs[i].getText().toString())) {
                continue;
            }

            adjustWidth(tvs[i]);
        }
    }

    /**
     * 自适应文字大小
     *
     * @param textView      文本框
     * @param maxLine       行数
     * @param minSize       最小文字大小 <=0则忽略
     * @param size_diff_err 文字大小精度误差
     */
    public static void adjustWidth(final TextView textView, final int maxLine, final float minSize, final float size_diff_err) {

        // Treats maxLine lines of content width as one long line. Here the listener is removed
        // only at the end, so while the view is hidden it stays registered and retries on each
        // later layout.
        ViewUtil.addOnGlobalLayoutListener(textView.getViewTreeObserver(), new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {

                if (!textView.isShown()) {
                    return;
                }

                String text = String.valueOf(textView.getText());
                float originalTextSize = textView.getTextSize();
                float textLength = textView.getPaint().measureText(text);
                int viewlength = (textView.getWidth() - textView.getPaddingLeft() - textView.getPaddingRight()) * maxLine;


                if (viewlength < textLength) {

                    // Example: size 40 px, content 200 px and maxLine 2 give 400 px against a 500
                    // px text, so percentage is 1 - 400/500 = 0.2 and fitSize is 8. With
                    // size_diff_err 3, fitSize rounds up to 9 and the size becomes 31; multi-line
                    // English text drops two more steps to 25.
                    float percentage = 1f - (float) viewlength / textLength;
                    float fitSize = originalTextSize * percentage;
                    if (Float.compare(size_diff_err, 0) > 0) {
                        fitSize = (float) Math.ceil(fitSize / size_diff_err) * size_diff_err;
                    }
                    originalTextSize -= fitSize;

                    if (maxLine > 1 && StringUtil.isEnglish(text)) {
                        originalTextSize -= size_diff_err * 2;
                    }
                } else if (isTextViewEllipsized(textView) && maxLine > 1 && StringUtil.isEnglish(text)) { //多行英文文本被省略时再缩小一级
                    originalTextSize -= size_diff_err;
                }

                // A minSize of 0 or less disables the floor; otherwise the size never goes below
                // it, so 25 with minSize 28 becomes 28.
                if (Float.compare(minSize, 0) > 0 && Float.compare(minSize, originalTextSize) > 0) {
                    originalTextSize = minSize;
                }

                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, originalTextSize);
                ViewUtil.removeOnGlobalLayoutListener(textView.getViewTreeObserver(), this);
            }
        });
    }

    public static int calcTextWidth(Paint paint, String text) {
        return (int) paint.measureText(text);
    }

    /**
     * Height comes from the glyph bounds of this exact string, not from font metrics, so "ace"
     * measures shorter than "Ag".
     */
    public static int calcTextHeight(Paint paint, String text) {
        Rect rect = new Rect();
        paint.getTextBounds(text, 0, text.length(), rect);
        return rect.height();//测量出h
    }

    public static void setTextWithMaxLen(TextView tv, String msg, int maxLen) {
        if (tv == null || TextUtils.isEmpty(msg)) {
            return;
        }
        // The text is cut at the index StringUtil reports for maxLen UTF-16 units, then ".." is
        // appended; a null view or empty msg leaves the view unchanged.
        if (StringUtil.getLengthUtf16(msg) > maxLen) {
            msg = msg.substring(0, StringUtil.getIndexAtLengthUtf16(msg, maxLen)) + "..";
        }
        tv.setText(msg);
    }

    public static void autoFitText(TextView tv, String msg, int maxLen) {
        // The base is the view's current size in sp, so a size set by an earlier call becomes the
        // base of the next.
        autoFitText(tv, DensityUtil.px2sp(tv.getTextSize()), msg, maxLen);
    }

    public static void autoFitText(TextView tv, float baseSizeSp, String msg, int maxLen) {
        final int msgLen = StringUtil.getLengthUtf16(msg);
        // Three tiers, traced with maxLen 10. More than 18 units gives base - 4 sp, cut at 18.
        // From 15 to 18 units gives base - 2 sp, cut at 14. With 14 units or fewer the base size
        // is kept, but the text is still cut at 10.
        final int maxLen_s = maxLen + 8, maxLen_m = maxLen + 4;
        final float baseSize = baseSizeSp;

        if (msgLen > maxLen_s) {
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, baseSize - 4f);
            setTextWithMaxLen(tv, msg, maxLen_s);
        } else if (msgLen > maxLen_m) {
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, baseSize - 2f);
            setTextWithMaxLen(tv, msg, maxLen_m);
        } else {
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, baseSize);
            setTextWithMaxLen(tv, msg, maxLen);
        }
    }

    /**
     * 文字粗体显示
     */
    public static void setTextBold(TextView tv, boolean isBoldText) {
        if (tv != null) {
            tv.getPaint().setFakeBoldText(isBoldText);
        }
    }

    /**
     * 文字正常和加粗中等
     */
    public static void setTextMedium(TextView tv, boolean isBoldText) {
        if (tv != null) {
            if (isBoldText) {
                tv.setTypeface(ResourceUtil.getMediumFont(tv.getContext()));
            } else {
                tv.setTypeface(ResourceUtil.getDefaultFont(tv.getContext()));
            }
        }
    }

    public static void setTextTypeFaceBold(TextView tv, boolean isBoldText) {
        if (tv != null) {
            // Replaces the typeface with a default-family one, so a custom font set before is
            // lost.
            tv.setTypeface(Typeface.defaultFromStyle(isBoldText ? Typeface.BOLD : Typeface.NORMAL));
        }
    }

    /**
     * 设置单行文字显示
     *
     * @param patternEllipsize 更换省略展示的文字显示样式
     */
    public static void setTextSingleLine(TextView tv, TextUtils.TruncateAt patternEllipsize) {
        if (tv != null) {
            // Uses setMaxLines(1) rather than single-line mode; a null pattern keeps the current
            // ellipsize setting.
            tv.setMaxLines(1);
            if (patternEllipsize != null) {
                tv.setEllipsize(patternEllipsize);
            }
        }
    }

    /**
     * 获取文本占用宽度
     */
    public static float measureTextWidth(String text, int paintSize) {
        // A fresh paint with the default typeface and paintSize in pixels, so the width can differ
        // from that of a view using another font or sp sizing.
        TextPaint paint = new TextPaint();
        paint.setTextSize(paintSize);
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        return Layout.getDesiredWidth(text, paint);
    }
}
