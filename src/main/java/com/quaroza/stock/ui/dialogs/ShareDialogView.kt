/*
 * Builds a horizontally scrolling row of share entries inside the child found as panel_share, each
 * entry a layout_share_panel view with an icon, a label and a click handler. setSharePlatforms
 * clears the row and fills it with platform buttons, while setText and setLink append copy and
 * browser entries after whatever is already there, so they must run after setSharePlatforms to
 * survive. Platform clicks go to listener, and a true result dismisses the attached dialog if it
 * is showing; copy-link and browser clicks report to onShareOtherClickListener. panelShare is only
 * bound in onFinishInflate, so this view must come from XML inflation before any setter is called.
 */
package com.quaroza.stock.ui.dialogs

import android.app.Dialog
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.HorizontalScrollView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import base.stock.tools.ResourceUtil
import base.stock.tools.layoutParamHeight
import base.stock.tools.layoutParamWidth
import base.stock.tools.component.AndroidUtil
import base.stock.tools.hardware.DensityUtil
import base.stock.tools.view.Toasts
import base.stock.tools.view.ViewUtil

import com.quaroza.common.ui.R
import com.quaroza.kernel.data.SocialPlatform
import com.quaroza.kernel.navigations.Navigations
import com.quaroza.kernel.utils.UrlUtils

class ShareDialogView : HorizontalScrollView {
    /**
     * Label width in pixels for every entry, and icon width for platform entries; zero or less
     * falls back to screen width / 4.5, e.g. a 1080 px screen gives 240 px, so about four and a
     * half entries fit on screen.
     */
    var iconWidthForced: Int = -1

    /**
     * Only dismissed after a platform click that the listener reports as handled; when null,
     * nothing is dismissed.
     */
    var dialog: Dialog? = null
    var listener: OnSharePlatformClickListener? = null
    var onShareOtherClickListener: OnShareOtherClickListener? = null

    /**
     * Uninitialized until onFinishInflate, so calling any setter earlier throws.
     */
    private lateinit var panelShare: LinearLayout

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    @JvmOverloads
    fun setSharePlatforms(platforms: List<SocialPlatform>,
                          infoViews: Map<SocialPlatform, View>? = null) {
        // Clearing first makes repeated calls replace the row, but it also removes entries added
        // earlier by setText or setLink.
        panelShare.removeAllViews()
        for (sp in platforms) {
            val imageView = initShareButton(sp, infoViews?.get(sp))
            // Platforms without a label resource yield null and are skipped, so the row can hold
            // fewer entries than the list.
            if (imageView != null) {
                panelShare.addView(imageView)
            }
        }
    }

    /**
     * Appends one entry that copies text unchanged to the clipboard; unlike setLink, it does not
     * notify onShareOtherClickListener, and only the label width is forced, not the icon size.
     */
    fun setText(text: String) {
        var width = iconWidthForced
        if (width <= 0) {
            width = (AndroidUtil.getScreenWidth() / 4.5f).toInt()
        }

        val panel = ViewUtil.newInstance(panelShare, R.layout.layout_share_panel) as ViewGroup

        val platformIcon = panel.findViewById<ImageView>(R.id.platform_icon)
        platformIcon.setImageResource(
            ResourceUtil.getResIdByAttr(context, R.attr.copyLinkIcon)
        )

        val textView = panel.findViewById<TextView>(R.id.platform_text)
        textView.layoutParamWidth(width)
        textView.setText(R.string.mobile_comm_common_copy_text)

        panel.setOnClickListener {
            AndroidUtil.copyToClipboard(text)
            Toasts.show(R.string.common_copied_to_clipboard)
        }

        panelShare.addView(panel)
    }

    /**
     * Appends two entries, copy-link and open-in-browser; link itself is kept unchanged and each
     * click builds its own tagged copy.
     */
    fun setLink(link: String) {
        var width = iconWidthForced
        if (width <= 0) {
            width = (AndroidUtil.getScreenWidth() / 4.5f).toInt()
        }

        val panel = ViewUtil.newInstance(panelShare, R.layout.layout_share_panel) as ViewGroup

        val platformIcon = panel.findViewById<ImageView>(R.id.platform_icon)
        platformIcon.setImageResource(
            ResourceUtil.getResIdByAttr(context, R.attr.copyLinkIcon)
        )

        val textView = panel.findViewById<TextView>(R.id.platform_text)
        textView.layoutParamWidth(width)
        textView.setText(R.string.mobile_comm_common_copy_url)

        panel.setOnClickListener {
            // utm_medium is added or replaced with the Copy platform's parameter, so the copied
            // URL records where it was shared from.
            val shareLink = UrlUtils.addOrUpdateParams(link, mapOf("utm_medium" to SocialPlatform.Copy.toShareParam()))
            AndroidUtil.copyToClipboard(shareLink)
            Toasts.show(R.string.common_copied_to_clipboard)
            onShareOtherClickListener?.onCopyLink()
        }
        panelShare.addView(panel)


        // Second entry opens the link in the in-app browser, tagged with the Browser platform's
        // parameter instead.
        val panel1 = ViewUtil.newInstance(panelShare, R.layout.layout_share_panel) as ViewGroup

        val platformIcon1 = panel1.findViewById<ImageView>(R.id.platform_icon)
        platformIcon1.setImageResource(
            ResourceUtil.getResIdByAttr(context, R.attr.viewInBrowserIcon)
        )

        val textView1 = panel1.findViewById<TextView>(R.id.platform_text)
        textView1.layoutParamWidth(width)
        textView1.setText(R.string.mobile_comm_common_open_url)

        panel1.setOnClickListener {
            val shareLink = UrlUtils.addOrUpdateParams(link, mapOf("utm_medium" to SocialPlatform.Browser.toShareParam()))
            Navigations.startAppBrowser(context, shareLink)
            onShareOtherClickListener?.onViewInBrowser()
        }
        panelShare.addView(panel1)
    }

