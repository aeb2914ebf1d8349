/*
 * Builds the fundamentals table for a stock detail presenter derived from
 * AbStockFundamentalPresenter. getTableContentKey picks the ordered label resources for the pro
 * (15 entries) or compact (8 entries) layout. fillData fills the inherited value, icon, flag and
 * click maps, keyed by those same string resource IDs, before calling fill2Text. The turnover-rate
 * and market-cap rows get click handlers that open bottom sheets: one lists float and total
 * turnover rates, the other shows the market value converted through the trade service's exchange
 * rates. Both sheets show a DslAdapter-backed RecyclerView on the first AppCompatActivity found
 * along the context's wrapper chain.
 */
package com.quaroza.stockdetail.ui.widget.fundamentpresenter

import android.app.Dialog
import android.content.Context
import android.content.ContextWrapper
import android.util.AttributeSet
import android.util.Pair
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import base.stock.data.Currency
import base.stock.data.ExchangeType
import base.stock.tools.NumberUtil
import base.stock.tools.ResourceUtil
import base.stock.tools.unwrapTigerContext

import com.google.android.material.bottomsheet.AddViewCustomBottomDialog
import com.quaroza.kernel.KernelService
import com.quaroza.kernel.data.quote.StockDetail
import com.quaroza.kernel.navigations.Navigations
import com.quaroza.stock.utils.DslAdapter
import com.quaroza.stock.utils.DslBindableInflater
import com.quaroza.stock.utils.UIUtils
import com.quaroza.stock.utils.notifyOnFinishInflate
import com.quaroza.stockdetail.R

