/*
 * Scans the text for markers made by getDrawableString and covers each one with a
 * VerticalImageSpan showing the drawable whose resource id the marker carries, drawn as a square
 * the size of the text. When a listener is given, a ClickableSpan over the same range reports the
 * marker text on tap.
 */
package com.quaroza.stock.ui.richText;

import android.graphics.drawable.Drawable;
import android.text.Spanned;
import android.text.SpannableStringBuilder;
import android.text.style.ClickableSpan;
import android.text.style.DynamicDrawableSpan;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The image marker of RichTextWrapper: getDrawableString(resId) gives the marker, which shows
 * as that drawable, at the text's height, and can be tapped.
 */
public class ImageResolver implements RichTextWrapper.Resolver {

    /**
     * Only digits are captured, so a marker holding a sign or letters stays plain text.
     */
    private static final Pattern MARKER = Pattern.compile("\\[img=(\\d+)]");

    public static String getDrawableString(int drawableResId) {
        return "[img=" + drawableResId + "]";
    }

    @Override
    public void resolve(TextView textView, SpannableStringBuilder text, RichTextWrapper.OnRichTextListener listener) {
        // Spans do not change the characters, so offsets matched on this copy stay valid in the
        // builder.
        Matcher matcher = MARKER.matcher(text.toString());
        while (matcher.find()) {
            Drawable drawable = ContextCompat.getDrawable(textView.getContext(), Integer.parseInt(matcher.group(1)));
            // A resource that gives no drawable leaves its marker shown as text.
            if (drawable == null) {
                continue;
            }
            // Text size in pixels, e.g. 42 px text gives a 42x42 image.
            int size = (int) textView.getTextSize();
            drawable.setBounds(0, 0, size, size);
            text.setSpan(new VerticalImageSpan(drawable, DynamicDrawableSpan.ALIGN_BASELINE, 0),
                    matcher.start(), matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            if (listener != null) {
                // The whole marker is reported, e.g. "[img=42]", not only its number.
                final String marker = matcher.group();
                text.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        listener.onClick(textView, marker);
                    }
                }, matcher.start(), matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
    }
}
