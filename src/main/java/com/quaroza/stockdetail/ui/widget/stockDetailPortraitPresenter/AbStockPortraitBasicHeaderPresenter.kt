/*
 * Derives the header values for a portrait stock detail screen from one `StockMarket` contract
 * and, when present, its `ContractInfo`. The price and change getters read whatever contract is
 * current, and `setDetail` replaces that contract. Assigning `contractInfo` recomputes the
 * trade-status flag, icon and text, and the shortability checks also read `contractInfo`. So trade
 * status reflects the contract that was current when `contractInfo` was last assigned.
 * `marketStatusIconList` and `marketStatusTitle` turn the contract's region and the account's
 * quote entitlements from `AccountKernelModel` into theme-attribute and string ids on every read.
 * Subclasses supply financing and click handling, and may override the optional header flags.
 */
package com.quaroza.stockdetail.ui.widget.stockDetailPortraitPresenter

import android.app.Activity

import androidx.annotation.AttrRes
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes

import base.stock.data.Region
import base.stock.data.contract.Contract

import com.quaroza.kernel.KernelService
import com.quaroza.kernel.data.ContractInfo
import com.quaroza.kernel.data.quote.StockMarket
import com.quaroza.kernel.oauth.AccountKernelModel
import com.quaroza.quote.model.QuoteModel
import com.quaroza.quotechart.R

/**
 * Only for header
 */
abstract class AbStockPortraitBasicHeaderPresenter<T : StockMarket>(var contract: T) {

    /**
     * Defaults to false; only subclasses that override it report a grey-market contract.
     */
    open val isGreyMarket: Boolean = false

    // unTradable：不可交易 、onlyClose ：只可平仓
    var unTradableOrOnlyClose: Boolean = false
    /**
     * Holds a theme attribute id, not a drawable id, so the view must resolve it against the
     * current theme; 0 means no icon.
     */
    @AttrRes
    var tradeStatusIconId: Int = 0
    /**
     * Holds a string resource id; 0 means no status text, set together with a 0 icon.
     */
    @StringRes
    var tradeStatusTextId: Int = 0

    fun getChangeColor(): Int {
        return contract.changeColor
    }

    fun getLatestPriceString(): String {
        return contract.latestPriceString
    }

    fun getLatestPrice(): Double {
        return contract.latestPrice
    }

    fun getChangeString(): String {
        return contract.changeString
    }

    fun getChangeRatioString(): String {
        return contract.changeRatioString
    }

    /**
     * Supplied by each subclass.
     */
    abstract fun isFinancing(): Boolean

    /**
     * Only swaps the contract; the trade-status fields are not recomputed until `contractInfo` is
     * assigned again.
     */
    fun setDetail(detail: T) {
        contract = detail
    }

    /**
     * The setter stores the value and then recomputes `unTradableOrOnlyClose`, `tradeStatusIconId`
     * and `tradeStatusTextId` together, so the three fields always come from the same assignment.
     */
    var contractInfo: ContractInfo? = null
        set(value) {
            field = value
            val wrapHasBK = contract.hasBKDetail()
            // Status is evaluated only for a contract without BK detail that is neither an index
            // nor a digital currency, while the trade service uses omnibus. In every other case
            // the else branch clears all three fields.
            if (!(wrapHasBK || contract.isIndex() || contract.isDigiccy() || !KernelService.getTradeService().isUsingOmnibus())) {
                val state = field
                // `tradeable` is checked before `closeOnly`, so info that is both untradeable and
                // close-only shows the untradeable state. Example: omnibus, a plain stock,
                // `tradeable=false` gives the unable-to-trade text and icon, and the flag becomes
                // true.
                unTradableOrOnlyClose = if (state != null && !state.tradeable) {
                    tradeStatusTextId = R.string.common_unable_to_trade
                    tradeStatusIconId = R.attr.aStockUntradeableIcon
                    true
                } else if (state != null && state.closeOnly) {
                    tradeStatusTextId = R.string.common_closed_only
                    tradeStatusIconId = R.attr.aStockSellableIcon
                    true
                } else {
                    // Reached when the info is null, or tradeable and not close-only. CN contracts
                    // show a buyable icon and text, other regions show nothing, and the flag is
                    // false either way.
                    if (contract.isCn()) {
                        tradeStatusIconId = R.attr.aStockBuyableIcon
                        tradeStatusTextId = R.string.common_buyable
                    } else {
                        tradeStatusIconId = 0
                        tradeStatusTextId = 0
                    }
                    false
                }
            } else {
                unTradableOrOnlyClose = false
                tradeStatusIconId = 0
                tradeStatusTextId = 0
            }
        }