class StockDetailGreyTradingFundamentalPresenter(contract: StockDetail, context: Context) :
    AbStockFundamentalPresenter<StockDetail>(contract, context) {

    /**
     * Answers the base presenter's explain click by navigating with this contract and the fixed
     * argument 2.
     */
    override fun onClickIndexExplain() {
        Navigations.startIndexExplainPage(context, contract, 2)
    }

    /**
     * Only keys listed here are laid out, in this order. fillData's entries for other keys, such
     * as common_prev_close, never appear. The pro list has 15 keys and the compact list 8, all of
     * which fillData supplies.
     */
    override fun getTableContentKey(isPro: Boolean): IntArray {
        return if (isPro) intArrayOf(
            R.string.common_high,//最高
            R.string.common_open,//今开
            R.string.mobile_comm_common_volume,//成交量
            R.string.common_low,//最低
            R.string.common_to_rate,//换手率
            R.string.common_mkt_cap,//总市值
            R.string.common_issue_price,//昨收
            R.string.common_to,//成交额
            R.string.common_float_cap,//流通市值
            R.string.common_amplitude,//振幅
            R.string.common_pe,//动态市盈率
            R.string.common_total_equity,//总股本
            R.string.common_lot_size,//每手股数
            R.string.mobile_comm_common_eps,//每股收益
            R.string.common_flow_of_equity//流通股
        ) else intArrayOf(
            R.string.common_open,//今开
            R.string.mobile_comm_common_volume,//成交量
            R.string.common_high,//最高
            R.string.common_to,//成交额
            R.string.common_low,//最低
            R.string.common_pe,//动态市盈率
            R.string.common_mkt_cap,//总市值
            R.string.common_issue_price//昨收
        )
    }

    /**
     * Every key used by getTableContentKey gets a value before fill2Text runs, so filling must
     * finish before that call. The expand parameter is not read here.
     */
    override fun fillData(expand: Boolean, isPro: Boolean) {
        valueMap.put(R.string.common_high, contract.getHighString());//最高
        valueMap.put(R.string.common_low, contract.getLowString());//最低
        valueMap.put(R.string.common_open, contract.getOpenString());//今开
        valueMap.put(R.string.common_prev_close, contract.getPreCloseString());
        valueMap.put(R.string.mobile_comm_common_volume, contract.getTurnoverVolumeString());//成交量
        valueMap.put(R.string.common_to, contract.getTurnoverAmountString());//成交额

        valueMap.put(R.string.common_amplitude, contract.getAmplitudeString());//振幅
        valueMap.put(R.string.common_to_rate, contract.getTurnoverRateFloatString());
        // The previous-close string is stored again under the issue-price key, because that is the
        // label both key arrays use for the 昨收 cell.
        valueMap.put(R.string.common_issue_price, contract.getPreCloseString());//昨收

        // The TTM icon marks the P/E value as trailing-twelve-month; EPS below gets the same
        // marker.
        iconMap.put(R.string.common_pe, TTM);
        valueMap.put(R.string.common_pe, contract.getPriceEarningTtmString());//动态市盈率

        iconMap.put(R.string.mobile_comm_common_eps, TTM);
        valueMap.put(R.string.mobile_comm_common_eps, contract.getEpsTtmString());

        valueMap.put(R.string.common_lot_size, contract.getShareNumPerLotString());//每手股数
        valueMap.put(R.string.common_to_rate, contract.getTurnoverRateFloatString());
        // The StockDetailMore flag and the click handler below are both keyed by the turnover-rate
        // string resource, so that cell is the one that becomes tappable.
        flagMap.put(R.string.common_to_rate, R.attr.StockDetailMore);
        onClickMap.put(R.string.common_to_rate) { v ->
            showTurnoverRateDialog(contract)
        }
        valueMap.put(R.string.common_mkt_cap, contract.getMarketValueString());//  "总市值"   HKD
        flagMap.put(R.string.common_mkt_cap, R.attr.StockDetailMore);
        // The market value and the currency parsed from the trade currency name are read at click
        // time, not when the table is filled. So the dialog uses the contract's values as of the
        // tap.
        onClickMap.put(R.string.common_mkt_cap) { v ->
            val marketValue: Double = contract.getMarketValue()
            val currency: Currency =
                Currency.getCurrencyByName(contract.getTradeCurrency())
            showCurrencyDialog(marketValue, currency)
        }
        // The icon text for market cap and float cap is the fixed string HKD, whatever the
        // contract's trade currency is.
        iconMap.put(R.string.common_mkt_cap, "HKD");
        valueMap.put(R.string.common_float_cap, contract.getFloatMarketValueString());//  "流通市值"   HKD
        iconMap.put(R.string.common_float_cap, "HKD");
        valueMap.put(R.string.common_flow_of_equity, contract.getFloatSharesString());//  "流通股"

        valueMap.put(R.string.common_total_equity, contract.getTotalSharesString());//  "总股本"

        // Called last so that every map above is complete when the table text is built.
        fill2Text(isPro)
    }


    /**
     * 打印二维字符数组
     */
    fun show() {
        // Prints the inherited text grid row by row. If text is empty, nothing is printed. Every
        // row is read to the length of row 0.
        val m = text.size
        for (i in 0 until m) {
            val n = text[0].size
            for (j in 0 until n) {
                print(text[i][j])
            }
            println()
        }
    }

    private fun showTurnoverRateDialog(stock: StockDetail?) {
        // A null stock does nothing. Otherwise the sheet gets exactly two rows: the float-based
        // and the total-share turnover rate.
        stock?.let {
            val data = mutableListOf<Pair<String, String>>()
            data.add(Pair(ResourceUtil.getString(R.string.common_to_ratefloat), stock.turnoverRateFloatString))
            data.add(Pair(ResourceUtil.getString(R.string.common_to_rateshares), stock.turnoverRateTotalString))
            val adapter = DslAdapter(data)
            val resId = R.layout.turnover_rate_list_item
            adapter.onInvoked { parent: ViewGroup ->
                val view: ViewGroup = if (resId == -1) {
                    ViewGroup::class.java.getConstructor(Context::class.java, AttributeSet::class.java)
                        .newInstance(parent.context, null)
                } else {
                    LayoutInflater.from(parent.context).inflate(resId, parent, false) as ViewGroup
                }
                // Each row view gets its own bindable holder, and onBind writes the pair's first
                // value as the key text and its second as the value text.
                val inflater = DslBindableInflater<Pair<String, String>>(view, ArrayList())
                val textKey = view.findViewById<TextView>(R.id.text_key)
                val textValue = view.findViewById<TextView>(R.id.text_value)
                inflater.onBind {
                    textKey.text = it.first
                    textValue.text = it.second
                }
                // A view inflated without layout params gets the RecyclerView layout manager's
                // defaults. The cast holds because this adapter is attached to a RecyclerView
                // below.
                if (view.layoutParams == null) {
                    view.layoutParams = (parent as RecyclerView).layoutManager!!.generateDefaultLayoutParams()
                }
                inflater.setLayoutParams.invoke()
                if (resId == -1) {
                    notifyOnFinishInflate(inflater, view)
                }
                inflater
            }
            // The RecyclerView is created on the context of a throwaway Dialog, which carries the
            // dialog's theme, rather than on the presenter's context.
            val view = RecyclerView(Dialog(context).context).apply {
                layoutManager = LinearLayoutManager(context)
                this.adapter = adapter
            }
            val dialog = AddViewCustomBottomDialog.newInstance {
                title = ResourceUtil.getString(R.string.common_to_rate)
                addView = view
            }
            // Walk up the context chain to find the hosting AppCompatActivity
            var current: Context? = context.unwrapTigerContext()
            while (current != null) {
                if (AppCompatActivity::class.java.isAssignableFrom(current.javaClass)) {
                    // The sheet is shown on the activity's support fragment manager with an empty
                    // tag, and the method returns at once, so the exception below is reached only
                    // when no activity is found.
                    dialog.show((current as AppCompatActivity).supportFragmentManager, "")
                    return
                }
                // Non-wrapper contexts end the walk, since their base context resolves to null.
                current = (current as? ContextWrapper)?.baseContext?.unwrapTigerContext()
            }
            // Thrown when the chain runs out without an AppCompatActivity, so calling this from a
            // non-activity context fails loudly instead of dropping the dialog.
            throw NullPointerException("null cannot be cast to non-null type androidx.appcompat.app.AppCompatActivity")
        }
    }

    private fun showCurrencyDialog(marketValue: Double, currency: Currency) {
        // The rows depend on the source currency. SGD gives four rows (USD, HKD, CNH, SGD), GBP or
        // GBX gives five, and any unlisted currency gives an empty list, so the sheet opens with
        // no rows.
        val data = when(currency) {
            Currency.USD, Currency.HKD, Currency.CNH -> listOf(Currency.USD, Currency.HKD, Currency.CNH)
            Currency.GBX, Currency.GBP -> listOf(Currency.USD, Currency.HKD, Currency.CNH, Currency.GBP, Currency.GBX)
            Currency.SGD -> listOf(Currency.USD, Currency.HKD, Currency.CNH, Currency.SGD)
            Currency.AUD -> listOf(Currency.USD, Currency.HKD, Currency.CNH, Currency.AUD)
            else -> listOf<Currency>()
        }
        val adapter = DslAdapter(data)
        val resId = R.layout.stock_currency_list_item
        adapter.onInvoked { parent: ViewGroup ->
            val view: ViewGroup = if (resId == -1) {
                ViewGroup::class.java.getConstructor(Context::class.java, AttributeSet::class.java)
                    .newInstance(parent.context, null)
            } else {
                LayoutInflater.from(parent.context).inflate(resId, parent, false) as ViewGroup
            }
            val inflater = DslBindableInflater<Currency>(view, ArrayList())
            val imageView = view.findViewById<ImageView>(R.id.image)
            val textView = view.findViewById<TextView>(R.id.text)
            val infoView = view.findViewById<TextView>(R.id.info)
            // Each row shows the flag for the target currency's region, then the converted amount
            // followed by the currency's detail name.
            inflater.onBind { item ->
                imageView.setImageResource(
                    UIUtils.getNationalFlag(
                        item.region
                    )
                )
                val amount: String = getCurrencyAmount(marketValue, currency, item)
                textView.text = amount + " " + item.detailName
                // The source currency's own row hides the exchange-info line and gets the
                // itemBgCardA5Fixed highlight. Every other row shows the rate text and a
                // transparent background, which also resets highlights on recycled views.
                if (item == currency) {
                    infoView.visibility = View.GONE
                    view.setBackgroundResource(
                        ResourceUtil.getResIdByAttr(
                            view.getContext(),
                            R.attr.itemBgCardA5Fixed
                        )
                    )
                } else {
                    infoView.visibility = View.VISIBLE
                    infoView.text = StockDetailFundamentalPresenter.getCurrencyExchangeInfo(
                        marketValue,
                        currency,
                        item
                    )
                    view.setBackgroundColor(0)
                }
            }
            if (view.layoutParams == null) {
                view.layoutParams = (parent as RecyclerView).layoutManager!!.generateDefaultLayoutParams()
            }
            inflater.setLayoutParams.invoke()
            if (resId == -1) {
                notifyOnFinishInflate(inflater, view)
            }
            inflater
        }
        // Inflated with a null parent, so the root's XML layout params are not applied; the sheet
        // receives this view as its content.
        val contentView = LayoutInflater.from(context).inflate(R.layout.dialog_stock_currency, null)
        val recyclerView = contentView.findViewById<RecyclerView>(R.id.list)
        recyclerView.layoutManager = LinearLayoutManager(recyclerView.context)
        recyclerView.adapter = adapter
        val dialog = AddViewCustomBottomDialog.newInstance {
            title = ResourceUtil.getString(R.string.common_market_capitalization_of_multicurrency)
            addView = contentView
        }
        // Walk up the context chain to find the hosting AppCompatActivity
        var current: Context? = context.unwrapTigerContext()
        // Same activity lookup as the turnover dialog: the first AppCompatActivity in the wrapper
        // chain hosts the sheet, else the method throws.
        while (current != null) {
            if (AppCompatActivity::class.java.isAssignableFrom(current.javaClass)) {
                dialog.show((current as AppCompatActivity).supportFragmentManager, "")
                return
            }
            current = (current as? ContextWrapper)?.baseContext?.unwrapTigerContext()
        }
        throw NullPointerException("null cannot be cast to non-null type androidx.appcompat.app.AppCompatActivity")
    }

    /**
     * Looks up the rate for the source-to-target pair from the trade service and multiplies it by
     * the amount, then formats the result with a unit. For example, a rate of 0.5 turns 2,000,000
     * into 1,000,000 before formatting. A null source currency is passed through to ExchangeType
     * unchanged.
     */
    fun getCurrencyAmount(amount: Double, srcCurrency: Currency?, desCurrency: Currency): String {
        val orderClientExchangeType = ExchangeType(srcCurrency, desCurrency)
        return NumberUtil.positiveDoubleToStringWithUnit(
            KernelService.tradeService.getRateByExchangeType(
                orderClientExchangeType,
                false
            ) * amount
        )
    }
    companion object {
        /**
         * TTM is the icon text that fillData attaches to the P/E and EPS cells.
         */
        const val TTM = "TTM"
        const val LYR = "LYR"
    }

}
