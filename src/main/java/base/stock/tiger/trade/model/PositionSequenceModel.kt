/*
 * Stores and derives which position-page columns are shown and in what order. The settings are
 * kept in preferences for each account and position mode. Every read first goes through
 * verifyUnionChanged, which builds a key suffix from the account uuid and the omnibus/FIFO/IB
 * state, and clears the cached order when that suffix changes. getPositionSequences reads the
 * stored comma-joined order, or falls back to a mode-specific default, and getPositionSortable
 * then filters it by the unsortable, hidden, option, cash-account and FA rules. The setters write
 * the preference and call invalidCache, which also raises the one-shot flag read by
 * isSettingChangedOnce, while oldDataFields maps the stored keys onto PortfolioDataField entries
 * through the name pairs in isSeqEqual.
 */
package base.stock.tiger.trade.model

import android.text.TextUtils

import base.stock.data.SegType
import base.stock.tiger.trade.TradePrefs
import base.stock.tools.ResourceUtil
import base.stock.tools.StringUtil
import base.stock.tools.data.CollectionUtil
import base.stock.tools.io.PrefUtil

import com.quaroza.kernel.KernelService
import com.quaroza.kernel.data.PositionCostType
import com.quaroza.kernel.data.account.Account
import com.quaroza.kernel.data.config.PortfolioDataField
import com.quaroza.kernel.oauth.AccountKernelModel
import com.quaroza.tigerkernel.R

/**
 * 持仓页面各项的显示顺序与是否显示的设置，按账户类型分别保存在preference中
 */
@Deprecated("")
object PositionSequenceModel {

    // position页面的setting,比如选择可排序的item以及顺序
    private const val PREF_KEY_SETTING_POSITION_SEQUENCE = "position_sequence"

    //position页面不显示的可排序项
    private const val PREF_KEY_SETTING_POSITION_INVISIBLE = "position_invisible"

    // 持仓页面上面的的市值
    const val SEQ_MARKET_VALUE = "market_value"

    //未实现收益
    const val SEQ_PNL_UNREALIZED = "pnl_unrealized"

    //已实现收益
    const val SEQ_PNL_REALIZED = "pnl_realized"

    // 持仓页面的最后价
    const val SEQ_CURR_PRICE = "curr_price"

    // 持仓页面上面的盈亏
    const val SEQ_PNL = "pnl"

    // 持仓页面上面的当日盈亏
    const val SEQ_PNL_TODAY = "pnl_today"

    // 持仓页面上面的持仓占比
    const val SEQ_HOLDING_RATIO = "holding_ratio"
    /**
     * Futures outside omnibus FIFO show only this column and SEQ_MARGIN_RATIO, and cash accounts
     * drop both.
     */
    const val SEQ_MARGIN_AMOUNT = "margin_amount"

    // 持仓页面上面的保证金占比
    const val SEQ_MARGIN_RATIO = "margin_ratio"

    // 期权greek值
    const val SEQ_OPTION_IV = "option_iv"
    /**
     * These six greek keys make up defaultOptionList, so getPositionSortable strips them together
     * whenever option items are not wanted.
     */
    const val SEQ_OPTION_DELTA = "option_delta"
    /**
     * getReadableText labels this key with the vega string, and isSeqEqual pairs it with the new
     * name "Vega".
     */
    const val SEQ_OPTION_VAGA = "option_vaga"
    const val SEQ_OPTION_THETA = "option_theta"
    const val SEQ_OPTION_RHO = "option_rho"
    const val SEQ_OPTION_GAMMA = "option_gamma"

    /**
     * Cached split of the stored order. Null means it must be re-read, and invalidCache sets it
     * back to null.
     */
    private var positionSequences: List<String>? = null

    private var positionSortable: List<String>? = null

    /**
     * Raised by invalidCache on each setting write and on each account or mode switch; cleared
     * only by isSettingChangedOnce.
     */
    private var settingChanged = false

    /**
     * Returns true at most once per change: the first call after invalidCache clears the flag, so
     * any later caller sees false until the next change.
     */
    fun isSettingChangedOnce(): Boolean {
        if (settingChanged) {
            settingChanged = false
            return true
        }
        return false
    }