    /**
     * A value of 0 means no split icon; `isShowSplit` is derived from it, so subclasses override
     * only this.
     */
    @get:DrawableRes
    open val splitIcon: Int
        get() = 0

    val isShowSplit: Boolean
        get() = splitIcon != 0

    open val isShowFracShareMiniIcon: Boolean
        get() = false

    open val showContra: Boolean
        get() = false


    /**
     * Does nothing by default; subclasses that show the fractional-share icon override it.
     */
    open fun onClickFractionalShare(activity: Activity) {

    }

    abstract fun onClickFinancing(activity: Activity)

    /**
     * Returns an empty string unless a subclass overrides it.
     */
    open fun getTradeCurrency(): String {
        return ""
    }

    /**
     * UK, SI, AU and NZ contracts never count as unshortable here, and CN contracts always do.
     * Other regions depend on `contractInfo`, and a null info yields false.
     */
    open fun isIbUnShortable(): Boolean {
        if (contract.isUk()) {
            return false
        }
        if (contract.isSi()) {
            return false
        }
        if (contract.isAu()) {
            return false
        }
        if (contract.isNz()) {
            return false
        }
        if (contract.isCn()) {
            return true
        }
        val state = contractInfo
        return state != null && !state.isShortableInIb()
    }

    /**
     * 是否不可做空
     */
    open fun isUnShortable(): Boolean {
        // With omnibus or virtual trading, the omnibus flag from `contractInfo` decides, and
        // index, digital-currency and BK-detail contracts are excluded. Otherwise the IB rules
        // above apply, with only index and BK-detail contracts excluded. A null `contractInfo`
        // gives false on the omnibus path.
        return if (KernelService.getTradeService().isUsingOmnibus()
            || KernelService.getTradeService().isUsingVirtual()) {
            val state = contractInfo
            (state != null && !state.isShortableInOmnibus())
                && !(contract.isIndex() || contract.isDigiccy() || contract.hasBKDetail())
        } else {
            isIbUnShortable() && !(contract.isIndex() || contract.hasBKDetail())
        }
    }

    /**
     * Receives the id of the tapped header element; each subclass decides what each id opens.
     */
    abstract fun onClickMarketOrSplitOrShortable(id: Int, activity: Activity)

    open val showOvernight: Boolean
        get() = false

