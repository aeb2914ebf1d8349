package com.quaroza.stock.ui.richText;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import base.stock.tools.view.ViewUtil;

/**
 * A tappable stretch of text in the link color, without underline. The listener gets the tapped
 * view, and with the second form also the text the span was made for.
 */
public class LinkClickSpan extends ClickableSpan {

    private final int color;
    private final String content;
    private final View.OnClickListener clickListener;
    private final ViewUtil.OnClickHyperlinkListener linkListener;

    public LinkClickSpan(int color, View.OnClickListener listener) {
        this.color = color;
        this.content = null;
        this.clickListener = listener;
        this.linkListener = null;
    }

    public LinkClickSpan(String content, int color, ViewUtil.OnClickHyperlinkListener listener) {
        this.color = color;
        this.content = content;
        this.clickListener = null;
        this.linkListener = listener;
    }

    @Override
    public void onClick(View widget) {
        if (clickListener != null) {
            clickListener.onClick(widget);
        } else if (linkListener != null) {
            linkListener.onClick(widget, content);
        }
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        ds.setColor(color);
        ds.setUnderlineText(false);
    }
}