    /**
     * Returns null when the platform has no label text (resource id 0); otherwise returns an entry
     * whose icon and label share the same width.
     */
    private fun initShareButton(sp: SocialPlatform, infoView: View?): View? {
        val textRes = sp.getPlatformText()
        if (textRes == 0) return null

        var width = iconWidthForced
        if (width <= 0) {
            width = (AndroidUtil.getScreenWidth() / 4.5f).toInt()
        }
        val platformView = ViewUtil.newInstance(panelShare, R.layout.layout_share_panel) as ViewGroup
        // A View can have only one parent, so infoView is detached from any previous parent before
        // being added, else addView would throw.
        infoView?.let {
            (it.parent as? ViewGroup)?.removeView(it)
            platformView.addView(infoView)
        }
        platformView.findViewById<ImageView>(R.id.platform_icon).apply {
            setImageResource(sp.getPlatformIcon(context))
            layoutParamWidth(width)
            // Icon height is fixed at 45 dp converted to pixels, whatever width was chosen.
            layoutParamHeight(DensityUtil.dp2px(45f))
        }

        platformView.findViewById<TextView>(R.id.platform_text).apply {
            layoutParamWidth(width)
            setText(sp.getPlatformText())
        }
        platformView.setOnClickListener {
            listener?.run {
                // dismiss the dialog once the listener reports the share as handled
                if (onClickShare(it, sp) && listener != null) {
                    dialog?.takeIf { it.isShowing }?.dismiss()
                }
            }
        }
        return platformView
    }

    /**
     * Resolves most icons through theme attributes so they follow the current theme; WhatsApp uses
     * a fixed drawable, WechatMiniProgram reuses the Wechat icon, and unlisted platforms give 0.
     */
    fun SocialPlatform.getPlatformIcon(context: Context?): Int {
        return when(this) {
            SocialPlatform.Tiger -> ResourceUtil.getResIdByAttr(context, R.attr.tigerIcon)
            SocialPlatform.Wechat -> ResourceUtil.getResIdByAttr(context, R.attr.wxFriendIcon)
            SocialPlatform.WechatMiniProgram -> ResourceUtil.getResIdByAttr(context, R.attr.wxFriendIcon)
            SocialPlatform.WhatsApp -> R.drawable.whatsapp_share
            SocialPlatform.WechatTimeline -> ResourceUtil.getResIdByAttr(context, R.attr.wxTimelineIcon)
            SocialPlatform.QQ -> ResourceUtil.getResIdByAttr(context, R.attr.qqIcon)
            SocialPlatform.Weibo -> ResourceUtil.getResIdByAttr(context, R.attr.weiboIcon)
            SocialPlatform.Twitter -> ResourceUtil.getResIdByAttr(context, R.attr.twitterIcon)
            SocialPlatform.Facebook -> ResourceUtil.getResIdByAttr(context, R.attr.facebookIcon)
            SocialPlatform.Instagram -> ResourceUtil.getResIdByAttr(context, R.attr.InstagramIcon)
            SocialPlatform.Save -> ResourceUtil.getResIdByAttr(context, R.attr.saveIcon)
            SocialPlatform.MoreShare -> ResourceUtil.getResIdByAttr(context, R.attr.moreShareIcon)
            SocialPlatform.GenerateCard -> ResourceUtil.getResIdByAttr(context, R.attr.generateCardIcon)
            SocialPlatform.UserCard -> ResourceUtil.getResIdByAttr(context, R.attr.generateUserCardIcon)
            else -> 0
        }

    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        // Binds the row container once the XML children exist; every setter depends on it.
        panelShare = findViewById(R.id.panel_share)
    }

    interface OnSharePlatformClickListener {
        /**
         * Return true when the share was handled, which dismisses dialog; false keeps it open.
         */
        fun onClickShare(view: View, platform: SocialPlatform): Boolean
    }

    interface OnShareOtherClickListener {
        fun onCopyLink()
        fun onViewInBrowser()
    }
}
