/*
 * Shows the best ask and bid prices and sizes of a quote, with a bar comparing the two sizes, and
 * reports a tapped price to a listener. updateStyle picks which parts are visible for a contract,
 * and updateAskBidPriceAndQuantity fills the values, briefly flashing a changed price or size.
 * Each price view's tag holds the last numeric price, or NaN when there is no data, and onClick
 * reads it back. The last ask and bid from permitted quotes are also kept for getAskPrice and
 * getBidPrice.
 */
package base.stock.trade.ui.widget

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import base.stock.data.config.ColorConfigs
import base.stock.tools.NumberUtil
import base.stock.tools.lazyFind
import base.stock.tools.view.ViewUtil
import base.stock.trade.ui.R
import com.quaroza.kernel.data.IBContract
import com.quaroza.kernel.data.quote.OptionDetail
import com.quaroza.kernel.data.quote.StockDetail
import com.quaroza.kernel.data.quote.StockMarket
import com.quaroza.kernel.data.quote.WIDetail
import com.quaroza.kernel.oauth.AccountKernelModel
import com.quaroza.stock.ui.ThemeManager
import com.quaroza.stock.ui.quote.AskBidBar
import com.quaroza.stock.utils.UIUtils

class POAskBidView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr), View.OnClickListener {

    private val isLightMode = ThemeManager.isLightMode(context)

    var onPriceClickListener: OnPriceClickListener? = null

    private val askBidBar: AskBidBar by lazyFind(R.id.po_progress_bar)
    private val askLayout: LinearLayout by lazyFind(R.id.po_ask_layout)
    private val askPriceTV: AppCompatTextView by lazyFind(R.id.po_ask_price)
    private val askCountTV: AppCompatTextView by lazyFind(R.id.po_ask_count)
    private val bidLayout: LinearLayout by lazyFind(R.id.po_bid_layout)
    private val bidPriceTV: AppCompatTextView by lazyFind(R.id.po_bid_price)
    private val bidCountTV: AppCompatTextView by lazyFind(R.id.po_bid_count)

    private val progressBuyTV: TextView by lazyFind(R.id.po_progress_buy)
    private val progressSellTV: TextView by lazyFind(R.id.po_progress_sell)

    /**
     * Clearing the views here sets both price tags to NaN, so onClick always finds a Double in
     * them, even before any quote arrives.
     */
    init {
        inflate(context, R.layout.widget_po_ask_bid_view, this)
        hideProgressLabels()
        hideAskBidData()

        askLayout.setOnClickListener(this)
        bidLayout.setOnClickListener(this)

        updateAskBidPriceAndQuantity(null)
    }

    private fun hideProgressLabels() {
        ViewUtil.setVisibleOrGone(progressBuyTV, false)
        ViewUtil.setVisibleOrGone(progressSellTV, false)
    }

    private fun showProgressLabels() {
        ViewUtil.setVisibleOrGone(progressBuyTV, true)
        ViewUtil.setVisibleOrGone(progressSellTV, true)
    }

    /**
     * A null contract hides the ask and bid rows, shows the buy and sell labels, and resets every
     * value to "--".
     */
    fun updateStyle(contract: IBContract?) {
        if (contract == null) {
            hideAskBidData()
            showProgressLabels()
            updateAskBidPriceAndQuantity(null, false)
            return
        }
        // Rows are shown for US or UK stocks, options, futures, contracts with isSi or isMLEG set,
        // and HK stocks or warrants. UK stocks also need UK level-1 quotes, and HK needs level-1
        // or level-2; anything else falls back to the labels.
        if ((contract.isUs && contract.isStock) || contract.isOption || contract.isSi || contract
                        .isFuture || (contract.isUk && contract.isStock &&
                        AccountKernelModel.isUkQuoteLv1()) || (contract
                        .isHk && (contract.isWI || contract.isStock) && (AccountKernelModel.isHkQuoteLv1() || AccountKernelModel.isHkQuoteLv2())) || contract.isMLEG) {
            hideProgressLabels()
            showAskBidData()
        } else {
            hideAskBidData()
            showProgressLabels()
        }
    }


