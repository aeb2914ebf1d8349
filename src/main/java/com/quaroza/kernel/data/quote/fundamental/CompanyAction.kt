/*
 * Models one notice banner about a corporate event or a market warning, tied to a contract or a
 * bare symbol, and turns its raw fields into the id, texts, tag, color and timing that the banner
 * UI reads. A constructor sets the type and a date normalized through TimeUtil.toStandard, plus a
 * contract or symbol and optional custom tips. Every derived property recomputes from the current
 * fields on each read. dateString feeds id, alarmContent, bannerContent and alarmTime, and
 * alarmTime in turn decides expiry in isOutOfDate. Button text, drawables and listeners are set
 * afterwards through the setLeft/Right helpers, as newMarketNotice does.
 */
package com.quaroza.kernel.data.quote.fundamental

import android.content.Context
import android.text.TextUtils
import android.text.format.DateUtils
import android.view.View
import base.stock.data.Region
import base.stock.tools.NumberUtil
import base.stock.tools.ResourceUtil
import base.stock.tools.TimeUtil
import com.quaroza.kernel.data.IBContract
import com.quaroza.kernel.data.quote.BaseQuoteTime
import com.quaroza.kernel.data.quote.WIDetail
import com.quaroza.tigerkernel.R

/**
 * Mutable holder with no cached values, so changing type, date, contract or factors after
 * construction changes every derived property on its next read.
 */
class CompanyAction {
    var contract: IBContract? = null
    var name: String?= null
    var market: String?= null
    var symbol: String? = null
    var newSymbol: String? = null
    var type: BannerType ?= null
    /**
     * Holds the date after TimeUtil.toStandard. When null or empty, dateString is "", isValid
     * returns false, and the date-based expiry check in isOutOfDate never fires.
     */
    var date: String? = ""
    /**
     * When non-zero, this is returned by alarmTime unchanged, and the date-based parse is skipped.
     */
    var defaultRemindTime: Long = 0
    var currency: String = ""
    var reason: String = ""
    /**
     * A stored value of "null" in any letter case reads back as "", so the EARNING texts never
     * show that word.
     */
    var time: String = ""
        get() = if (TextUtils.isEmpty(field) || "null".equals(field, ignoreCase = true)) "" else field

    var amount: Float = 0f
    var expectedEps: Double = 0.0
    var actualEps: Double = 0.0
    /**
     * forFactor and toFactor give the share ratio. toFactor above forFactor is read as a split and
     * below as a merge; with forFactor 1 and toFactor 2, title, actionEvent and tagColor all take
     * the split branch.
     */
    var forFactor: Double = 0.0
    var toFactor: Double = 0.0
    /**
     * Free text that replaces the default banner text for several types. It is also the whole
     * banner for any type that bannerContent does not list.
     */
    var customTips: String? = ""
    var firstDealDate: String = "" //上线交易日
    var lastDealDate: String = "" //最后交易日
    /**
     * For Cn stocks under DIVIDEND, this takes priority over aStockBonus in bannerContent.
     */
    var aStockShareExDay: AStockEventNoticeShareExDay ?= null //a 股融合
    var aStockBonus: AStockEventNoticeBonus ?= null //a 股融合

    // Button group in market notice
    var leftButtonString: String?= null
    /**
     * Each side holds either a resolved text or a drawable resource id, and each setter stores its
     * listener alongside.
     */
    var rightButtonString: String?= null
    /**
     * Only the three-argument setLeftBtnRes sets this initial selection state.
     */
    var leftSelectedState: Boolean = false
    var leftButtonResId: Int = 0
    var rightButtonResId: Int = 0
    var onClickLeftListener: View.OnClickListener?= null
    var onClickRightListener: View.OnClickListener?= null

    var indicators: List<CompanyActionDetails>?= null

