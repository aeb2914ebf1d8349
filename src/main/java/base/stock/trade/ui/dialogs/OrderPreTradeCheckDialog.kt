/*
 * Shows a drawer dialog for the result of a pre-trade order check, choosing among five private
 * dialog classes by the result's action string and, for two actions, by the order's CDP flags.
 * Every dialog class implements the same interface method and builds a fresh DrawerDialog that
 * shows the result message. Only the default dialog calls onNegativeClick, from its continue
 * button; the other dialogs leave it unused. The default dialog can add action rows that dismiss
 * it, navigate and send a tracking event, while the account-switch dialog lists the other accounts
 * and switches to the one ticked when OK is pressed.
 */
package base.stock.trade.ui.dialogs

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import base.stock.data.SegType
import base.stock.data.contract.Contract
import base.stock.tiger.trade.data.omnibus.OrderPretradePreview
import base.stock.tiger.trade.model.SwitchAccountModel
import base.stock.tiger.trade.model.TigerAccountModel
import base.stock.tools.gone
import base.stock.tools.orFalse
import base.stock.tools.ResourceUtil
import base.stock.tools.visible
import base.stock.tools.visibleOrGone
import base.stock.tools.hardware.DensityUtil
import base.stock.tools.view.ViewUtil
import base.stock.trade.ui.R
import base.stock.widget.SimpleViewHolder
import com.quaroza.kernel.api.WebApi
import com.quaroza.kernel.data.account.Status2
import com.quaroza.kernel.data.trade.Order
import com.quaroza.kernel.navigations.Navigations
import com.quaroza.kernel.utils.TrackUtils
import com.quaroza.stock.navigation.ITradeNavigations
import com.quaroza.stock.ui.adapter.RecyclerArrayAdapter
import com.quaroza.stock.ui.dialogs.DrawerDialog
import com.quaroza.stock.ui.divider.HorizontalDividerDecoration
import com.quaroza.stock.ui.drawable.PaddingLineDrawable

/**
 * Holds no state: each call to showPreCheckDialog creates a new dialog object, so one instance can
 * be reused for any number of checks.
 */
class OrderPreTradeCheckDialog {

    /**
     * Shared by the five dialog classes so the dispatcher can pass the same arguments to each;
     * implementations may ignore any of them.
     */
    interface IOrderPreTradeCheckDialog {
        fun showPreCheckDialog(
            context: Context,
            preCheckData: OrderPretradePreview?,
            onNegativeClick: () -> Unit,
            order: Order?,
            canContraTrading: Boolean?
        )
    }

    /**
     * Chooses a dialog by action, e.g. "DEPOSIT" with order null makes isCDPSell null, orFalse
     * turns that into false, and the call falls through to DefaultDialog; the same action on an
     * order whose isCDPSell is true opens IncreaseCDPSellLimitDialog instead.
     */
    fun showPreCheckDialog(
        context: Context,
        preCheckData: OrderPretradePreview?,
        onNegativeClick: () -> Unit,
        order: Order? = null,
        canContraTrading: Boolean? = null
    ) {
        // A null preCheckData fails every comparison, so it reaches the default dialog, which then
        // shows an empty message and no action rows.
        when {
            preCheckData?.action == "SWITCH_ACCOUNT" -> {
                SwitchAccountDialog().showPreCheckDialog(context, preCheckData, onNegativeClick, order, canContraTrading)
            }
            preCheckData?.action == "LINK_ACCOUNT" && (order?.isCDP).orFalse() -> { // 链接CDP账号
                BindCDPDialog().showPreCheckDialog(context, preCheckData, onNegativeClick, order, canContraTrading)
            }
            preCheckData?.action == "DEPOSIT" && (order?.isCDPSell).orFalse() -> { // 卖出额度不足
                IncreaseCDPSellLimitDialog().showPreCheckDialog(context, preCheckData, onNegativeClick, order, canContraTrading)
            }
            preCheckData?.action == "CONTACT_CUSTOMER" -> {
                ContractCSDialog().showPreCheckDialog(context, preCheckData, onNegativeClick, order, canContraTrading)
            }
            else -> {
                DefaultDialog().showPreCheckDialog(context, preCheckData, onNegativeClick, order, canContraTrading)
            }
        }
    }

