package base.stock.discovery

import android.content.Context
import android.content.Intent
import base.stock.tools.SimpleInterface
import base.stock.trade.ui.HotTradeRankListActivity
import com.quaroza.ipocalendar.IpoCalendarActivity
import com.quaroza.kernel.navigations.Navigations
import com.quaroza.stock.navigation.IDiscoveryNavigations

/**
 * The discovery pages this build holds: the IPO calendar and the hot trade rank list. Every other
 * call goes to the SimpleInterface fallback, as with no provider.
 */
class DiscoveryNavigationsImpl : IDiscoveryNavigations by SimpleInterface.createInstance(IDiscoveryNavigations::class.java) {

    override fun startIpoCalendarActivity(context: Context, defaultTab: Int) {
        val intent = Intent(context, IpoCalendarActivity::class.java)
        IpoCalendarActivity.putExtra(intent, defaultTab)
        Navigations.startActivity(context, intent)
    }

    override fun startHotTradeRankList(context: Context?, position: Int) {
        val intent = Intent(context, HotTradeRankListActivity::class.java)
        HotTradeRankListActivity.addPosition(intent, position)
        Navigations.startActivity(context, intent)
    }
}