    /**
     * Builds a key from the type alone, from type plus symbol, or from type plus symbol plus
     * dateString, so two banners with the same key describe the same notice. For example, SPLIT
     * with symbol "ABC" gives "SPLIT" + "ABC" + dateString. Returns null when there is no type, or
     * when there is no symbol and no contract with a non-empty key.
     */
    val id: String?
        get() {
            val type = type ?: return null
            
            // This branch reads contract!!.stockSymbol, so OPT_LAST_WEEK_TIPS needs a contract.
            return if (type == BannerType.OPT_LAST_WEEK_TIPS) {
                type.name + contract!!.stockSymbol + dateString
            } else {
                // These types keep a single key per type, whatever their symbol or date.
                if (type == BannerType.FUTURE_NEGATIVE_PRICE
                        || type == BannerType.RISK_HIGH
                        || type == BannerType.HK_DISCLAIMER
                        || type == BannerType.A_STOCK_QUOTE_LV0
                        || type == BannerType.OTC_QUOTE_DELAY
                        || type == BannerType.TRADE_QUOTE_DELAY) {
                    type.name
                } else if (type == BannerType.LIVE_AD
                        || type == BannerType.MARKET_CLOSE
                        || type == BannerType.EXTREME_SCENARIO
                        || type == BannerType.HK_QUOTE_DELAY) {
                    type.name + symbol
                } else if (TextUtils.isEmpty(symbol)) {
                    contract?.let { contract ->
                        if (!TextUtils.isEmpty(contract.key)) {
                            type.name + contract.symbol + dateString
                        } else null
                    }
                } else type.name + symbol + dateString
            }
        }

    /**
     * Parses dateString with the yyyy/MM/dd pattern in the time zone that TimeUtil picks for the
     * market's region.
     */
    val dateLong: Long
        get() {

            return TimeUtil.fromString(dateString, "yyyy/MM/dd",
                    TimeUtil.getTimeZoneByRegion(Region.fromString(market)))
        }

    /**
     * Turns a dashed date such as yyyy-MM-dd into yyyy/MM/dd. This matches the pattern used by
     * dateLong and alarmTime, and by the server-date comparison in isOutOfDate.
     */
    val dateString: String
        get() {
            return if (!TextUtils.isEmpty(date)) {
                date!!.replace("-", "/")
            } else ""
        }

    /**
     * Only SPLIT varies its title, choosing the split or merge label by factor direction; equal
     * factors give the merge label. All other types use BannerType.text.
     */
    val title: String
        get() {

            val type = type ?: return ""

            return if (type == BannerType.SPLIT) {
                if (toFactor > forFactor) {
                    ResourceUtil.getString(R.string.common_split_date)
                } else ResourceUtil.getString(R.string.common_merge)
            } else type.text
        }

    /**
     * Joins the time zone name, dateString and actionContent into a single format resource for
     * SPLIT through EARNING. US_IPO gives just the time zone name, a space and the date, and every
     * other type gives "".
     */
    val alarmContent: String
        get() {

            val type = type ?: return ""

            val dateString = dateString

            val timezone: String
            // Without a contract, the eastern-time label stands in for the contract's time zone
            // name.
            timezone = if (contract == null) {
                ResourceUtil.getString(R.string.common_eastern_time)
            } else {
                contract!!.timeZoneName
            }

            // The separator is prepended only when there is content, so the formatted text never
            // ends in a lone separator. The initializer reads the actionContent property, because
            // the local is not yet in scope.
            val actionContent = if (TextUtils.isEmpty(actionContent)) "" else COMMA + actionContent

            return when (type) {
                BannerType.SPLIT -> if (toFactor > forFactor) {

                    ResourceUtil.getString(R.string.common_s_s_s_1, timezone, dateString, actionContent)

                } else {
                    ResourceUtil.getString(R.string.common_s_s_s_1, timezone, dateString, actionContent)
                }
                BannerType.SYMBOL_CHANGE -> ResourceUtil.getString(R.string.common_s_s_s_1, timezone, dateString, actionContent)
                BannerType.DIVIDEND -> ResourceUtil.getString(R.string.common_s_s_s_1, timezone, dateString, actionContent)
                BannerType.DELISTING -> ResourceUtil.getString(R.string.common_s_s_s_1, timezone, dateString, actionContent)
                BannerType.EARNING -> ResourceUtil.getString(R.string.common_s_s_s_1, timezone, dateString, actionContent)
                BannerType.US_IPO -> timezone + " " + dateString
                else -> ""
            }

        }

