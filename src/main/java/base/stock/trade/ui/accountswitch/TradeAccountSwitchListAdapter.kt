/*
 * Builds the rows of an account-switch list, one card per account status, and shows each account's
 * current value or status text plus a check icon whose meaning depends on a fixed "normal" or
 * "modify" state. The adapter keeps a map from each account to a mutable SwitchData record;
 * initData resets it whenever the account list changes, and updateData then fills in details,
 * currency labels and check flags from the trading and account models. Clicks toggle flags through
 * updateDataAfterClick, binding reads the map in setItemViews, and getCheckedVirtualIds reads it
 * back to report which demo accounts were selected.
 */
package base.stock.trade.ui.accountswitch

import android.content.Context
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import base.stock.data.Currency
import base.stock.data.SegType
import base.stock.tiger.trade.TradePrefs
import base.stock.tiger.trade.model.TigerAccountModel
import base.stock.tiger.trade.model.ElmeRioDataModel
import base.stock.tiger.trade.model.ElmeRioModel
import base.stock.tiger.trade.model.VirtualAccountModel
import base.stock.tools.formatFloor
import base.stock.tools.ResourceUtil
import base.stock.tools.gone
import base.stock.tools.visible
import base.stock.tools.visibleOrGone
import base.stock.tools.view.ViewUtil
import base.stock.trade.ui.R

import com.quaroza.kernel.KernelService
import com.quaroza.kernel.data.account.Account
import com.quaroza.kernel.data.account.IStatus
import com.quaroza.kernel.data.account.ProcessStatus
import com.quaroza.kernel.data.account.Status2
import com.quaroza.kernel.data.account.VirtualAccount
import com.quaroza.kernel.oauth.AccountKernelModel

import kotlin.annotation.AnnotationRetention
import kotlin.annotation.AnnotationTarget

/**
 * The state is fixed for the adapter's lifetime and is expected to be NORMAL or MODIFY; in NORMAL
 * the icon marks the account in use, in MODIFY it marks demo accounts chosen for display.
 */
class TradeAccountSwitchListAdapter(context: Context?, accounts: List<IStatus>, @STATE val state: String) : SwitchAccountAdapter<TradeAccountSwitchListAdapter.ViewHolder>(context, accounts) {

    /**
     * Keyed by the account objects themselves, so lookups depend on IStatus equality; accounts
     * that compare equal share one entry and one SwitchData.
     */
    val data = HashMap<IStatus, SwitchData>()

    init {
        initData()
    }

    /**
     * The base list is replaced first so initData walks the new accounts; every detail and
     * currency string is blank again until updateData runs.
     */
    override fun updateAccounts(accounts: List<IStatus>) {
        super.updateAccounts(accounts)
        initData()
    }

    private fun initData() {
        data.clear()
        for (account in accounts) {
            // Only demo accounts start out checkable; real accounts stay non-checkable because
            // updateData never changes their flag.
            data[account] = SwitchData(isCheckable = (account is VirtualAccount))
        }
    }

    /**
     * A click on a non-checkable row, or on a row with no map entry, changes nothing and does not
     * refresh the list.
     */
    fun updateDataAfterClick(position: Int) {
        val data = data[getItem(position)]
        if (data != null && data.isCheckable) {
            data.isChecked = !data.isChecked
            notifyDataSetChanged()
        }
    }

