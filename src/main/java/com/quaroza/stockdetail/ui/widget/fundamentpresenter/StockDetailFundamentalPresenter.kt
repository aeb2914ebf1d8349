/*
 * Chooses the fundamental-data presenter that fits a stock detail, and fills the common indicator
 * tables for stocks that no more specific presenter takes. fillData writes into valueMap, flagMap,
 * iconMap and onClickMap, all keyed by string resource id. The turnover-rate and market-cap
 * entries get click handlers that open dialogs. Each dialog is shown by walking the context chain
 * up to the host AppCompatActivity. loadBaseData starts the fundamental load only for non-CN
 * stocks.
 */
package com.quaroza.stockdetail.ui.widget.fundamentpresenter

import android.app.Dialog
import android.content.Context
import android.content.ContextWrapper
import android.util.Pair
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import base.stock.data.Currency
import base.stock.data.ExchangeType
import base.stock.tools.NumberUtil
import base.stock.tools.ResourceUtil
import base.stock.tools.unwrapTigerContext
import base.stock.tools.view.ViewUtil
import com.google.android.material.bottomsheet.AddViewCustomBottomDialog
import com.quaroza.kernel.KernelService
import com.quaroza.kernel.data.quote.StockDetail
import com.quaroza.quote.model.QuoteModelKt
import com.quaroza.stock.ui.dialogs.CurrencyExplainDialog
import com.quaroza.stock.utils.DslAdapter
import com.quaroza.stockdetail.R

/**
 * 通用指标
 */