    /**
     * Each read clears and refills the same backing list, so a reference kept from an earlier read
     * sees its contents replaced. The `when` takes the first matching region in the order HK, US,
     * futures, UK, SI, AU, digital currency, NZ. A contract matching none of these yields an empty
     * list.
     */
    open var marketStatusIconList: ArrayList<Int> = ArrayList()
        get() {
            field.clear()
            // The cached detail is used only for the US OTC check; a null detail is treated as not
            // OTC.
            val latestDetail = QuoteModel.getStockDetail(contract.key)
            when {
                contract.isHk() ->
                    if (AccountKernelModel.isHkQuoteLv2Limited()) {
                        field.add(R.attr.level2DownIcon)
                    } else if (AccountKernelModel.isHkQuoteLv2()) {
                        field.add(R.attr.hkLevel2Icon)
                    } else if (AccountKernelModel.isHkQuoteLv2Down()) {
                        field.add(R.attr.level2LimitedIcon)
                    } else if (AccountKernelModel.isHkQuoteLv1()) {
                        field.add(R.attr.hkLevel1Icon)
                    } else {
                        field.add(R.attr.hkLevel0Icon)
                    }
                contract.isUs() -> {
                    // OTC
                    if (latestDetail != null && latestDetail.isOTC()) {
                        // OTC stocks get exactly one icon: level 2, level 1, or the delayed icon.
                        when {
                            AccountKernelModel.getInstance().isUSOTCLV2() -> field.add(R.attr.usOTCLevel2Icon)
                            AccountKernelModel.getInstance().isUSOTCLV1() -> field.add(R.attr.usOTCLevel1Icon)
                            else -> field.add(R.attr.usOTCLevelDelayIcon)
                        }
                    } else {
                        // LV0
                        if (AccountKernelModel.isDelayQuote(Region.US, contract.secType)) {
                            field.add(R.attr.usLevel0Icon)
                        } else if (AccountKernelModel.isUSQuoteLimited()) {
                            field.add(R.attr.USQuoteDownIcon)
                        } else if (AccountKernelModel.isUsQuoteLv1Plus()) {
                            field.add(R.attr.usLevel1PIcon)
                        } else {
                            if (AccountKernelModel.getInstance().isUsLv1Standard()) {
                                field.add(R.attr.usLevel1Icon)
                            } else {
                                field.add(R.attr.usLevel1Icon)
                            }
                        }
                        // LVL2
                        if (AccountKernelModel.isUSQuoteLv2Limited() && !AccountKernelModel.isUSQuoteLimited()) {
                            // The limited level-2 icon is added only when the whole US quote is
                            // not limited. Otherwise the level-2 icons below may follow the
                            // level-1 icon.
                            field.add(R.attr.USQuoteDown2Icon)
                        } else {
                            // Arca and TotalView are checked independently. Example: level 2 with
                            // both gives a level-1 icon plus two level-2 icons, three entries in
                            // all.
                            if (AccountKernelModel.isUsQuoteLv2() && AccountKernelModel.hasArca()) {
                                field.add(R.attr.usArcaLevel2Icon)
                            }
                            if (AccountKernelModel.isUsQuoteLv2() && AccountKernelModel.hasTotalView()) {
                                field.add(R.attr.usTotalViewLevel2Icon)
                            }
                        }
                    }

                }
                contract.isFuture() -> {
                    // The futures entitlement checks need `Contract`, so the contract is cast. The
                    // order Lv2, Lv2 limited, Lv1 limited, Lv1 plus, Lv1 decides which single icon
                    // is added, and the delayed icon is the fallback.
                    if (AccountKernelModel.isFutureQuoteLv2(contract as Contract)) {
                        field.add(R.attr.futureLevel2Icon)
                    } else if (AccountKernelModel.isFutureQuoteLv2Limited(contract as Contract)) {
                        field.add(R.attr.futureLevel2LimitedIcon)
                    } else if (AccountKernelModel.isFutureQuoteLv1Limited(contract as Contract)) {
                        field.add(R.attr.futureLevel1LimitedIcon)
                    } else if (AccountKernelModel.isFutureQuoteLv1Plus(contract as Contract)) {
                        field.add(R.attr.futureLevel1PlusIcon)
                    } else if (AccountKernelModel.isFutureQuoteLv1(contract as Contract)) {
                        field.add(R.attr.futureLevel1Icon)
                    } else {
                        field.add(R.attr.futureLevel1DelayIcon)
                    }
                }
                contract.isUk() -> {
                    if (AccountKernelModel.isUkQuoteLv1()) {
                        field.add(R.attr.ukLevel1Icon)
                    } else {
                        field.add(R.attr.ukLevel0Icon)
                    }
                }
                // Digital-currency contracts are kept out of the SI branch so they reach the
                // digital-currency branch below.
                contract.isSi() && !contract.isDigiccy() -> {
                    if (AccountKernelModel.isSiQuoteLv2Limited()) {
                        field.add(R.attr.siLevel2LimitedIcon)
                    } else if (AccountKernelModel.isSiQuoteLv2()) {
                        field.add(R.attr.siLevel2Icon)
                    } else if (AccountKernelModel.isSiQuoteLv1()) {
                        field.add(R.attr.siLevel1Icon)
                    } else if (AccountKernelModel.isSiQuoteLv1Delay()) {
                        field.add(R.attr.siLevel1DelayIcon)
                    } else {
                        field.add(R.attr.siLevel1DelayIcon)
                    }
                }
                contract.isAu() -> {
                    if (AccountKernelModel.isAuLv2()) {
                        field.add(R.attr.auLevel2Icon)
                    } else if (AccountKernelModel.isAuLv2Limited()) {
                        field.add(R.attr.auLevel2LimitIcon)
                    } else {
                        field.add(R.attr.auLevel0Icon)
                    }
                }
                contract.isDigiccy() -> {
                    if (AccountKernelModel.getInstance().isDigiccyQuoteLv2()) {
                        field.add(R.attr.digiccyLevel2Icon)
                    } else {
                        field.add(R.attr.digiccyLevel1Icon)
                    }
                }
                // Adds an icon only for level 0 or level 2; any other NZ entitlement leaves the
                // list empty.
                contract.isNz() -> {
                    when {
                        AccountKernelModel.isNzLv0() -> {
                            field.add(R.attr.nzLevel0Icon)
                        }
                        AccountKernelModel.isNzLv2() -> {
                            field.add(R.attr.nzLevel2Icon)
                        }
                    }
                }
            }
            return field
        }

