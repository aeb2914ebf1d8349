/*
 * Shows a grid of fund trade shortcuts, built either from a server-side module config or from each
 * view's fixed default. refresh picks the mode through useBff. When the account is not omnibus FA
 * and the config list is non-empty, config entries fill the seven views in order. Otherwise
 * resetEntries shows each view's own default entry, with visibility set by account and license
 * checks. Taps reach onStockTradeEntryClickListener through a per-view lambda in config mode, or
 * through onClick by view id in default mode.
 */
package base.stock.trade.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import base.stock.tiger.trade.model.PortfolioConfigModel
import base.stock.tiger.trade.model.TigerAccountModel
import base.stock.tools.ResourceUtil
import base.stock.tools.Volatiles
import base.stock.tools.gone
import base.stock.tools.visible
import base.stock.tools.visibleOrGone
import base.stock.trade.ui.R
import com.quaroza.kernel.KernelService

class FundTradeEntriesLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : BaseTradeEntriesLayout(context, attrs, defStyle), View.OnClickListener {

    /**
     * Each view is looked up only on first access, so the layout must be inflated before any of
     * these is touched. Each view also gets the fallback entry that resetEntries shows.
     */
    private val orderApproval by lazy {
        findViewById<TradeEntryView>(R.id.fund_trade_entry_order_approval)
            .setTradeEntryDefault(TradeEntry.OrderApproval)
    }
    private val pnl by lazy {
        findViewById<TradeEntryView>(R.id.fund_trade_entry_income)
            .setTradeEntryDefault(TradeEntry.IncomeDetail)
    }
    private val record by lazy {
        findViewById<TradeEntryView>(R.id.fund_trade_entry_record)
            .setTradeEntryDefault(TradeEntry.TradeRecord)
    }
    private val rsp by lazy {
        findViewById<TradeEntryView>(R.id.fund_trade_entry_rsp)
            .setTradeEntryDefault(TradeEntry.MyAutoInvest)
    }
    private val tsp by lazy {
        findViewById<TradeEntryView>(R.id.fund_trade_entry_tsp)
            .setTradeEntryDefault(TradeEntry.TargetPlan)
    }
    private val bp by lazy {
        findViewById<TradeEntryView>(R.id.fund_trade_entry_bp)
            .setTradeEntryDefault(TradeEntry.MaxPurchasingPower)
    }

    private val riskRating by lazy {
        findViewById<TradeEntryView>(R.id.fund_trade_entry_risk_rating)
            .setTradeEntryDefault(TradeEntry.RiskRanking)
    }

    private var bffConfig = PortfolioConfigModel.getBffConfigModulePro()

    /**
     * The seven slots in display order. Config mode reuses them by position, so a slot may show an
     * entry other than its default.
     */
    private lateinit var viewList: List<TradeEntryView>

    init {
        orientation = VERTICAL
        // Inflation must come before viewList is built, because building the list forces the lazy
        // lookups.
        View.inflate(context, R.layout.widget_trade_entries_layout_fund, this)
        setColumnNum(3)
        viewList = mutableListOf(
            orderApproval, pnl, record,
            rsp, tsp, bp,
            riskRating
        )
        refresh()
    }


    override fun refresh() {
        if (!useBff()) {
            resetEntries()
            return
        }
        // fill the views in order with the supported FUND entries from the config, hide the rest
        var validCount = 0
        // Only FUND segment entries count, capped at the slot count. Unknown names (a null name
        // becomes empty) and unsupported entries are skipped without taking a slot. For example,
        // four FUND entries with one unsupported fill slots 0 to 2.
        bffConfig.forEach { config ->
            if (config.omnibusSegmentType == "FUND" && validCount < viewList.size) {
                val entry = getEntryByName(config.name ?: "")
                if (entry != null && entry.isSupported()) {
                    viewList[validCount].visible()
                    viewList[validCount].text = ResourceUtil.getString(entry.nameRes)
                    viewList[validCount].icon = ResourceUtil.getDrawableFromTheme(context, entry.iconRes)
                    viewList[validCount].tag = entry
                    // This lambda replaces any earlier listener, so config-mode taps pass the
                    // entry itself and never reach onClick.
                    viewList[validCount].setOnClickListener {
                        onStockTradeEntryClickListener?.onClickEntry(entry)
                    }
                    validCount++
                }
            }
        }
        // Slots from validCount on are hidden. For example, validCount 3 hides slots 3 to 6, and
        // with zero valid entries all seven are hidden.
        viewList.forEachIndexed { index, view ->
            if (index >= validCount) {
                view.gone()
            }
        }
    }

    private fun useBff(): Boolean {
        // Reloads the config on every call, so refresh, resetEntries and onClick each work from
        // the current list.
        bffConfig = PortfolioConfigModel.getBffConfigModulePro()
        return !TigerAccountModel.isUsingOmnibusFA() && bffConfig.isNotEmpty()
    }

    override fun resetEntries() {
        // Skipped in config mode, where resetting would overwrite the positional layout that
        // refresh built.
        if (useBff()) return


        viewList.forEach {
            // A view without a default entry is hidden and left untouched.
            val entry = it.getTradeEntryDefault() ?: run { it.gone(); return@forEach }
            it.text = ResourceUtil.getString(entry.nameRes)
            it.icon = ResourceUtil.getDrawableFromAttr(it, entry.iconRes)
            it.setOnClickListener(this)
            it.visible()
        }

        //fa and hk
        if (TigerAccountModel.isUsingOmnibusFA()) {
            orderApproval.visible()
            tsp.gone()
        } else {
            orderApproval.gone()
            tsp.visible()
        }
        // This runs after the FA branch, so the license check hides tsp even when that branch
        // showed it.
        if (("TBHK" == Volatiles.getLicenseOrHint() || KernelService.getTradeService().isTBKIWI())) {
            tsp.gone()
        }
        // Risk rating stays visible only when isTBHK or isTBNZ is true; otherwise it is gone.
        riskRating.visibleOrGone(KernelService.getTradeService().isTBHK() || KernelService.getTradeService().isTBNZ())

    }

    override fun onClick(v: View?) {
        // Config-mode taps go through the per-view lambdas, so this guard ignores any leftover
        // call here.
        if (useBff()) return

        // In default mode each view keeps its default meaning, so dispatch is by view id. A null
        // view or an unknown id does nothing.
        when (v?.id) {
            R.id.fund_trade_entry_order_approval -> onStockTradeEntryClickListener?.onClickOrderApproval()
            R.id.fund_trade_entry_income -> onStockTradeEntryClickListener?.onClickFundIncome()
            R.id.fund_trade_entry_record -> onStockTradeEntryClickListener?.onClickFundRecord()
            R.id.fund_trade_entry_bp -> onStockTradeEntryClickListener?.onClickFundBp()
            R.id.fund_trade_entry_rsp -> onStockTradeEntryClickListener?.onClickFundRsp()
            R.id.fund_trade_entry_tsp -> onStockTradeEntryClickListener?.onClickFundTsp()
            R.id.fund_trade_entry_risk_rating -> onStockTradeEntryClickListener?.onClickFundRiskRating()
        }
    }
}
