package com.quaroza.kernel.data.quote.fundamental

import base.stock.data.config.ColorConfigs
import base.stock.tools.GsonHelper
import base.stock.tools.NumberUtil
import base.stock.tools.StringUtil
import base.stock.tools.TimeUtil

/**
 * The fundamentals of a stock's material and analysis tabs: analysts' research (rating and
 * table), and, loaded separately, the organizations' holdings, the HK Stock Connect holdings, a
 * crypto currency's profile and a product's key facts.
 */
class MaterialTabData {
    var research: Research? = null

    val isEmpty: Boolean
        get() = research?.researchDetail == null && research?.rating == null

    class Research {
        var rating: Rating? = null
        var researchDetail: ResearchDetail? = null
    }

    /** The analysts' rating: its name, the grade and a comment. */
    class Rating {
        var name: String? = null
        var grade: Item = Item()
        var comment: Item = Item()

        class Item {
            var title: String? = null
            var value: String? = null
            var valueUnderline: String? = null
        }
    }

    /** The research table: the header row, then one row of values per line. */
    class ResearchDetail {
        var table: Table? = null

        class Table {
            var headers: List<String> = emptyList()
            var lines: List<Line> = emptyList()
        }

        class Line {
            var value: List<String> = emptyList()
        }
    }

    /** Organizations' holdings of the stock: the quarterly summary, the latest changes and holders. */
    class OrganizationHolding {
        var summary: List<SummaryItem>? = null
        var holdSummary: HoldSummary? = null
        var lastFiveChangeItems: List<ChangeItem> = emptyList()
        var lastFiveTopHolderItems: List<ChangeItem> = emptyList()

        fun hasData(): Boolean = !summary.isNullOrEmpty() || lastFiveChangeItems.isNotEmpty() || lastFiveTopHolderItems.isNotEmpty()

        /** One quarter's change of the shares held, e.g. key "2024Q1". */
        class SummaryItem {
            var key: String = ""
            var value: Double = 0.0

            val valueByTenThousand: Float
                get() = (value / 10000).toFloat()
        }

        /** The holders, shares and ratio held as of a date, with their changes. */
        class HoldSummary {
            var listingDate: Long = 0L
            var orgHolders: Long = 0L
            var orgHoldersChange: Long = 0L
            var orgHoldingShares: Double = 0.0
            var orgHoldingSharesChange: Double = 0.0
            var orgHoldingRatio: Double = 0.0
            var orgHoldingRatioChange: Double = 0.0

            val listingDateString: String
                get() = TimeUtil.toString(listingDate, "yyyy-MM-dd")
            val orgHoldersString: String
                get() = orgHolders.toString()
            val orgHoldersSpannable: CharSequence
                get() = signed(NumberUtil.doubleBigToStringWithUnit(orgHoldersChange.toDouble(), 0, true), orgHoldersChange.toDouble())
            val orgHoldingSharesString: String
                get() = NumberUtil.doubleBigToStringWithUnit(orgHoldingShares, false)
            val orgHoldingSharesSpannable: CharSequence
                get() = signed(NumberUtil.doubleBigToStringWithUnit(orgHoldingSharesChange, 2, true), orgHoldingSharesChange)
            val orgHoldingRatioString: String
                get() = NumberUtil.doubleToPercentageString(orgHoldingRatio)
            val orgHoldingRatioSpannable: CharSequence
                get() = signed(NumberUtil.doubleToSignPercentageString(orgHoldingRatioChange), orgHoldingRatioChange)

            private fun signed(text: String, change: Double): CharSequence =
                StringUtil.getColorIntTextSpannable(text, ColorConfigs.getColor(change))
        }

        /** An organization's holding as of a date and its change. */
        class ChangeItem {
            var orgName: String? = null
            var date: Long = 0L
            var changeShare: Double = 0.0
            var changeHoldRate: Double = 0.0
            var sharesHeldRatio: Double = 0.0

            fun getShortDate(): String = TimeUtil.toString(date, "MM/dd")
            fun getChangeShareString(): String = NumberUtil.doubleBigToStringWithUnit(changeShare, 2, true)
            fun getChangeHoldRateString(): String = NumberUtil.doubleToSignPercentageString(changeHoldRate)
            fun getSharesHeldRatioString(): String = NumberUtil.doubleToPercentageString(sharesHeldRatio)
        }

        companion object {
            @JvmStatic
            fun fromJson(json: String?): OrganizationHolding? = GsonHelper.fromJson(json, OrganizationHolding::class.java)

            @JvmStatic
            fun toString(value: OrganizationHolding?): String = GsonHelper.toJson(value)
        }
    }

    /** The share of the stock held through HK Stock Connect, by day. */
    class HKStockThroughHolding {
        var items: List<Item> = emptyList()

        class Item {
            var date: Long = 0L
            var rate: Float = 0f

            val shortDate: String
                get() = TimeUtil.toString(date, "MM/dd")
        }

        companion object {
            @JvmStatic
            fun fromJson(json: String?): HKStockThroughHolding =
                GsonHelper.fromJson(json, HKStockThroughHolding::class.java) ?: HKStockThroughHolding()

            @JvmStatic
            fun toString(value: HKStockThroughHolding?): String = GsonHelper.toJson(value)
        }
    }

    /** A crypto currency's profile. */
    class DigiccyProfile {
        var name: String? = null
        var description: String? = null
        var whitePaperUrl: String? = null
        var websiteUrl: String? = null
        var explorerUrl: String? = null
        var listingDate: String? = null
        var shares: Double = 0.0
        var floatShares: Double = 0.0
        var listedPrice: Double = 0.0
        /** The key facts statement shown on the order screen for crypto products. */
        var productInfo: ProductInfo? = null

        val sharesString: String
            get() = NumberUtil.doubleBigToStringWithUnit(shares, false)
        val floatSharesString: String
            get() = NumberUtil.doubleBigToStringWithUnit(floatShares, false)
        val listedPriceString: String
            get() = NumberUtil.formatPrice(listedPrice)

        companion object {
            @JvmStatic
            fun fromJson(json: String?): DigiccyProfile? = GsonHelper.fromJson(json, DigiccyProfile::class.java)
        }
    }

    /** A product's key facts statement. */
    class ProductInfo {
        var type: String? = null
        var feature: String? = null
        var professionOnly: String? = null
        var mainRisk: String? = null
        var worstCaseAnalysis: String? = null
        var benefitLimit: String? = null
        var guaranteed: String? = null
        var earlyTermination: String? = null
        var penaltyHit: String? = null
        var secondaryMarket: String? = null
    }

    companion object {
        @JvmStatic
        fun fromJson(json: String?): MaterialTabData? = GsonHelper.fromJson(json, MaterialTabData::class.java)
    }
}
