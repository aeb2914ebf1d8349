/*
 * Shows a bottom-sheet dialog with a stock's market value converted into several currencies, one
 * row per currency, each non-home row also showing the exchange rate from the stock's trade
 * currency. The stock detail travels as JSON in the fragment arguments, written by newInstance and
 * read back by initViews while onCreateDialog runs. The trade currency picks the row list, which
 * feeds one DslAdapter, or two when the stock has an A-share brief. Every amount and rate comes
 * from the trade service's getRateByExchangeType.
 */
package com.quaroza.stock.ui.dialogs

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import base.stock.data.Currency
import base.stock.data.ExchangeType
import base.stock.tools.NumberUtil
import base.stock.tools.ResourceUtil
import base.stock.tools.quickLazy
import base.stock.tools.softenShadows
import base.stock.tools.toJson
import base.stock.tools.visible

import com.google.android.material.bottomsheet.BaseBottomDialog
import com.quaroza.common.ui.R
import com.quaroza.kernel.KernelService
import com.quaroza.kernel.data.quote.StockDetail
import com.quaroza.stock.utils.DslAdapter
import com.quaroza.stock.utils.DslBindableInflater
import com.quaroza.stock.utils.UIUtils
import com.quaroza.stock.utils.notifyOnFinishInflate

/**
 * Must be created through newInstance so the arguments hold the serialized stock detail that
 * initViews reads.
 */
class CurrencyExplainDialog : BaseBottomDialog() {
    /**
     * Filled from the arguments in initViews; while it is null, getAHCurrencyAmount returns an
     * empty string.
     */
    var stockDetail: StockDetail? = null
    /**
     * Both lists are looked up lazily in customView, so they may only be touched after
     * onCreateDialog has inflated it.
     */
    private val list1 by quickLazy {
        customView.findViewById<RecyclerView>(R.id.list)
    }
    private val list2 by quickLazy {
        customView.findViewById<RecyclerView>(R.id.list2)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // customView has to be inflated before initViews, which finds both lists inside it, and it
        // is set before the base class builds the dialog.
        customView = View.inflate(context, R.layout.dialog_stock_currency, null)
        initViews()
        return super.onCreateDialog(savedInstanceState)
    }

