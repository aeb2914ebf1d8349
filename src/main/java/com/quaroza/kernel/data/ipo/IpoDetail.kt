/*
 * Holds one IPO's detail fields and turns them into display strings, timestamps and phase numbers
 * for the UI. Most getters check the optional OpenIpo first and fall back to the flat constructor
 * fields. When neither has a usable value, they return the common_to_be_confirmed string. Date
 * getters mix "yyyy-MM-dd" strings with Long timestamps, and any timestamp whose year is 2100 is
 * shown as to-be-confirmed. Phase logic compares five milestone times (prospectus, purchase begin,
 * purchase end, allotment, listing) with BaseQuoteTime.serverTime, read afresh on each call. So
 * phase results change over time without any state being stored here.
 */
package com.quaroza.kernel.data.ipo

import base.stock.tools.NumberUtil
import base.stock.tools.ResourceUtil
import base.stock.tools.TimeUtil
import base.stock.tools.data.CollectionUtil
import com.quaroza.kernel.data.quote.BaseQuoteTime
import com.quaroza.kernel.data.quote.GreyDetail
import com.quaroza.tigerkernel.R

/**
 * Plain mutable holder. All fields have defaults, so a parser can fill any subset. Double fields
 * that default to NaN mean "no value", and the getters test them with isNaN, not with zero.
 */
