/*
 * Adds a history button to the IPO time row from SimpleIpoTimeHolder. After the base binding, it
 * makes ipo_action visible, opens the subscription list for the contract's region when tapped, and
 * records an app-behavior event.
 */
package com.quaroza.stockdetail.ui.widget

import android.view.View
import android.widget.TextView
import base.stock.tools.visible
import com.quaroza.kernel.data.IBContract
import com.quaroza.kernel.data.ipo.IpoDetail
import com.quaroza.kernel.data.quote.GreyDetail
import com.quaroza.kernel.navigations.Navigations
import com.quaroza.kernel.utils.AppBehaviorPropes
import com.quaroza.kernel.utils.TrackUtils
import com.quaroza.stockdetail.R
import com.quaroza.stockdetail.utils.StockDetailUIUtil
import java.util.Locale

class DetailIpoTimeHolder(itemView: View) : SimpleIpoTimeHolder(itemView) {

    private val vIpoAction: TextView = itemView.findViewById(R.id.ipo_action)

    public override fun bindData(contract: IBContract?, ipoDetail: IpoDetail?, greyDetail: GreyDetail?) {
        super.bindData(contract, ipoDetail, greyDetail)

        vIpoAction.visible()
        vIpoAction.setText(R.string.common_history)
        // The listener is set again on each bind, so it uses the latest contract and details.
        vIpoAction.setOnClickListener {
            // Locale.ROOT keeps the lowercased region independent of the device locale; a null
            // contract or region passes "".
            Navigations.startIpoMylist(it.context, contract?.region?.name?.lowercase(Locale.ROOT) ?: "")
            logAppBehavior("新股Tab-申购记录Tab", contract, ipoDetail, greyDetail)

        }
    }

    /**
     * Logs only a non-empty name; param1 carries the symbol and param2 carries a status derived
     * from the IPO and grey details.
     */
    private fun logAppBehavior(appBehaviorName: String?, contract: IBContract?, ipoDetail: IpoDetail?, greyDetail: GreyDetail?) {
        if (appBehaviorName != null && appBehaviorName.isNotEmpty())
            TrackUtils.onAppBehavior(
                    AppBehaviorPropes("新股详情页", appBehaviorName)
                            .setParam1(contract?.symbol) //代码
                            .setParam2(StockDetailUIUtil.getAppStatsTimelineStatus(ipoDetail, greyDetail))) //瞬时状态
    }
}
