/*
 * Shows the best ask and bid prices with their amounts (yields for bonds) and briefly flashes the
 * background of a value when it changes. Each public shimmer variant formats its data and feeds
 * the ask and bid rows through shimmerPriceLayout. That method compares the new values with the
 * text already shown and with the last raw amount kept in lastAmounts to choose which view flashes
 * and whether it flashes the up or down colour. For IPO quotes with no ask or bid price, shimmer
 * swaps labels or whole layouts for NASDAQ or NYSE listings. Taps on the ask or bid rows pass the
 * displayed price text to the registered listener.
 */
package com.quaroza.stock.ui.widget

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView

import base.stock.data.config.ColorConfigs
import base.stock.tools.NumberUtil
import base.stock.tools.ResourceUtil
import base.stock.tools.lazyFind
import base.stock.tools.view.ViewUtil

import com.quaroza.common.ui.R
import com.quaroza.kernel.data.quote.MarketIPOAskBid
import com.quaroza.kernel.data.quote.OptionDetail
import com.quaroza.kernel.data.quote.StockDetail
import com.quaroza.kernel.data.quote.StockMarket
import com.quaroza.kernel.ui.MessageDialogs
import com.quaroza.stock.ui.ThemeManager
import com.quaroza.stock.utils.UIUtils

class AskBidPriceAmountView : FrameLayout, View.OnClickListener {
    private val textAsk by lazyFind<TextView>(R.id.text_stock_detail_sell_one_price)
    private val textBid by lazyFind<TextView>(R.id.text_stock_detail_buy_one_price)
    private val textAskAmount by lazyFind<TextView>(R.id.text_stock_detail_sell_one_amount)
    private val textBidAmount by lazyFind<TextView>(R.id.text_stock_detail_buy_one_amount)
    private val textBidName by lazyFind<TextView>(R.id.text_stock_detail_buy)
    private val textAskName by lazyFind<TextView>(R.id.text_stock_detail_sell)
    private val layoutAskInfo by lazyFind<View>(R.id.layout_ask_info)
    private val layoutBidInfo by lazyFind<View>(R.id.layout_bid_info)
    private val questionIcon by lazyFind<View>(R.id.iv_ask_bid_question)
    private val questionIconNyse by lazyFind<View>(R.id.iv_ask_bid_question_nyse)
    private var onClickAskOrBidListener: OnClickAskOrBidListener? = null
    /**
     * Read once at construction. It picks which of two numbers is passed first to
     * UIUtils.shimmerBg.
     */
    private val isLightMode = ThemeManager.isLightMode(context)
    /**
     * The last raw amount per amount view. The shown text can carry a unit or a percent sign, so
     * the number is kept here for the up/down comparison.
     */
    private val lastAmounts = mutableMapOf<TextView, Double>()

    /**
     * Set true by switchToNYSEIPOAskBidAmount and false by switchToNoIPOAskBidAmount; the NASDAQ
     * switch leaves it unchanged.
     */
    var isIpoNYSEAskBid = false
        get() = field

    constructor(context: Context) : super(context) {
        init(context)
    }

    constructor(context: Context, attributeSet: AttributeSet?) : super(context, attributeSet) {
        init(context)
    }

    /**
     * Click listeners are attached after inflation because the views come from the inflated
     * layout.
     */
    private fun init(context: Context) {
        View.inflate(context, R.layout.list_head_ask_bid_price_amount, this)
        questionIcon.setOnClickListener(this)
        layoutAskInfo.setOnClickListener(this)
        layoutBidInfo.setOnClickListener(this)
    }

    fun setOnClickAskOrBidListener(onClickAskOrBidListener: OnClickAskOrBidListener?) {
        this.onClickAskOrBidListener = onClickAskOrBidListener
    }