    private class DefaultDialog : IOrderPreTradeCheckDialog {

        /**
         * Unknown actions give null, which clears the row's icon rather than leaving the layout's
         * default image.
         */
        private fun getActionImg(context: Context, action: String?): Drawable? {
            return when (action) {
                "DEPOSIT" -> ResourceUtil.getDrawable(context, R.drawable.ic_to_deposit)
                "[!!]INCREASE_CREDIT_LIMIT" -> ResourceUtil.getDrawable(context, R.drawable.ic_increase_credit_limit)
                "FOREX" -> ResourceUtil.getDrawable(context, R.drawable.ic_to_exchange_currency)
                "CONTACT_CUSTOMER" -> ResourceUtil.getDrawableFromTheme(context, R.attr.abServiceIcon)
                else -> null
            }
        }

        /**
         * Unknown actions fall back to the raw action string, so a row is never left without a
         * label.
         */
        private fun getActionText(action: String?): String? {
            return when (action) {
                "DEPOSIT" -> ResourceUtil.getString(R.string.mobile_comm_common_fund_transfer)
                "[!!]INCREASE_CREDIT_LIMIT" -> ResourceUtil.getString(R.string.mobile_comm_common_apply_to_increase_credit_limit)
                "FOREX" -> ResourceUtil.getString(R.string.mobile_comm_common_currency_conversion)
                "CONTACT_CUSTOMER" -> ResourceUtil.getString(R.string.mobile_comm_common_contact_cs)
                else -> action
            }
        }

        override fun showPreCheckDialog(
            context: Context,
            preCheckData: OrderPretradePreview?,
            onNegativeClick: () -> Unit,
            order: Order?,
            canContraTrading: Boolean?
        ) {
            // Declared before the content view because the row listener reads it at click time; it
            // stays null until the builder's show() result is assigned below.
            var dialog: DrawerDialog? = null
            val contentView = ViewUtil.newInstance(context, R.layout.layout_order_pretrade_result).apply {
                findViewById<TextView>(R.id.pretrade_order_preview_result)
                    .text = preCheckData?.message ?: ""
                val actionsContainer = findViewById<ViewGroup>(R.id.action_container)
                // One listener serves every action row and picks the navigation target from the
                // row's tag, which is set to the action string when the row is built.
                val listener = View.OnClickListener {
                    dialog?.dismiss()
                    when (it.tag) {
                        "[!!]INCREASE_CREDIT_LIMIT" -> ITradeNavigations.startContraTradeLimitActivity(
                            context,
                            SegType.fromContract(order as Contract?),
                            ""
                        )
                        "DEPOSIT" -> ITradeNavigations.startDepositPage(context, WebApi.URL_WEB_DEPOSIT)
                        "FOREX" -> ITradeNavigations.startCurrencyExchange(context)
                    }
                    // Tracking parameters: an absent errorCode or message is sent as an empty
                    // string.
                    val map = HashMap<String, String>()
                    map["param1"] = preCheckData?.errorCode?.toString() ?: ""
                    map["param2"] = preCheckData?.message ?: ""
                    // jump_content is the clicked row's action label text, or empty when the row
                    // has no label.
                    map["jump_content"] = it.findViewById<TextView>(R.id.action_text)?.text?.toString() ?: ""
                    TrackUtils.onAppBehavior("交易", TrackUtils.getNameByAccount(TigerAccountModel.currentAccountType()), "拦截弹窗跳转按钮_点击", map)
                }

                // Rows come only from DEPOSIT and FOREX results. For DEPOSIT with canContraTrading
                // true while contra is in use, the list becomes ["[!!]INCREASE_CREDIT_LIMIT",
                // "DEPOSIT"], so the credit-limit row comes first.
                val actions = mutableListOf<String>()
                preCheckData?.action?.takeIf { it.isNotEmpty() }?.let {
                    when (it) {
                        "DEPOSIT" -> {
                            // A null canContraTrading counts as false here, so the extra
                            // credit-limit row needs an explicit true.
                            if (canContraTrading.orFalse() && TigerAccountModel.isUsingContra()) {
                                actions.add("[!!]INCREASE_CREDIT_LIMIT")
                            }
                            actions.add(it)
                        }
                        "FOREX" -> actions.add(it)
                        else -> {
                        }
                    }
                }
                // Rows are added in list order, so the index decides which row is first.
                actions.forEachIndexed { index, action ->
                    ViewUtil.newInstance(actionsContainer, R.layout.list_item_order_pretrade_action).apply {
                        val imgIcon = findViewById<ImageView>(R.id.action_img)
                        val textView = findViewById<TextView>(R.id.action_text)
                        // Only the rows after the first get the line drawable as background,
                        // drawing a separator between rows but not above the first.
                        if (index > 0) {
                            this.background = PaddingLineDrawable(this.context, 2)
                        }
                        imgIcon.setImageDrawable(getActionImg(imgIcon.context, action))
                        textView.text = getActionText(action)
                        setOnClickListener(listener)
                        tag = action
                        actionsContainer.addView(this)
                    }
                }
                // A FOREX result hides the whole container; any other result shows it only when at
                // least one row was added.
                if (preCheckData?.action == "FOREX") {
                    actionsContainer.gone()
                } else {
                    actionsContainer.visibleOrGone(actions.isNotEmpty())
                }
            }
            // The positive button only records tracking; the builder is assumed to close the
            // dialog itself, as no button handler calls dismiss.
            dialog = DrawerDialog.Builder(context)
                .setContentView(contentView)
                .setPositiveButton(ResourceUtil.getString(R.string.common_back_to_modify)) { _, _ ->
                    TrackUtils.onAppBehaviorWithParam12("交易", TrackUtils.getNameByAccount(TigerAccountModel.currentAccountType()), "返回修改按钮_点击", preCheckData?.errorCode.toString(), preCheckData?.message)
                }.setNegativeButton(ResourceUtil.getString(R.string.common_continue_2)) { _, _ ->
                    onNegativeClick()
                    // The continue tracking event is sent after onNegativeClick returns.
                    TrackUtils.onAppBehaviorWithParam12("交易", TrackUtils.getNameByAccount(TigerAccountModel.currentAccountType()), "仍然提交按钮_点击", preCheckData?.errorCode.toString(), preCheckData?.message)
                }.show()
        }
    }