    /**
     * Short action phrase per type. SPLIT formats both factors with NumberUtil.formatFactor under
     * a resource picked by direction. DIVIDEND appends the formatted price and then the currency
     * with no space between. EARNING returns the cleaned time.
     */
    val actionContent: String
        get() {

            val type = type ?: return ""

            return when (type) {
                BannerType.SPLIT -> if (toFactor > forFactor) {
                    ResourceUtil.getString(R.string.common_sfors_1, NumberUtil.formatFactor(forFactor), NumberUtil.formatFactor(toFactor))
                } else ResourceUtil.getString(R.string.common_sfors, NumberUtil.formatFactor(forFactor), NumberUtil.formatFactor(toFactor))
                BannerType.SYMBOL_CHANGE -> ResourceUtil.getString(R.string.common_change_to_s, newSymbol)
                BannerType.DIVIDEND -> ResourceUtil.getString(R.string.common_dividend_per_share) + " " + NumberUtil.formatPrice(amount.toDouble()) + currency
                BannerType.DELISTING -> ResourceUtil.getString(R.string.common_delisting)
                BannerType.EARNING -> time
                BannerType.US_IPO -> ResourceUtil.getString(R.string.common_ipos_listed)
                else -> ""
            }

        }

    /**
     * Event label per type. For SPLIT, equal factors give the ex-dividend label rather than split
     * or merge.
     */
    val actionEvent: String
        get() {

            val type = type ?: return ""

            return when (type) {
                BannerType.SPLIT -> if (forFactor < toFactor) {
                    ResourceUtil.getString(R.string.common_split)
                } else if (forFactor > toFactor) {
                    ResourceUtil.getString(R.string.common_merge)
                } else ResourceUtil.getString(R.string.common_exdividend)
                BannerType.SYMBOL_CHANGE -> ResourceUtil.getString(R.string.common_symbol_change)
                BannerType.DIVIDEND -> ResourceUtil.getString(R.string.common_dividends)
                BannerType.DELISTING -> ResourceUtil.getString(R.string.common_delisting)
                BannerType.EARNING -> ResourceUtil.getString(R.string.common_financial_report_1)
                else -> ""
            }

        }

