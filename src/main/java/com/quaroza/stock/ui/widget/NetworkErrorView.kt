/*
 * Shows a network-error placeholder whose padding, icon size and refresh button are fixed once, at
 * construction, by the type attribute. Tapping the visible refresh text may send a tracking event,
 * then runs the callback set through onRefresh and starts a PAG animation in place of the static
 * image. play starts a 5-second CountDownTimer whose finish calls stop, which puts the static
 * image back. The page, component and type values come from XML attributes and are not changed
 * afterwards.
 */
package com.quaroza.stock.ui.widget

import android.content.Context
import android.os.CountDownTimer
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import base.stock.tools.ResourceUtil
import base.stock.tools.gone
import base.stock.tools.visible
import base.stock.tools.hardware.DensityUtil
import base.stock.widget.TigerPAGView

import com.quaroza.common.ui.R
import com.quaroza.kernel.utils.TrackUtils

import org.libpag.PAGFile

class NetworkErrorView(context: Context, attrs: AttributeSet) : LinearLayout(context, attrs) {

    /**
     * These lazy lookups only succeed after the layout is inflated into this view, which init does
     * before its first access.
     */
    private val imvError by lazy { findViewById<ImageView>(R.id.imv_error) }
    private val pagError by lazy { findViewById<TigerPAGView>(R.id.pag_error) }
    private val txtTop by lazy { findViewById<TextView>(R.id.txt_top) }
    private val txtRefreshPage by lazy { findViewById<TextView>(R.id.txt_refresh_page) }
    private val txtRefreshModule by lazy { findViewById<TextView>(R.id.txt_refresh_module) }

    private var page = ""
    private var component = ""
    private var type = TYPE_PAGE
    /**
     * Assigned at the end of init, after the click listeners are set; the listeners can still use
     * it through play, because taps can only arrive once construction has finished.
     */
    private val timer: CountDownTimer
    private var onRefresh: (() -> Unit)? = null

    companion object {
        const val TYPE_PAGE = 0
        const val TYPE_MODULE = 1
    }

    init {
        LayoutInflater.from(context).inflate(R.layout.layout_network_error_2, this, true)

        val array = context.obtainStyledAttributes(attrs, R.styleable.NetworkErrorView)
        type = array.getInt(R.styleable.NetworkErrorView_type, TYPE_PAGE)
        page = array.getString(R.styleable.NetworkErrorView_page) ?: ""
        component = array.getString(R.styleable.NetworkErrorView_component) ?: ""
        array.recycle()
        orientation = LinearLayout.VERTICAL
        gravity = Gravity.CENTER_HORIZONTAL

        // Only TYPE_PAGE gets the page layout; any other value, not just TYPE_MODULE, gets the
        // module layout. For example, page mode gives 80dp top padding, a 77x58dp icon and a 30dp
        // text margin, while module mode gives 20dp padding above and below, 60x45dp and 5dp.
        if (type == TYPE_PAGE) {
            setPadding(0, DensityUtil.dp2px(context, 80f), 0, 0)

            imvError.layoutParams = (imvError.layoutParams as LinearLayout.LayoutParams).apply {
                width = DensityUtil.dp2px(context, 77f)
                height = DensityUtil.dp2px(context, 58f)
            }
            pagError.layoutParams = (pagError.layoutParams as LinearLayout.LayoutParams).apply {
                width = DensityUtil.dp2px(context, 77f)
                height = DensityUtil.dp2px(context, 58f)
            }
            txtRefreshPage.visible()
            txtRefreshModule.gone()
            txtTop.layoutParams = (txtTop.layoutParams as LayoutParams).apply {
                topMargin = DensityUtil.dp2px(context, 30f)
            }

        } else {
            setPadding(0, DensityUtil.dp2px(context, 20f), 0, DensityUtil.dp2px(context, 20f))

            imvError.layoutParams = (imvError.layoutParams as LinearLayout.LayoutParams).apply {
                width = DensityUtil.dp2px(context, 60f)
                height = DensityUtil.dp2px(context, 45f)
            }
            pagError.layoutParams = (pagError.layoutParams as LinearLayout.LayoutParams).apply {
                width = DensityUtil.dp2px(context, 60f)
                height = DensityUtil.dp2px(context, 45f)
            }
            txtRefreshModule.visible()
            txtRefreshPage.gone()
            txtTop.layoutParams = (txtTop.layoutParams as LayoutParams).apply {
                topMargin = DensityUtil.dp2px(context, 5f)
            }
        }

        txtRefreshPage.setOnClickListener {
            // Tracking happens only when the component attribute was set; page is sent as read,
            // even if empty.
            if (component.isNotEmpty()) {
                TrackUtils.onActionClick(page, "$component-立即刷新")
            }
            // If onRefresh was never called, the tap only plays the animation.
            onRefresh?.invoke()
            play()
        }
        txtRefreshModule.setOnClickListener {
            if (component.isNotEmpty()) {
                TrackUtils.onActionClick(page, "$component-立即刷新")
            }
            onRefresh?.invoke()
            play()
        }
        // Falls back to the static error image once the animation has run for 5 seconds
        timer = object : CountDownTimer(5000, 5000) {
            override fun onTick(millisUntilFinished: Long) {
            }

            override fun onFinish() {
                stop()
            }
        }
    }

    fun onRefresh(action: () -> Unit) {
        onRefresh = action
    }

    fun play() {
        // While the animation is playing, repeated taps neither reload the file nor restart the
        // timer, so the 5 seconds count from the first tap.
        if (pagError.isPlaying) return
        // The asset path comes from the theme attribute pagNetworkError, and the file is loaded
        // again on each play that gets past the check above.
        pagError.setComposition(PAGFile.Load(context.assets, ResourceUtil.getTypedValue(context, R.attr.pagNetworkError).string.toString()))
        pagError.setRepeatCount(0)
        pagError.play()
        timer.start()
        pagError.visible()
        imvError.gone()
    }

    /**
     * Called by the timer and also callable directly; it does not cancel the timer, so a pending
     * finish repeats these same steps.
     */
    fun stop() {
        pagError.stop()
        pagError.gone()
        imvError.visible()
    }

}