    /**
     * The normal ask/bid display is used for non-IPO quotes, and also for an IPO that already has
     * a nonzero, non-NaN ask or bid price.
     */
    fun shimmer(detail: StockMarket, preClose: Double) {
        if (!detail.isIPO
                || detail.askPrice != 0.0 && !detail.askPrice.isNaN()
                || detail.bidPrice != 0.0 && !detail.bidPrice.isNaN()) {
            // The text sizes set below also override the 10f label size that the NASDAQ IPO switch
            // may have applied earlier.
            switchToNoIPOAskBidAmount()
            if (detail.isDigiccy) {
                ViewUtil.setTextSize(textAskName, R.dimen.text_size_micro)
                ViewUtil.setTextSize(textBidName, R.dimen.text_size_micro)
                ViewUtil.setTextSize(textAsk, R.dimen.text_size_micro)
                ViewUtil.setTextSize(textBid, R.dimen.text_size_micro)
                ViewUtil.setTextSize(textAskAmount, R.dimen.text_size_micro)
                ViewUtil.setTextSize(textBidAmount, R.dimen.text_size_micro)
            } else {
                ViewUtil.setTextSize(textAskName, R.dimen.text_size_secondary)
                ViewUtil.setTextSize(textBidName, R.dimen.text_size_secondary)
                ViewUtil.setTextSize(textAsk, R.dimen.text_size_secondary)
                ViewUtil.setTextSize(textBid, R.dimen.text_size_secondary)
                ViewUtil.setTextSize(textAskAmount, R.dimen.text_size_secondary)
                ViewUtil.setTextSize(textBidAmount, R.dimen.text_size_secondary)
            }
            shimmerPriceLayout(detail.isDigiccy, detail.bidPriceString,
                    preClose, textBid, textBidAmount, detail.bidPrice, detail.bidSize, false)
            shimmerPriceLayout(detail.isDigiccy, detail.askPriceString,
                    preClose, textAsk, textAskAmount, detail.askPrice, detail.askSize, false)
        } else {
            // An IPO with no usable prices only changes layout for a StockDetail on NASDAQ or
            // NYSE. Any other case leaves the view as it was.
            if (detail is StockDetail) {
                val exchange = detail.exchange
                if (exchange == "NASDAQ") {
                    switchToNASQIPOAskBidAmount()
                } else if (exchange == "NYSE") {
                    switchToNYSEIPOAskBidAmount()
                }
            }
        }
    }

    fun shimmerIPO(askBid: MarketIPOAskBid.DataBean, preClose: Double) {
        val bidPrice = askBid.bidPrice
        val askPrice = askBid.askPrice
        shimmerPriceLayout(false, NumberUtil.formatPrice(bidPrice), preClose, textBid, textBidAmount,
                bidPrice, askBid.bidSize, false)
        shimmerPriceLayout(false, NumberUtil.formatPrice(askPrice), preClose, textAsk, textAskAmount,
                askPrice, askBid.askSize, false)
    }

    fun shimmerComplexOption(askBid: OptionDetail, preClose: Double) {
        val bidPrice = askBid.bidPrice
        val askPrice = askBid.askPrice
        shimmerPriceLayout(false, NumberUtil.formatPrice(bidPrice), preClose, textBid, textBidAmount,
                bidPrice, askBid.bidSize, false)
        shimmerPriceLayout(false, NumberUtil.formatPrice(askPrice), preClose, textAsk, textAskAmount,
                askPrice, askBid.askSize, false)
    }

    /**
     * Bond yields take the place of amounts, so they are formatted as absolute percentages.
     */
    fun shimmerBond(askBid: StockMarket, preClose: Double) {
        val bidPrice = askBid.bidPrice
        val askPrice = askBid.askPrice
        shimmerPriceLayout(false, askBid.bidPriceString, preClose, textBid, textBidAmount,
                bidPrice, askBid.bidYield, true)
        shimmerPriceLayout(false, askBid.askPriceString, preClose, textAsk, textAskAmount,
                askPrice, askBid.askYield, true)
        // This replaces the preClose-based price colour that shimmerPriceLayout just set: prices
        // take the theme colour, and yields are coloured by their own sign.
        textBid.setTextColor(ResourceUtil.getColorFromTheme(context, R.attr.colorB1))
        textAsk.setTextColor(ResourceUtil.getColorFromTheme(context, R.attr.colorB1))
        textBidAmount.setTextColor(ColorConfigs.getColor(askBid.bidYield))
        textAskAmount.setTextColor(ColorConfigs.getColor(askBid.askYield))
    }