    /**
     * Main banner text, chosen by type. The SPLIT stock path, SYMBOL_CHANGE and both A-share
     * builders dereference contract with !!, so those cases need a contract. The future, EARNING
     * and STOP_DEAL branches fall back to "" or default text when contract is null.
     */
    val bannerContent: String
        get() {

            val type = type ?: return ""

            when (type) {
                BannerType.SPLIT -> {
                    // Option and multi-leg contracts are checked first and return their own
                    // resources, so the stock wording below is never reached for them.
                    contract?.let {
                        if (it.isOption || it.isMLEG) {
                            return if (forFactor < toFactor) {
                                ResourceUtil.getString(R.string.common_s_s_splits_s_to_1,
                                        it.timeZoneName,
                                        dateString, NumberUtil.formatFactor(forFactor), NumberUtil.formatFactor(toFactor))
                            } else {
                                ResourceUtil.getString(R.string.common_s_s_splits_s_to,
                                        it.timeZoneName,
                                        dateString, NumberUtil.formatFactor(forFactor), NumberUtil.formatFactor(toFactor))
                            }
                        }
                    }
                    // Reached when the contract is null or is neither an option nor MLEG, and the
                    // contract!! here then needs a non-null contract.
                    return if (forFactor < toFactor) {
                        ResourceUtil.getString(R.string.common_ss_splits_s_to__1,
                                contract!!.timeZoneName,
                                dateString, NumberUtil.formatFactor(forFactor), NumberUtil.formatFactor(toFactor))
                    } else {
                        ResourceUtil.getString(R.string.common_ss_splits_s_to_,
                                contract!!.timeZoneName,
                                dateString, NumberUtil.formatFactor(forFactor), NumberUtil.formatFactor(toFactor))
                    }
                }
                BannerType.SYMBOL_CHANGE -> return ResourceUtil.getString(R.string.common_code_s_will_change_to,
                        contract!!.symbol,
                        contract!!.timeZoneName, dateString, newSymbol)
                // Options and MLEG show the amount per one share through NumberUtil.formatNumber.
                // Cn stocks use the A-share data, and other stocks use the ex-date resource with
                // the raw float amount and the currency. Any other contract kind, or no contract,
                // gives "".
                BannerType.DIVIDEND -> {
                    contract?.let { contract ->
                        if (contract.isOption || contract.isMLEG) {
                            return ResourceUtil.getString(R.string.common_record_date_s_ss, contract.timeZoneName,
                                    dateString, ResourceUtil.getString(R.string.common_s_per_s_shares, "1", NumberUtil.formatNumber(amount.toDouble(), 2, 6, false)))
                        } else if (contract.isStock) {
                            // Share-ex-day data wins over bonus data. When both are absent, the
                            // banner is empty.
                            if (contract.isCn) { // a 股相关
                                return if (aStockShareExDay != null) {

                                    aStockShareExDayBanner

                                } else if (aStockBonus != null) {

                                    aStockBonusBanner

                                } else "" // 数据全部为空
                            } else
                                return ResourceUtil.getString(R.string.mobile_comm_common_ex_date_x_per_share, contract.timeZoneName, dateString, amount, currency)
                        }
                    }
                    return ""
                }
                BannerType.DELISTING -> return ResourceUtil.getString(R.string.common_were_delisted_from_the_marke)
                // WI contracts show a label and the date. Other contracts show the date, the time
                // zone name in parentheses, the time and the earnings label. Without a contract
                // the result is "".
                BannerType.EARNING -> {
                    contract?.let {
                        if (it.isWI) {
                            return ResourceUtil.getString(R.string.common_ltd_1) + " " + dateString
                        }
                        return dateString + "(" + it.timeZoneName + ")" + time + " " + ResourceUtil.getString(R.string.mobile_comm_common_earnings_out)
                    }
                    return ""
                }
                BannerType.US_IPO -> return ResourceUtil.getString(R.string.common_there_will_be_a_period_1)
                BannerType.FUTURE_NEGATIVE_PRICE -> return ResourceUtil.getString(R.string.common_notification_please_note_certain_contracts)
                // Uses customTips when it is non-empty, otherwise the default text shared with
                // OPT_LAST_WEEK_TIPS.
                BannerType.OPT_LAST_WEEK_TIPS_INDEX -> {
                    return if (!TextUtils.isEmpty(customTips)) customTips ?: "" else ResourceUtil.getString(R.string.common_the_latest_value_of_the)
                }
                BannerType.OPT_LAST_WEEK_TIPS -> return ResourceUtil.getString(R.string.common_the_latest_value_of_the)
                BannerType.A_STOCK_QUOTE_NIL -> return ResourceUtil.getString(R.string.common_we_currently_dont_offer_ashare)
                BannerType.A_STOCK_QUOTE_LV0 -> return ResourceUtil.getString(R.string.mobile_comm_common_refreshtogetthelatestquotes)
                BannerType.ON_PLACE_ORDER_LV0 -> return ResourceUtil.getString(R.string.common_tiger_securities_reminds_you_that)
                // Checks in a fixed order. A WI contract gets a label and the date, with a
                // trade-closed note added when it is a WIDetail that is closed. Next, a Cn
                // contract with non-empty tips shows those tips. Anything else gets the
                // trade-closed label and the date.
                BannerType.STOP_DEAL -> {
                    contract?.let {
                        if (it.isWI) {
                            var string = ResourceUtil.getString(R.string.common_ltd_1) + " " + dateString

                            // The is-check before the cast keeps the trade-closed note to WIDetail
                            // contracts.
                            contract?.takeIf { it is WIDetail }?.let {
                                if ((it as WIDetail).isTradeClosed) {
                                    string += "  " + ResourceUtil.getString(R.string.common_trade_closed_1)
                                }
                            }

                            return string
                        }

                    }

                    contract?.let {
                        if (it.isCn && !TextUtils.isEmpty(customTips)) {
                            return customTips ?: ""
                        }
                    }

                    return ResourceUtil.getString(R.string.common_trade_closed_1) + " " + dateString

                }
                // These types have no default text, so null tips give "".
                BannerType.RIGHTS_DEAL, BannerType.FUTURE_MAIN_RELATIVE_CONTRACT_CHANGED -> return customTips ?: ""

                BannerType.HK_DISCLAIMER -> return ResourceUtil.getString(R.string.mobile_comm_common_refreshtogetthelatestquotes)

                BannerType.OTC_QUOTE_DELAY -> return ResourceUtil.getString(R.string.common_data_type_delayed_minutes)

                BannerType.HK_QUOTE_DELAY -> return ResourceUtil.getString(R.string.common_at_the_request_of_hkex)

                // The future-contract types read name and dates from the contract's
                // futureContract. With no contract they return "".
                BannerType.FUTURE_WILL_EXPIRE -> {
                    contract?.let {
                        val future = it.futureContract
                        return ResourceUtil.getString(R.string.common_the_first_notice_day_fnd_1, future.name, future.firstNoticeDate)
                    }
                    return ""
                }
                BannerType.FUTURE_BETWEEN_EXPIRE_SOLDOUT -> {
                    contract?.let {
                        val future = it.futureContract
                        return ResourceUtil.getString(R.string.common_s_only_can_close_your, future.name)
                    }
                    return ""
                }
                // Here the contract only gates the text, and the resource takes no arguments.
                BannerType.FUTURE_WILL_SOLDOUT -> {
                    contract?.let {
                        return ResourceUtil.getString(R.string.common_all_types_of_contracts_will)
                    }
                    return ""
                }
                BannerType.FUTURE_HAD_SOLDOUT -> {
                    contract?.let {
                        return ResourceUtil.getString(R.string.common_the_last_trading_day_ltd_1, it.futureContract.lastTradingDate)
                    }
                    return ""
                }

                BannerType.OPT_STATUS -> return ResourceUtil.getString(R.string.common_nan_124)
                // The default closing notice is wrapped in 【】 brackets. Non-empty customTips
                // replace it entirely.
                BannerType.MARKET_CLOSE -> {
                    return if (TextUtils.isEmpty(customTips)) {
                        "【" + ResourceUtil.getString(R.string.common_closing_notice) + "】"
                    } else
                        customTips ?: ""
                }
                BannerType.RISK_HIGH -> return if (TextUtils.isEmpty(customTips)) ResourceUtil.getString(R.string.common_your_current_account_risk_control) else customTips ?: ""
                BannerType.US_OPTION_LV2_SERVER_ERROR -> return ResourceUtil.getString(R.string.common_due_to_the_instability_of)

                BannerType.HK_ALERT_EXCEPTION -> return BannerType.HK_ALERT_EXCEPTION.text
                else -> return customTips ?: ""
            }
        }