    private fun initViews() {
        stockDetail = StockDetail.fromString(arguments?.getString("stockDetail"))
        val currencyByName: Currency = Currency.getCurrencyByName(stockDetail?.tradeCurrency)
        // A missing detail or market value becomes 0.0, so every converted row then shows a zero
        // amount.
        val marketValue: Double = stockDetail?.marketValue ?: 0.0
        // Stays empty for any trade currency not matched below, and the adapter then has no rows.
        var currencyList: List<Currency> = emptyList()
        // USD and HKD put the trade currency first, while CNH keeps USD first; for example a HKD
        // stock lists HKD, USD, CNH.
        if (currencyByName == Currency.USD) {
            currencyList = listOf(Currency.USD, Currency.HKD, Currency.CNH)
        } else if (currencyByName == Currency.HKD) {
            currencyList = listOf(Currency.HKD, Currency.USD, Currency.CNH)
        } else if (currencyByName == Currency.CNH) {
            currencyList = listOf(Currency.USD, Currency.HKD, Currency.CNH)
        } else if (currencyByName == Currency.GBX) {
            // GBX and GBP share the same five-entry list, so a stock priced in pence also shows
            // pounds and the other way round.
            currencyList =
                listOf(
                    Currency.USD,
                    Currency.HKD,
                    Currency.CNH,
                    Currency.GBP,
                    Currency.GBX
                )
        } else if (currencyByName == Currency.GBP) {
            currencyList =
                listOf(
                    Currency.USD,
                    Currency.HKD,
                    Currency.CNH,
                    Currency.GBP,
                    Currency.GBX
                )
        } else if (currencyByName == Currency.SGD) {
            // SGD, AUD and NZD add their own currency after USD, HKD and CNH.
            currencyList = listOf(Currency.USD, Currency.HKD, Currency.CNH, Currency.SGD)
        } else if (currencyByName == Currency.AUD) {
            currencyList = listOf(Currency.USD, Currency.HKD, Currency.CNH, Currency.AUD)
        } else if (currencyByName == Currency.NZD) {
            currencyList = listOf(Currency.USD, Currency.HKD, Currency.CNH, Currency.NZD)
        }
        val hggQueryAdapter = DslAdapter(currencyList)
        // This factory runs once for each row view the RecyclerView creates, and onBind then runs
        // each time a currency is bound to that row.
        hggQueryAdapter.onInvoked { parent: ViewGroup ->
            val resId = R.layout.stock_currency_list_item
            val itemView: View = if (resId == -1) {
                // 没有布局资源时，通过 (Context, AttributeSet) 构造函数创建
                ViewGroup::class.java.getConstructor(Context::class.java, AttributeSet::class.java)
                    .newInstance(parent.context, null)
            } else {
                // Inflating against the parent gives the row proper layout params, and
                // attachToRoot is false because the RecyclerView adds the view itself.
                LayoutInflater.from(parent.context).inflate(resId, parent, false) as ViewGroup
            }
            val inflater = DslBindableInflater<Currency>(itemView, ArrayList())
            val group = itemView as ViewGroup
            // The child views are looked up once per created row and captured by the bind lambda,
            // so binding does no further lookups.
            val imageView = group.findViewById<ImageView>(R.id.image)
            val textView = group.findViewById<TextView>(R.id.text)
            val infoView = group.findViewById<TextView>(R.id.info)
            inflater.onBind {
                imageView.setImageResource(UIUtils.getNationalFlag(it.region))
                // With an A-share brief, this first list shows the combined A plus H value from
                // getAHCurrencyAmount instead of converting marketValue.
                if (stockDetail?.showAStockBrief() == true) {
                    textView.text = "${getAHCurrencyAmount(it)} ${it.detailName}"
                } else {
                    // This converts marketValue from the trade currency into the row currency; for
                    // example 1000 HKD at a rate of 0.128 gives 128 before unit formatting.
                    textView.text = "${
                        getCurrencyAmount(
                            marketValue,
                            currencyByName,
                            it
                        )
                    } ${it.detailName}"
                }
                // Rows are recycled, so both branches set visibility and background. Otherwise a
                // reused row would keep the highlight or the hidden rate line from its last
                // currency.
                if (it == currencyByName) {
                    infoView.visibility = View.GONE
                    group.setBackgroundResource(
                        ResourceUtil.getResIdByAttr(
                            group.context,
                            R.attr.itemBgCardA5Fixed
                        )
                    )
                    group.softenShadows()
                } else {
                    infoView.visibility = View.VISIBLE
                    infoView.text = getCurrencyExchangeInfo(currencyByName, it)
                    group.setBackgroundColor(Color.TRANSPARENT)
                }
            }
            // The cast assumes the parent is the RecyclerView whose layout manager supplies the
            // default params.
            if (itemView.layoutParams == null) {
                itemView.layoutParams = (parent as RecyclerView).layoutManager!!.generateDefaultLayoutParams()
            }
            inflater.setLayoutParams.invoke()
            if (resId == -1) {
                notifyOnFinishInflate(inflater, itemView)
            }
            inflater
        }
        // The layout manager has to be set for the factory's generateDefaultLayoutParams fallback
        // to work.
        list1.layoutManager = LinearLayoutManager(list1.context)
        list1.adapter = hggQueryAdapter