data class IpoDetail(

        /* 发行股数 */
        var sharesOutstanding: Long = 0L,

        /* 流通股数 */
        var sharesFloat: Double = 0.0,

        /* 发售股数 */
        var offerAmount: Double = 0.0,

        var winningRatioDesc: String? = null,

        /* 公开呼股章程页超链接 */
        var openProspectusOPUrl: String? = null,

        /* 申购页超链接 */
        var purchaseUrl: String? = null,

        /* 配筹结果页超链接  */
        var winningUrl: String? = null,

        /* 上市页超链接 */
        var listingUrl: String? = null,

        /* 公开呼股章程图片地址 */
        var openProspectusImageUrl: String? = null,

        /* 申购图片地址 */
        var purchaseImageUrl: String? = null,

        /* 配筹结果图片地址 */
        var winningImageUrl: String? = null,

        /* 上市图片地址 */
        var listingImageUrl: String? = null,

        /* 公开呼股章程日期 */
        var openProspectusDate: String? = null,

        /* 公开呼股章程日期日时间戳 */
        var openProspectusDateTimestamp: Long = 0L,

        /* 市盈率 */
        var peRate: Double = Double.NaN,

        /* 每手股数 */
        var lotSize: Int = 0,

        /* 募集资金用途 */
        var use: String? = null,

        /* 交易所 */
        var exchange: String? = null,

        /* 市场 */
        var market: String? = null,

        /* 发行价区间 */
        var priceRange: String? = null,

        var marketCapRange: String? = null,

        /* 开始申购日期 */
        var purchaseBeginDate: String? = null,

        /* 开始申购日期日时间戳 */
        var purchaseBeginDateTimestamp: Long = 0L,

        /* 截止认购日期 */
        var purchaseEndDate: String? = null,

        /* 截止认购日期日时间戳 */
        var purchaseEndDateTimestamp: Long = 0L,

        /* 上市日期 */
        var listingDate: String? = null,

        /* 上市日期日时间戳 */
        var listingDateTimestamp: Long = 0L,

        /* 配筹（抽签日） */
        var winningDate: String? = null,

        /* 配筹（抽签日）日时间戳 */
        var winningDateTimestamp: Long = 0L,

        /* 货币单位，如： USD HKD SGD 等 */
        var currency: String? = null,

        /* 公开呼股章程网址 */
        var openProspectusUrl: String? = null,

        /* 最低申购数，最低认购股数，如： 100 */
        var minPurchaseQuantity: Int = 0,

        /* 首次参与集资的投资者须准备的款额 */
        var minimumCapital: Double = Double.NaN,

        /* 杠杆率 */
        var leverageRatio: Double = Double.NaN,

        /* 每股上市价 */
        var listedPrice: Double = Double.NaN,

        /* 超额认购 */
        var subscribed: Double = Double.NaN,

        /* 基石投资者占比 */
        var investorPercent: Double = Double.NaN,

        /* 中签率 */
        var winningRate: String? = null,

        /* 总发行量 */
        var totalNumber: Long = 0L,

        var overAllotment: Boolean = false,
        var industryId: String? = null,
        var industryName: String? = null,
        var business: String? = null,
        var greyMarketDetail: GreyDetail? = null
) {
    // Optional richer source. When set, its values win in the currency, prospectus URL, price
    // range, list price, leverage, minimum purchase, simple-date and winning-rate getters. The
    // full date strings consult it only after the class's own timestamps.
    var openIpo: OpenIpo? = null

    // Returns openIpo's currency if present, else this class's currency, else an empty string.
    // Price strings therefore end with a trailing space when no currency is known.
    private val currencyString: String
        get() {

            if (openIpo?.currency != null)
                return openIpo?.currency ?: ""

            if (currency != null)
                return currency ?: ""

            return ""
        }

    /**
     * 公开披露章程 URL
     */
    val openProspectusUrlString: String?
        get() = if (openIpo != null && openIpo?.prospectusUrl != null)
            openIpo?.prospectusUrl
        else
            openProspectusUrl

    // Turns "yyyy-MM-dd" into "MM/dd". Replacing '-' with '/' gives "yyyy/MM/dd"; a result longer
    // than 6 characters then drops its first 5 ("yyyy/"). Shorter strings are returned with
    // slashes only, and null stays null.
    private fun simpleDateString(date: String?): String? {
        var result = date?.replace("-", "/")
        if (result != null && result.length > 6) {
            result = result.substring(5)
        }
        return result
    }

    // Every "no value" branch goes through this helper. A non-null defaultVal is returned as is,
    // and null yields the common_to_be_confirmed resource.
    private fun toBeDeterminedString(defaultVal: String? = null): String {
        return defaultVal ?: ResourceUtil.getString(R.string.common_to_be_confirmed)
    }

    // Gives priority to openIpo.marginRate, shown as 100 divided by the rate with 2 decimals. For
    // example, a marginRate of 20 gives 5. Otherwise a positive leverageRatio is shown as stored,
    // and the default NaN fails the > 0 test and reaches to-be-confirmed.
    fun getLeverageRatioString(): String {
        var result: String
        result = if (openIpo?.marginRate != null) {
            ResourceUtil.getString(R.string.common_s_x_leverage, NumberUtil.formatNumber(100.0 / openIpo?.marginRate!!, 2))
        } else if (leverageRatio > 0) {
            ResourceUtil.getString(R.string.common_s_x_leverage, leverageRatio)
        } else {
            toBeDeterminedString()
        }
        return result
    }

    // peRate defaults to NaN, so an unset rate shows as to-be-confirmed, while 0.0 is printed as
    // "0.0".
    val peRateString: String
        get() = if (peRate.isNaN()) toBeDeterminedString() else peRate.toString()

    val shareFloatString: String
        get() {
            var result: String
            // Zero or negative float counts are treated as unknown.
            result = if (sharesFloat > 0) {
                ResourceUtil.getString(R.string.common_s_shares, NumberUtil.doubleBigToStringWithUnit(sharesFloat, 2, 0))
            } else {
                toBeDeterminedString()
            }
            return result
        }

    val offerAmountString: String
        get() {

            // Falls back to sharesFloat when offerAmount is not positive. With offerAmount 0 and
            // sharesFloat 5000000, the float count is formatted instead.
            val amount = if (offerAmount > 0) offerAmount else sharesFloat
            return if (amount > 0) ResourceUtil.getString(R.string.common_s_shares, NumberUtil.doubleBigToStringWithUnit(amount, 2, 0)) else toBeDeterminedString()
        }

    val priceRangeString: String
        get() {

            // Only minPrice is checked here, and the range is printed as "min-max currency".
            // Otherwise a non-empty priceRange string is shown as received, followed by the
            // currency.
            if (openIpo?.minPrice != null) {
                return "${openIpo?.minPrice}-${openIpo?.maxPrice} $currencyString"
            } else if (priceRange != null && priceRange?.length!! > 0) {
                return "$priceRange $currencyString"
            }

            return toBeDeterminedString()
        }

    val listPriceString: String
        get() {

            // The OpenIpo allocation price counts only when it is positive. Otherwise listedPrice
            // is used unless it is the NaN default. fixedListPrice below applies the same order
            // but returns the number or null.
            if (openIpo?.allocationPrice != null && openIpo?.allocationPrice!! > 0) {
                return "${openIpo?.allocationPrice} $currencyString"
            } else if (!listedPrice.isNaN()) {
                return NumberUtil.formatPrice(listedPrice) + " " + this.currencyString
            }

            return toBeDeterminedString()
        }

    val fixedListPrice: Double?
        get() {
            if (openIpo?.allocationPrice != null && openIpo?.allocationPrice!! > 0) {
                return openIpo?.allocationPrice
            } else if (!listedPrice.isNaN()) {
                return listedPrice
            }

            return null
        }

    // IPO ASSETS

    val lotSizeString: String
        get() = lotSize.toString()

    // NaN means unset. Any other value, including 0, is formatted with the currency.
    val minimumCapitalString: String
        get() {
            if (!minimumCapital.isNaN()) {
                return NumberUtil.formatPrice(minimumCapital) + " " + this.currencyString
            }

            return toBeDeterminedString()
        }

    val minPurchaseString: String
        get() {
            // The OpenIpo minimum quantity wins even if it is zero. The class's own
            // minPurchaseQuantity must be positive to be shown.
            if (openIpo?.minQty != null) {
                return openIpo?.minQty.toString()
            }

            if (minPurchaseQuantity > 0) {
                return minPurchaseQuantity.toString()
            }

            return toBeDeterminedString()
        }

    /* 预计市值：优先取市值区间，否则按发行价乘以发行股数估算 */
    val expectedMarketValue: String
        get() {
            // Three sources in order: marketCapRange split on '-', then OpenIpo min/max price
            // times sharesOutstanding, then priceRange split on '-' times sharesOutstanding. The
            // two-part branch formats both ends joined by '-', and the one-part branch prefixes
            // "<=". Example: priceRange "10-12" with 1000 shares formats 10000 and 12000.
            val range: String? = if (!marketCapRange.isNullOrEmpty()) {
                val values = marketCapRange!!.split("-")
                if (CollectionUtil.moreThan(values, 1)) {
                    NumberUtil.doubleBigToStringWithUnit(NumberUtil.parseDouble(values[0]), false) + "-" +
                            NumberUtil.doubleBigToStringWithUnit(NumberUtil.parseDouble(values[1]), false)
                } else if (CollectionUtil.isEqual(values, 1)) {
                    "<=" + NumberUtil.doubleBigToStringWithUnit(NumberUtil.parseDouble(values[0]), false)
                } else {
                    null
                }
            } else if (openIpo?.minPrice != null && openIpo?.maxPrice != null) {
                // minPrice and maxPrice are per-share prices. Multiplying by sharesOutstanding
                // turns them into a total-value range, unlike marketCapRange, which is formatted
                // as given.
                NumberUtil.doubleBigToStringWithUnit(openIpo!!.minPrice * sharesOutstanding, false) + "-" +
                        NumberUtil.doubleBigToStringWithUnit(openIpo!!.maxPrice * sharesOutstanding, false)
            } else if (!priceRange.isNullOrEmpty()) {
                val values = priceRange!!.split("-")
                if (CollectionUtil.moreThan(values, 1)) {
                    NumberUtil.doubleBigToStringWithUnit(NumberUtil.parseDouble(values[0]) * sharesOutstanding, false) + "-" +
                            NumberUtil.doubleBigToStringWithUnit(NumberUtil.parseDouble(values[1]) * sharesOutstanding, false)
                } else if (CollectionUtil.isEqual(values, 1)) {
                    "<=" + NumberUtil.doubleBigToStringWithUnit(NumberUtil.parseDouble(values[0]) * sharesOutstanding, false)
                } else {
                    null
                }
            } else {
                null
            }

            // A null or empty range from any branch falls through to to-be-confirmed. The currency
            // is appended only when a range exists.
            return if (!range.isNullOrEmpty()) "$range $currencyString" else toBeDeterminedString()
        }

    // IPO DIVIDER DATES

    val openProspectusDateString: String
        get() {
            // The raw date string with slashes, or "--" when null, is the fallback. A valid own
            // timestamp overrides it. Unlike the other milestones, this one has no OpenIpo source.
            var result = openProspectusDate?.replace("-","/") ?: "--"

            if (isTimeValid(openProspectusDateTimestamp)) {
                result = openProspectusDateTimestamp.toIpoDate()
            }

            return result
        }

    val purchaseBeginDateString: String
        get() {

            // Priority is this class's own timestamp, then openIpo.openingDate, then the raw
            // string. The other full date getters below follow the same pattern with their
            // matching OpenIpo field.
            var result = this.purchaseBeginDate?.replace("-", "/") ?: "--"

            if (isTimeValid(purchaseBeginDateTimestamp)) {
                result = purchaseBeginDateTimestamp.toIpoDate()
            } else if (isTimeValid(openIpo?.openingDate)) {
                result = openIpo?.openingDate!!.toIpoDate()
            }

            return result
        }

    val purchaseEndDateString: String
        get() {

            var result = purchaseEndDate?.replace("-", "/") ?: "--"

            if (isTimeValid(purchaseEndDateTimestamp)) {
                result = purchaseEndDateTimestamp.toIpoDate()
            } else if (isTimeValid(openIpo?.closingDate)) {
                result = openIpo?.closingDate!!.toIpoDate()
            }

            return result
        }

    val winningDateString: String
        get() {

            var result = winningDate?.replace("-", "/") ?: "--"

            if (isTimeValid(winningDateTimestamp)) {
                result = winningDateTimestamp.toIpoDate()
            } else if (isTimeValid(openIpo?.allotmentDate)) {
                result = openIpo?.allotmentDate!!.toIpoDate()
            }

            return result
        }

    val listingDateString: String
        get() {

            var result = listingDate?.replace("-", "/") ?: "--"

            if (isTimeValid(listingDateTimestamp)) {
                result = listingDateTimestamp.toIpoDate()
            } else if (isTimeValid(openIpo?.listDate)) {
                result = openIpo?.listDate!!.toIpoDate()
            }

            return result
        }

    // A valid timestamp only acts as a gate: the text shown comes from reformatting the
    // openProspectusDate string. If that string is null, to-be-confirmed is shown.
    val simpleOpenProspectusDateString: String
        get() = toBeDeterminedString(if (isTimeValid(openProspectusDateTimestamp))
            simpleDateString(openProspectusDate)
        else
            null)

    val simplePurchaseBeginDateString: String
        get() {

            // The simple variants reverse the full variants' priority: the OpenIpo time comes
            // first, formatted "MM/dd". The own timestamp is second, and it only gates the short
            // form of the raw string.
            if (isTimeValid(openIpo?.openingDate)) {
                return openIpo?.openingDate!!.toIpoDate("MM/dd")
            }

            if (isTimeValid(purchaseBeginDateTimestamp)) {
                // A valid timestamp with a null purchaseBeginDate string yields an empty string,
                // not to-be-confirmed.
                return simpleDateString(purchaseBeginDate) ?: ""
            }

            return toBeDeterminedString()
        }

    val simplePurchaseEndDateString: String
        get() {

            var result: String

            // When both the public closing time and the placing closing time are known, the result
            // is two lines. Each line pairs its label resource with "MM/dd HH:mm".
            if (isTimeValid(openIpo?.commonClosingDate) && isTimeValid(openIpo?.placingIpoInfo?.closingDate)) {

                // The year-2100 check applies to commonClosingDate only. If that year is 2100, the
                // whole value becomes to-be-confirmed even when the placing date is real.
                if (TimeUtil.getYear(openIpo?.commonClosingDate!!) != 2100) {
                    result = (ResourceUtil.getString(R.string.mobile_comm_common_public) +
                            TimeUtil.toString(openIpo?.commonClosingDate!!, "MM/dd HH:mm") + '\n'.toString() +
                            ResourceUtil.getString(R.string.mobile_comm_common_inti) +
                            TimeUtil.toString(openIpo?.placingIpoInfo?.closingDate!!, "MM/dd HH:mm"))
                } else {
                    result = ResourceUtil.getString(R.string.common_to_be_confirmed)
                }

                return result
            }

            // With only the public closing time, the result is the date on one line and
            // TimeUtil.toHourMinute on the next.
            if (isTimeValid(openIpo?.commonClosingDate) && !isTimeValid(openIpo?.placingIpoInfo?.closingDate)) {

                result = if (TimeUtil.getYear(openIpo?.commonClosingDate!!) != 2100) {
                    TimeUtil.toString(openIpo?.commonClosingDate!!, "MM/dd") + '\n'.toString() +
                            TimeUtil.toHourMinute(openIpo?.commonClosingDate!!)
                } else {
                    ResourceUtil.getString(R.string.common_to_be_confirmed)
                }

                return result
            }

            // Reached only when commonClosingDate is not valid. A valid placing closing time alone
            // is never shown.
            if (isTimeValid(purchaseEndDateTimestamp)) {
                return simpleDateString(purchaseEndDate) ?: ""
            }

            return toBeDeterminedString()
        }

    val simpleWinningDateString: String
        get() {

            if (isTimeValid(openIpo?.allotmentDate)) {
                return openIpo?.allotmentDate!!.toIpoDate("MM/dd")
            }

            if (isTimeValid(winningDateTimestamp)) {
                return simpleDateString(winningDate) ?: ""
            }

            return toBeDeterminedString()
        }

    val simpleListingDateString: String
        get() {

            if (isTimeValid(openIpo?.listDate)) {
                return openIpo?.listDate!!.toIpoDate("MM/dd")
            }

            if (isTimeValid(listingDateTimestamp)) {
                return simpleDateString(listingDate) ?: ""
            }

            return toBeDeterminedString()
        }

    // Reads only openIpo's winningRate and appends "%". The class's own winningRate property is
    // shadowed by this local and never read here. Without openIpo, the result is to-be-confirmed.
    fun getWinningRateString(): String {
        var winningRate = if (openIpo != null) "${openIpo?.winningRate}%" else null
        return toBeDeterminedString(winningRate)
    }


    // IPO PHASES

    private fun isTimeValid(timestamp: Long?): Boolean {
        // Null, zero and negative timestamps all count as absent. This is how the 0L defaults mean
        // "not set".
        return timestamp != null && timestamp!! > 0
    }

    // A timestamp in year 2100 is rendered as to-be-confirmed instead of a date. Without a format,
    // TimeUtil.toDate chooses the layout.
    private fun Long.toIpoDate(format: String? = null): String {
        return if (TimeUtil.getYear(this) != 2100) {
            format?.let { TimeUtil.toString(this, it) } ?: TimeUtil.toDate(this)
        } else {
            ResourceUtil.getString(R.string.common_to_be_confirmed)
        }
    }

    // Indices here run 0 to 4, one below the phase numbers returned by lastPhase. When openIpo
    // exists, its field is used even if null, giving 0, and the date strings are not consulted.
    // Indices outside 0–4 return 0.
    fun getTimeByPhaseIndex(phaseIndex: Int): Long {
        val time: Long? = when (phaseIndex) {
            0 -> TimeUtil.fromString(openProspectusDate, "yyyy-MM-dd")
            1 -> if (openIpo != null) openIpo?.openingDate else TimeUtil.fromString(purchaseBeginDate, "yyyy-MM-dd")
            2 -> if (openIpo != null) openIpo?.closingDate else TimeUtil.fromString(purchaseEndDate, "yyyy-MM-dd")
            3 -> if (openIpo != null) openIpo?.allotmentDate else TimeUtil.fromString(winningDate, "yyyy-MM-dd")
            4 -> if (openIpo != null) openIpo?.listDate else TimeUtil.fromString(listingDate, "yyyy-MM-dd")
            else -> 0L
        }
        return time ?: 0L
    }

    fun lastPhase(): Int {
        // Builds a five-slot list in milestone order. A missing milestone becomes 0 so that
        // positions keep matching indices. The OpenIpo time wins over the parsed string for each
        // slot except the prospectus.
        val serverTime = BaseQuoteTime.serverTime
        val times = ArrayList<Long>()

        times.add(TimeUtil.fromString(openProspectusDate, "yyyy-MM-dd"))

        if (openIpo?.openingDate != null) {
            times.add(openIpo?.openingDate!!)
        } else if (!purchaseBeginDate.isNullOrEmpty()) {
            times.add(TimeUtil.fromString(this.purchaseBeginDate, "yyyy-MM-dd"))
        } else {
            times.add(0)
        }

        if (openIpo?.closingDate != null) {
            times.add(openIpo?.closingDate!!)
        } else if (!purchaseEndDate.isNullOrEmpty()) {
            times.add(TimeUtil.fromString(this.purchaseEndDate, "yyyy-MM-dd"))
        } else {
            times.add(0)
        }

        if (openIpo?.allotmentDate != null) {
            times.add(openIpo?.allotmentDate!!)
        } else if (!winningDate.isNullOrEmpty()) {
            times.add(TimeUtil.fromString(this.winningDate, "yyyy-MM-dd"))
        } else {
            times.add(0)
        }

        if (openIpo?.listDate != null) {
            times.add(openIpo?.listDate!!)
        } else if (!listingDate.isNullOrEmpty()) {
            times.add(TimeUtil.fromString(this.listingDate, "yyyy-MM-dd"))
        } else {
            times.add(0)
        }

        // Scans from the latest milestone backwards. The first time in 1..serverTime gives the
        // phase, so zero slots and future times are skipped. Example: prospectus and purchase
        // begin have passed, purchase end is in the future, so index 1 matches and 2 is returned.
        // If nothing has passed, the result is 0.
        for (i in times.size - 1 downTo 0) {

            val time = times[i]
            if (time in 1..serverTime) {
                return i + 1 // PHASES BEGIN FROM 1
            }
        }

        return 0
    }

    // Each of these four checks passes its OpenIpo time and its fallback date string to timeJudge.
    fun hasPurchaseBegan(): Boolean = timeJudge(openIpo?.openingDate, purchaseBeginDate)

    fun hasPurchaseEnd(): Boolean = timeJudge(openIpo?.closingDate, purchaseEndDate)

    fun hasAllotmented(): Boolean = timeJudge(openIpo?.allotmentDate, winningDate)

    fun hasListed(): Boolean = timeJudge(openIpo?.listDate, listingDate)

    val openProspectusTimestamp: Long
        get() = toTimestamp(null, openProspectusDate)

    val purchaseBeganTimestamp: Long
        get() = toTimestamp(openIpo?.openingDate, purchaseBeginDate)

    val purchaseEndTimestamp: Long
        get() = toTimestamp(openIpo?.closingDate, purchaseEndDate)

    val allotmentedTimestamp: Long
        get() = toTimestamp(openIpo?.allotmentDate, winningDate)

    val listedTimestamp: Long
        get() = toTimestamp(openIpo?.listDate, listingDate)

    // True only when openIpo exists and its subscribed flag is true. A missing openIpo gives
    // false.
    fun hasItPurchased(): Boolean = openIpo?.subscribed == true

    // A non-null time1 decides alone, as serverTime >= time1. Otherwise the date string is parsed.
    // A null or empty string returns false without parsing.
    private fun timeJudge(time1: Long?, time2: String?): Boolean {
        val serverTime = BaseQuoteTime.serverTime
        return time1?.let { serverTime >= it }
                ?: (!time2.isNullOrEmpty() && serverTime >= TimeUtil.fromString(time2, "yyyy-MM-dd"))
    }

    // Same precedence as timeJudge: time1 if non-null, else the parsed string, else 0. A time1 of
    // 0 is returned as is and does not fall through.
    private fun toTimestamp(time1: Long?, time2: String?): Long {
        if (time1 != null)
            return time1
        return if (time2 != null && time2.isNotEmpty())
            TimeUtil.fromString(time2, "yyyy-MM-dd")
        else
            0
    }

    // Maps lastPhase values 1 to 5 to phase label resources in milestone order. Phase 0 takes the
    // else branch.
    fun lastPhaseString(): String {
        return ResourceUtil.getString(when (lastPhase()) {

                1 -> R.string.common_prospectus_1
                2 -> R.string.common_offering
                3 -> R.string.common_closed_5
                4 -> R.string.common_allotment_day
                5 -> R.string.common_listing_1
                else -> 0
            })
    }

    // GET ACTION BAR SUB TITLE
    fun getActionBarSubTitle(latestTime: String?): String {
        // Before listing, latestTime is ignored. After listing, it is passed to
        // TimeUtil.toStandard and appended after the listed label.
        return if (hasListed()) {
            ResourceUtil.getString(R.string.common_listed) + " " + TimeUtil.toStandard(latestTime)
        } else {
            ResourceUtil.getString(R.string.common_to_be_listed)
        }
    }

    // The range 2 until 3 holds only 2. So this is true only when purchase has begun and its end
    // time has not yet passed.
    fun canPurchase(): Boolean = lastPhase() in 2 until 3
}