    /**
     * Needs both aStockShareExDay and contract to be non-null. It starts from a record-date header
     * that uses dividend.exDate. It then appends a segment for each part present, in the order
     * dividend, bonus, conversed, each preceded by the colon resource. With a dividend and a
     * bonus, that gives the header, colon, the per-one-share amount, colon, and the bonus ratio.
     */
    private val aStockShareExDayBanner: String
        get() {

            val data = aStockShareExDay!!.getData() // 可空

            val dividend: AStockEventNoticeShareExDay.DataBean.DividendBean? = data?.dividend
            val conversed: AStockEventNoticeShareExDay.DataBean.ConversedBean? = data?.conversed
            val bonus: AStockEventNoticeShareExDay.DataBean.ConversedBean? = data?.bonus

            var string = ResourceUtil.getString(
                    R.string.common_record_date_s_s,
                    contract!!.timeZoneName, dividend?.exDate ?: "")

            var builder = StringBuilder(string)

            // 没有具体的dividend 为空, 文案如下:
            if (dividend == null || TextUtils.isEmpty(dividend.exDate)) {
                string = ResourceUtil.getString(R.string.common_anticipated_dividends_)
                builder = StringBuilder(string)
            }

            // 派息
            dividend?.let {

                builder.append(ResourceUtil.getString(R.string.common_colon))
                builder.append(ResourceUtil.getString(R.string.common_s_per_s_shares, "1", it.amount.toString()))

            }

            // 送股
            bonus?.let {

                builder.append(ResourceUtil.getString(R.string.common_colon))
                builder.append(ResourceUtil.getString(
                        R.string.common_s_bonus_share_per_s, it.forFactor.toString(), it.toFactor.toString()))

            }

            // 转增股
            conversed?.let {

                builder.append(ResourceUtil.getString(R.string.common_colon))
                builder.append(ResourceUtil.getString(R.string.common_s_increase_s, it.forFactor.toString(), it.toFactor.toString()))

            }

            return builder.toString()
        }