        // The second list and its two titles become visible only for stocks with an A-share brief;
        // otherwise they keep the visibility the layout gives them.
        if (stockDetail?.showAStockBrief() == true) {
            visible(customView.findViewById(R.id.txt_market_value_title1))
            visible(customView.findViewById(R.id.txt_market_value_title2))
            // This list uses the same currencies, but its rows always show the plain conversion of
            // marketValue, so it sits beside the combined A plus H figures in list1.
            val ahBriefQueryAdapter = DslAdapter(currencyList)
            ahBriefQueryAdapter.onInvoked { parent: ViewGroup ->
                val resId = R.layout.stock_currency_list_item
                val itemView: View = if (resId == -1) {
                    // 没有布局资源时，通过 (Context, AttributeSet) 构造函数创建
                    ViewGroup::class.java.getConstructor(Context::class.java, AttributeSet::class.java)
                        .newInstance(parent.context, null)
                } else {
                    LayoutInflater.from(parent.context).inflate(resId, parent, false) as ViewGroup
                }
                val inflater = DslBindableInflater<Currency>(itemView, ArrayList())
                val group = itemView as ViewGroup
                val imageView = group.findViewById<ImageView>(R.id.image)
                val textView = group.findViewById<TextView>(R.id.text)
                val infoView = group.findViewById<TextView>(R.id.info)
                inflater.onBind {
                    imageView.setImageResource(UIUtils.getNationalFlag(it.region))
                    textView.text = "${
                        getCurrencyAmount(
                            marketValue,
                            currencyByName,
                            it
                        )
                    } ${it.detailName}"
                    if (it == currencyByName) {
                        infoView.visibility = View.GONE
                        group.setBackgroundResource(
                            ResourceUtil.getResIdByAttr(
                                group.context,
                                R.attr.itemBgCardA5Fixed
                            )
                        )
                        group.softenShadows()
                    } else {
                        infoView.visibility = View.VISIBLE
                        infoView.text = getCurrencyExchangeInfo(currencyByName, it)
                        group.setBackgroundColor(Color.TRANSPARENT)
                    }
                }
                if (itemView.layoutParams == null) {
                    itemView.layoutParams = (parent as RecyclerView).layoutManager!!.generateDefaultLayoutParams()
                }
                inflater.setLayoutParams.invoke()
                if (resId == -1) {
                    notifyOnFinishInflate(inflater, itemView)
                }
                inflater
            }
            list2.layoutManager = LinearLayoutManager(list2.context)
            list2.adapter = ahBriefQueryAdapter
            visible(list2)
        }
    }

    /**
     * 将人民币 转到 目标币值对应的 市值
     */
    fun getAHCurrencyAmount(desCurrency: Currency): String {
        // Without a stock detail there is nothing to compute, so the method returns an empty
        // string.
        val stock = stockDetail ?: return ""

        // The A-share part counts non-float shares, priced in CNH at the brief's latest price; for
        // example (1000 - 400) shares * 10 * rate 1.0 = 6000.
        val exchangeType1 = ExchangeType(Currency.CNH, desCurrency)
        val rateTicketCurrency = KernelService.getTradeService().getRateByExchangeType(exchangeType1, false)

        val shares = stock.shares
        val floatShares = stock.floatShares
        val aMarketValue =
            (shares - floatShares) * rateTicketCurrency * stock.getAstockBrief().latestPrice


        val exchangeType2 = ExchangeType(Currency.HKD, desCurrency)
        val rateTicketCurrency2 = KernelService.getTradeService().getRateByExchangeType(exchangeType2, false)

        // The H-share part counts floatShares at the stock's own latest price and converts it from
        // HKD.
        val hMarketValue = stock.latestPrice * stock.floatShares * rateTicketCurrency2

        // The sum of the two parts is formatted with a magnitude unit by
        // positiveDoubleToStringWithUnit.
        val sumMarketValue = aMarketValue + hMarketValue
        return NumberUtil.positiveDoubleToStringWithUnit(sumMarketValue)
    }

    // amount是原始币种的金额，desCurrency 是目标要计算的币种
    fun getCurrencyAmount(
        amount: Double,
        srcCurrency: Currency,
        desCurrency: Currency
    ): String {
        val exchangeType = ExchangeType(srcCurrency, desCurrency)
        // The result is rate times amount, so a rate of 1 for the same currency leaves the amount
        // unchanged.
        val rate = KernelService.getTradeService().getRateByExchangeType(exchangeType, false)
        return NumberUtil.positiveDoubleToStringWithUnit(rate * amount)
    }

    fun getCurrencyExchangeInfo(
        srcCurrency: Currency,
        desCurrency: Currency
    ): String {
        val exchangeType = ExchangeType(srcCurrency, desCurrency)
        val rate = KernelService.getTradeService().getRateByExchangeType(exchangeType, false)
        // This produces a line of the form "1 <source name> = <formatted rate> <target name>",
        // shown under every row except the trade currency's.
        return "1 ${srcCurrency.detailName} = ${NumberUtil.omnibusFormatRate(rate)} ${desCurrency.detailName}"
    }

    companion object {
        /**
         * The detail is stored as JSON under the key "stockDetail", the same key initViews reads,
         * so the two must stay in step.
         */
        fun newInstance(stockDetail: StockDetail) = CurrencyExplainDialog().apply {
            arguments = Bundle().apply {
                putString("stockDetail", stockDetail.toJson())
            }
        }
    }
}
