/*
 * Shows a quote summary for the stock related to an option contract: name, price, change and
 * change ratio, all colored by the change direction. setStockQuoteInfo is the entry point. It
 * hides everything when a feature flag is set, and reads a WI contract's brief from WIModel.
 * Otherwise it goes through setOptionRelateStockQuote, using either the SDK quote callback or
 * cached quotes picked by getRelativeStockDetail. If an HK underlying quote is not cached, a load
 * is requested and that call draws nothing.
 */
package com.quaroza.option.ui.widget

import base.stock.consts.Event
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import base.stock.community.ui.AbRelativeStockDetailQuoteView
import base.stock.data.contract.SecType
import base.stock.tools.FontScaleType
import base.stock.tools.FontScaleUtil
import base.stock.tools.ResourceUtil
import base.stock.tools.StringUtil
import base.stock.tools.gone
import base.stock.tools.lazyFind
import base.stock.tools.visibleOrGone
import base.stock.tools.data.CollectionUtil
import base.stock.tools.view.ViewUtil

import com.quaroza.common.SDKInterceptors
import com.quaroza.common.TTSDKQuoteComponentType
import com.quaroza.kernel.KernelService
import com.quaroza.kernel.data.IBContract
import com.quaroza.kernel.data.quote.StockDetail
import com.quaroza.kernel.data.quote.TTContractInfoModel
import com.quaroza.kernel.data.quote.findByContract
import com.quaroza.kernel.model.FeaturesConfigModel
import com.quaroza.quote.model.OptionModel
import com.quaroza.quote.model.QuoteModel
import com.quaroza.quote.model.WIModel
import com.quaroza.stockdetail.R

class RelativeStockDetailQuoteView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : AbRelativeStockDetailQuoteView(FontScaleUtil.createContextWithMaxScale(context, FontScaleType.Normal), attrs, defStyleAttr) {

    init {
        // Inflate with the view's font-scaled context, not the raw constructor argument
        View.inflate(this.context, R.layout.layout_stock_detail_quote_place_order, this)
    }

    /**
     * Bound through lazyFind to ids in the layout inflated in init.
     */
    val textStockName: TextView by lazyFind(R.id.text_stock_summary_name)
    val textStockPrice: TextView by lazyFind(R.id.text_stock_summary_price)
    val textStockChange: TextView by lazyFind(R.id.text_stock_summary_change)
    val textStockChangeRatio: TextView by lazyFind(R.id.text_stock_summary_change_ratio)
    /**
     * Holds the session tag (24h or the hour-trading tag), shown only for overnight or
     * hour-trading quotes and hidden for regular ones.
     */
    val textPrePostState: TextView by lazyFind(R.id.text_stock_outside_rth)
    /**
     * Visible only when the rendered StockDetail reports isDelayed; the WI path leaves it as it
     * was.
     */
    val icDelayQuote: ImageView by lazyFind(R.id.ic_delay_quote)

    override fun hideOptionChainEnter() {
        findViewById<View>(R.id.text_go_to_option_chain).gone()
    }

    /**
     * Asks the quote service for the contract's related stock detail, tagged with
     * Event.STOCK_DETAIL_DATA; the result is not read here.
     */
    private fun loadStockDetail(contract: IBContract) {
        KernelService.getQuoteService().loadRelativeStockDetail(contract, Event.STOCK_DETAIL_DATA)
    }

