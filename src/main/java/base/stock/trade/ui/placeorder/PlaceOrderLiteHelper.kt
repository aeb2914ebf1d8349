/*
 * Decides whether to show a profit-and-loss curve for an option or warrant order, passing it the
 * signed contract amount, reference price, strike, ratio and call/put flag, and builds localized
 * labels for recurring order schedules. updatePnlCurve works only on the views it is given.
 * getFrequencyTypeName calls getFrequencyDayOfMonth for monthly labels, and both read dates
 * through TimeUtil in the given region.
 */
package base.stock.trade.ui.placeorder

import android.view.View

import base.stock.data.Region
import base.stock.data.contract.OptRight
import base.stock.tools.ResourceUtil
import base.stock.tools.TimeUtil
import base.stock.tools.gone
import base.stock.tools.visible
import base.stock.trade.ui.R

import com.quaroza.kernel.data.Holding
import com.quaroza.kernel.data.quote.OptionDetail
import com.quaroza.kernel.data.quote.StockMarket
import com.quaroza.kernel.data.quote.WIDetail
import com.quaroza.kernel.data.trade.OrderOrientation
import com.quaroza.kernel.data.trade.OrderType
import com.quaroza.kernel.oauth.AccountKernelModel
import com.quaroza.stock.ui.widget.PnlCurveLiteView

class PlaceOrderLiteHelper {
    companion object {
        /**
         * Schedule codes matched by getFrequencyTypeName; any other code yields an empty label.
         */
        const val FREQUENCY_TYPE_ONE_TIME = 1
        const val FREQUENCY_TYPE_EVERY_DAY = 2
        const val FREQUENCY_TYPE_EVERY_WEEK = 3
        const val FREQUENCY_TYPE_EVERY_MONTH = 4

        /**
         * Returns true only when the curve is shown; each false path hides the container.
         */
        @JvmStatic
        fun updatePnlCurve(vPnlContainer : View?, vPnlCurve : PnlCurveLiteView?, stockMarket : StockMarket?, currency : String?, orderType : OrderType,
                           orderOrientation : OrderOrientation,
                           limitPrice : Double, quantity : Double,
                           holding : Holding?, showTopDividerLine : Boolean = false) : Boolean {
            // Only options and warrants carry the strike, multiplier and right the curve needs, so
            // every other market hides it.
            if (stockMarket !is OptionDetail && stockMarket !is WIDetail) {
                vPnlContainer?.gone()
                return false
            }

            var price = limitPrice

            val enablePrice = orderType.hasLimit()
            // Options always use a ratio of 1; a warrant uses its entitlement ratio only for
            // limit-type orders or with HK level-2 quotes.
            val rate : Double = if (stockMarket is OptionDetail) 1.0 else {
                if (enablePrice || AccountKernelModel.isHkQuoteLv2()) (stockMarket as WIDetail).entitlementRatio else 1.0
            }

            val isBuy: Boolean = (OrderOrientation.BUY == orderOrientation)
            // A null holding counts as a flat position, so the order is treated as opening.
            val position = holding?.position ?: 0L
            val amount : Double

            // Only orders that open or add to a position get a curve. Buying when flat or long
            // gives multiplier times quantity (100 x 2 = 200), and selling when flat or short
            // gives the negative (-200). An order against an existing position gets 0, which hides
            // the curve below.
            if (isBuy && position >= 0) {
                // 买入开仓
                amount = stockMarket.multiplier.times(quantity)
            } else if(!isBuy && position <= 0) {
                // 卖出开仓
                amount = stockMarket.multiplier.times(quantity) * (-1)
            } else {
                amount = 0.0
            }

            // With no entered price, the other side of the book is used: ask for buys, bid for
            // sells, then the last price if that quote is not above zero.
            if (!enablePrice) {
                // 不允许输入（市价单，Stop单）
                price = if (isBuy) {
                    stockMarket.askPrice
                } else {
                    stockMarket.bidPrice
                }
                if (price <= 0) {
                    price = stockMarket.latestPrice
                }
            }

            // Either a zero price or a zero amount leaves nothing to plot.
            if (price == 0.0 || amount == 0.0) {
                // 数据缺失
                vPnlContainer.gone()
                return false
            } else {
                vPnlContainer?.visible()
                vPnlCurve?.show(currency.orEmpty(), amount, price, stockMarket.strikeDouble, rate, OptRight.CALL == stockMarket.right, showTopDividerLine)
                return true
            }
        }

        /**
         * Builds the label as a prefix plus a day. Weekly appends the weekday name for TimeUtil's
         * day number (1 is Monday through 5 Friday). Monthly appends the clamped day number and
         * its ordinal suffix, so the 2nd gives prefix + "2" + the second-suffix.
         */
        fun getFrequencyTypeName(type: Int, timeMills: Long, region: Region): String {
            when (type) {
                FREQUENCY_TYPE_ONE_TIME -> return ResourceUtil.getString(R.string.mobile_comm_common_onetime)
                FREQUENCY_TYPE_EVERY_DAY -> return ResourceUtil.getString(R.string.mobile_comm_common_everyday)
                FREQUENCY_TYPE_EVERY_WEEK -> {
                    val dayOfWeekStr = ResourceUtil.getString(R.string.mobile_comm_common_everyweek)
                    val dayOfWeek = TimeUtil.getDayOfWeek(timeMills, region)
                    return dayOfWeekStr + when (dayOfWeek) {
                        1 -> ResourceUtil.getString(R.string.mobile_comm_common_week_monday)
                        2 -> ResourceUtil.getString(R.string.mobile_comm_common_week_tuesday)
                        3 -> ResourceUtil.getString(R.string.mobile_comm_common_week_wednesday)
                        4 -> ResourceUtil.getString(R.string.mobile_comm_common_week_thursday)
                        5 -> ResourceUtil.getString(R.string.mobile_comm_common_week_friday)
                        else -> ResourceUtil.getString(R.string.mobile_comm_common_week_monday)
                    }
                }
                FREQUENCY_TYPE_EVERY_MONTH -> {
                    val dayOfWeekStr = ResourceUtil.getString(R.string.mobile_comm_common_everymonth)
                    val dayOfMonth = getFrequencyDayOfMonth(timeMills, region)
                    val suffix = when (dayOfMonth) {
                        1 -> ResourceUtil.getString(R.string.mobile_comm_common_date_first)
                        2 -> ResourceUtil.getString(R.string.mobile_comm_common_date_second)
                        3 -> ResourceUtil.getString(R.string.mobile_comm_common_date_third)
                        else -> ResourceUtil.getString(R.string.mobile_comm_common_date_th)
                    }
                    return  dayOfWeekStr + dayOfMonth + suffix
                }
                else -> return ""
            }
        }

        /**
         * 获取所选时间为每个月的第几天，不包含大于28号以上的日期
         */
        fun getFrequencyDayOfMonth(timeMills: Long, region: Region): Int {
            val date = TimeUtil.getDateTime(timeMills, region)
            val dayOfMonth = date.dayOfMonth
            // Days 29 to 31 fall back to 1, since not every month has them; the 30th maps to day
            // 1.
            return if (dayOfMonth > 28) 1 else dayOfMonth
        }

    }

}
