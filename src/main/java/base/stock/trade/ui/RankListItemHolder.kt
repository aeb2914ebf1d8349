/*
 * Binds one row of a hot-trade ranking list and handles taps on it. The holder is created with a
 * region, a page index and the adapter. bind fills in the rank number, name and change ratio, and
 * for non-fund regions the buy/sell split, then installs a click listener. On a tap, a fund with a
 * code opens a fund detail page. Any other item first looks for the hosting activity to record a
 * page position, then opens stock detail with the adapter's whole list. Both paths end with an
 * app-behaviour tracking event chosen by region.
 */
package base.stock.trade.ui

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.text.TextUtils
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import base.stock.data.Region
import base.stock.data.config.ColorConfigs
import base.stock.tools.ResourceUtil
import base.stock.tools.gone
import base.stock.tools.unwrapTigerContext
import base.stock.tools.visible
import base.stock.trade.data.HotTradeRankItem
import base.stock.trade.data.HotTradeRankList

import com.quaroza.kernel.data.IBContract
import com.quaroza.kernel.utils.TrackPageUtils
import com.quaroza.kernel.utils.TrackUtils
import com.quaroza.stock.navigation.IFundNavigations
import com.quaroza.stock.navigation.IQuoteNavigations
import com.quaroza.stock.ui.widget.HedgingBar
import com.quaroza.stock.utils.UIUtils

class RankListItemHolder(var region: Region?, var page: Int, itemView: View, val adapter: RankListAdapter) : RecyclerView.ViewHolder(itemView) {
    private val rank: TextView = itemView.findViewById(R.id.text_rank)
    private val name: TextView = itemView.findViewById(R.id.text_name)
    private val ratio: TextView = itemView.findViewById(R.id.text_ratio)
    private val buyRatio: TextView = itemView.findViewById(R.id.text_buy_ratio)
    private val sellRatio: TextView = itemView.findViewById(R.id.text_sell_ratio)
    private val hedgingBar: HedgingBar = itemView.findViewById(R.id.hedging_bar)
    private val layoutBar: LinearLayout = itemView.findViewById(R.id.layout_bar)

    /**
     * Does nothing when item is null, so a recycled row keeps whatever the previous bind set.
     */
    fun bind(item: HotTradeRankItem?, position: Int, isRthPre: Boolean) {
        if (item != null) {
            // Rank counts across pages, so position 0 on page 1 shows PAGE_SIZE + 1. Position 2 on
            // page 0 gives "3" and picks the third highlight color, and any other string falls
            // back to colorB3.
            rank.text = (position + 1 + page * HotTradeRankList.PAGE_SIZE).toString()
            val color = when(rank.text) {
                "1" -> base.stock.R.attr.colorB7
                "2" -> base.stock.R.attr.colorB9
                "3" -> base.stock.R.attr.colorB10
                else -> base.stock.R.attr.colorB3
            }
            rank.setTextColor(ResourceUtil.getColorFromTheme(itemView.context, color))

            name.text = item.name
            // Uses the extended-hours change rate only when the caller flags the pre-market
            // session and the item has hourTrading data; otherwise it uses the regular change
            // rate.
            if (isRthPre && item.hourTrading != null) {
                UIUtils.setRatioWithColor(ratio, item.hourTrading!!.changeRate)
            } else {
                UIUtils.setRatioWithColor(ratio, item.changeRate)
            }

            // Fund regions hide the buy/sell bar entirely, while a null region counts as non-fund
            // and shows it.
            if (region?.isFund() == true) {
                layoutBar.gone()
            } else {
                layoutBar.visible()
                buyRatio.text = item.getBuyRatioString()
                // Buy text and the bar's left side take the color for a positive ratio, and sell
                // text and the right side take the color for a negative one.
                buyRatio.setTextColor(getColor(1.0))
                sellRatio.text = item.getSellRatioString()
                sellRatio.setTextColor(getColor(-1.0))
                hedgingBar.setColor(getColor(1.0), getColor(-1.0))
                hedgingBar.leftValue = item.buyOrderRate.toFloat()
                hedgingBar.rightValue = item.sellOrderRate.toFloat()
            }

            // With a null region the tap does nothing at all, not even tracking.
            itemView.setOnClickListener {
                region?.let { rgn ->
                    if (rgn.isFund() && !TextUtils.isEmpty(item.code)) {
                        TrackUtils.onActionClick(HotTradeRankPagerAdapter.trackPage, "热门交易榜fund内容点击")
                        IFundNavigations.startFundDetailPage(itemView.context, item.code, item.currency)
                    } else {
                        // Walk up the context wrappers to find the hosting activity
                        var mActivity: Activity? = null
                        var context: Context? = itemView.context.unwrapTigerContext()
                        // Stops at the first Activity, or sets context to null on reaching a
                        // non-wrapper or a wrapper without a base, which leaves mActivity null.
                        while (mActivity == null && context != null) {
                            if (Activity::class.java.isAssignableFrom(context.javaClass)) {
                                mActivity = context as Activity?
                            } else if (context is ContextWrapper && context.baseContext != null) {
                                context = context.baseContext.unwrapTigerContext()
                            } else {
                                context = null
                            }
                        }
                        // Without an activity the page position is skipped, but tracking and
                        // navigation still run.
                        if (mActivity != null) {
                            TrackPageUtils.setPagePosition(
                                mActivity,
                                {
                                    TrackPageUtils.generatePagePosition("", "热门交易榜", true) ?: ""
                                }
                            )
                        }
                        TrackUtils.onActionClick(HotTradeRankPagerAdapter.trackPage, "热门交易榜${region?.name}内容点击")
                        // Passes the tapped item's contract along with a contract built from
                        // symbol and name for every item in the adapter's data.
                        IQuoteNavigations.startStockDetail(
                            itemView.context,
                            item.toContract(region!!),
                            markets = adapter.data.map { rankItem -> IBContract(rankItem.symbol, rankItem.name) }
                        )
                    }
                    // Runs after either branch, so fund taps also send this event, and regions
                    // that are neither US nor HK get the last label.
                    val trackName = when {
                        region!!.isUs() -> {
                            "热门交易榜单-美股榜单点击进入个股详情"
                        }
                        region!!.isHk() -> {
                            "热门交易榜单-港股榜单点击进入个股详情"
                        }
                        else -> {
                            "热门交易榜单-港股榜单点击进入基金详情"
                        }
                    }
                    TrackUtils.onAppBehavior("热门Tab", trackName)

                }
            }
        }
    }

    /**
     * Delegates to ColorConfigs; callers pass 1.0 or -1.0 only to select the sign's color.
     */
    private fun getColor(ratio: Double): Int {
        return ColorConfigs.getColor(ratio)
    }
}
