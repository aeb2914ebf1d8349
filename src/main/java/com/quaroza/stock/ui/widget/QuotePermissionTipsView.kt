/*
 * A banner that is shown only while the tips preference is on and the account reports a limited
 * device. The caller runs refresh, which sets the visibility and wires the three children. Tapping
 * the title or the "more" text opens the quote permission dialog, and the banner hides once the
 * dialog reports a switch. The close icon hides the banner and stores that choice in preferences,
 * so later refresh calls keep it gone. The children are found lazily, so they are only looked up
 * after the constructor has inflated the layout.
 */
package com.quaroza.stock.ui.widget

import android.animation.LayoutTransition
import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import base.stock.tools.lazyFind
import base.stock.tools.view.ViewUtil
import com.quaroza.common.ui.R
import com.quaroza.kernel.KernelPrefs
import com.quaroza.kernel.oauth.AccountKernelModel
import com.quaroza.stock.ui.dialogs.CommonDialogs
import com.quaroza.stock.ui.dialogs.QuoteSwitchCallback

class QuotePermissionTipsView : FrameLayout {

    private val content: TextView by lazyFind(R.id.text_title)
    private val more: TextView by lazyFind(R.id.text_more)
    private val close: ImageView by lazyFind(R.id.image_close)

    constructor(context: Context?) : super(context!!) {
        LayoutInflater.from(getContext()).inflate(R.layout.view_quote_permission_tips, this)
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context!!, attrs) {
        LayoutInflater.from(getContext()).inflate(R.layout.view_quote_permission_tips, this)
        // Only the XML constructor installs a LayoutTransition, so the banner's layout changes
        // animate only when it is inflated from a layout.
        layoutTransition = LayoutTransition()
    }

    fun refresh(activity: Activity) {
        // Both conditions are re-read on every call, so calling refresh again after the preference
        // or the account changes updates the banner.
        val show = KernelPrefs.isShowQuotePermissionTips() && AccountKernelModel.isLimitedDevice()
        ViewUtil.setVisibleOrGone(this, show)
        if (show) {
            content.requestFocus()
            content.setOnClickListener {
                CommonDialogs.showQuotePermissionDialog(activity, object : QuoteSwitchCallback {
                    override fun onSwitch() {
                        // Inside the anonymous callback a plain this would be the callback object,
                        // so the labelled this is needed to reach the banner.
                        ViewUtil.setVisibleOrGone(this@QuotePermissionTipsView, false)
                    }
                })
            }
            more.setOnClickListener {
                CommonDialogs.showQuotePermissionDialog(activity, object : QuoteSwitchCallback {
                    override fun onSwitch() {
                        ViewUtil.setVisibleOrGone(this@QuotePermissionTipsView, false)
                    }
                })
            }
            close.setOnClickListener {
                // Here this is the banner itself because a lambda has no receiver of its own,
                // unlike the dialog callbacks above.
                ViewUtil.setVisibleOrGone(this, false)
                KernelPrefs.hideQuotePermissionTips()
            }
        }
    }

}
