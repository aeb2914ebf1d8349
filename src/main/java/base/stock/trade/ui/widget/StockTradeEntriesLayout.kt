/*
 * Shows a vertical set of trade function entries for a stock portfolio and runs them in one of two
 * modes. In config mode, used when the server-supplied portfolio function list is non-empty and
 * the account is not in omnibus FA mode, refresh fills the entry views in order from that list.
 * Otherwise resetEntries gives each view its default entry and sets visibility from account and
 * platform flags. Most methods re-check the mode through useBff, which also reloads the config
 * list, so a mode change takes effect on the next call. Clicks reach the listener through per-view
 * lambdas in config mode, or through onClick keyed by view id in default mode.
 */
package base.stock.trade.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import base.stock.consts.Event
import base.stock.data.SegType
import base.stock.tiger.trade.TradePrefs
import base.stock.tiger.trade.model.PortfolioConfigModel
import base.stock.tiger.trade.model.TigerAccountModel
import base.stock.tools.ResourceUtil
import base.stock.tools.gone
import base.stock.tools.visible
import base.stock.tools.visibleOrGone
import base.stock.tools.component.BroadcastUtil
import base.stock.tools.component.IntentUtil
import base.stock.trade.ui.R
import com.quaroza.kernel.KernelService
import com.quaroza.kernel.data.config.PortfolioFunctionEntry
import com.quaroza.kernel.model.ConfigModel
import com.quaroza.kernel.oauth.AccountKernelModel
import com.quaroza.stock.ui.reddot.DotHelper

