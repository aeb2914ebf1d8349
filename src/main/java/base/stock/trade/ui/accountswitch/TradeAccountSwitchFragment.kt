/*
 * Shows the user's trade accounts in a ListView and supports two modes. In normal mode, tapping a
 * row switches the current account. In edit mode, the user checks which accounts stay in the
 * switch list and saves that choice. The edit flag drives everything: setEdit rebuilds the adapter
 * in "modify" or "normal" form from accountsList, and most broadcast handlers only refresh the
 * list outside edit mode. Saving is a chain: save posts the checked ids, a successful
 * MODIFY_SWITCH_ACCOUNT sets isPostAccounts and refreshes auth status, and the next
 * ACCOUNT_STATUS_CHANGED hides the progress bar and leaves edit mode.
 */
package base.stock.trade.ui.accountswitch

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ListView

import base.stock.consts.Event
import base.stock.tiger.trade.TradePrefs
import base.stock.tiger.trade.model.SwitchAccountModel
import base.stock.tiger.trade.model.TigerAccountModel
import base.stock.tiger.trade.model.ElmeRioDataModel
import base.stock.tiger.trade.model.ElmeRioModel
import base.stock.tiger.trade.model.VirtualAccountModel
import base.stock.tools.ResourceUtil
import base.stock.tools.component.IntentUtil
import base.stock.trade.ui.R

import com.quaroza.kernel.KernelService
import com.quaroza.kernel.data.account.Account
import com.quaroza.kernel.data.account.IStatus
import com.quaroza.kernel.data.account.Status2
import com.quaroza.kernel.data.account.VirtualAccount
import com.quaroza.kernel.navigations.Navigations
import com.quaroza.kernel.oauth.AccountStatusModel
import com.quaroza.kernel.retrofit.scheduleUIResumed
import com.quaroza.kernel.utils.TrackUtils
import com.quaroza.stock.navigation.IOpenNavigations
import com.quaroza.stock.ui.BaseLoaderFragment

import kotlin.math.abs

class TradeAccountSwitchFragment : BaseLoaderFragment(), AdapterView.OnItemClickListener {

    /**
     * True while the user is choosing visible accounts; it selects the adapter mode, the account
     * list source, and which broadcasts refresh the list.
     */
    private var isEdit: Boolean = false
    /**
     * Set only by a successful modify broadcast during edit mode, so the status-changed handler
     * knows the save round trip finished; cleared whenever edit mode ends.
     */
    private var isPostAccounts = false

    private lateinit var modifyAccountSwitchListTips: View

    /**
     * Called after every setEdit with the new mode, including the initial false from
     * onViewCreated.
     */
    var onEditModeChanged: ((edit: Boolean) -> Unit)? = null
    /**
     * Called when a tapped card leads to opening an account: a not-opened virtual account,
     * Account.TMP, or a switchAccount call that returns null.
     */
    var onAccountNotOpenedCardClick: (() -> Unit)? = null

    /**
     * Time in milliseconds of the last total-asset load started by a status change; the status
     * handler uses it as a 6-second throttle.
     */
    private var lastLoadAfterStatusChanged = 0L

    private lateinit var listView: ListView

    /**
     * When false, accountsList drops every virtual item, including the inserted demo card.
     */
    var containVirtualAccount = true

    /**
     * Each call builds a fresh adapter, so checked states from a previous mode are not kept.
     */
    private fun setEdit(edit: Boolean) {
        isEdit = edit
        if (!edit) {
            // Clearing the flag here stops a later status change from being read as the end of a
            // save.
            isPostAccounts = false
        }
        updateListView()
        onEditModeChanged?.invoke(isEdit)
        modifyAccountSwitchListTips.visibility = if (edit) View.VISIBLE else View.GONE
    }

