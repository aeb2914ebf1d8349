/*
 * Broadcast receiver that calls PortfolioModel.updatePortfolioGroups() when IntentUtil.isSuccess
 * reports the received intent as successful, and ignores every other intent.
 */
package base.stock.trade.ui

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

import base.stock.tools.component.IntentUtil

import com.quaroza.quote.model.PortfolioModel

class PortfolioGroupsReceiver internal constructor() : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        if (IntentUtil.isSuccess(intent))
            PortfolioModel.updatePortfolioGroups()
    }
}
