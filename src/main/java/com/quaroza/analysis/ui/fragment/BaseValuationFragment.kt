/*
 * Supplies shared setup for valuation screens. A companion holds option lists for region, factor,
 * algorithm, period and criteria, each as keys, display texts and log names. injectBaseArguments
 * writes the chosen options into the fragment's argument bundle. The init getters later read them
 * back and map each one to an index in its key list, falling back to a default when the value is
 * absent or unknown. Title calls go to the hosting activity, and a nested comparator orders stock
 * items by one ratio or by market cap.
 */
package com.quaroza.analysis.ui.fragment

import android.os.Bundle

import base.stock.app.BasicActivity
import base.stock.data.Region
import base.stock.tools.ResourceUtil
import base.stock.tools.view.ViewUtil

import com.quaroza.analysis.data.ValuationAnalysisItem
import com.quaroza.analysis.ui.ValuationHost
import com.quaroza.kernel.KernelService
import com.quaroza.kernel.model.MarketSequenceModel
import com.quaroza.stock.ui.BaseLoaderFragment
import com.quaroza.stockdetail.R

/**
 * The selected options live only in the arguments bundle, so every init getter reads the bundle
 * again on each access instead of caching.
 */
abstract class BaseValuationFragment : BaseLoaderFragment(), ValuationHost {

