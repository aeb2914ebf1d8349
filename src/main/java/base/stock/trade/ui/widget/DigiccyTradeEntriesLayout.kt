/*
 * Shows a vertical grid of digital-currency trade entry buttons and sends their taps to
 * onStockTradeEntryClickListener. It has two modes. When the stored config list is non-empty and
 * the account is not omnibus FA, refresh fills the six slots in order from that list, and taps go
 * through onClickEntry. Otherwise resetEntries gives each slot its own default entry, hides some
 * by region, and onClick dispatches by view id. showDepositWithdrawGuide anchors a popup to
 * whichever slot is tagged Deposit.
 */
package base.stock.trade.ui.widget

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import androidx.fragment.app.FragmentActivity
import base.stock.tiger.trade.TradePrefs
import base.stock.tiger.trade.model.TigerAccountModel
import base.stock.tools.ResourceUtil
import base.stock.tools.gone
import base.stock.tools.visible
import base.stock.tools.hardware.DensityUtil
import base.stock.trade.ui.R
import com.quaroza.kernel.KernelService
import com.quaroza.stock.ui.guide.GuideHelper
import com.quaroza.stock.ui.guide.PopupButtonComponent

class DigiccyTradeEntriesLayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : BaseTradeEntriesLayout(context, attrs, defStyleAttr), View.OnClickListener {
    /**
     * Read again on every useBff call, so each refresh or reset sees the current stored config.
     */
    private var bffConfig = TradePrefs.getProPortfolioDigiccyEntryBff()
    /**
     * The lazy views resolve with findViewById, so they must first be read after the inflate in
     * init.
     */
    private val order: TradeEntryView by lazy {
        findViewById<TradeEntryView>(R.id.stock_trade_entry_order)
                .setTradeEntryDefault(TradeEntry.Order)
    }
    private val transfer: TradeEntryView by lazy {
        findViewById<TradeEntryView>(R.id.stock_trade_entry_transfer)
                .setTradeEntryDefault(TradeEntry.Transfer)
    }
    private val deposit: TradeEntryView by lazy {
        findViewById<TradeEntryView>(R.id.stock_trade_entry_deposit)
                .setTradeEntryDefault(TradeEntry.Deposit)
    }
    private val withdraw: TradeEntryView by lazy {
        findViewById<TradeEntryView>(R.id.stock_trade_entry_withdraw)
                .setTradeEntryDefault(TradeEntry.Withdraw)
    }
    private val exchange: TradeEntryView by lazy {
        findViewById<TradeEntryView>(R.id.stock_trade_entry_exchange)
                .setTradeEntryDefault(TradeEntry.Convert)
    }
    private val account: TradeEntryView by lazy {
        findViewById<TradeEntryView>(R.id.stock_trade_entry_account)
                .setTradeEntryDefault(TradeEntry.Account)
    }

    /**
     * Slots in layout order. Config mode fills them by position, not by their own default entries.
     */
    private var viewList: MutableList<TradeEntryView> = mutableListOf()

    init {
        orientation = LinearLayout.VERTICAL
        inflate(context, R.layout.widget_trade_entries_layout_digiccy, this)
        // Capped at 5 columns. For example, seven supported config entries give 5, a TBHK default
        // layout gives 4, and any other default layout gives 5.
        setColumnNum(minOf(getEntryNum(), 5))
        // Building the list reads every lazy view, which is only safe here, after inflate.
        viewList = mutableListOf(order, transfer, deposit, withdraw, exchange, account)
        refresh()
    }

