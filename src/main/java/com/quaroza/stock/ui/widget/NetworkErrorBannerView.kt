package com.quaroza.stock.ui.widget

import android.content.Context
import android.content.Intent
import android.provider.Settings
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.FragmentManager

import base.stock.R
import base.stock.tools.ResourceUtil
import base.stock.tools.hardware.DensityUtil
import base.stock.widget.OnVisibilityChangedListener
import com.quaroza.kernel.navigations.Navigations

/**
 * The bar at the top of a main page when requests fail: with no network it says so and a tap
 * opens the system's network settings; with a network that fails it offers a retry. Hidden
 * otherwise; a listener hears each change of its visibility.
 */
class NetworkErrorBannerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : AppCompatTextView(context, attrs, defStyleAttr) {

    private var visibilityListener: OnVisibilityChangedListener<NetworkErrorBannerView>? = null

    init {
        gravity = Gravity.CENTER_VERTICAL
        val padding = DensityUtil.dp2px(12f)
        setPadding(padding, DensityUtil.dp2px(8f), padding, DensityUtil.dp2px(8f))
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 13f)
        setTextColor(ResourceUtil.getColorFromTheme(context, android.R.attr.textColorPrimary))
        setBackgroundColor(0x1AFF5252)
        visibility = View.GONE
    }

    fun setOnVisibilityChangedListener(listener: OnVisibilityChangedListener<NetworkErrorBannerView>?) {
        visibilityListener = listener
    }

    /** No network at all: a tap opens the system's network settings. */
    fun onNoNetwork(fragmentManager: FragmentManager?) {
        setText(R.string.common_network_is_not_connected)
        setOnClickListener {
            Navigations.startActivity(context, Intent(Settings.ACTION_WIRELESS_SETTINGS))
        }
        visibility = View.VISIBLE
    }

    /** Requests fail with a network: a tap hides the bar and runs [retry]. */
    fun onNetworkError(retry: () -> Unit) {
        setText(R.string.mt_network_error)
        setOnClickListener {
            visibility = View.GONE
            retry()
        }
        visibility = View.VISIBLE
    }

    /** Requests work again: the bar hides. */
    fun onNetworkSuccess() {
        visibility = View.GONE
    }

    override fun onVisibilityChanged(changedView: View, visibility: Int) {
        super.onVisibilityChanged(changedView, visibility)
        if (changedView === this) visibilityListener?.onVisibilityChanged(this, visibility)
    }
}