    companion object {
        /**
         * These bundle keys are shared by injectBaseArguments and the init getters; renaming one
         * side alone would make the getters fall back to their defaults.
         */
        private const val ARGUMENT_REGION = "region"
        private const val ARGUMENT_FACTOR = "factor"
        private const val ARGUMENT_ALGORITHM = "algorithm"
        private const val ARGUMENT_PERIOD = "period"
        private const val ARGUMENT_CRITERIA = "criteria"

        // Resolved once when the class is loaded
        val regions: List<Region> = if (KernelService.getAndroidService().isTradeUp) {
            // When isTradeUp is true the list is fixed to US then HK; otherwise the three regions
            // go through MarketSequenceModel.filterByRegion, whose result becomes the list.
            listOf(Region.US, Region.HK)
        } else {
            MarketSequenceModel.filterByRegion(listOf(Region.US, Region.HK, Region.SI)) { this }
        }

        /**
         * Each getter builds a new list on every access, so the text lists read string resources
         * at call time.
         */
        @JvmStatic
        val factors: List<String> get() = listOf("peRate", "psRate", "pbRate")

        /**
         * These four keys line up with factorPlusForwardTexts, so the first two entries share the
         * peRate key while their texts differ; indexOf on this list returns 0 for peRate.
         */
        @JvmStatic
        val factorsPlusForward: List<String> get() = listOf("peRate", "peRate", "psRate", "pbRate")

        @JvmStatic
        val factorTexts: List<String> get() = listOf(
            ResourceUtil.getString(R.string.common_pettm),
            ResourceUtil.getString(R.string.common_ps_ttm_1),
            ResourceUtil.getString(R.string.common_pb)
        )

        @JvmStatic
        val factorPlusForwardTexts: List<String> get() = listOf(
            ResourceUtil.getString(R.string.mobile_comm_common_forward_pe),
            ResourceUtil.getString(R.string.common_pettm),
            ResourceUtil.getString(R.string.common_ps_ttm_1),
            ResourceUtil.getString(R.string.common_pb)
        )

        @JvmStatic
        val factorLogNames: List<String> get() = listOf("市盈率TTM", "市销率TTM", "市净率")

        /**
         * Algorithm codes are the integers 1 to 5; initAlgorithmIndex turns a stored code into a
         * 0-based position, for example code 3 gives index 2.
         */
        @JvmStatic
        val algorithms: List<Int> get() = listOf(1, 2, 3, 4, 5)

        @JvmStatic
        val algorithmTexts: List<String> get() = listOf(
            ResourceUtil.getString(R.string.common_weighted_average),
            ResourceUtil.getString(R.string.common_equal_weighted_average),
            ResourceUtil.getString(R.string.common_positive_equal_weighted_average),
            ResourceUtil.getString(R.string.common_arithmetic_average),
            ResourceUtil.getString(R.string.common_median)
        )

        @JvmStatic
        val algorithmLogNames: List<String> get() =
            listOf("加权平均", "等权平均", "正数等权平均", "算数平均", "中位数")

        /**
         * This is built from regions, so it keeps the same order; a UK region shows the London
         * label and any other uses Region.getMarketString.
         */
        @JvmStatic
        val regionTexts: List<String> get() = regions.map { region ->
            if (region.isUk) ResourceUtil.getString(R.string.common_lon)
            else Region.getMarketString(region)
        }

        @JvmStatic
        val periods: List<String> get() = listOf("1year", "3year", "5year")

        @JvmStatic
        val periodTexts: List<String> get() = if (KernelService.getAndroidService().isTradeUp) {
            listOf(
                ResourceUtil.getString(R.string.mobile_comm_common_1year_period),
                ResourceUtil.getString(R.string.common__years)
            )
        } else {
            listOf(
                ResourceUtil.getString(R.string.mobile_comm_common_1year_period),
                ResourceUtil.getString(R.string.common__years),
                ResourceUtil.getString(R.string.common_years_2)
            )
        }

        @JvmStatic
        val periodLogNames: List<String> get() = listOf("1年", "3年", "5年")

        @JvmStatic
        val criterias: List<String> get() = listOf("hundredth", "deviation")

        @JvmStatic
        val criteriaTexts: List<String> get() = listOf(
            ResourceUtil.getString(R.string.common_percentile_1),
            ResourceUtil.getString(R.string.common_std_dev)
        )

        @JvmStatic
        val criteriaLogNames: List<String> get() = listOf("估值分析-百分位", "估值分析-标准差")

        /**
         * Null gives false; otherwise the result is true when any entry of regions matches through
         * isSameRegion rather than through equality.
         */
        @JvmStatic
        fun regionSupported(region: Region?): Boolean = region?.let {
            regions.any { target -> target.isSameRegion(region) }
        } ?: false

        @JvmStatic
        fun injectBaseArguments(
            fragment: BaseValuationFragment,
            region: String?,
            factor: String?,
            algorithm: Int?,
            period: String?,
            criteria: String?
        ) {
            // Creating the bundle first keeps requireArguments from throwing on a fragment that
            // has none.
            if (fragment.arguments == null) {
                fragment.arguments = Bundle()
            }
            fragment.requireArguments().apply {
                // Null strings are stored as explicit nulls, and Bundle.getString with a default
                // returns that default for a null value, just as for a missing key.
                putString(ARGUMENT_REGION, region)
                putString(ARGUMENT_FACTOR, factor)
                // A null algorithm is not written, so the key stays absent or keeps a value stored
                // by an earlier call.
                algorithm?.let { putInt(ARGUMENT_ALGORITHM, it) }
                putString(ARGUMENT_PERIOD, period)
                putString(ARGUMENT_CRITERIA, criteria)
            }
        }
    }

    /**
     * Title calls reach the screen only when the host activity is a BasicActivity; otherwise, or
     * while detached, they do nothing.
     */
    override fun setTitle(title: CharSequence?) {
        (activity as? BasicActivity)?.title = title
    }

    override fun setTitleDrawable(drawableRes: Int, position: Int) {
        (activity as? BasicActivity)?.let {
            ViewUtil.setTextViewDrawable(it.titleView, drawableRes, position)
        }
    }

    override fun setSubTitle(subTitle: CharSequence?) {
        (activity as? BasicActivity)?.setSubtitle(subTitle)
    }