    /**
     * A null quote leads to setNoData. Without permission the bar is zeroed and both tags become
     * 0.0, not NaN, while the texts keep their earlier values.
     */
    fun updateAskBidPriceAndQuantity(stockDetail: StockMarket?, hasPermission: Boolean = false) {
        stockDetail?.let {
            if (hasPermission) {
                askBidBar.setData(stockDetail.askSize, stockDetail.bidSize)
                when (stockDetail) {
                    is StockDetail   -> {
                        // Futures are compared with preClose, and other StockDetail quotes with
                        // realPreClose.
                        shimmer(stockDetail, if (stockDetail.isFuture) stockDetail.preClose
                        else stockDetail.realPreClose)
                    }
                    is OptionDetail  -> {
                        shimmer(stockDetail, stockDetail.preClose)
                    }
                    is WIDetail      -> {
                        shimmer(stockDetail, stockDetail.preClose)
                    }
                    else             -> {
                        shimmer(stockDetail, stockDetail.preClose)
                    }
                }
            } else {
                askBidBar.setData(0.0, 0.0)
                askPriceTV.tag = 0.0
                bidPriceTV.tag = 0.0
            }
        } ?: setNoData()
    }

    private fun setNoData() {
        askPriceTV.text = "--"
        askCountTV.text = "--"
        bidPriceTV.text = "--"
        bidCountTV.text = "--"
        val color = ColorConfigs.getColor(0.0)
        askPriceTV.setTextColor(color)
        bidPriceTV.setTextColor(color)
        askPriceTV.tag = Double.NaN
        bidPriceTV.tag = Double.NaN
        askBidBar.setData(0.0, 0.0)
    }


    private fun showAskBidData() {
        ViewUtil.setVisibleOrGone(askLayout, true)
        ViewUtil.setVisibleOrGone(bidLayout, true)
    }

    private fun hideAskBidData() {
        ViewUtil.setVisibleOrGone(askLayout, false)
        ViewUtil.setVisibleOrGone(bidLayout, false)
    }


    /**
     * Only permitted quotes reach this method, so the values returned by getAskPrice and
     * getBidPrice change only here. setNoData leaves them as they were.
     */
    private fun shimmer(stockDetail: StockMarket, adjPreClose: Double) {
        shimmerPriceLayout(stockDetail.askPriceString, adjPreClose, askPriceTV,
                askCountTV, stockDetail.askPrice, stockDetail.askSize)
        shimmerPriceLayout(stockDetail.bidPriceString, adjPreClose, bidPriceTV,
                bidCountTV, stockDetail.bidPrice, stockDetail.bidSize)
        bidPrice = stockDetail.bidPrice
        askPrice = stockDetail.askPrice
    }

    /**
     * The previous text in priceView is compared with the new one before it is overwritten, so the
     * order of steps below matters.
     */
    private fun shimmerPriceLayout(price: String, adjPreClose: Double, priceView: TextView,
                                   amountView: TextView, realPrice: Double, amount: Double) {
        priceView.tag = realPrice
        val preLevel = NumberUtil.parseDouble(priceView.text.toString())
        // A flash happens only when the old text parses to a non-zero number. Example: old text
        // "10.50" and realPrice 10.55 give 10.50 < 10.55, so the price flashes with the color for
        // 1.0.
        if (preLevel != 0.0) {
            if (!TextUtils.equals(priceView.text.toString(), price)) {
                // Light mode passes 76 and dark mode 102; the color comes from the direction of
                // the move.
                UIUtils.shimmerBg(priceView, if (isLightMode) 76 else 102, ColorConfigs.getColor(
                        if (preLevel < realPrice) 1.0 else -1.0))
            } else {
                // When the price text is unchanged, the size is checked instead, against the
                // amount kept in the tag on the previous call.
                val preCount = amountView.tag as? Double ?: 0.0
                if (!TextUtils.equals(amountView.text.toString(), NumberUtil
                                .nonNegativeToStringWithUnit(amount.toLong()))) {
                    UIUtils.shimmerBg(amountView, if (isLightMode) 76 else 102, ColorConfigs
                            .getColor(if (preCount < amount) 1.0 else -1.0))
                }
            }
        }
        priceView.text = price
        amountView.text = NumberUtil.nonNegativeToStringWithUnit(amount.toLong())
        // The exact amount is stored because the displayed text drops its fractional part through
        // toLong.
        amountView.tag = amount
        // The color follows the gap from the reference close. Example: 10.55 − 10.40 passes 0.15.
        priceView.setTextColor(ColorConfigs.getColor(realPrice - adjPreClose))
    }

    private var askPrice: Double = 0.0

    private var bidPrice: Double = 0.0

    fun getAskPrice(): Double {
        return askPrice
    }

    fun getBidPrice(): Double {
        return bidPrice
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.po_ask_layout -> {
                // The tag is cast without a check, which relies on init and every update writing a
                // Double there.
                val price = askPriceTV.tag as Double
                if (!price.isNaN()) onPriceClickListener?.onClick(price)
            }
            R.id.po_bid_layout -> {
                val price = bidPriceTV.tag as Double
                if (!price.isNaN()) onPriceClickListener?.onClick(price)
            }
        }
    }

    interface OnPriceClickListener {
        fun onClick(price: Double)
    }

}