    fun getPositionShowItemBySeg(segType: SegType, withOptionItem: Boolean): List<String> {
        // Futures ignore the stored order and get a fixed list. Unrealized P&L is put first only
        // in non-TradeUp omnibus FIFO, the same condition under which getPositionSortable keeps
        // it.
        if (segType == SegType.FUT) {
            //期货展示保证金金额和保证金占比
            return if (KernelService.tradeService.isUsingOmnibus && !KernelService.androidService.isTradeUp && TradePrefs.getPositionCostTypeNonNull().isFifo) {
                listOf(SEQ_PNL_UNREALIZED, SEQ_MARGIN_AMOUNT, SEQ_MARGIN_RATIO)
            } else {
                listOf(
                        SEQ_MARGIN_AMOUNT,
                        SEQ_MARGIN_RATIO
                )
            }
        }
        return getPositionSortable(withOptionItem)
    }

    /**
     * Example: a non-TradeUp omnibus FIFO account with nothing stored starts from defaultOmniList.
     * Dropping market value, price and pnl leaves pnl_today, pnl_unrealized, holding_ratio,
     * margin_amount and margin_ratio, and the default hidden list removes none of these. A cash
     * account then also loses the margin pair.
     */
    fun getPositionSortable(withOptionItem: Boolean): List<String> {
        // Refreshes unionMark before any preference key is built, and clears the cache if the
        // account or cost mode changed.
        verifyUnionChanged()
        // The copy into an ArrayList lets the removals below work without touching the cached
        // positionSequences.
        val list = ArrayList(getPositionSequences())
        //过滤不可排序项
        list.removeAll(getPositionUnSortable())
        //移除不显示的可排序项
        list.removeAll(getPositionInvisible())
        //不需要期权项或使用模拟账户时，过滤掉期权字段
        if (!withOptionItem || KernelService.tradeService.isUsingVirtual) {
            // getOptionDataItems returns the joined string, so splitting it gives back the six
            // greek keys.
            list.removeAll(getOptionDataItems().split(","))
        }
        // 仅omni-FIFO显示未实现收益
        if (!KernelService.tradeService.isUsingOmnibus || KernelService.androidService.isTradeUp || !TradePrefs.getPositionCostTypeNonNull().isFifo) {
            list.remove(SEQ_PNL_UNREALIZED)
        }
        //现金账户没有保证金额和保证金占比 同样需要排除掉
        if (KernelService.tradeService.isCashAccount(false)) {
            list.remove(SEQ_MARGIN_AMOUNT)
            list.remove(SEQ_MARGIN_RATIO)
        }
        // Omnibus FA accounts lose daily, unrealized and realized P&L and margin ratio, whatever
        // the stored settings say.
        if (TigerAccountModel.isUsingOmnibusFA()) {
            list.remove(SEQ_PNL_TODAY)
            list.remove(SEQ_MARGIN_RATIO)
            list.remove(SEQ_PNL_UNREALIZED)
            list.remove(SEQ_PNL_REALIZED)
        }
        return list
    }

    private fun getPositionSequences(): List<String> {
        verifyUnionChanged()
        if (positionSequences == null) {
            // A stored empty string also falls back to the default. Without this, split would
            // yield a single blank key.
            val seqStr = getPositionSeq(getDefaultSequence()).takeIf { it.isNotEmpty() } ?: getDefaultSequence()
            this.positionSequences = seqStr.split(",")
        }
        return positionSequences ?: emptyList()
    }

    /**
     * The key suffix is unionMark, so each uuid and OM_FIFO/OM_DIMINISH/IB mode keeps its own
     * order.
     */
    private fun getPositionSeq(defaultSequence: String): String {
        return PrefUtil.getString(
                PrefUtil.genKey(
                        "setting__",
                        PREF_KEY_SETTING_POSITION_SEQUENCE + unionMark
                ), defaultSequence
        )
    }