    fun updateData() {
        // Null from the model is treated as no displayable demo accounts, so no demo entry is
        // checked through this list.
        val items = TigerAccountModel.getVirtualItems()?.filter { it.isDisplayable } ?: mutableListOf()
        for (entry in data.entries) {
            // Account kinds not matched here keep the values set in initData.
            when (entry.key.account) {
                Account.TMP -> {
                    entry.value.detail = ResourceUtil.getString(R.string.common_open_now)
                }
                Account.IB_FD, Account.IB_ND, Account.OMNIBUS -> {
                    val account = entry.key as Status2
                    entry.value.detail = getAdapterDetail(KernelService.getOpenAccountService().getProcessStatusByCustomerId(account.customerId.orEmpty()), account.isDeposited, TigerAccountModel.isUsingActualAccountByCustomerId(account.customerId), entry.key)
                    entry.value.currency = getAdapterCurrency(account.isDeposited, TigerAccountModel.isUsingActualAccountByCustomerId(account.customerId))
                    entry.value.isCurrentAccount = TigerAccountModel.isUsingActualAccountByCustomerId(account.customerId)
                }
                Account.VIRTUAL -> {
                    val account = entry.key as VirtualAccount
                    val accountId = account.accountId
                    // Only a demo account that has not been opened gets a status, whose button
                    // text becomes the row detail when the account is not active.
                    val status = if (account.notOpenAccount) {
                        ProcessStatus.defaultStatus().also {
                            it.btnText = ResourceUtil.getString(R.string.common_open_a_demo_account)
                        }
                    } else null

                    entry.value.detail = getAdapterDetail(status, VirtualAccountModel.isActiveId(accountId), TigerAccountModel.isCurrentVirtualAccount(accountId), entry.key)
                    entry.value.currency = getAdapterCurrency(VirtualAccountModel.isActiveId(accountId), TigerAccountModel.isCurrentVirtualAccount(accountId))
                    entry.value.isCurrentAccount = TigerAccountModel.isCurrentVirtualAccount(accountId)
                    // Checked only in MODIFY; for example, a demo account whose id is in the
                    // displayable list is checked, while in NORMAL every demo entry is reset to
                    // unchecked.
                    entry.value.isChecked = state == MODIFY && (items.any { it.accountId == accountId } || (VirtualAccountModel.isLocalVirtualAccountNotOpen(accountId) && TigerAccountModel.isDisplayNotOpenVirtualAccount()))
                    // The demo account in use cannot be unticked, so in MODIFY its row is drawn
                    // disabled.
                    entry.value.isCheckable = !entry.value.isCurrentAccount
                    entry.value.isVirtualNotOpened = account.notOpenAccount
                }
            }
        }
        notifyDataSetChanged()
    }

    /**
     * Collects the ids of demo accounts that stay shown after editing.
     */
    fun getCheckedVirtualIds(): Set<String> {
        val ids = HashSet<String>()
        for (entry in data.entries) {
            // A non-checkable demo entry, such as the one in use, counts as checked whatever its
            // isChecked value; real accounts are always skipped.
            if ((entry.value.isCheckable && !entry.value.isChecked) || entry.key !is VirtualAccount) continue
            val accountId = (entry.key as VirtualAccount).accountId

            // Demo accounts without an id are left out.
            accountId?.let { ids.add(it) }
        }
        return ids
    }

    override fun createViewHolder(convertView: View): ViewHolder {
        return ViewHolder(convertView)
    }

    /**
     * Rows whose account has no map entry keep only what the base binding set.
     */
    override fun onBindViewHolder(holder: ViewHolder?, position: Int) {
        super.onBindViewHolder(holder, position)
        val data = data[getItem(position)]
        if (data != null && holder != null) {
            holder.setItemViews(data, position)
        }
    }

    override fun getItemLayout(): Int {
        return R.layout.layout_trade_account_switch_list_item
    }

