/*
 * Capital summary widget for the simulated account that reuses the parent view's logic, supplies
 * its own layout, reports itself as virtual, and adds a description icon. Each updateView run
 * shows that icon, wires it to open an in-app web page and log a tracking event, then hides it
 * when the service flag is set.
 */
package base.stock.trade.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import base.stock.trade.ui.R
import com.quaroza.kernel.KernelService
import com.quaroza.kernel.api.Api
import com.quaroza.kernel.navigations.Navigations
import com.quaroza.kernel.utils.TrackUtils

/**
 * 模拟盘资产信息
 */

class VirtualStockCapitalView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : OmnibusStockCapitalView(context, attrs, defStyleAttr) {

    /**
     * Looked up lazily on first use, so it resolves against the layout the parent inflates from
     * layoutRes.
     */
    private val assetDesTag: View by lazy { findViewById<View>(R.id.asset_des_info) }

    override val layoutRes: Int
        get() = R.layout.widget_trade_capital_virtual

    override val isVirtual: Boolean
        get() = true

    override fun updateView() {
        super.updateView()
        // Reset to visible on every update so a previously hidden icon can reappear if the flag
        // later turns false.
        assetDesTag.visibility = View.VISIBLE
        assetDesTag.setOnClickListener {
            val url = Api.BASE_STOCK_WEB_URL + "/activity/forapp/paper-trading?hide=1"
            Navigations.startInnerBrowser(context, url)
            TrackUtils.onAppBehavior("交易页", "模拟盘介绍图标_点击")
        }
        // Runs after the listener is attached, so when hidden the icon keeps its listener but
        // cannot be tapped.
        if (KernelService.getAndroidService().isTradeUp) {
            assetDesTag.visibility = View.GONE
        }
    }
}