    /**
     * Checks TradeUp first, then omnibus, else IB. Each default list is joined once and the string
     * is reused afterwards.
     */
    private fun getDefaultSequence(): String {
        return if (KernelService.androidService.isTradeUp) {
            // These lists are fixed and non-empty, so the joined string is non-empty after the
            // first call and the join never runs twice.
            if (defaultTradeUpStr.isEmpty()) {
                defaultTradeUpStr = list2String(defaultTradeUpList)
            }
            defaultTradeUpStr
        } else {
            if (KernelService.tradeService.isUsingOmnibus) {
                if (defaultOmniStr.isEmpty()) {
                    defaultOmniStr = list2String(defaultOmniList)
                }
                defaultOmniStr
            } else {
                if (defaultIBStr.isEmpty()) {
                    defaultIBStr = list2String(defaultIBList)
                }
                defaultIBStr
            }

        }
    }

    /**
     * 期权持仓类型的指定字段
     */
    fun getOptionDataItems(): String {
        // Same lazy join as the defaults: built on first use, then reused.
        if (defaultOptionStr.isEmpty()) {
            defaultOptionStr = list2String(defaultOptionList)
        }
        return defaultOptionStr
    }


    // 手机相关的持仓页面的可排序常量
    private val defaultTradeUpList = arrayListOf(SEQ_MARKET_VALUE, SEQ_CURR_PRICE, SEQ_PNL, SEQ_PNL_TODAY, SEQ_HOLDING_RATIO, SEQ_MARGIN_RATIO)
    /**
     * Empty means not yet joined. Since the source lists never change, a joined string stays valid
     * for the whole process.
     */
    private var defaultTradeUpStr: String = ""

    private val defaultOmniList = arrayListOf(SEQ_MARKET_VALUE, SEQ_CURR_PRICE, SEQ_PNL, SEQ_PNL_TODAY, SEQ_PNL_UNREALIZED, SEQ_HOLDING_RATIO, SEQ_MARGIN_AMOUNT, SEQ_MARGIN_RATIO)
    private var defaultOmniStr = ""
    /**
     * The IB default holds only the three unsortable columns, so with nothing stored,
     * getPositionSortable returns an empty list for IB accounts.
     */
    private val defaultIBList = arrayListOf(SEQ_MARKET_VALUE, SEQ_CURR_PRICE, SEQ_PNL)
    private var defaultIBStr = ""
    // 默认不显示的可排序项
    private val defaultInvisibleList = arrayListOf(SEQ_PNL_REALIZED, SEQ_OPTION_GAMMA, SEQ_OPTION_RHO, SEQ_OPTION_THETA, SEQ_OPTION_VAGA, SEQ_OPTION_DELTA, SEQ_OPTION_IV)
    /**
     * Used only as the default hidden set in non-TradeUp omnibus FIFO, where realized P&L is
     * hidden along with the greeks.
     */
    private var defaultInvisibleStr = ""
    // 期权持仓页面会额外显示的可排序项
    private val defaultOptionList = arrayListOf(SEQ_OPTION_GAMMA,
            SEQ_OPTION_RHO, SEQ_OPTION_THETA,
            SEQ_OPTION_VAGA, SEQ_OPTION_DELTA, SEQ_OPTION_IV)
    private var defaultOptionStr = ""

    /**
     * Joins with commas, the separator every reader here splits on.
     */
    private fun list2String(list: List<String>): String {
        return if (list.isNotEmpty()) list.joinToString(",") else ""
    }

    /**
     * removeAll returns true when it removed at least one element, that is, when at least one
     * greek survives the filtering. It is always false for virtual accounts, because their
     * sortable list has already lost the greeks.
     */
    fun hasOptionItemShow(): Boolean {
        val optionItems = getOptionDataItems().split(",")
        val cpy = ArrayList(getPositionSortable(true))
        //可排序项中含有期权项时返回true
        return cpy.removeAll(optionItems)
    }

    //金额, 价格, 盈亏不可排序
    fun getPositionUnSortable(): List<String> {
        // Returns a fresh list on each call. These columns stay in the stored order, but
        // getPositionSortable always drops them.
        return arrayListOf(SEQ_MARKET_VALUE, SEQ_CURR_PRICE, SEQ_PNL)
    }