    /**
     * Same layout as aStockShareExDayBanner, but read from aStockBonus and dated by
     * dividend.payableDate instead of exDate.
     */
    private val aStockBonusBanner: String
        get() {

            val data = aStockBonus!!.getData() // 可空

            val dividend: AStockEventNoticeBonus.DataBean.DividendBean? = data?.getDividend()
            val conversed: AStockEventNoticeBonus.DataBean.ConversedBean? = data?.getConversed()
            val bonus: AStockEventNoticeBonus.DataBean.ConversedBean? = data?.getBonus()

            var string = ResourceUtil.getString(
                    R.string.common_dividend_registration_day_s_,
                    contract!!.timeZoneName, dividend?.payableDate ?: "")

            var builder = StringBuilder(string)

            // 没有具体的dividend 为空, 文案如下:
            if (dividend == null || TextUtils.isEmpty(dividend.payableDate)) {
                string = ResourceUtil.getString(R.string.common_anticipated_dividends_)
                builder = StringBuilder(string)
            }

            // 派息
            dividend?.let {

                builder.append(ResourceUtil.getString(R.string.common_colon))
                builder.append(ResourceUtil.getString(R.string.common_s_per_s_shares, "1", it.amount.toString()))

            }

            // 送股
            bonus?.let {

                builder.append(ResourceUtil.getString(R.string.common_colon))
                builder.append(ResourceUtil.getString(
                        R.string.common_s_bonus_share_per_s, it.forFactor.toString(), it.toFactor.toString()))

            }

            // 转增股
            conversed?.let {

                builder.append(ResourceUtil.getString(R.string.common_colon))
                builder.append(ResourceUtil.getString(R.string.common_s_increase_s, it.forFactor.toString(), it.toFactor.toString()))

            }

            return builder.toString()
        }

    /**
     * Reminder instant. A non-zero defaultRemindTime wins; otherwise dateString is parsed with the
     * yyyy/MM/dd pattern in America/New_York.
     */
    val alarmTime: Long
        get() {

            if (defaultRemindTime != 0L) {
                return defaultRemindTime
            }

            return TimeUtil.fromString(dateString, "yyyy/MM/dd", "America/New_York")
        }

    /**
     * Futures are checked first. A future banner other than FUTURE_NEGATIVE_PRICE is out of date
     * whenever the server time formatted as yyyy/MM/dd differs from dateString, so it lives only
     * on its own day. Only after that check does DELISTING always count as out of date.
     */
    val isOutOfDate: Boolean
        get() {

            contract?.let { contract ->
                if (contract.isFuture) {
                    return type != BannerType.FUTURE_NEGATIVE_PRICE
                            && TimeUtil.toString(BaseQuoteTime.serverTime, "yyyy/MM/dd") != dateString
                }
            }

            // The listed types never expire by date. A null type counts as date-based.
            val isWithDate = (type != BannerType.ON_PLACE_ORDER_LV0
                    && type != BannerType.SYMBOL_CHANGE
                    && type != BannerType.OPT_LAST_WEEK_TIPS
                    && type != BannerType.LIVE_AD
                    && type != BannerType.MARKET_CLOSE
                    && type != BannerType.STOP_DEAL
                    && type != BannerType.RISK_HIGH)

            if (type == BannerType.DELISTING) {
                return true
            }

            // A date-based banner expires one full day after alarmTime. With alarmTime T, it
            // becomes out of date once serverTime exceeds T + 86,400,000 ms.
            return (isWithDate
                    && !TextUtils.isEmpty(date) &&
                    alarmTime + DateUtils.DAY_IN_MILLIS < BaseQuoteTime.serverTime)

        }

    // banner type sign
    val drawableTag: String
        get() {

            // Takes one character by index from a string resource. SPLIT uses index 1 for a split
            // and 2 otherwise, DIVIDEND uses index 3 and EARNING index 0. This needs the resource
            // to hold at least four characters, and other types get "".
            val tags = ResourceUtil.getString(R.string.common_eqqq)
            var tag = ""

            when (type) {
                BannerType.SPLIT -> tag = if (toFactor > forFactor) {
                    tag + tags[1]
                } else tag + tags[2]
                BannerType.DIVIDEND -> tag += tags[3]
                BannerType.EARNING -> tag += tags[0]
                else -> {
                }
            }

            return tag

        }