    /**
     * Shared update for one price/amount row. It flashes a changed value against what is currently
     * displayed, then writes the new texts, remembers the raw amount and colours the price by its
     * change from adjPreClose.
     */
    private fun shimmerPriceLayout(isDigiccy: Boolean, priceString: String?, adjPreClose: Double, priceView: TextView,
                                   amountView: TextView, price: Double, amount: Double, isBond: Boolean) {
        // An invalid amount blanks both texts and uses the default colour. lastAmounts is left
        // untouched.
        if (NumberUtil.invalidPositive(amount)) {
            priceView.setText(R.string.common_22)
            amountView.setText(R.string.common_22)
            priceView.setTextColor(ColorConfigs.getDefaultColor())
        } else {
            // The previous price comes from the displayed text, so it is only as precise as the
            // earlier formatting.
            val originPrice = NumberUtil.parseDouble(priceView.text.toString())
            val amountText: String
            amountText = if (isDigiccy) {
                NumberUtil.formatNumber(amount, 4)
            } else if (isBond) {
                NumberUtil.formatNumber(Math.abs(amount), 3, 3, false) + "%"
            } else {
                // The amount is truncated to a whole number before formatting, so 1234.9 is shown
                // from 1234.
                NumberUtil.nonNegativeToStringWithUnit(amount.toLong())
            }
            // No flash happens when the parsed previous price is 0. If the price text is
            // unchanged, only a changed amount text flashes the amount view. Otherwise the price
            // view flashes and the amount does not. Example: "10.00" shown, new "10.05" with price
            // 10.05 gives 10.0 < 10.05, so the price flashes with getColor(1.0).
            if (originPrice != 0.0) {
                if (TextUtils.equals(priceView.text.toString(), priceString)) {
                    // A missing entry counts as 0.0, so any positive amount reads as a rise. Equal
                    // raw amounts with different text flash the down colour.
                    val originCount = lastAmounts[amountView] ?: 0.0
                    if (!TextUtils.equals(amountView.text.toString(), amountText)) {
                        UIUtils.shimmerBg(amountView, if (isLightMode) 76 else 102,
                                ColorConfigs.getColor(if (originCount < amount) 1.0 else -1.0))
                    }
                } else {
                    UIUtils.shimmerBg(priceView, if (isLightMode) 76 else 102,
                            ColorConfigs.getColor(if (originPrice < price) 1.0 else -1.0))
                }
            }
            priceView.text = priceString ?: ""
            amountView.text = amountText
            lastAmounts[amountView] = amount
            // The price colour follows the sign of price - adjPreClose.
            priceView.setTextColor(ColorConfigs.getColor(price - adjPreClose))
        }
    }

    override fun onClick(view: View) {
        when (view.id) {
            // A tap is forwarded only when the row shows something other than "--". The listener
            // receives the text as displayed.
            R.id.layout_bid_info -> if (textBid.text.toString() != "--") {
                onClickAskOrBidListener?.onClickBid(textBid.text.toString())
            }
            R.id.layout_ask_info -> if (textAsk.text.toString() != "--") {
                onClickAskOrBidListener?.onClickAsk(textAsk.text.toString())
            }
        }
    }

    private fun switchToNASQIPOAskBidAmount() {
        textAskName.setText(R.string.common_bidding_2)
        textBidName.setText(R.string.common_bidding_1)
        textAskName.textSize = 10f
        textBidName.textSize = 10f
        ViewUtil.showView(questionIcon)
        // This replaces the click listener set in init; onClick has no case for this icon.
        questionIcon.setOnClickListener { MessageDialogs.showMessage(context, R.string.common_description_1, R.string.common_for_the_securities_listed_on, 0, 0, null, null) }
    }

    /**
     * Generates a no-argument overload for Java callers. The NYSE price text is only replaced when
     * a value is given.
     */
    @JvmOverloads
    fun switchToNYSEIPOAskBidAmount(askBidPrice: String? = null) {
        isIpoNYSEAskBid = true
        ViewUtil.hideView(findViewById<View>(R.id.layout_stock_ask_bid_amount))
        ViewUtil.showView(findViewById<View>(R.id.layout_ask_bid_ipo_nyse))
        if (askBidPrice != null) {
            findViewById<TextView>(R.id.text_nyse_ipo_price).text = askBidPrice
        }
        questionIconNyse.setOnClickListener { MessageDialogs.showMessage(context, R.string.common_description_1, R.string.common_for_the_securities_listed_on_1, 0, 0, null, null) }
    }

    private fun switchToNoIPOAskBidAmount() {
        isIpoNYSEAskBid = false
        ViewUtil.showView(findViewById<View>(R.id.layout_stock_ask_bid_amount))
        ViewUtil.hideView(findViewById<View>(R.id.layout_ask_bid_ipo_nyse))
        textAskName.setText(R.string.common_ask)
        textBidName.setText(R.string.common_bid)
        ViewUtil.hideView(questionIcon)
    }

    /**
     * Receives the ask or bid price exactly as the text view shows it.
     */
    interface OnClickAskOrBidListener {
        fun onClickAsk(askPrice: String)
        fun onClickBid(bidPrice: String)
    }
}