    fun getPositionInvisible(): List<String> {
        verifyUnionChanged()
        val inVisibleStr = getPositionInvisibleString()
        // An empty stored or default string means nothing is hidden. Without this check, split
        // would return one blank key.
        if (TextUtils.isEmpty(inVisibleStr)) {
            return emptyList()
        }
        return inVisibleStr.split(",")
    }

    /**
     * Uses the "messages__" prefix instead of "setting__", with the same unionMark suffix as the
     * order key.
     */
    private fun getPositionInvisibleString(): String {
        return PrefUtil.getString(
                PrefUtil.genKey("messages__", PREF_KEY_SETTING_POSITION_INVISIBLE + unionMark),
                getDefaultInvisible()
        )
    }

    private fun getDefaultInvisible(): String {
        return when {
            // The same non-TradeUp omnibus FIFO test used for futures and unrealized P&L. In every
            // other mode, only the greeks are hidden by default.
            KernelService.tradeService.isUsingOmnibus && !KernelService.androidService.isTradeUp && TradePrefs.getPositionCostTypeNonNull().isFifo -> {
                if (defaultInvisibleStr.isEmpty()) {
                    defaultInvisibleStr = list2String(defaultInvisibleList)
                }
                defaultInvisibleStr
            }
            else -> getOptionDataItems()
        }
    }

    /**
     * An empty list is ignored, so it never overwrites a stored order.
     */
    fun setPositionSeq(list: List<String>) {
        if (!CollectionUtil.isEmpty(list)) {
            val seqList: MutableList<String> = ArrayList(list)
            /**
            如果简单地根据list去存储，默认顺序中有的列可能会丢失
            所以需要把默认顺序中有、list中没有且不是隐藏项的字段补到末尾
             */
            val standSeqList = getDefaultSequence().split(",")
            // Default keys are checked against the raw hidden string, not a split list.
            val invisibleStr = getPositionInvisibleString()
            // Example for IB with the default hidden greeks: the input [curr_price] becomes
            // "curr_price,market_value,pnl".
            for (standSeq in standSeqList) {
                if (!seqList.contains(standSeq) && !invisibleStr.contains(standSeq)) {
                    seqList.add(standSeq)
                }
            }
            val seq = StringUtil.concat(seqList, ",")
            // Writes only when the result differs from what is stored, so saving an unchanged
            // order does not raise settingChanged.
            if (!StringUtil.equals(seq, getPositionSeq(getDefaultSequence()))) {
                PrefUtil.putString(PrefUtil.genKey("setting__", PREF_KEY_SETTING_POSITION_SEQUENCE + unionMark), seq)
                invalidCache()
            }
        }
    }

    /**
     * Unlike setPositionSeq, this always writes and invalidates, even when the value is unchanged,
     * so isSettingChangedOnce reports true afterwards.
     */
    fun setPositionInvisible(list: List<String>) {
        val invisible = StringUtil.concat(list, ",")
        PrefUtil.putString(
                PrefUtil.genKey(
                        "messages__",
                        PREF_KEY_SETTING_POSITION_INVISIBLE + unionMark
                ), invisible
        )
        invalidCache()
    }

    /**
     * Null until the first verifyUnionChanged call. That first comparison always differs, so the
     * cache is cleared once.
     */
    private var unionMark: String? = null

    fun verifyUnionChanged() {
        val newUnionMark = getUnionMark()
        if (newUnionMark != unionMark) {
            unionMark = newUnionMark
            invalidCache()
        }
    }

    /**
     * Example: uuid u1 on an omnibus account with non-FIFO cost gives "u1OM_DIMINISH". The same
     * uuid in IB mode gives "u1IB", a separate preference slot.
     */
    private fun getUnionMark(): String {
        val isOmni = KernelService.tradeService.isUsingOmnibus
        val account = AccountKernelModel.getUuid()
        return if (isOmni) {
            // 区分fifo、diminish
            if (TradePrefs.getPositionCostTypeNonNull().isFifo) {
                account + "OM_FIFO"
            } else {
                account + "OM_DIMINISH"
            }
        } else {
            account + "IB"
        }
    }

    /**
     * Leaves the lazily joined default strings alone, because they depend only on the fixed lists.
     */
    private fun invalidCache() {
        positionSequences = null
        positionSortable = null
        settingChanged = true
    }