    /**
     * Uses the same split of cases as drawableTag. Types without a tag get 0.
     */
    val tagColor: Int
        get() {

            when (type) {
                BannerType.SPLIT -> return if (toFactor > forFactor) {
                    ResourceUtil.getColor(R.color.purple_84)
                } else ResourceUtil.getColor(R.color.orange_fe)
                BannerType.DIVIDEND -> return ResourceUtil.getColor(R.color.red_fd)
                BannerType.EARNING -> return ResourceUtil.getColor(R.color.blue_44)
                else -> {
                }
            }

            return 0

        }

    /**
     * Each constructor passes the date through TimeUtil.toStandard before storing it. This one
     * ties the banner to a contract, so id and bannerContent read from it.
     */
    constructor(type: BannerType?, contract: IBContract?, date: String?) {
        this.type = type
        this.contract = contract
        this.date = TimeUtil.toStandard(date)
    }

    /**
     * Ties the banner to a bare symbol, which id uses directly. Branches that need a contract fall
     * back or return "".
     */
    constructor(symbol: String?, type: BannerType?, date: String?) {
        this.symbol = symbol
        this.type = type
        this.date = TimeUtil.toStandard(date)
    }

    /**
     * Takes the date from financeReportDate and the time from the calendar entry, storing a null
     * time as "".
     */
    constructor(type: BannerType?, contract: IBContract?, date: EarningsCalendar) {
        this.type = type
        this.contract = contract
        this.date = TimeUtil.toStandard(date.financeReportDate)
        this.time = date.time ?: ""
    }

    constructor(type: BannerType?, contract: IBContract?, date: String?, customTips: String?) {
        this.type = type
        this.contract = contract
        this.date = TimeUtil.toStandard(date)
        this.customTips = customTips
    }

    constructor(symbol: String?, type: BannerType?, date: String?, customTips: String?) {
        this.symbol = symbol
        this.type = type
        this.date = TimeUtil.toStandard(date)
        this.customTips = customTips
    }

    /**
     * A banner counts as valid only with a type and a non-empty normalized date.
     */
    fun isValid(): Boolean {
        return type != null && !TextUtils.isEmpty(date)
    }

    /**
     * The string resource is resolved at once, so the stored text does not follow later locale
     * changes.
     */
    fun setLeftBtnText(leftButton: Int, leftListener: View.OnClickListener?) {

        this.leftButtonString = ResourceUtil.getString(leftButton)
        this.onClickLeftListener = leftListener

    }

    fun setLeftBtnRes(drawableResId: Int, leftListener: View.OnClickListener?) {

        this.leftButtonResId = drawableResId
        this.onClickLeftListener = leftListener

    }

    fun setLeftBtnRes(initSelectedState: Boolean, drawableResId: Int, leftListener: View.OnClickListener?) {

        this.leftSelectedState = initSelectedState
        this.leftButtonResId = drawableResId
        this.onClickLeftListener = leftListener

    }

    fun setRightBtnText(rightButton: Int, rightListener: View.OnClickListener?) {

        this.rightButtonString = ResourceUtil.getString(rightButton)
        this.onClickRightListener = rightListener

    }

    fun setRightBtnRes(drawableResId: Int, rightListener: View.OnClickListener?) {

        this.rightButtonResId = drawableResId
        this.onClickRightListener = rightListener

    }

    companion object {
        /**
         * Resolved once, when the companion is initialized. alarmContent uses it as the separator
         * before actionContent.
         */
        val COMMA = ResourceUtil.getString(R.string.common_7)

        /**
         * Builds a MARKET_CLOSE banner dated today, with the given id as its symbol and the
         * content as customTips, so its key is "MARKET_CLOSE" plus id. MARKET_CLOSE is excluded
         * from date-based expiry, and with no contract it never expires. The right button's
         * drawable comes from the tipsBarClose theme attribute of the given context.
         */
        fun newMarketNotice(context: Context?, id: String?, content: String?, left: View.OnClickListener?,
                            right: View.OnClickListener?): CompanyAction {

            return CompanyAction(id, BannerType.MARKET_CLOSE, TimeUtil.currDateToString(), content).apply {
                setLeftBtnText(R.string.mobile_comm_common_view, left)
                setRightBtnRes(ResourceUtil.getDrawableResId(context, R.attr.tipsBarClose), right)
            }
        }
    }


}