open class StockDetailFundamentalPresenter(
    val stockDetail: StockDetail,
    context: Context
) : AbStockFundamentalPresenter<StockDetail>(stockDetail, context) {

    /**
     * Tag texts put into iconMap to mark trailing-twelve-month versus last-year variants of a
     * metric.
     */
    companion object {
        const val TTM = "TTM"
        const val LYR = "LYR"

        /**
         * The first matching branch wins, so the order decides overlaps. A US index that is also
         * an ETF gets IndexFundamentalPresenter, because the index branch comes first. An HK ETF
         * gets the ETF presenter before the isHk branch is reached. A CN or UK ETF skips the ETF
         * branch and falls through to AStock or UK.
         */
        fun newInstance(
            stockDetail: StockDetail,
            context: Context
        ): AbStockFundamentalPresenter<StockDetail> {
            return when {
                stockDetail.isFuture() -> {
                    FutureDetailFundamentalPresenter(stockDetail, context)
                }
                stockDetail.isForex() -> {
                    ForexDetailFundamentalPresenter(stockDetail, context)
                }
                stockDetail.isBondYield() -> {
                    BondsDetailFundamentalPresenter(stockDetail, context)
                }
                // Any stock with BK detail is caught here, before every market- or type-based
                // branch below.
                stockDetail.hasBKDetail() -> {
                    BKStockFundamentalPresenter(stockDetail, context)
                }
                (stockDetail.isUs() || stockDetail.isSi()) && stockDetail.isIndex() -> {
                    IndexFundamentalPresenter(stockDetail, context)
                }
                !stockDetail.isCn() && !stockDetail.isUk() && stockDetail.isEtf() -> {
                    ETFStockFundamentalPresenter(stockDetail, context)
                }

                stockDetail.isHk() -> HkStockFundamentalPresenter(stockDetail, context)

                stockDetail.isDlc() -> DlcStockFundamentalPresenter(stockDetail, context)

                stockDetail.isCn() -> AStockFundamentalPresenter(stockDetail, context)

                stockDetail.isAu() || stockDetail.isNz() -> {
                    AuNZStockFundamentalPresenter(stockDetail, context)
                }
                stockDetail.isSi() -> {
                    SiStockFundamentalPresenter(stockDetail, context)
                }
                stockDetail.isUk() -> {
                    UKStockFundamentalPresenter(stockDetail, context)
                }
                stockDetail.isDigiccy() -> {
                    DigiccyStockFundamentalPresenter(stockDetail, context)
                }
                stockDetail.isBond() -> {
                    BondDetailFundamentalPresenter(stockDetail, context)
                }
                else -> {
                    CommonStockFundamentalPresenter(stockDetail, context)
                }
            }
        }

        /**
         * Builds a text like "1 <src> = <rate> <des>" from the trade service's rate for the
         * currency pair. The second argument of the rate lookup is passed as false.
         */
        fun getCurrencyExchangeInfo(amount: Double, srcCurrency: Currency, desCurrency: Currency): String {
            val type = ExchangeType(srcCurrency, desCurrency)
            val rate = KernelService.getTradeService().getRateByExchangeType(type, false)
            val rateFormat = NumberUtil.omnibusFormatRate(rate)
            return "1 ${srcCurrency.getDetailName()} = $rateFormat ${desCurrency.getDetailName()}"
        }
    }


    /**
     * Runs without conditions on every call and overwrites earlier entries for the same keys.
     * While fundamentalData is null, every entry read through it is stored as null.
     */
    override fun fillData(expand: Boolean, isPro: Boolean) {
        valueMap[R.string.common_high] = contract.getHighString()
        valueMap[R.string.common_low] = contract.getLowString()
        valueMap[R.string.common_open] = contract.getOpenString()
        valueMap[R.string.common_prev_close] = contract.getPreCloseString()
        valueMap[R.string.common_vol] = contract.getVolumeString()
        valueMap[R.string.common_to] = contract.getTurnoverAmountString()
        valueMap[R.string.common_amplitude] = contract.getAmplitudeString()
        valueMap[R.string.common_to_rate] = contract.getTurnoverRateFloatString()
        //pe 按最新价动态计算
        valueMap[R.string.common_pe] =
            fundamentalData?.getPriceEarningTtmString(contract.getLatestPrice())
        valueMap[R.string.common_pe_6lyr] =
            fundamentalData?.getPriceEarningLyrString(contract.getLatestPrice())
        // Formatted through the contract's price formatter, so the 52-week range uses the same
        // format as the quote prices.
        valueMap[R.string.common_wk_high] =
            fundamentalData?.let { contract.formatPrice(it.week52High) }
        valueMap[R.string.common_wk_low] =
            fundamentalData?.let { contract.formatPrice(it.week52Low) }

        valueMap[R.string.mobile_comm_common_eps] = fundamentalData?.epsTTMString
        valueMap[R.string.common_eps_6lyr] = fundamentalData?.epslyrString
        valueMap[R.string.mobile_comm_common_dividend] = fundamentalData?.dividePriceString
        valueMap[R.string.common_div_yield] = fundamentalData?.divideRateString

        // Market values and the DR ratio come from stockDetail itself rather than fundamentalData,
        // so they don't wait for the fundamental load.
        valueMap[R.string.common_mkt_cap] = stockDetail.marketValueString
        valueMap[R.string.common_float_cap] = stockDetail.floatMarketValueString
        valueMap[R.string.common_dr_ratio] = stockDetail.getAdrRateString()

        // Market cap and turnover rate are flagged with the StockDetailMore attribute; they are
        // the same two keys that get click handlers at the end of this method.
        flagMap[R.string.common_mkt_cap] = R.attr.StockDetailMore
        flagMap[R.string.common_to_rate] = R.attr.StockDetailMore

        valueMap[R.string.common_pb] = fundamentalData?.pbRateString

        valueMap[R.string.common_roa] = fundamentalData?.roa
        valueMap[R.string.common_roe] = fundamentalData?.roe
        valueMap[R.string.common_total_equity] = contract.getTotalSharesString()
        valueMap[R.string.common_volume] = contract.volumeRatioString()
        valueMap[R.string.common_ps] = fundamentalData?.psRateString

        // The TTM and LYR tags pair with the matching metrics: PE, EPS and PS are trailing, while
        // the 6lyr keys are last-year. Market cap is tagged with the trade currency instead.
        iconMap[R.string.common_ps] = TTM
        iconMap[R.string.common_pe] = TTM
        iconMap[R.string.common_pe_6lyr] = LYR

        iconMap[R.string.mobile_comm_common_eps] = TTM
        iconMap[R.string.common_eps_6lyr] = LYR
        iconMap[R.string.common_mkt_cap] = stockDetail.tradeCurrency


        valueMap[R.string.mobile_comm_common_analysisfpe_forward_eps] = fundamentalData?.forwardEpsString
        valueMap[R.string.mobile_comm_common_forward_pe] = fundamentalData?.forwardPeString

        // A listener is set only when the key has none yet. Repeated fillData calls keep the first
        // handler, and a handler set beforehand is not replaced.
        if (onClickMap[R.string.common_to_rate] == null) {
            onClickMap[R.string.common_to_rate] = View.OnClickListener {
                // Rapid repeat taps are dropped, so one tap sequence opens a single dialog.
                if (ViewUtil.isFastClick()) return@OnClickListener
                showTurnoverRateDialog(stockDetail)
            }
        }

        if (onClickMap[R.string.common_mkt_cap] == null) {
            onClickMap[R.string.common_mkt_cap] = View.OnClickListener {
                if (ViewUtil.isFastClick()) return@OnClickListener
                showCurrencyDialog()
            }
        }
    }

    /**
     * CN stocks skip this load entirely.
     */
    override fun loadBaseData() {
        if (!stockDetail.isCn()) {
            QuoteModelKt.loadStockFundamentalDetail(stockDetail)
        }
    }

    /**
     * Shows a bottom sheet with two rows: turnover by float shares and turnover by total shares.
     * It reads the parameter, not the field, and returns silently when that parameter is null.
     */
    fun showTurnoverRateDialog(stockDetail: StockDetail?) {
        stockDetail ?: return
        // The list is cast to a nullable-element type to match what DslAdapter takes. For that
        // reason the bind code below reads each item with safe calls.
        val turnoverRateList =
            arrayListOf<Pair<String, String>>() as MutableList<Pair<String, String>?>
        turnoverRateList.add(
            Pair(
                ResourceUtil.getString(R.string.common_to_ratefloat),
                stockDetail.getTurnoverRateFloatString()
            )
        )
        turnoverRateList.add(
            Pair(
                ResourceUtil.getString(R.string.common_to_rateshares),
                stockDetail.getTurnoverRateTotalString()
            )
        )

        val rvAdapter =
            DslAdapter(turnoverRateList).apply {
                // Each row inflates turnover_rate_list_item once, then binds the pair's first
                // value as the key text and its second as the value text.
                invoke<View>(R.layout.turnover_rate_list_item) { inflater ->
                    val textKey = findViewById<TextView>(R.id.text_key)
                    val textValue = findViewById<TextView>(R.id.text_value)
                    inflater.onBind { item ->
                        textKey.text = item?.first
                        textValue.text = item?.second
                    }
                }
            }

        // The RecyclerView takes the context of a Dialog built on the presenter's context, rather
        // than using the presenter's context directly.
        val rvStat = RecyclerView(Dialog(context).context).apply {
            this.layoutManager = LinearLayoutManager(this.context)
            this.adapter = rvAdapter
        }

        val turnoverRateDialog = AddViewCustomBottomDialog.newInstance {
            title = ResourceUtil.getString(R.string.common_to_rate)
            addView = rvStat
        }

        // 逐层解包 Context 查找宿主 AppCompatActivity
        var c: Context? = unwrapTigerContext(context)
        // Each pass checks the current context for an AppCompatActivity. If it is not one, the
        // loop moves to its baseContext, unwrapped again. The loop ends when a context is not a
        // ContextWrapper or has no base.
        while (c != null) {
            if (c is AppCompatActivity) {
                turnoverRateDialog.show(c.supportFragmentManager, "")
                return
            }
            c = (c as? ContextWrapper)?.baseContext?.let { unwrapTigerContext(it) }
        }
        // Reached only when no AppCompatActivity is found anywhere in the chain. In that case the
        // call fails instead of skipping the dialog.
        throw NullPointerException("null cannot be cast to non-null type androidx.appcompat.app.AppCompatActivity")
    }

    /**
     * Shows the currency explanation for this stock. It uses the same activity lookup as the
     * turnover dialog, so it throws the same way when no AppCompatActivity is found.
     */
    fun showCurrencyDialog() {
        val dialog = CurrencyExplainDialog.newInstance(stockDetail)
        var c: Context? = unwrapTigerContext(context)
        while (c != null) {
            if (c is AppCompatActivity) {
                dialog.show(c.supportFragmentManager, "")
                return
            }
            c = (c as? ContextWrapper)?.baseContext?.let { unwrapTigerContext(it) }
        }
        throw NullPointerException("null cannot be cast to non-null type androidx.appcompat.app.AppCompatActivity")
    }

    /**
     * The float bar is hidden for stocks with BK detail, even when the base presenter would show
     * it.
     */
    override fun showFloatBar() = super.showFloatBar() && !stockDetail.hasBKDetail()
}
