/*
 * Implements IPNLNavigations by building intents for the profit-and-loss screens and starting them
 * through Navigations. Which screen opens depends on whether the app runs as TradeUp, whether the
 * account is omnibus or Marsco, and the contract's type.
 */
package com.quaroza.stock.pnl

import android.app.Activity
import android.content.Context
import android.content.Intent

import base.stock.data.SegType
import base.stock.tools.GsonHelper

import com.quaroza.kernel.KernelService
import com.quaroza.kernel.data.Holding
import com.quaroza.kernel.data.IBContract
import com.quaroza.kernel.navigations.Navigations
import com.quaroza.kernel.oauth.AccountKernelModel
import com.quaroza.stock.navigation.IPNLNavigations
import com.quaroza.stock.navigation.ITradeUPNavigations

class PNLNavigations : IPNLNavigations {
    override fun startPnlDetail(context: Context?, contract: IBContract, position: Holding?) {
        var cls: Class<out Activity> = PnlDetailActivity::class.java
        // Non-TradeUp omnibus accounts use PnlDetailActivitySec for stock, option, WI and MLEG
        // contracts; every other case keeps PnlDetailActivity.
        if (!KernelService.getAndroidService().isTradeUp && KernelService.getTradeService().isUsingOmnibus
                && (contract.isStock || contract.isOption || contract.isWI || contract.isMLEG)) {
            cls = PnlDetailActivitySec::class.java
        }

        val intent = Intent(context, cls).also {
            // The holding is passed as a JSON string under the position key.
            it.putExtra("position", GsonHelper.toJson(position))
        }

        // The contract is passed in its string form, together with whether it is a future.
        BasePnlDetailActivity.addExtras(intent, IBContract.toString(contract), contract.isFuture)
        Navigations.startActivity(context, intent)
    }

    override fun startPnlOptionsList(context: Context, optionPnlList: String) {
        val intent = Intent(context, PnlOptionsActivity::class.java)
        PnlOptionsActivity.addExtras(intent, optionPnlList)
        Navigations.startActivity(context, intent)
    }

    override fun startProfitAndLoss(context: Context, segType: SegType) {
        // Behaves like the three-argument overload with no tab.
        startProfitAndLoss(context, segType, null)
    }

    override fun startProfitAndLoss(context: Context, segType: SegType, tab: String?) {
        // Non-virtual TradeUp Marsco accounts open the TradeUp analysis screen instead and never
        // reach ProfitAndLossActivity.
        if (KernelService.getAndroidService().isTradeUp && AccountKernelModel.isMarsco() && !AccountKernelModel.isUsingVirtual()) {
            ITradeUPNavigations.openTradeOBAnalysisActivity(context)
            return
        }
        val intent = Intent(context, ProfitAndLossActivity::class.java)
        ProfitAndLossActivity.addExtra(intent, segType, tab)
        Navigations.startActivity(context, intent)
    }

    override fun startPnlDividend(context: Context, contract: IBContract?) {
        Navigations.startActivity(context, PnlTradeDividendActivity.newIntent(context, contract))
    }
}