    /**
     * Returns empty input unchanged. An unknown key also comes back as-is, so a column with no
     * label shows its raw key.
     */
    fun getReadableText(s: String): String {
        if (!TextUtils.isEmpty(s)) {
            return when (s) {
                //价格
                SEQ_CURR_PRICE -> ResourceUtil.getString(R.string.common_last_cost)
                //市值
                SEQ_MARKET_VALUE -> ResourceUtil.getString(R.string.common_position_mkt_val)
                //已实现收益
                SEQ_PNL_REALIZED -> ResourceUtil.getString(R.string.mobile_comm_common_realized_pl)
                //盈亏
                SEQ_PNL -> if (KernelService.tradeService.isUsingOmnibus && !KernelService.androidService.isTradeUp) {
                    // The combined pnl column is labelled as plain P&L in non-TradeUp omnibus, and
                    // as unrealized P&L everywhere else.
                    ResourceUtil.getString(R.string.common_pl_5)
                } else {
                    ResourceUtil.getString(R.string.mobile_comm_common_unrealized_pl)
                }
                //未实现收益
                SEQ_PNL_UNREALIZED -> ResourceUtil.getString(R.string.mobile_comm_common_unrealized_pl)
                //当日盈亏
                SEQ_PNL_TODAY -> ResourceUtil.getString(R.string.common_daily_pl)
                //占比
                SEQ_HOLDING_RATIO -> ResourceUtil.getString(R.string.common_positions_2)
                // 保证金金额
                SEQ_MARGIN_AMOUNT -> ResourceUtil.getString(R.string.common_margin_amount_2)
                //保证金占比
                SEQ_MARGIN_RATIO -> ResourceUtil.getString(R.string.common_margin_ratio)
                // greek指标
                SEQ_OPTION_IV -> ResourceUtil.getString(R.string.common_iv)
                // Greek names are capitalized from the localized string rather than from a
                // dedicated resource.
                SEQ_OPTION_VAGA -> upperCaseFirstChar(ResourceUtil.getString(R.string.common_vega))
                SEQ_OPTION_DELTA -> upperCaseFirstChar(ResourceUtil.getString(R.string.common_delta))
                SEQ_OPTION_THETA -> upperCaseFirstChar(ResourceUtil.getString(R.string.common_theta))
                SEQ_OPTION_RHO -> upperCaseFirstChar(ResourceUtil.getString(R.string.common_rho))
                SEQ_OPTION_GAMMA -> upperCaseFirstChar(ResourceUtil.getString(R.string.common_gamma))
                else -> s
            }
        }
        return s
    }

    private fun upperCaseFirstChar(name: String): String {
        // Upper-cases the whole name, then keeps only its first character in front of the
        // untouched rest. An empty name would make [0] throw.
        return name.uppercase()[0] + name.substring(1)
    }

    /**
     * Reads the stored order straight from preferences, bypassing the cache and
     * verifyUnionChanged. The suffix is built from the passed account and costType, not from the
     * current trade service.
     */
    fun getSeq(account: Account, segType: SegType, costType: PositionCostType, isFa: Boolean): List<String>? {
        if (isFa)
            return null
        val uuid = AccountKernelModel.getUuid()
        val unionMark = when {
            account.isOmnibus -> "OM_" + costType.name
            account.isIb -> "IB"
            else -> null
        }
        // Returns null for accounts that are neither omnibus nor IB, and also when nothing is
        // stored, since the default is null.
        return if (unionMark.isNullOrEmpty()) {
            null
        } else {
            val seq = PrefUtil.getString(
                    PrefUtil.genKey("setting__", PREF_KEY_SETTING_POSITION_SEQUENCE + uuid + unionMark),
                    null
            )
            seq?.split(",")
        }
    }