    /**
     * Lets the user choose another account and switch to it; it never calls onNegativeClick.
     */
    private class SwitchAccountDialog : IOrderPreTradeCheckDialog {
        override fun showPreCheckDialog(
            context: Context,
            preCheckData: OrderPretradePreview?,
            onNegativeClick: () -> Unit,
            order: Order?,
            canContraTrading: Boolean?
        ) {
            // Captured by both the adapter and the OK handler. It stays null until a row is
            // tapped, and OK with nothing selected switches nothing.
            var selectedAccount: Status2? = null
            val contentView = ViewUtil.newInstance(context, R.layout.layout_order_pretrade_result).apply {
                findViewById<TextView>(R.id.pretrade_order_preview_result)
                    .text = preCheckData?.message ?: ""
                val recyclerView = findViewById<RecyclerView>(R.id.accounts).apply { visible() }
                val currentAccount = TigerAccountModel.getCurrentStatus()
                // Filters by reference, so only the very object returned as the current status is
                // removed; when getBsStatuses returns null the adapter receives null.
                val accountList = TigerAccountModel.getBsStatuses()?.filter { it !== currentAccount }
                val adapter = object : RecyclerArrayAdapter<Status2, SimpleViewHolder>() {
                    override fun onCreateViewHolder(
                        parent: ViewGroup,
                        viewType: Int
                    ): SimpleViewHolder {
                        return SimpleViewHolder(ViewUtil.newInstance(parent, R.layout.layout_order_pretrade_result_account_item))
                    }

                    override fun onBindViewHolder(holder: SimpleViewHolder, position: Int) {
                        val textView = holder.itemView.findViewById<TextView>(R.id.text)
                        val checkImg = holder.itemView.findViewById<ImageView>(R.id.check)
                        val account = get(position)
                        textView.text = account.getAccountName(true, true)
                        // Compared by reference, so at most the one tapped object shows as
                        // checked.
                        checkImg.isSelected = account === selectedAccount
                        holder.itemView.setOnClickListener {
                            selectedAccount = account
                            // Rebinds every row so the previously checked row loses its mark when
                            // another is tapped.
                            notifyDataSetChanged()
                        }
                    }
                }
                adapter.setData(accountList)
                recyclerView.layoutManager = LinearLayoutManager(recyclerView.context)
                recyclerView.addItemDecoration(
                    HorizontalDividerDecoration.Builder(recyclerView.context)
                        .margin(DensityUtil.dp2px(15f))
                        .size(DensityUtil.dp2px(0.5f))
                        .color(
                            ResourceUtil.getColorFromTheme(
                                recyclerView.context,
                                R.attr.listDividerColor
                            )
                        ).build()
                )
                recyclerView.adapter = adapter
            }
            DrawerDialog.Builder(context)
                .setContentView(contentView)
                .setPositiveButton(ResourceUtil.getString(R.string.mobile_comm_common_ok)) { _, _ ->
                    selectedAccount?.let {
                        // Passes the selected status's account together with the status object
                        // itself.
                        SwitchAccountModel.switchAccount(context, it.account, it, "")
                    }
                }.setNegativeButton(ResourceUtil.getString(R.string.mobile_comm_common_cancel)) { _, _ ->

                }
                .show()
        }
    }