    override fun setStockQuoteInfo(contract: IBContract) {
        // The flag is checked first, so when it is set none of the six views is filled, on the WI
        // path too.
        if (FeaturesConfigModel.isTrue("OptionsStockDetialsHide")) {
            ViewUtil.hideViews(textStockName, textStockPrice, textStockChange, textStockChangeRatio,
                    textPrePostState, icDelayQuote)
            return
        }
        var stockBrief: StockDetail.StockBrief? = null
        // WI contracts take their underlying brief from WIModel; if none is cached, stockBrief
        // stays null and no view changes.
        if (contract.isWI) {
            stockBrief = WIModel.getWIDetail(contract.symbol)?.ulStockBrief
        } else {
            // Only an explicit true selects the external path; a null callback or false falls
            // through to local data.
            if (SDKInterceptors.quoteInfoCallBack?.useMainAppQuoteInfoAtComponent(TTSDKQuoteComponentType.OPTION_DETAIL_STOCK_INFO) == true) {
                // The lambda renders when quote info arrives. If findByContract finds no match,
                // null is passed and setOptionRelateStockQuote falls back to
                // getRelativeStockDetail.
                SDKInterceptors.quoteInfoCallBack?.getQuoteInfo(listOf(TTContractInfoModel(contract.symbol, contract.region.name, SecType.STK))) {
                    setOptionRelateStockQuote(contract, it.findByContract(contract)?.toStockDetail())
                }
            } else {
                setOptionRelateStockQuote(contract)
            }
            return
        }
        // Only reached for WI contracts; textPrePostState and icDelayQuote keep their earlier
        // state.
        stockBrief?.let {
            textStockName.text = it.ulStockFullName
            textStockPrice.text = it.latestPriceString
            textStockChange.text = it.changeString

            textStockChangeRatio.text = it.changeRatioString
            val color = it.changeColor
            textStockPrice.setTextColor(color)
            textStockChange.setTextColor(color)
            textStockChangeRatio.setTextColor(color)
        }
    }

    /**
     * Renders the supplied StockDetail, or else the locally resolved one; a null result leaves the
     * view untouched. Only locally resolved data copies nameCN onto the contract.
     */
    internal fun setOptionRelateStockQuote(contract: IBContract, stockDetail: StockDetail? = null) {
        val detail = stockDetail ?: getRelativeStockDetail(contract)
        if (detail != null) {
            icDelayQuote.visibleOrGone(detail.isDelayed)
            ViewUtil.setVisibleOrGone(this, true)
            if (stockDetail == null) contract.nameCN = detail.nameCN
            // The name is cut to length 20 by StringUtil.cutStringByLen before display.
            textStockName.text = StringUtil.cutStringByLen(detail.nameCN, 20)
            var textColor: Int
            // Overnight trading is tested before hour trading, so a detail flagged as both shows
            // the overnight price with the 24h tag.
            if (detail.isOvernightTrading){
                textStockPrice.text = detail.overnightTradingPriceString
                textStockChange.text = detail.overnightTradingChangeString
                textStockChangeRatio.text = detail.overnightTradingChangeRatio
                textPrePostState.text = ResourceUtil.getString(R.string.mobile_comm_common_24h)
                textColor = detail.overnightTradingChangeColor
                ViewUtil.showView(textPrePostState)
            }else if (detail.isHourTrading) {
                textStockPrice.text = detail.hourTradingPriceString
                textStockChange.text = detail.hourTradingChangeString
                textStockChangeRatio.text = detail.hourTradingChangeRatioString
                textPrePostState.text = detail.hourTradingTagString
                textColor = detail.hourTradingChangeColor
                ViewUtil.showView(textPrePostState)
            } else {
                textStockPrice.text = detail.latestPriceString
                textStockChange.text = detail.changeString
                textStockChangeRatio.text = detail.changeRatioString
                textColor = detail.changeColor
                ViewUtil.hideView(textPrePostState)
            }
            // One color, from whichever session branch ran, tints price, change and ratio
            // together.
            textStockPrice.setTextColor(textColor)
            textStockChange.setTextColor(textColor)
            textStockChangeRatio.setTextColor(textColor)
        }
    }

    /**
     * For an HK option with known option detail, the underlying is found by
     * optionDetail.underlyingSymbol; if it is missing, a load is requested and null is returned.
     * Index or old options with non-empty stockQuotes use the first entry. All others use the
     * cached quote for contract.symbol, which may be null.
     */
    fun getRelativeStockDetail(contract: IBContract): StockDetail? {
        val underlyingStock = QuoteModel.getStockDetail(contract.symbol)
        val optionDetail = OptionModel.getOptionDetail(contract.key)
        if (contract.isHKOption && optionDetail != null) {
            val underlyingStockQuote = QuoteModel.getStockDetail(optionDetail.underlyingSymbol)
            if (underlyingStockQuote == null) {
                loadStockDetail(contract)
            }
            return underlyingStockQuote
        }
        return if (optionDetail != null && (optionDetail.isIndexOption || optionDetail.isOld) &&
                !CollectionUtil.isEmpty(optionDetail.stockQuotes)) {
            optionDetail.stockQuotes[0]
        } else underlyingStock
    }
}
