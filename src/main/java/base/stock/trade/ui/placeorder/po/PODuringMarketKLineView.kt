/*
 * Shows a compact quote header for the order screen: the latest price with an up or down arrow,
 * the change and change ratio, a market-status label and a time label. It also has a button that
 * shows or hides an embedded time/candle chart. The caller sets the contract with setIBContract,
 * then passes StockMarket snapshots to updatePriceInfo, and clear blanks the change text and
 * status. The stored contract is shared by the click handler, which reports it to
 * PlaceOrderProHelper, and by the futures time-formatting branch. Child views are looked up lazily
 * by id, so they resolve only after init has inflated the layout.
 */
package base.stock.trade.ui.placeorder.po

import android.content.Context
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import base.stock.community.ui.ITimeCandleChartComboPortrait
import base.stock.data.config.ColorConfigs
import base.stock.tools.NumberUtil
import base.stock.tools.ResourceUtil
import base.stock.tools.TimeUtil
import base.stock.tools.lazyFind
import base.stock.tools.orFalse
import base.stock.tools.toggleVisibility
import base.stock.tools.visibleOrGone
import base.stock.tools.visibleOrInvisible
import base.stock.tools.view.ViewUtil
import base.stock.trade.ui.R
import base.stock.trade.ui.placeorder.PlaceOrderProHelper

import com.quaroza.kernel.KernelService
import com.quaroza.kernel.data.IBContract
import com.quaroza.kernel.data.QuoteMarket
import com.quaroza.kernel.data.quote.StockMarket
import com.quaroza.stock.utils.getTigerThemeContext
import com.quaroza.stock.utils.setInflaterFactory2