    override fun refresh() {
        if (useBff()) {
            viewList.forEach {
                gone(it)
            }
            // i is the next free slot. It only advances on a supported entry, so empty or
            // unsupported config items leave no hidden gaps between visible buttons.
            var i = 0
            bffConfig.forEach {
                // Once all six slots are used, further config items are dropped.
                if (!TextUtils.isEmpty(it) && i < viewList.size) {
                    val entry = getEntryByBff(it)
                    if (entry != null && entry.isSupported()) {
                        visible(viewList[i])
                        viewList[i].text = ResourceUtil.getString(entry.nameRes)
                        viewList[i].icon = ResourceUtil.getDrawableFromTheme(context, entry.iconRes)
                        // The entry tag is what showDepositWithdrawGuide searches for.
                        viewList[i].tag = entry
                        viewList[i].setOnClickListener {
                            visible(it)
                            onStockTradeEntryClickListener?.onClickEntry(entry)
                        }
                        i++
                    }
                }
            }
        } else {
            // With config mode off, the fixed default layout is rebuilt instead.
            resetEntries()
        }
    }

    private fun getEntryNum(): Int {
        // Config mode counts items that map to a supported entry, which can be more than the six
        // slots.
        return if (useBff()) bffConfig.mapNotNull { getEntryByBff(it) }.filter { it.isSupported() }.count()
        else if (KernelService.tradeService.isTBHK()) 4 else 5
    }

    private fun useBff(): Boolean {
        bffConfig = TradePrefs.getProPortfolioDigiccyEntryBff()
        // Omnibus FA accounts always use the default layout, even when a config is stored.
        return !TigerAccountModel.isUsingOmnibusFA() && bffConfig.isNotEmpty()
    }

    override fun resetEntries() {
        if (useBff()) {
            // In config mode the slots belong to refresh, so resetting would undo its assignments.
            return
        }
        viewList.forEach {
            val e = it.getTradeEntryDefault()
            if (e != null) {
                it.text = ResourceUtil.getString(e.nameRes)
                it.icon = ResourceUtil.getDrawableFromAttr(it, e.iconRes)
                it.tag = e
                // Default mode routes taps through onClick by view id, unlike config mode's
                // per-entry lambdas.
                it.setOnClickListener(this)
                visible(it)
            } else {
                gone(it)
            }
        }
        // Region rules run after the defaults and override their visibility. TBSG hides transfer,
        // while TBHK hides deposit and withdraw.
        if (KernelService.tradeService.isTBSG()) {
            gone(transfer)
            visible(deposit)
            visible(withdraw)
        } else if (KernelService.tradeService.isTBHK()) {
            visible(transfer)
            gone(deposit)
            gone(withdraw)
        }
    }

    /**
     * Only reached in default mode, where this layout is the click listener.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.stock_trade_entry_order -> onStockTradeEntryClickListener?.onClickOrder()
            R.id.stock_trade_entry_transfer -> onStockTradeEntryClickListener?.onClickTransfer()
            R.id.stock_trade_entry_deposit -> onStockTradeEntryClickListener?.onClickDeposit()
            R.id.stock_trade_entry_withdraw -> onStockTradeEntryClickListener?.onClickWithdraw()
            R.id.stock_trade_entry_exchange -> onStockTradeEntryClickListener?.onClickExchange()
            R.id.stock_trade_entry_account -> onStockTradeEntryClickListener?.onClickAccount()
        }
    }

    fun showDepositWithdrawGuide(activity: FragmentActivity?) {
        val currentActivity = activity ?: return

        // Only show the tip when an entry is tagged as deposit
        val depositEntry = viewList.firstOrNull { it.tag != null && it.tag as TradeEntry == TradeEntry.Deposit }
                ?: return
        // Posting defers the popup until after pending layout, so the anchor view has its
        // position.
        this.post {
            val component = PopupButtonComponent(context, R.drawable.guide_pop_top_left,
                    ResourceUtil.getString(R.string.common_you_can_only_deposit),
                    4, 16,
                    DensityUtil.dp2px(3f),
                    DensityUtil.dp2px(5f))
            component.setTextGravity(Gravity.START)
            GuideHelper.showButtonPopupGuide(GuideHelper.GuideEvent.DIGICCY_DEPOSIT, currentActivity, depositEntry, component, 120, false, false)
        }
    }

}