    /**
     * Used for LINK_ACCOUNT results on CDP orders: the positive button opens the CDP page, and
     * cancel does nothing beyond closing.
     */
    private class BindCDPDialog : IOrderPreTradeCheckDialog {
        override fun showPreCheckDialog(
            context: Context,
            preCheckData: OrderPretradePreview?,
            onNegativeClick: () -> Unit,
            order: Order?,
            canContraTrading: Boolean?
        ) {
            DrawerDialog.Builder(context)
                .setContent(preCheckData?.message ?: "")
                .setPositiveButton(ResourceUtil.getString(R.string.mobile_comm_common_link_cdp_account_now)) { _, _ ->
                    ITradeNavigations.startContraCDPPage(context)
                }.setNegativeButton(ResourceUtil.getString(R.string.mobile_comm_common_cancel)) { _, _ ->

                }
                .show()
        }
    }

    /**
     * Used for DEPOSIT results on CDP sell orders; it opens the same CDP page as BindCDPDialog,
     * only with different button labels.
     */
    private class IncreaseCDPSellLimitDialog : IOrderPreTradeCheckDialog {
        override fun showPreCheckDialog(
            context: Context,
            preCheckData: OrderPretradePreview?,
            onNegativeClick: () -> Unit,
            order: Order?,
            canContraTrading: Boolean?
        ) {
            DrawerDialog.Builder(context)
                    .setContent(preCheckData?.message ?: "")
                    .setPositiveButton(ResourceUtil.getString(R.string.mobile_comm_common_apply_increase_sell_limit)) { _, _ ->
                        ITradeNavigations.startContraCDPPage(context)
                    }.setNegativeButton(ResourceUtil.getString(R.string.common_back_to_modify)) { _, _ ->

                    }
                    .show()
        }
    }

    /**
     * Used for every CONTACT_CUSTOMER result, whatever the order; the positive button opens chat.
     */
    private class ContractCSDialog : IOrderPreTradeCheckDialog {
        override fun showPreCheckDialog(
            context: Context,
            preCheckData: OrderPretradePreview?,
            onNegativeClick: () -> Unit,
            order: Order?,
            canContraTrading: Boolean?
        ) {
            // The message is the only content; there are no action rows or account list here.
            DrawerDialog.Builder(context)
                    .setContent(preCheckData?.message ?: "")
                    .setPositiveButton(ResourceUtil.getString(R.string.mobile_comm_common_contact_cs)) { _, _ ->
                        Navigations.startChat(context, null, null, null)
                    }.setNegativeButton(ResourceUtil.getString(R.string.mobile_comm_common_cancel)) { _, _ ->

                    }
                    .show()
        }
    }

}