    /**
     * Current account id seen at the previous status event; it is null until the first event, so
     * that first event never counts as an account change.
     */
    private var lastAccountIdByStatusChanged: String? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_trade_account_switch, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val rootView = requireView()
        progressBar = rootView.findViewById(R.id.progress_bar)
        listView = rootView.findViewById<ListView>(R.id.listView)
        modifyAccountSwitchListTips =
            rootView.findViewById<View>(R.id.modify_account_switch_list_tips)
        listView.onItemClickListener = this
        // Builds the first adapter and hides the tips view; getCurrentListAdapter returns null
        // until this runs.
        setEdit(false)
    }

    fun isEdit() = isEdit

    fun toggleSaveOrEdit() {
        if (isEdit) {
            save()
        } else {
            changeToEditMode()
        }
    }

    override fun onResume() {
        super.onResume()
        AccountStatusModel.refreshAuthStatus()
        KernelService.getOpenAccountService().refreshProcessAndExtraInfo()
        VirtualAccountModel.loadVirtualAccounts(Event.GET_VIRTUAL_ACCOUNTS)
        // This runs in both modes, unlike most broadcast handlers below.
        getCurrentListAdapter()?.updateData()
    }

    override fun onCreateEventHandler() {
        super.onCreateEventHandler()
        registerEvent(Event.ACCOUNT_STATUS_CHANGED, object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                if (!isEdit) {
                    // Example: the account changes at t=0 and is a deposit account, so assets load
                    // and the stamp becomes 0. The throttle check abs(0-0)>6000 then fails, so
                    // there is no second load or forced refresh. A same-account event at t=7000
                    // passes the check and loads again.
                    if (lastAccountIdByStatusChanged != null
                        && lastAccountIdByStatusChanged != TigerAccountModel.getCurrentAccountId()
                        && TigerAccountModel.isDeposit()
                    ) {
                        // 当前账户发生变化时，重新加载资产
                        lastLoadAfterStatusChanged = System.currentTimeMillis()
                        ElmeRioModel.loadTotalAssets()
                    }
                    lastAccountIdByStatusChanged = TigerAccountModel.getCurrentAccountId()
                    // abs also makes a clock that moved back by more than 6 seconds count as an
                    // expired window.
                    if (abs(System.currentTimeMillis() - lastLoadAfterStatusChanged) > 6000L) {
                        //标准时限内没有被加载过的资产 只要有资产就加载
                        if (TigerAccountModel.isDeposit()) {
                            lastLoadAfterStatusChanged = System.currentTimeMillis()
                            ElmeRioModel.loadTotalAssets()
                        }
                        KernelService.getOpenAccountService()
                            .refreshProcessAndExtraInfo(true)
                    }
                    // accountsList is recomputed on each access, so the adapter receives the
                    // latest model state.
                    getCurrentListAdapter()?.updateAccounts(accountsList)
                    getCurrentListAdapter()?.updateData()
                } else {
                    // In edit mode, only a status change that follows a successful save is
                    // handled; it ends editing.
                    if (isPostAccounts) {
                        hideProgressBar()
                        setEdit(false)
                    }
                }
            }

        })
        registerEvent(Event.GET_VIRTUAL_ACCOUNTS, object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                if (!isEdit()) {
                    getCurrentListAdapter()?.updateData()
                }
            }
        })
        registerEvent(Event.ASSETS_UPDATE, object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                if (!isEdit()) {
                    getCurrentListAdapter()?.updateData()
                }
            }
        })
        registerEvent(Event.REFRESH_ACCOUNT_PROCESS, object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                if (IntentUtil.isSuccessWithoutError(intent)) {
                    if (!isEdit()) {
                        getCurrentListAdapter()?.updateData()
                    }
                }
            }
        })
        registerEvent(Event.MODIFY_SWITCH_ACCOUNT, object : BroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent?) {
                if (isEdit()) {
                    // On success the progress bar stays up until the status-change event closes
                    // edit mode.
                    if (IntentUtil.isSuccess(intent)) {
                        isPostAccounts = true
                        AccountStatusModel.refreshAuthStatus()
                    } else {
                        // On failure the fragment stays in edit mode with the user's checks
                        // intact.
                        hideProgressBar()
                    }
                }
            }
        })
        registerEvent(Event.ACCOUNT_TYPE_SWITCH, object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                hideProgressBar()
            }
        })
    }

    /**
     * Reloads the aggregated asset in the preferred currency; the list is redrawn only for a
     * non-null response outside edit mode.
     */
    override fun loadDataOnResume() {
        super.loadDataOnResume()
        ElmeRioModel.loadAggregationAsset(TradePrefs.getAssetCurrency().name)
            ?.scheduleUIResumed(this)
            ?.whenComplete { response, t ->
                if (response != null && !isEdit) {
                    getCurrentListAdapter()?.notifyDataSetChanged()
                }
            }
    }

    private fun changeToEditMode() {
        setEdit(true)
    }

    /**
     * With no adapter nothing is sent and no progress bar appears; the result arrives as a
     * MODIFY_SWITCH_ACCOUNT broadcast.
     */
    private fun save() {
        val virtualIds = getCurrentListAdapter()?.getCheckedVirtualIds()
        if (virtualIds != null) {
            showProgressBar()
            SwitchAccountModel.modifySwitchAccounts(virtualIds)
        }
    }

    /**
     * In edit mode a tap toggles the row's check state. In normal mode a tap on the current
     * account does nothing; otherwise orders and the IPO account type are cleared before any
     * switch or open-account flow.
     */
    override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        if (isEdit) {
            getCurrentListAdapter()?.updateDataAfterClick(position)
        } else {
            val currentListAdapter: TradeAccountSwitchListAdapter =
                getCurrentListAdapter() ?: return
            val item: IStatus = currentListAdapter.getItem(position)
            val data: TradeAccountSwitchListAdapter.SwitchData? = currentListAdapter.data[item]
            if (data != null && data.isCurrentAccount) {
                return
            }
            ElmeRioDataModel.clearOrders()
            TigerAccountModel.clearIpoAccountType()
            if (item is VirtualAccount) {
                val account = item as VirtualAccount
                // The demo card from addAccountIfNeed has notOpenAccount set to true, so tapping
                // it opens the virtual-account opening page instead of switching.
                if (account?.notOpenAccount == false) {
                    showProgressBar()
                    SwitchAccountModel.switchAccount(
                        context,
                        Account.VIRTUAL,
                        null,
                        account?.accountId,
                        true
                    )
                } else {
                    // The opening page comes from the kernel service when isTradeUp is set,
                    // otherwise from IOpenNavigations.
                    if (KernelService.getAndroidService().isTradeUp) {
                        KernelService.getOpenAccountService().startOpenVirtualPage(context)
                    } else {
                        IOpenNavigations.startOpenVirtualPage(context)
                    }
                    TrackUtils.onAppBehavior("交易页", "模拟盘卡片_点击")
                    onAccountNotOpenedCardClick?.invoke()
                }
                return
            } else if (item is Status2) {
                val account = item.account
                if (account != null) {
                    // TMP leads to the account-opening flow. Only IB or omnibus accounts are
                    // switched; other Status2 accounts are ignored.
                    if (account == Account.TMP) {
                        Navigations.startOpenAccount(context)
                        onAccountNotOpenedCardClick?.invoke()
                    } else if (account.isIb || account.isOmnibus) {
                        // A non-null result means a switch started, so the progress bar shows
                        // until ACCOUNT_TYPE_SWITCH hides it; null is treated like a not-opened
                        // card.
                        SwitchAccountModel.switchAccount(context, account, item, "", true)?.let {
                            showProgressBar()
                        } ?: onAccountNotOpenedCardClick?.invoke()
                    }
                }
            }
        }
    }

    private fun updateListView() {
        listView.adapter = if (isEdit) TradeAccountSwitchListAdapter(
            requireContext(),
            accountsList,
            "modify"
        ) else TradeAccountSwitchListAdapter(
            requireContext(),
            accountsList,
            "normal"
        )
        getCurrentListAdapter()?.updateData()
    }

    /**
     * Edit mode reads getSwitchAccountList(false, false); normal mode reads (false, true), copies
     * it into a mutable list and may add the demo card. The filter always keeps non-virtual items
     * and keeps virtual ones only when containVirtualAccount is true.
     */
    private val accountsList: List<IStatus>
        get() {
            val list: MutableList<IStatus> =
                if (isEdit) SwitchAccountModel.getSwitchAccountList(
                    false,
                    false
                ) else SwitchAccountModel.getSwitchAccountList(false, true).toMutableList()
            if (!isEdit) {
                addAccountIfNeed(list)
            }
            return list.filter { item ->
                (containVirtualAccount && item.isVirtual || !item.isVirtual)
            }
        }

    // 本地未开通模拟账户时，在第一个模拟账户的位置插入一张模拟账户卡片，没有则追加到末尾
    private fun addAccountIfNeed(list: MutableList<IStatus>) {
        // Example: for [A, B, V1] the loop stops at V1 with index 2, so the card goes before V1.
        // With no virtual item the iterator runs out, index becomes -1 and the card is appended.
        if (VirtualAccountModel.isVirtualLocalOpen().not()) {
            var index = 0
            val iterator = list.iterator()
            while (true) {
                if (!iterator.hasNext()) {
                    index = -1
                    break
                }
                if (iterator.next().isVirtual) {
                    break
                }
                index++
            }
            val virtualAccount = VirtualAccount()
            virtualAccount.setName(
                ResourceUtil.getString(com.quaroza.tigerkernel.R.string.common_demo_account))
            virtualAccount.description =
                ResourceUtil.getString(com.quaroza.tigerkernel.R.string.common_practice_your_investment_tactics_with)
            virtualAccount.notOpenAccount = true
            if (index < 0) {
                list.add(virtualAccount)
            } else {
                list.add(index, virtualAccount)
            }
        }
    }

    /**
     * Returns null before onViewCreated has set an adapter, or if the adapter has another type.
     */
    private fun getCurrentListAdapter(): TradeAccountSwitchListAdapter? {
        return listView.adapter as? TradeAccountSwitchListAdapter
    }
}
