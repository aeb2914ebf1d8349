/*
 * A web view that reports every scroll change to one optional listener after the base class
 * handles it, and gives how far its content can scroll vertically. The context is passed through
 * WebViewFix_LOLLIPOP before it reaches the base constructor.
 */
package com.quaroza.stock.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.webkit.WebView
import base.stock.widget.WebViewFix_LOLLIPOP

class ScrollableWebView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr:
Int = android.R.attr.webViewStyle) : WebView(WebViewFix_LOLLIPOP.getFixedContext(context), attrs, defStyleAttr) {
    private var listener: OnScrollChangeListener? = null

    fun setOnScrollChangeListener(listener: OnScrollChangeListener?) {
        this.listener = listener
    }

    fun getOnScrollChangeListener(): OnScrollChangeListener? {
        return listener
    }

    interface OnScrollChangeListener {
        fun onWebViewScrollChange(l: Int, t: Int, oldl: Int, oldt: Int)
    }

    override fun onScrollChanged(l: Int, t: Int, oldl: Int, oldt: Int) {
        super.onScrollChanged(l, t, oldl, oldt)
        // The listener is called after super, so the view's scroll position already holds the new
        // values.
        listener?.onWebViewScrollChange(l, t, oldl, oldt)
    }

    /**
     * Content height minus visible height; zero or negative when all content fits.
     */
    val scrollRange: Int
        get() = computeVerticalScrollRange() - computeVerticalScrollExtent()
}
