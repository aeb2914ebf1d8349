/*
 * Measures the content with a StaticLayout at the view's inner width. When it needs more than
 * three lines, it builds a spanned text: either the whole content with a collapse link, or the
 * first three lines trimmed to fit the ellipsis and expand link. render runs on setContent, after
 * a width change, and after each link tap flips status. status is not cleared by setContent, so
 * new content keeps the last chosen form until reset.
 */
package com.quaroza.stock.ui.widget;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import base.stock.R;
import base.stock.tools.ResourceUtil;

import com.quaroza.stock.ui.richText.ClickableMovementMethod;

/**
 * A text that shows its content on at most three lines, ending in "…" and an expand link when
 * it is longer; the link toggles between the whole content (with a collapse link) and the short
 * form, and tells the listener which way it went.
 */
public class ExpandableTextView3 extends AppCompatTextView {

    public enum StatusType {
        STATUS_EXPAND, STATUS_CONTRACT
    }

    public interface OnExpandOrContractClickListener {
        void onClick(StatusType type);
    }

    private static final int COLLAPSED_LINES = 3;
    private static final String ELLIPSIS = "\u2026 ";

    /**
     * When null, render returns at once and leaves the current text as it is.
     */
    private String content;
    private StatusType status = StatusType.STATUS_CONTRACT;
    private OnExpandOrContractClickListener listener;
    /**
     * Holds the view width at the last render, so onSizeChanged reruns render only when the width
     * differs (a change of height alone does not).
     */
    private int laidOutWidth;

    public ExpandableTextView3(Context context) {
        this(context, null);
    }

    public ExpandableTextView3(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The toggle is a ClickableSpan, and the movement method is what lets touches on the text
        // reach its onClick.
        setMovementMethod(ClickableMovementMethod.getInstance());
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
        render();
    }

    /** Back to the short form, with no content. */
    public void reset() {
        content = null;
        status = StatusType.STATUS_CONTRACT;
        setText("");
    }

    public void setOnExpandOrContractClickListener(OnExpandOrContractClickListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (w != laidOutWidth) {
            // Posting runs render after the current size change, instead of calling setText from
            // inside it.
            post(this::render);
        }
    }

    private void render() {
        if (content == null) {
            return;
        }
        // This is the inner width. It is zero or less before the first layout, so the content is
        // then shown plain, and the later onSizeChanged renders it again.
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        laidOutWidth = getWidth();
        if (width <= 0) {
            setText(content);
            return;
        }
        TextPaint paint = getPaint();
        StaticLayout layout = StaticLayout.Builder.obtain(content, 0, content.length(), paint, width).build();
        // Three lines or fewer need no link, so status is ignored and the plain content is shown.
        if (layout.getLineCount() <= COLLAPSED_LINES) {
            setText(content);
            return;
        }
        SpannableStringBuilder text = new SpannableStringBuilder();
        if (status == StatusType.STATUS_EXPAND) {
            text.append(content).append(' ');
            appendToggle(text, ResourceUtil.getString(R.string.common_fold), StatusType.STATUS_CONTRACT);
        } else {
            String toggle = ResourceUtil.getString(R.string.common_unfold);
            // This is the end index of the third line (line index 2), just past its last
            // character, including a trailing newline.
            int lineEnd = layout.getLineEnd(COLLAPSED_LINES - 1);
            // Characters are dropped from the last shown line until "… expand" fits on it.
            float room = width - paint.measureText(ELLIPSIS + toggle);
            int lineStart = layout.getLineStart(COLLAPSED_LINES - 1);
            int end = lineEnd;
            // Example: width 300 and the ellipsis plus label measuring 60 give room 240. A third
            // line measuring 270 loses characters from its end until it fits in 240. If room is
            // negative, the loop stops at lineStart and only the first two lines remain.
            while (end > lineStart && paint.measureText(content, lineStart, end) > room) {
                end--;
            }
            String shown = content.substring(0, end);
            // A kept newline would push the "…" and the link onto a fourth line.
            if (shown.endsWith("\n")) {
                shown = shown.substring(0, shown.length() - 1);
            }
            text.append(shown).append(ELLIPSIS);
            appendToggle(text, toggle, StatusType.STATUS_EXPAND);
        }
        setText(text);
    }

    /**
     * The span covers exactly the label just appended. SPAN_EXCLUSIVE_EXCLUSIVE keeps it from
     * growing over text added after it.
     */
    private void appendToggle(SpannableStringBuilder text, String label, StatusType target) {
        int start = text.length();
        text.append(label);
        text.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                // status changes before render so that render builds the other form. The listener
                // hears the new status only after the text is rebuilt.
                status = target;
                render();
                if (listener != null) {
                    listener.onClick(target);
                }
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // The link colour is read from the theme's textColorLink each time the span is
                // drawn, and the underline is removed.
                ds.setColor(ResourceUtil.getColorFromTheme(getContext(), android.R.attr.textColorLink));
                ds.setUnderlineText(false);
            }
        }, start, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }
}