    /**
     * Follows the same region order as the icon list, but the SI branch here does not exclude
     * digital currency, and there is no digital-currency branch. A contract matching no region
     * returns 0.
     */
    open val marketStatusTitle: Int
        @StringRes
        get() {
            val latestDetail = QuoteModel.getStockDetail(contract.key)
            when {
                contract.isHk() -> {
                    // Limited and downgraded states are checked before the full level-2 and
                    // level-1 states, so a limited account never gets the depth or realtime title.
                    return when {
                        // 港股L2受限
                        AccountKernelModel.isHkQuoteLv2Limited() -> R.string.common_l_limited_1
                        // 港股L1受限
                        AccountKernelModel.isHkQuoteLv1Limited() -> R.string.common_l_limited
                        // 港股已降级
                        AccountKernelModel.isHkQuoteLv2Down() -> R.string.common_l_downgrade
                        AccountKernelModel.isHkQuoteLv2() -> // 港股实时深度行情
                            R.string.common_l_depth_quotes
                        AccountKernelModel.isHkQuoteLv1() -> // 港股实时行情
                            R.string.common_l_realtime_quotes_2
                        else -> // 港股基础行情
                            R.string.common_l_basic_quotes
                    }
                }
                contract.isUs() -> {
                    // A missing cached detail falls into the non-OTC branch, as in the icon list.
                    if (latestDetail == null || !latestDetail.isOTC()) {
                        return when {
                            AccountKernelModel.isUSQuoteLimited() -> // 美股行情受限
                                R.string.common_l_limited
                            AccountKernelModel.getInstance().isUsLv2() -> // 美股TotalView+ArcaBook深度行情
                                R.string.common_l_depth_quotes
                            AccountKernelModel.getInstance().isUSLv2Limited() -> // 美股二档受限
                                R.string.common_l_limited_1
                            AccountKernelModel.getInstance().isUsLv1Standard() -> // 美股LV1标准行情
                                R.string.common_l_market_std_quotes
                            AccountKernelModel.getInstance().isUsLv1() -> // 美股实时行情
                                R.string.common_l_data
                            else -> // 美股LV1标准行情
                                R.string.common_l_market_std_quotes
                        }
                    } else {
                        return when {
                            AccountKernelModel.getInstance().isUSOTCLV2() -> R.string.common_l_depth_quotes
                            AccountKernelModel.getInstance().isUSOTCLV1() -> R.string.common_l_realtime_quotes_2
                            else -> R.string.common_delay_1
                        }
                    }
                }
                contract.isFuture() -> {
                    // Uses the same futures precedence as the icon list, so the icon and the title
                    // agree for one contract.
                    return when {
                        AccountKernelModel.isFutureQuoteLv2(contract as Contract) -> // 期货LV2
                            R.string.common_futures_level_deep_market
                        AccountKernelModel.isFutureQuoteLv2Limited(contract as Contract) -> // 期货LV2受限
                            R.string.common_l_limited_1
                        AccountKernelModel.isFutureQuoteLv1Limited(contract as Contract) -> //期货LV1受限
                            R.string.common_l_limited
                        AccountKernelModel.isFutureQuoteLv1Plus(contract as Contract) -> // 期货LV1加强
                            R.string.common_level_plus_data
                        AccountKernelModel.isFutureQuoteLv1(contract as Contract) -> // 期货LV1实时
                            R.string.common_l_data
                        else -> // 期货LV0延时
                            R.string.common_l_basic_quotes
                    }
                }
                contract.isUk() -> {
                    if (AccountKernelModel.isUkQuoteLv1()) {
                        return R.string.common_l_data
                    } else {
                        return R.string.common_l_basic_quotes
                    }
                }
                contract.isSi() -> {
                    if (AccountKernelModel.isSiQuoteLv1()) {
                        return R.string.common_l_data
                    } else {
                        return R.string.common_l_delayed
                    }
                }
                contract.isAu() -> {
                    return when {
                        AccountKernelModel.isAuLv2() -> R.string.common_l_depth_quotes
                        AccountKernelModel.isAuLv2Limited() -> R.string.common_l_limited_1
                        else -> R.string.common_l_manual_refresh
                    }
                }
                contract.isNz() -> {
                    return when {
                        AccountKernelModel.isNzLv2() -> R.string.common_l_depth_quotes
                        AccountKernelModel.isNzLv0() -> R.string.common_l_basic_quotes
                        else -> R.string.common_l_basic_quotes
                    }
                }
            }
            // Returns 0 when no region matched; a caller must treat it as no title, not as a valid
            // string id.
            return 0
        }
}