class PODuringMarketKLineView @JvmOverloads constructor(mContext: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : LinearLayout(mContext, attrs, defStyleAttr), View.OnClickListener {

    private var contract: IBContract? = null

    private val stockPriceTV: TextView by lazyFind(R.id.place_order_stock_latest_price)
    private val stockPriceDetailTV: TextView by lazyFind(R.id.place_order_stock_price_change_ratio)
    private val stockMarketStatusLayout: LinearLayout by lazyFind(R.id.place_order_stock_market_status_layout)
    private val stockMarketStatusTV: TextView by lazyFind(R.id.place_order_stock_market_status)
    private val timeCandleTrigger: ImageView by lazyFind(R.id.place_order_time_candle_trigger)
    private val closeTimeTv: TextView by lazyFind(R.id.market_close_time)
    val comboView: ITimeCandleChartComboPortrait by lazyFind(R.id.place_order_time_candle)
    /**
     * Falls back to the given context when no theme context is returned. It is declared before
     * init, so it is already assigned when init inflates the layout.
     */
    private var themeContext: Context = mContext.getTigerThemeContext() ?: mContext

    init {
        // Inflating with this view as root attaches the children, which is what every lazyFind
        // property resolves against.
        themeContext.setInflaterFactory2().inflate(R.layout.widget_po_during_market_k_line_view, this)
        // Reading timeCandleTrigger forces its lazy lookup, so this line must stay after the
        // inflate call.
        timeCandleTrigger.setOnClickListener(this)
    }

    /**
     * Only the change text and the status are reset. The price text, arrow, colours and time label
     * keep their last values.
     */
    fun clear() {
        stockPriceDetailTV.text = null
        stockMarketStatusTV.text = null
        ViewUtil.setVisibleOrGone(stockMarketStatusLayout, false)
    }
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.place_order_time_candle_trigger -> {
                comboView.toggleVisibility()
                // The contract is passed as stored and may be null if setIBContract was never
                // called with one.
                PlaceOrderProHelper.onActionClick(contract, "查看盘中行情")
            }
        }
    }

    fun setIBContract(contract: IBContract?) {
        this.contract = contract
        // A null contract hides the whole view but leaves its texts as they were.
        ViewUtil.setVisibleOrGone(this, contract != null)
    }

    fun updatePriceInfo(detail: StockMarket, quoteMarket: QuoteMarket = QuoteMarket.NORMAL) {

            // US stocks always show regular-session price and change, even during extended hours.
            // In that branch only the time label differs.
            if (detail.isUs() && detail.isStock) {

                stockMarketStatusTV.text = ResourceUtil.getString(R.string.common_intraday_1) //盘中交易

                stockPriceTV.text = detail.getLatestPriceString()
                stockPriceTV.setCompoundDrawablesWithIntrinsicBounds(null, null, getChangeArrowRes(detail), null)

                stockPriceDetailTV.text = detail.getChangeString() + "  " + detail.getChangeRatioString()
                stockPriceDetailTV.setTextColor(detail.getChangeColor())
                stockPriceTV.setTextColor(detail.getChangeColor())

                if (detail.isHourTrading) {
                    // During extended hours a fixed closing-time label replaces the quote time.
                    closeTimeTv.text = US_MARKET_END_TIME
                } else {
                    // If latestTime is null or shorter than 12 characters, the label keeps
                    // whatever it showed before.
                    if ((detail.latestTime?.length ?: 0)  >= 12) {
                        closeTimeTv.text = detail.latestTime?.takeLast(12) ?: ""
                    }
                }


            }else{
                // In extended hours, non-US or non-stock quotes use the hour-trading fields. Their
                // arrow comes from the numeric overload of getChangeArrowRes.
                if(detail.isHourTrading){
                    stockMarketStatusTV.text = detail.hourTradingTagString
                    stockPriceTV.text = detail.getHourTradingPriceString()
                    stockPriceTV.setCompoundDrawablesWithIntrinsicBounds(null, null, getChangeArrowRes(detail.getHourTradingChange()), null)
                    stockPriceDetailTV.text = detail.hourTradingChangeString + "  " + detail.hourTradingChangeRatioString
                    stockPriceDetailTV.setTextColor(detail.getHourTradingChangeColor())
                    stockPriceTV.setTextColor(detail.getHourTradingChangeColor())
                    closeTimeTv.text = detail.hourTradingTime
                }else{

                    stockMarketStatusTV.text = ResourceUtil.getString(R.string.common_intraday_1) //盘中交易

                    stockPriceTV.text = detail.getLatestPriceString()
                    stockPriceTV.setCompoundDrawablesWithIntrinsicBounds(null, null, getChangeArrowRes(detail), null)

                    stockPriceDetailTV.text = detail.getChangeString() + "  " + detail.getChangeRatioString()
                    stockPriceDetailTV.setTextColor(detail.getChangeColor())
                    stockPriceTV.setTextColor(detail.getChangeColor())

                    // For futures whose quote service returns a non-empty zone id, quoteTime is
                    // formatted as HH:mm:ss in that zone instead of using latestTime.
                    if(contract?.isFuture().orFalse() && !TextUtils.isEmpty(KernelService.getQuoteService().getZoneId(contract!!))){
                        closeTimeTv.text = TimeUtil.toString(detail.quoteTime,"HH:mm:ss",KernelService.getQuoteService().getZoneId(contract!!))
                    }else{
                        detail.latestTime?.let {
                            if (it.isNotEmpty()){
                                closeTimeTv.text =
                                        it.run {
                                            when {
                                                // The tail kept depends on the market: the last 8
                                                // characters for CN or HK, 16 for AU, and 12
                                                // otherwise. For example, a 20-character time string
                                                // becomes its final 8 characters for HK. The `or`
                                                // evaluates both checks.
                                                detail.isCn() or detail.isHk() -> this.takeLast(8)
                                                detail.isAu() -> this.takeLast(16)
                                                else -> this.takeLast(12)
                                            }
                                        }
                            }
                        }
                    }
                }

            }
        // For unit-share quotes the status is made invisible, so its space stays reserved, while
        // the time label and the chart trigger are removed from the layout.
        stockMarketStatusTV.visibleOrInvisible(!quoteMarket.isUnitShare())
        closeTimeTv.visibleOrGone(!quoteMarket.isUnitShare())
        timeCandleTrigger.visibleOrGone(!quoteMarket.isUnitShare())
    }

    companion object {
        private const val US_MARKET_END_TIME = "16:00 ET"

        /**
         * Picks the arrow from the sign prefix of changeString. "+1.20" gives the up arrow tinted
         * with the rise colour, "-0.50" gives the down arrow, and "0.00" or an empty string gives
         * no arrow.
         */
        fun getChangeArrowRes(stockMarketStatus: StockMarket): Drawable? {
            if(stockMarketStatus.changeString.isNullOrEmpty()) return null
            return if(stockMarketStatus.changeString.startsWith("+")){
                ResourceUtil.getDrawable(R.drawable.icon_arrow_up_green).apply {
                    setTint(ColorConfigs.getRiseColor())
                }
            }else if(stockMarketStatus.changeString.startsWith("-")){
                ResourceUtil.getDrawable(R.drawable.icon_arrow_down_red).apply {
                    setTint(ColorConfigs.getDownColor())
                }
            }else{
                null
            }
        }

        /**
         * Returns null for NaN or for a change that NumberUtil treats as too small. Otherwise 0.3
         * gives the up arrow and -0.3 the down arrow, and an exact zero that passes the size check
         * also gets the down arrow.
         */
        fun getChangeArrowRes(diff: Double): Drawable? {
            return if (NumberUtil.isPriceChangeTooSmall(diff) || diff.isNaN())
                null
            else if (diff > 0) {
                ResourceUtil.getDrawable(R.drawable.icon_arrow_up_green).apply {
                    setTint(ColorConfigs.getRiseColor())
                }
            } else {
                ResourceUtil.getDrawable(R.drawable.icon_arrow_down_red).apply {
                    setTint(ColorConfigs.getDownColor())
                }
            }
        }
    }
}