class StockTradeEntriesLayout @JvmOverloads constructor(context: Context,
                                                        attrs: AttributeSet? = null,
                                                        defStyleAttr: Int = 0)
    : BaseTradeEntriesLayout(context, attrs, defStyleAttr), View.OnClickListener {

    private val deal: TradeEntryView by lazy { findViewById<TradeEntryView>(R.id.stock_trade_entry_deal).setTradeEntryDefault(TradeEntry.Trade) }
    private val orderApproval: TradeEntryView by lazy { findViewById<TradeEntryView>(R.id.stock_trade_entry_order_approval).setTradeEntryDefault(TradeEntry.OrderApproval) }
    private val order: TradeEntryView by lazy { findViewById<TradeEntryView>(R.id.stock_trade_entry_order).setTradeEntryDefault(TradeEntry.Order) }
    private val analysis: TradeEntryView by lazy { findViewById<TradeEntryView>(R.id.stock_trade_entry_analysis).setTradeEntryDefault(TradeEntry.ProfitAndLoss) }
    private val stockri: TradeEntryView by lazy { findViewById<TradeEntryView>(R.id.stock_trade_entry_stockri).setTradeEntryDefault(TradeEntry.AutoInvest) }
    private val exchange: TradeEntryView by lazy { findViewById<TradeEntryView>(R.id.stock_trade_entry_exchange).setTradeEntryDefault(TradeEntry.Convert) }
    private val ipo: TradeEntryView by lazy { findViewById<TradeEntryView>(R.id.stock_trade_entry_ipo).setTradeEntryDefault(TradeEntry.IPO) }
    private val statement: TradeEntryView by lazy { findViewById<TradeEntryView>(R.id.stock_trade_entry_statement).setTradeEntryDefault(TradeEntry.Statements) }
    private val deposit: TradeEntryView by lazy { findViewById<TradeEntryView>(R.id.stock_trade_entry_deposit).setTradeEntryDefault(TradeEntry.Deposit) }
    private val withdraw: TradeEntryView by lazy { findViewById<TradeEntryView>(R.id.stock_trade_entry_withdraw).setTradeEntryDefault(TradeEntry.Withdraw) }
    private val account: TradeEntryView by lazy { findViewById<TradeEntryView>(R.id.stock_trade_entry_account).setTradeEntryDefault(TradeEntry.Account) }
    private val more: TradeEntryView by lazy { findViewById<TradeEntryView>(R.id.stock_trade_entry_more).setTradeEntryDefault(TradeEntry.MoreFunction) }
    private val confirm: TradeEntryView by lazy { findViewById<TradeEntryView>(R.id.stock_trade_confirm).setTradeEntryDefault(TradeEntry.TransactionCertificate) }
    /**
     * This starting value is replaced by every useBff call before refresh reads it.
     */
    private var bffConfig: List<PortfolioFunctionEntry> = PortfolioConfigModel.getBffConfigModulePro()
    /**
     * The order of this list sets the slot each config entry fills in refresh. The list order
     * differs from the field order above: deal, orderApproval and order come first, then analysis,
     * exchange and confirm.
     */
    private var viewList: MutableList<TradeEntryView>

    init {
        orientation = LinearLayout.VERTICAL
        inflate(context, R.layout.widget_trade_entries_layout_stock, this)
        var list1: MutableList<TradeEntryView> = mutableListOf(deal, orderApproval, order)
        val list2 = mutableListOf(analysis, exchange, confirm, ipo, statement, stockri, deposit, withdraw, account, more)
        list1.addAll(list2)
        viewList = list1
        // Runs once the list exists; refresh falls through to resetEntries when config mode is
        // off.
        refresh()
    }

    /**
     * Config entries are matched to slots by position, not by view id. So a view may show an entry
     * other than its default, and its label, icon, tag and click handler are all replaced.
     */
    override fun refresh() {
        val useBff = useBff()
        if (!useBff) {
            resetEntries()
            return
        }
        /**
         * 置空item && 数据处理
         */
        viewList.forEach { entryView -> entryView?.gone() }
        // count is the next free slot and grows only for accepted entries. Example: config [SEC
        // Trade, non-SEC X, SEC unknown name, SEC IPO] puts Trade in slot 0 (the deal view), skips
        // X and the unknown name, and puts IPO in slot 1 (the orderApproval view).
        var count = 0
        var isHasContra = false
        var ipoView: TradeEntryView? = null
        bffConfig.forEach { entry ->
            if (entry.omnibusSegmentType == SegType.SEC.name && count < viewList.size) {
                // A null name is looked up as an empty string; a null result skips the entry
                // without using a slot.
                val item = getEntryByName(entry.name
                        ?: "")
                if (item != null && item.isSupported()) {
                    viewList[count]?.visible()
                    /**
                     * 名称处理
                     */
                    viewList[count]?.text = ResourceUtil.getString(item.nameRes)
                    /**
                     * Logo处理
                     */
                    viewList[count]?.icon = ResourceUtil.getDrawableFromTheme(context, item.iconRes)
                    // The tag records the entry shown, which findEntryView later uses to locate
                    // views for red dots.
                    viewList[count]?.tag = item

                    // This replaces the onClick listener set in default mode, so clicks go through
                    // onClickEntry with the config entry.
                    viewList[count]?.setOnClickListener {
                        onStockTradeEntryClickListener?.onClickEntry(item)
                    }
                    count++
                    if (item == TradeEntry.ContraAccount) {
                        isHasContra = true
                    } else if (item == TradeEntry.IPO) {
                        // count has already advanced, so count - 1 is the slot just filled.
                        ipoView = viewList[count - 1]
                    }
                }
            }
        }

        // The IPO view is hidden whether ContraAccount comes before or after it in the config. Its
        // slot stays used, so later entries do not move up.
        if (isHasContra) {
            ipoView?.gone()
        }

    }

    /**
     * 判断是否使用bff配置模式
     */
    private fun useBff(): Boolean {
        bffConfig = PortfolioConfigModel.getBffConfigModulePro()
        // Either omnibus FA mode or an empty config list forces default mode.
        return !TigerAccountModel.isUsingOmnibusFA() && !bffConfig.isEmpty()
    }

    override fun resetEntries() {
        val useBff = useBff()
        // Returns early so that a refresh result in config mode is not overwritten.
        if (useBff) return
        viewList.forEach {
            val entry = it?.getTradeEntryDefault()

            if (entry != null) {
                it.text = ResourceUtil.getString(entry.nameRes)
                // The icon comes from a view attribute here, while refresh loads it from the
                // theme.
                it.icon = ResourceUtil.getDrawableFromAttr(it, entry.iconRes)
                // onClick in this class handles these views only while config mode is off.
                it.setOnClickListener(this)
                it.visible()
            } else {
                it?.gone()
            }
        }

        if (KernelService.androidService.isTradeUp()
                && !AccountKernelModel.isMarsco()) {
            confirm.text = ResourceUtil.getString(R.string.common_statements)
        }

        // The visibility rules below run after the loop and override its visible() calls.
        if (TigerAccountModel.isUsingOmnibusFA()) {
            deal.gone()
            orderApproval.visible()
            stockri.gone()
            ipo.gone()
            statement.visible()
        } else {
            deal.visible()
            orderApproval.gone()
            if (TigerAccountModel.showStockRIEntry()) {
                stockri.visible()
                ipo.gone()
            } else {
                stockri.gone()
                // Checked only when the StockRI entry is not shown, so at most one of stockri and
                // ipo is visible.
                ipo.visibleOrGone(ConfigModel.isShow("discover_hot_ipo") && !TigerAccountModel.isUsingOmnibusFA())
            }
            statement.gone()
        }

        // Withdraw is always hidden in default mode, even though the loop just showed it.
        withdraw.gone()
        confirm.visibleOrGone(KernelService.androidService.isTradeUp())
        exchange.visibleOrGone(
                !(KernelService.androidService.isTradeUp() && AccountKernelModel.isMarsco()))

        // This runs last, so it overrides the IPO visibility set above.
        if (KernelService.androidService.isTradeUp()
                && !KernelService.tradeService.isUsingOmnibus()) {
            ipo.gone()
        }
    }

    /**
     * A language change reapplies the default labels; in config mode resetEntries returns without
     * changes.
     */
    override fun updateViewByI18nConfig() {
        resetEntries()
    }

    /**
     * In default mode this returns the more field. In config mode it returns the view tagged
     * MoreFunction, or the more field if none is tagged, which may then be hidden or showing
     * another entry.
     */
    fun getSyepEntryView(): View? {
        val useBff = useBff()
        if (!useBff) {
            return more
        }
        return findEntryView(TradeEntry.MoreFunction) ?: more
    }

    fun updateRedDot() {
        // All dots are cleared before each helper sets its own; clearing after the helpers would
        // erase them.
        viewList.forEach { it?.setRedDrawable(null) }
        updateRedDotIpo()
        updateRedDotContraAccount()
        updateRedDotMore()
    }

    /**
     * IPO
     */
    private fun updateRedDotIpo() {
        var ipoView: TradeEntryView? = null
        val useBff = useBff()
        if (useBff) {
            ipoView = findEntryView(TradeEntry.IPO)
        } else {
            ipoView = ipo
        }
        if (ipoView != null) {
            val dotCount = DotHelper.getInstance().getNumByID(10)
            // A positive count shows with a plus sign, so 3 becomes "+3"; zero or less clears the
            // dot.
            if (dotCount > 0) {
                ipoView.setRedDotStr("+$dotCount")
            } else {
                ipoView.setRedDotStr(null)
            }
        }
    }

    private fun updateRedDotContraAccount() {
        val useBff = useBff()
        // Only config mode can show a ContraAccount view, so default mode skips this dot.
        val contraAccountView = if (useBff) {
            findEntryView(TradeEntry.ContraAccount)
        } else {
            null
        }
        if (contraAccountView != null) {
            // The dot label shows only when the stored pref value is exactly "1".
            val contraRedDot = TradePrefs.getCommon("Contra20KSGDGuide") == "1"
            val redDotText: String? = if (contraRedDot) {
                ResourceUtil.getString(R.string.mobile_comm_common_free_20k)
            } else {
                null
            }

            contraAccountView.setRedDotStr(redDotText)
        }
    }

    // 更多按钮小红点
    private fun updateRedDotMore() {
        val useBff = useBff()
        val morEntryView =
                if (useBff) {
                    findEntryView(TradeEntry.MoreFunction)
                } else {
                    more
                }
        if (morEntryView != null) {
            // The pref flag is cleared in onClick when the more view is tapped in default mode.
            morEntryView.setRedDotStr(
                    if (TradePrefs.showPortfolioFunMoreRedDot()) "" else null)
        }
    }

    /**
     * Returns the first view whose tag equals the entry, or null. Only refresh sets tags.
     */
    private fun findEntryView(tradeEntry: TradeEntry): TradeEntryView? {
        var entryView: TradeEntryView? = null
        for (item in viewList) {
            if (item?.tag == tradeEntry) {
                entryView = item
                break
            }
        }
        return entryView
    }

    override fun onClick(v: View?) {
        val useBff = useBff()
        // In config mode this does nothing, since those views route clicks through their own
        // lambdas.
        if (!useBff)
            when (v?.id) {
                R.id.stock_trade_entry_deal -> onStockTradeEntryClickListener?.onClickDeal()
                R.id.stock_trade_entry_order -> onStockTradeEntryClickListener?.onClickOrder()
                R.id.stock_trade_entry_analysis -> onStockTradeEntryClickListener?.onClickAnalysis()
                R.id.stock_trade_entry_stockri -> onStockTradeEntryClickListener?.onClickStockRI()
                R.id.stock_trade_entry_exchange -> onStockTradeEntryClickListener?.onClickExchange()
                R.id.stock_trade_entry_ipo -> onStockTradeEntryClickListener?.onClickIpo()
                R.id.stock_trade_entry_statement -> onStockTradeEntryClickListener?.onClickStatement()
                R.id.stock_trade_entry_deposit -> onStockTradeEntryClickListener?.onClickDeposit()
                R.id.stock_trade_entry_withdraw -> onStockTradeEntryClickListener?.onClickWithdraw()
                R.id.stock_trade_entry_order_approval -> onStockTradeEntryClickListener?.onClickOrderApproval()
                R.id.stock_trade_entry_account -> onStockTradeEntryClickListener?.onClickAccount()
                R.id.stock_trade_entry_more -> {
                    // Clears the more-dot flag and broadcasts a dot status change before notifying
                    // the listener, so the dot state is already updated when onClickMore runs.
                    TradePrefs.setShowPortfolioFunMoreRedDot(false)
                    BroadcastUtil.sendBroadcast(IntentUtil.makeIntent(Event.DOT_HELPER_STATUS_CHANGE))
                    onStockTradeEntryClickListener?.onClickMore()
                }
                R.id.stock_trade_confirm -> onStockTradeEntryClickListener?.onClickConfirm()
            }
    }

}
