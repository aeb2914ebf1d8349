/*
 * Builds the fundamentals table for an ETF on top of the regular stock presenter. fillData lets
 * the parent fill its entries first, then writes ETF rows into valueMap and the labels for those
 * rows into iconMap, all keyed by string resource id, and ends with fill2Text. usEtfData is public
 * state that nothing in this class assigns; while it is null, loadBaseData asks FundamentalModel
 * for depth data and every ETF row shows "--". getTableContentKey chooses which keys the pro and
 * non-pro tables ask for, and toText gives common_aum_1 the same label as common_aum.
 */
package com.quaroza.stockdetail.ui.widget.fundamentpresenter

import android.content.Context
import android.text.TextUtils

import base.stock.tools.NumberUtil
import base.stock.tools.ResourceUtil

import com.quaroza.kernel.data.quote.StockDetail
import com.quaroza.kernel.navigations.Navigations
import com.quaroza.quote.data.USETFDepthData
import com.quaroza.quote.model.FundamentalModel
import com.quaroza.quote.model.QuoteModel
import com.quaroza.stockdetail.R

class ETFStockFundamentalPresenter(contract: StockDetail, context: Context) : StockDetailFundamentalPresenter(contract, context) {
    /**
     * Read by both loadBaseData and fillData; null means no ETF depth data is available yet.
     */
    var usEtfData: USETFDepthData? = null
    /**
     * The constant 2 is passed through unchanged to the index-explain page.
     */
    override fun onClickIndexExplain() {
        Navigations.startIndexExplainPage(context, stockDetail, 2)
    }

    /**
     * The parent runs first so that, for any key both of them write, the ETF value written
     * afterwards is the one that stays in the map.
     */
    override fun fillData(expand: Boolean, isPro: Boolean) {
        super.fillData(expand, isPro)
        fillData(isPro)
    }

    /**
     * A depth-data request is made only when usEtfData is still null and the cached detail for
     * this key exists and is flagged as an ETF; the result is not assigned to usEtfData here.
     */
    override fun loadBaseData() {
        super.loadBaseData()
        val stockDetail: StockDetail?
        val etfData = usEtfData
        if (etfData == null) {
            stockDetail = QuoteModel.getStockDetail(this.stockDetail.key)
            if (stockDetail != null && stockDetail.isEtf) FundamentalModel.loadUSStockETFDepthData(this.stockDetail)
        }
    }

    private fun fillData(isPro: Boolean) {
        // This label is set before the value branches, so it applies whether or not ETF data
        // exists.
        iconMap[R.string.common_vol_ave] = toText(R.string.common_d_3)
        valueMap[R.string.common_div_yield] = fundamentalData?.divideRateString
        // The spread is ask minus bid from the current detail, e.g. ask 10.125 and bid 10.100 give
        // 0.025 before formatting.
        valueMap[R.string.common_bidask_spd] = NumberUtil.formatNumber(stockDetail.askPrice - stockDetail.bidPrice, 3, 3)
        // With ETF data present, each ETF row is formatted from its own field; large amounts such
        // as asset size, AUM, shares outstanding, average volume and short interest go through
        // doubleBigToStringWithUnit with true.
        if (usEtfData != null) usEtfData!!.let {
            if (usEtfData != null) {
                valueMap[R.string.common_aum] = NumberUtil.doubleBigToStringWithUnit(it.assetSize, true)
                valueMap[R.string.common_aum_1] = NumberUtil.doubleBigToStringWithUnit(it.aum, true)
                valueMap[R.string.common_nav_1] = NumberUtil.formatPrice(it.nav)
                valueMap[R.string.common_outstanding_portion] = NumberUtil.doubleBigToStringWithUnit(it.sharesOutstanding, true)
                valueMap[R.string.common_discprem] = NumberUtil.doubleToPercentageString(it.discountPremium)
                valueMap[R.string.common_vol_ave] = NumberUtil.doubleBigToStringWithUnit(it.avgDailyTradingVolume, true)
                valueMap[R.string.common_call_vol] = NumberUtil.formatVolume(it.callVolume)
                valueMap[R.string.common_put_vol] = NumberUtil.formatVolume(it.putVolume)
                valueMap[R.string.common_opt_vol] = NumberUtil.formatVolume(it.optionsVolume)
                valueMap[R.string.common_short_interest] = NumberUtil.doubleBigToStringWithUnit(it.shortInterest, true)
                // The boolean optionsAvailable flag becomes the text "Y" or "N".
                valueMap[R.string.common_options_1] = if (it.optionsAvailable) "Y" else "N"
                // TextUtils.isEmpty is true for both null and "", so either case shows "--" and
                // the !! runs only on a non-empty string.
                valueMap[R.string.common_div_frequency] = if (TextUtils.isEmpty(it.distributionFrequency)) "--" else it.distributionFrequency!!
            }
        } else {
            // Without ETF data, every ETF key still gets an entry, each set to "--".
            valueMap[R.string.common_aum] = "--"
            valueMap[R.string.common_aum_1] = "--"
            valueMap[R.string.common_nav_1] = "--"
            valueMap[R.string.common_outstanding_portion] = "--"
            valueMap[R.string.common_discprem] = "--"
            valueMap[R.string.common_vol_ave] = "--"
            valueMap[R.string.common_call_vol] = "--"
            valueMap[R.string.common_put_vol] = "--"
            valueMap[R.string.common_opt_vol] = "--"
            valueMap[R.string.common_short_interest] = "--"
            valueMap[R.string.common_options_1] = "--"
            valueMap[R.string.common_div_frequency] = "--"
        }
        // These labels are written after the value branches, so they are set in both cases.
        iconMap[R.string.common_aum] = toText(R.string.common_latest_2)
        iconMap[R.string.common_aum_1] = toText(R.string.common_nav)
        iconMap[R.string.common_nav_1] = toText(R.string.common_ytd_1)
        // fill2Text runs last, after both maps hold all their entries.
        fill2Text(isPro)
    }

    override fun toText(id: Int): String {
        return if (id == R.string.common_aum_1) ResourceUtil.getString(R.string.common_aum) else ResourceUtil.getString(id)
    }

    /**
     * The pro table asks for 24 keys, covering every ETF row filled above; the non-pro table asks
     * for 8, of which common_aum is the only ETF-specific key.
     */
    override fun getTableContentKey(isPro: Boolean): IntArray {
        return if (isPro) intArrayOf(
            R.string.common_high, R.string.common_open, R.string.common_vol,
            R.string.common_low, R.string.common_prev_close, R.string.common_aum,
            R.string.common_to_rate, R.string.common_to, R.string.common_aum_1,
            R.string.common_wk_high, R.string.common_outstanding_portion, R.string.common_nav_1,
            R.string.common_wk_low, R.string.common_div_yield, R.string.common_bidask_spd,
            R.string.common_vol_ave, R.string.common_discprem, R.string.common_short_interest, R.string.common_div_frequency, R.string.common_options_1, R.string.common_call_vol, R.string.common_amplitude, R.string.common_opt_vol, R.string.common_put_vol
        )
        else intArrayOf(
            R.string.common_open, R.string.common_vol,
            R.string.common_high, R.string.common_to, R.string.common_low,
            R.string.common_div_yield, R.string.common_aum, R.string.common_to_rate
        )
    }
}
