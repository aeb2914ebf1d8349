/*
 * Answers yes/no questions about which chart periods and features a contract, region or quote
 * detail allows, each as a check of flags on its arguments. The TimeData and CandleData
 * isSupportCompare overloads pass their contracts' regions to the Region version, taking the
 * period from the origin series only.
 */
package base.stock.chart.utils

import base.stock.data.ChartPeriod
import base.stock.data.IContract
import base.stock.data.Region

import com.quaroza.common.QuoteTime
import com.quaroza.kernel.data.IBContract
import com.quaroza.kernel.data.chart.CandleData
import com.quaroza.kernel.data.chart.TimeData
import com.quaroza.kernel.data.quote.StockDetail

object ChartConditionUtil {
    // 是否使用当前选择的周期：
    // 盘中 仅盘前盘后分时可用
    // 非盘中 & 夜盘 仅支持夜盘的票可用
    @JvmStatic
    fun useCurrentSelectPeriod(detail: StockDetail?, period: ChartPeriod): Boolean {
        // A null detail passes a null region to the market-time check. During market only
        // prePostHourMinute is kept; otherwise every period is kept except overnight, which is
        // refused when a non-null detail lacks overnight support.
        val duringMarket = QuoteTime.isDuringMarket(detail?.getRegion())
        return if (duringMarket) period == ChartPeriod.prePostHourMinute
        else period != ChartPeriod.overnight || detail == null || detail.overnightSupported
    }


    fun isForceHourMinPeriod(ibContract: IBContract?): Boolean {
        // A missing contract counts as forced.
        if (ibContract == null) return true
        return ibContract.isIndex || !ibContract.isUs || ibContract.isBondYield || ibContract.isForex || ibContract.hasBKDetail() || ibContract.isFuture
    }

    @JvmStatic
    fun isSupportDayMinHour(contract: IContract, period: ChartPeriod): Boolean {
        val isSupport = contract.isHk || contract.isUs || contract.isCn
        val isCalcIndex = contract.isStock && !contract.isIndex
        return period == ChartPeriod.dayK && isSupport && isCalcIndex
    }

    @JvmStatic
    fun isSupportCompare(origin: TimeData?, comp: TimeData?): Boolean {
        val region = origin?.contract?.region
        val region2 = comp?.contract?.region
        return isSupportCompare(region, region2, origin?.chartPeriod)
    }

    @JvmStatic
    fun isSupportCompare(origin: CandleData?, comp: CandleData?): Boolean {
        val region = origin?.contract?.region
        val region2 = comp?.contract?.region
        return isSupportCompare(region, region2, origin?.chartPeriod)
    }

    fun isSupportTickExpand(contract: IBContract): Boolean {
        return !contract.isIndex && !contract.isMLEG && !contract.isDelisted
    }

    @JvmStatic
    fun isSupportCompare(region: Region?, comp: Region?, chartPeriod: ChartPeriod?): Boolean {
        // Five-day charts are never compared. The same region, or two CN regions, can always be
        // compared. Across regions, real-time and ONE_MONTH periods are refused, and minute-K
        // periods pass only as ALL, so US against HK on dayK is allowed.
        if (region == null || comp == null || chartPeriod == null) return false
        return if (chartPeriod == ChartPeriod.fiveDays) false
        else if (region != comp && !(region.isCn && comp.isCn)) {
            if (chartPeriod.isRealTime || chartPeriod === ChartPeriod.ONE_MONTH) false else !ChartPeriod.isMinuteK(chartPeriod) || chartPeriod === ChartPeriod.ALL
        } else true
    }

    @JvmStatic
    fun isTimeIndex(period: ChartPeriod?): Boolean {
        // Groups as (non-null and real-time) or fiveDays, so a null period gives false.
        return period != null && period.isRealTime || period === ChartPeriod.fiveDays
    }


    @JvmStatic
    fun isSupportIndicatorSetting(contract: IContract): Boolean {
        return !(contract.isOption || contract.isMLEG || contract.isWI || contract.isBond)
    }

    fun isSupportPriceAlert(contract: IContract, period: ChartPeriod): Boolean {
        return false
    }
}
