package com.quaroza.stock.utils

import android.content.Context
import android.text.TextPaint
import android.text.style.URLSpan
import android.view.View
import base.stock.tools.ResourceUtil
import com.quaroza.kernel.navigations.Navigations

class CustomURLSpan(val context: Context, url: String?) : URLSpan(url) {

    var onUrlClickListener: OnUrlClickListener? = null

    /**
     * Passed to the listener as the span's raw text; starts as an empty string.
     */
    var content: String? = ""

    override fun updateDrawState(ds: TextPaint) {
        super.updateDrawState(ds)
        // Uses the theme's link color and removes the underline that URLSpan draws.
        ds.color = ResourceUtil.getColorFromTheme(context, android.R.attr.textColorLink)
        ds.isUnderlineText = false
    }

    override fun onClick(widget: View) {
        // The default navigation runs when no listener is set or when the listener returns false.
        if (onUrlClickListener?.onUrlClick(widget, url, content) != true) {
            Navigations.handleInnerUrlLoading(url, context, Navigations.InnerUrlLoadingExtra.openInBrowser())
        }
    }

    interface OnUrlClickListener {

        /**
         * handle url click.
         *
         * @param widget The [View].
         * @param url The url to open;
         * @param content raw text for the url span.
         *
         * @return `true` if handle the url scheme by self, `false` will use default url open logic.
         */
        fun onUrlClick(widget: View, url: String?, content: String?): Boolean

    }

}