    val initRegion: Region
        get() = Region.fromString(arguments?.getString(ARGUMENT_REGION))
    val initFactor: String?
        get() = arguments?.getString(ARGUMENT_FACTOR, factors.first())
    /**
     * If arguments are null, initFactor is null and indexOf gives -1, so the index is 0; "psRate"
     * gives 1 and an unknown key such as "evRate" gives 0.
     */
    val initFactorIndex: Int
        get() = if (factors.indexOf(initFactor) >= 0)
            factors.indexOf(initFactor) else 0
    val initAlgorithm: Int?
        get() = arguments?.getInt(ARGUMENT_ALGORITHM, algorithms.first())
    val initAlgorithmIndex: Int
        get() = if (algorithms.indexOf(initAlgorithm) >= 0)
            algorithms.indexOf(initAlgorithm) else 0
    val initPeriod: String?
        get() = arguments?.getString(ARGUMENT_PERIOD, periods.first())
    val initPeriodIndex: Int
        get() = if (periods.indexOf(initPeriod) >= 0)
            periods.indexOf(initPeriod) else 0
    val initCriteria: String?
        get() = arguments?.getString(ARGUMENT_CRITERIA)
    /**
     * Unlike the others, this falls back to index 1, the deviation entry, and initCriteria has no
     * default, so a missing value also lands on 1.
     */
    val initCriteriaIndex: Int
        get() = if (criterias.indexOf(initCriteria) >= 0)
            criterias.indexOf(initCriteria) else 1


    /**
     * rankingId chooses the field, and any other id, including null, sorts by marketCap. The
     * result is negated unless order is exactly "asc", so null or "desc" sorts descending.
     */
    class StockValuationAnalysisItemComparator(
        val rankingId: String?,
        val order: String?
    ) : Comparator<ValuationAnalysisItem.StockValuationAnalysisItem> {

        override fun compare(
            o1: ValuationAnalysisItem.StockValuationAnalysisItem?,
            o2: ValuationAnalysisItem.StockValuationAnalysisItem?
        ): Int = when (rankingId) {
            "peRate" -> comparePe(o1, o2)
            "psRate" -> comparePs(o1, o2)
            "pbRate" -> comparePb(o1, o2)
            else -> compareMarket(o1, o2)
        }.let { result ->
            if (order == "asc") result else -result
        }

        /**
         * A null on either side compares as equal, so nulls get no fixed place before or after
         * other items.
         */
        private fun comparePe(
            o1: ValuationAnalysisItem.StockValuationAnalysisItem?,
            o2: ValuationAnalysisItem.StockValuationAnalysisItem?
        ): Int = if (o1 != null && o2 != null) {
            if (o1.peRate > o2.peRate) 1 else if (o1.peRate < o2.peRate) -1 else 0
        } else 0

        private fun comparePb(
            o1: ValuationAnalysisItem.StockValuationAnalysisItem?,
            o2: ValuationAnalysisItem.StockValuationAnalysisItem?
        ): Int = if (o1 != null && o2 != null) {
            if (o1.pbRate > o2.pbRate) 1 else if (o1.pbRate < o2.pbRate) -1 else 0
        } else 0

        private fun comparePs(
            o1: ValuationAnalysisItem.StockValuationAnalysisItem?,
            o2: ValuationAnalysisItem.StockValuationAnalysisItem?
        ): Int = if (o1 != null && o2 != null) {
            if (o1.psRate > o2.psRate) 1 else if (o1.psRate < o2.psRate) -1 else 0
        } else 0

        /**
         * This is the fallback for any rankingId other than the three ratio keys, and it compares
         * marketCap with the same three-way test.
         */
        private fun compareMarket(
            o1: ValuationAnalysisItem.StockValuationAnalysisItem?,
            o2: ValuationAnalysisItem.StockValuationAnalysisItem?
        ): Int = if (o1 != null && o2 != null) {
            if (o1.marketCap > o2.marketCap) 1
            else if (o1.marketCap < o2.marketCap) -1
            else 0
        } else 0

    }

}