    /* 字段新旧对应关系 */
    fun isSeqEqual(account: Account, seqOld: String?, seqNew: String?): Boolean {
        // Two tests joined by OR: the first covers mode-dependent names, the second covers names
        // that match for any account. A null on either side fails both, because null equals none
        // of the keys.
        return when {
            (seqOld == null || seqNew == null) -> false
            else -> when {
                seqOld == PositionSequenceModel.SEQ_MARKET_VALUE && seqNew == "PositionsAndMarketValue" -> true
                seqOld == PositionSequenceModel.SEQ_CURR_PRICE && seqNew == "LatestPriceAndCost" -> true
                (account.isIb || KernelService.androidService.isTradeUp) -> {
                    when {
                        seqOld == PositionSequenceModel.SEQ_PNL && seqNew == "FloatingProfitAndLoss" -> true
                        else -> false
                    }
                }
                else -> when {
                    seqOld == PositionSequenceModel.SEQ_PNL && seqNew == "ProfitAndLoss" -> true
                    seqOld == PositionSequenceModel.SEQ_PNL_UNREALIZED && seqNew == "FloatingProfitAndLoss" -> true
                    seqOld == PositionSequenceModel.SEQ_PNL_REALIZED && seqNew == "RealizedPnL" -> true
                    else -> false
                }
            }
        } || when {
            seqOld == PositionSequenceModel.SEQ_PNL_TODAY && seqNew == "TodayProfitAndLoss" -> true
            seqOld == PositionSequenceModel.SEQ_HOLDING_RATIO && seqNew == "ProportionOfPositions" -> true
            seqOld == PositionSequenceModel.SEQ_MARGIN_AMOUNT && seqNew == "MarginAmount" -> true
            seqOld == PositionSequenceModel.SEQ_MARGIN_RATIO && seqNew == "ProportionOfMargin" -> true
            seqOld == PositionSequenceModel.SEQ_OPTION_IV && seqNew == "ImpliedVolatility" -> true
            seqOld == PositionSequenceModel.SEQ_OPTION_DELTA && seqNew == "Delta" -> true
            seqOld == PositionSequenceModel.SEQ_OPTION_VAGA && seqNew == "Vega" -> true
            seqOld == PositionSequenceModel.SEQ_OPTION_THETA && seqNew == "Theta" -> true
            seqOld == PositionSequenceModel.SEQ_OPTION_RHO && seqNew == "Rho" -> true
            seqOld == PositionSequenceModel.SEQ_OPTION_GAMMA && seqNew == "Gamma" -> true
            else -> false
        }
    }

    /**
     * 将oldData 和 新Title对接起来
     */
    internal fun oldDataFields(account: Account, segType: SegType, costType: PositionCostType, isFa: Boolean): MutableList<PortfolioDataField>? {
        // Returns null for FA accounts, for unsupported account types and when no order is stored,
        // and also when no new fields exist.
        val oldDatas = getSeq(account, segType, costType, isFa)
        if (oldDatas.isNullOrEmpty())
            return null
        val newTitles = PositionSettingsModel.defaultDataFields(account, segType, costType)
        if (newTitles.isNullOrEmpty())
            return null
        //oldDatas的内容来自newTitles,找到 newTitlePosition
        val temp = ArrayList<PortfolioDataField?>(newTitles)
        //新的list
        val list = mutableListOf<PortfolioDataField>()
        // Example: old [pnl_today, market_value] with new fields [PositionsAndMarketValue,
        // LatestPriceAndCost, TodayProfitAndLoss] yields TodayProfitAndLoss and
        // PositionsAndMarketValue, both visible. LatestPriceAndCost is appended after them, and
        // hidden if it is removable.
        oldDatas.forEach { oldData ->
            var position = -1
            for ((index, newTitle) in temp.withIndex()) {
                if (isSeqEqual(account, oldData, newTitle?.name)) {
                    position = index
                    break
                }
            }
            if (position >= 0) {
                temp[position]?.let { newTitle ->
                    newTitle.visible = true //oldData 的 title 默认显示
                    list.add(newTitle)
                    temp[position] = null
                }
            }
        }
        //剩余的添加，可移除的隐藏
        temp.forEach {newTitle ->
           newTitle?.let {
               // Leftover fields that are not removable keep whatever visible value they already
               // had.
               if (newTitle.removable) {
                   newTitle.visible = false
               }
               list.add(newTitle)
           }
       }
        return list

    }

}