    /**
     * Produces a label only for the funded account in use, wrapped in full-width brackets, for
     * example "（USD）"; any other case yields an empty string, which hides the currency view.
     */
    private fun getAdapterCurrency(isDeposit: Boolean, isCurrentAccount: Boolean): String {
        return if (isDeposit && isCurrentAccount) {
            // A preference of Currency.NULL falls back to the currency of the loaded assets.
            val selectCurrency = TradePrefs.getAssetCurrency()
            "（${(if (selectCurrency == Currency.NULL) {
                val assets = ElmeRioDataModel.getAssets(false)
                assets.currency
            } else selectCurrency).name}）"
        } else {
            ""
        }
    }

    /**
     * Picks the row's detail text: setup-status text when not funded, a funded label when funded
     * but not in use, and a formatted net liquidation for the account in use.
     */
    private fun getAdapterDetail(status: ProcessStatus?, deposit: Boolean, currentIsActive: Boolean, account: IStatus): String {
        return if (deposit) {
            // the active account shows its net liquidation
            if (currentIsActive) {
                if (account.account == Account.VIRTUAL) {
                    // An aggregated asset total wins when present; a missing net liquidation
                    // inside it becomes NaN before formatting.
                    val value = if (ElmeRioDataModel.virtualInstance().aggregationAsset?.aggregated != null) {
                        ElmeRioDataModel.virtualInstance().aggregationAsset!!.aggregated!!.netLiquidation ?: Double.NaN
                    } else {
                        val currency = TradePrefs.getAssetCurrency()
                        // Without an aggregate the value is the securities segment plus futures
                        // only when the current account has futures permission.
                        var value = ElmeRioDataModel.getNetLiquidation(SegType.SEC, currency)
                        if (ElmeRioModel.isCurrentAccountHasFutPermission()) {
                            value += ElmeRioDataModel.getNetLiquidation(SegType.FUT, currency)
                        }
                        value
                    }
                    value.formatFloor()
                } else if (account.account == Account.OMNIBUS && account is Status2) {
                    val value = if (ElmeRioDataModel.omnibusInstance().aggregationAsset?.aggregated != null) {
                        ElmeRioDataModel.omnibusInstance().aggregationAsset!!.aggregated!!.netLiquidation ?: Double.NaN
                    } else {
                        val currency = TradePrefs.getAssetCurrency()
                        var value = ElmeRioDataModel.getNetLiquidation(SegType.SEC, currency)
                        if (ElmeRioModel.isCurrentAccountHasFutPermission()) {
                            value += ElmeRioDataModel.getNetLiquidation(SegType.FUT, currency)
                        }
                        if (ElmeRioDataModel.hasOmnibusFundAsset()) {
                            value += ElmeRioDataModel.getNetLiquidation(SegType.FUND, currency)
                        }
                        if (ElmeRioDataModel.hasOmnibusDigiccyAsset()) {
                            value += ElmeRioDataModel.getNetLiquidation(SegType.DIGI, currency)
                        }
                        value
                    }
                    value.formatFloor()
                } else if (account.account == Account.IB_FD || account.account == Account.IB_ND) {
                    val currency = TradePrefs.getAssetCurrency()
                    // Under this platform and account combination the omnibus securities asset
                    // replaces the plain securities segment.
                    val value = if (KernelService.getAndroidService().isTradeUp && AccountKernelModel.isMarsco()) {
                        ElmeRioDataModel.getOmnibusSecAsset().getNetLiquidation(currency)
                    } else {
                        ElmeRioDataModel.getNetLiquidation(SegType.SEC, currency)
                    }
                    value.formatFloor()
                } else {
                    ""
                }
            } else {
                // Contra accounts get their own activated label instead of the generic funded one.
                ResourceUtil.getString(if (account.isContra) R.string.mobile_comm_common_contra_account_activated else R.string.common_account_funded)
            }
        } else {
            // A null status falls back to the default status's button text.
            status?.btnText ?: ProcessStatus.defaultStatus().btnText
        }
    }

    inner class ViewHolder(view: View) : SwitchAccountAdapter.ViewHolder() {

        private val checkIcon: ImageView = view.findViewById(R.id.check_icon)
        private val name: android.widget.TextView = view.findViewById(R.id.name)
        private val detail: android.widget.TextView = view.findViewById(R.id.detail)
        private val desc: android.widget.TextView = view.findViewById(R.id.desc)
        private val currency: android.widget.TextView = view.findViewById(R.id.currency)
        private val cardContainer: View = view.findViewById(R.id.card_container)
        private val virtualTag = view.findViewById<View>(R.id.virtual_tab)

        private fun isViewEnabled(account: IStatus): Boolean {
            return isViewEnabled(data[account])
        }

        /**
         * In NORMAL every row is enabled; in MODIFY only rows whose entry is checkable, so a
         * missing entry counts as disabled.
         */
        private fun isViewEnabled(data: SwitchData?) = if (state == NORMAL) true else data?.isCheckable == true

        /**
         * Each bind method sets name, demo tag, description and card background for one account
         * kind, then enables the card under the same rule used for the check icon.
         */
        override fun bindTempViews(account: Status2) {
            name.setText(R.string.mobile_comm_common_prime_account)
            gone(virtualTag)
            desc.setText(R.string.common_margin_trading_stocks_and_options)
            ViewUtil.setBackground(cardContainer, ResourceUtil.getDrawable(R.drawable.bg_actual_account))
            cardContainer.isEnabled = isViewEnabled(account)
        }

        override fun bindIbViews(account: Status2) {
            name.text = TigerAccountModel.getAccountName2(account, false, true)
            gone(virtualTag)
            desc.setText(R.string.common_margin_trading_stocks_and_options)
            ViewUtil.setBackground(cardContainer, ResourceUtil.getDrawable(R.drawable.bg_actual_account))
            cardContainer.isEnabled = isViewEnabled(account)
        }

        override fun bindBsViews(account: Status2) {
            gone(virtualTag)
            name.text = TigerAccountModel.getAccountName2(account, false, true)
            desc.setText(if (account.isContra) R.string.mobile_comm_common_cash_boost_switchaccount_ad else R.string.common_faster_account_opening_no_minimum)
            ViewUtil.setBackground(cardContainer, ResourceUtil.getDrawable(R.drawable.bg_actual_account))
            cardContainer.isEnabled = isViewEnabled(account)
        }

        override fun bindVirtualViews(account: VirtualAccount) {
            // Empty demo names and descriptions fall back to default strings.
            name.text = if (TextUtils.isEmpty(account.name)) ResourceUtil.getString(R.string.common_tiger_demo_account) else account.name
            visible(virtualTag)
            desc.text = if (TextUtils.isEmpty(account.description)) ResourceUtil.getString(R.string.common_easy_experience_trading) else account.description
            ViewUtil.setBackground(cardContainer, ResourceUtil.getDrawable(R.drawable.bg_virtual_account))
            cardContainer.isEnabled = isViewEnabled(account)
        }

        /**
         * Applies the map values to the row; blank detail or currency hides the matching view.
         */
        fun setItemViews(data: SwitchData, position: Int) {
            detail.text = data.detail
            visibleOrGone(detail, data.detail.isNotBlank())
            currency.text = data.currency
            visibleOrGone(currency, data.currency.isNotBlank())

            if (isViewEnabled(data)) {
                val item = getItem(position)
                // A second account without a customer id, or an unfunded contra account, shows no
                // icon even when the row is enabled.
                if ((item is Status2 && TigerAccountModel.isSecondAccount(item) && item.customerId == null) || item.isContra && !item.isDeposited) {
                    gone(checkIcon)
                } else {
                    visible(checkIcon)
                    // A state value other than NORMAL or MODIFY leaves the icon visible with
                    // whatever image and selection it had before.
                    when (state) {
                        NORMAL -> {
                            checkIcon.setImageResource(ResourceUtil.getDrawableResId(context, R.attr.homeSwitchAccount))
                            checkIcon.isSelected = data.isCurrentAccount
                        }
                        MODIFY -> {
                            checkIcon.setImageResource(ResourceUtil.getDrawableResId(context, R.attr.homeEditAccount))
                            checkIcon.isSelected = data.isChecked && data.isCheckable
                        }
                    }
                }
                name.setTextColor(ResourceUtil.getColor(R.color.grey_2c))
                currency.setTextColor(ResourceUtil.getColor(R.color.grey_2c))
                detail.setTextColor(ResourceUtil.getColor(R.color.grey_2c))
            } else {
                gone(checkIcon)
                name.setTextColor(ResourceUtil.getColor(R.color.grey_a6))
                currency.setTextColor(ResourceUtil.getColor(R.color.grey_a6))
                detail.setTextColor(ResourceUtil.getColor(R.color.grey_a6))
            }
            // Runs last so an unopened demo account never shows an icon, whatever the branches
            // above decided.
            if (data.isVirtualNotOpened) {
                gone(checkIcon)
            }
        }
    }

    /**
     * Mutable per-row display state; isCheckable has no default, so initData must decide it for
     * every entry.
     */
    class SwitchData(var detail: String = "", var currency: String = "", var isCheckable: Boolean, var isChecked: Boolean = false, var isCurrentAccount: Boolean = false, var isVirtualNotOpened: Boolean = false)

    /**
     * Marks the state string; it is kept only in source, so nothing checks the value at runtime.
     */
    @Retention(AnnotationRetention.SOURCE)
    @Target(AnnotationTarget.FIELD, AnnotationTarget.VALUE_PARAMETER)
    annotation class STATE

    /**
     * The two state values the adapter branches on.
     */
    companion object {
        const val NORMAL = "normal"
        const val MODIFY = "modify"
    }
}
