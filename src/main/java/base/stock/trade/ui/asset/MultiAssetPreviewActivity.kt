/*
 * Shows one screen previewing every funded real account and every active virtual account, with a
 * summed total for the real ones and open-account guides when no live deposit exists. onCreate
 * builds the two list adapters and fills actualAccounts and virtualAccounts through initData.
 * onResume calls loadData, which asks AssetPreviewModel for each account's assets; the answers
 * come back as broadcast events registered in onCreateEventHandler. Each handler stores its result
 * in one of three maps keyed by account id and then redraws through updateRealViews or
 * updateVirtualViews, which hand all three maps to an adapter. A separate HIN row switches between
 * masked and unmasked text, and unmasking waits for a trade verification callback.
 */
package base.stock.trade.ui.asset

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.Button
import android.widget.TextView

import base.stock.consts.Event
import base.stock.tiger.trade.TradePrefs
import base.stock.tiger.trade.data.GlobalAsset
import base.stock.tiger.trade.data.IAsset
import base.stock.tiger.trade.data.omnibus.OmnibusAsset
import base.stock.tiger.trade.data.omnibus.PortfolioAssets
import base.stock.tiger.trade.model.AssetCurrencyModel
import base.stock.tiger.trade.model.AssetPreviewModel
import base.stock.tiger.trade.model.ExchangeModel
import base.stock.tiger.trade.model.SwitchAccountModel
import base.stock.tiger.trade.model.TigerAccountModel
import base.stock.tiger.trade.model.VirtualAccountModel
import base.stock.tools.L
import base.stock.tools.NumberUtil
import base.stock.tools.ResourceUtil
import base.stock.tools.Volatiles
import base.stock.tools.component.IntentUtil
import base.stock.tools.formatFloor
import base.stock.tools.gone
import base.stock.tools.lazyFind
import base.stock.tools.orFalse
import base.stock.tools.setTextColorAttr
import base.stock.tools.visible
import base.stock.tools.visibleOrGone
import base.stock.tools.view.ViewUtil
import base.stock.trade.ui.AssetPreviewAdapter
import base.stock.trade.ui.AssetPreviewAdapter.SegmentAssets
import base.stock.trade.ui.R
import base.stock.trade.ui.fingerprint.FingerprintUtils

import com.quaroza.kernel.KernelService
import com.quaroza.kernel.data.account.Account
import com.quaroza.kernel.data.account.IStatus
import com.quaroza.kernel.data.account.Status2
import com.quaroza.kernel.navigations.Navigations
import com.quaroza.kernel.oauth.AccountStatusModel
import com.quaroza.kernel.utils.TrackUtils
import com.quaroza.stock.navigation.IOpenNavigations
import com.quaroza.stock.navigation.ITradeNavigations
import com.quaroza.stock.ui.BaseStockActivity
import com.quaroza.stock.ui.fullheight.FullHeightListView

import kotlin.jvm.JvmStatic

/**
 * 多账户预览
 */
class MultiAssetPreviewActivity : BaseStockActivity(), View.OnClickListener {

    /**
     * List of real accounts; onCreate disables it, so it only displays rows.
     */
    private val actualViews by lazyFind<FullHeightListView>(R.id.asset_preview_actual)
    private var actualAdapter: AssetPreviewAdapter? = null
    private val virtualViews by lazyFind<FullHeightListView>(R.id.asset_preview_virtual)
    private var virtualAdapter: AssetPreviewAdapter? = null

    /**
     * Whether the HIN is shown unmasked. onCreate starts it as true only when the user is already
     * trade-logged-in, and the vHinVisible click toggles it.
     */
    private var hinVisible = false
    private val vHinVisible by lazyFind<View>(R.id.hin_visible)
    private var vLayoutHin: ViewGroup? = null
    private var vHin: TextView? = null
    private val realTotalAsset by lazyFind<TextView>(R.id.asset_preview_real_total_asset)
    private val textBrokersTips by lazyFind<TextView>(R.id.text_brokers_tips)
    private val realAssetViews by lazyFind<View>(R.id.asset_preview_real_controller)
    private val realAssetUnit by lazyFind<TextView>(R.id.asset_preview_real_total_unit)

    private val realOpenLayout by lazyFind<View>(R.id.asset_preview_real_account_open)

    private val layoutOAGuideTFNZ by lazyFind<View>(R.id.layout_oa_guide_tfnz)
    private val layoutOAGuideTBMS by lazyFind<View>(R.id.layout_oa_guide_tbms)
    private val layoutOAGuideNonTFNZ by lazyFind<View>(R.id.layout_oa_guide_non_tfnz)
    private val layoutOAGuideTradeUP by lazyFind<View>(R.id.layout_oa_guide_tradeup)

    private val realAccountOpen by lazyFind<Button>(R.id.btn_open_real_account)
    private val layoutUpdateProfile by lazyFind<View>(R.id.layout_open_account_reject)
    private val realOpenName by lazyFind<TextView>(R.id.text_open_real_account_name)

    private val virtualOpenLayout by lazyFind<View>(R.id.asset_preview_virtual_open)
    private val virtualAccountOpen by lazyFind<Button>(R.id.btn_open_virtual_account)

    /**
     * Deposited real accounts, rebuilt by initData; loadData and updateRealTotalAsset both walk
     * this list.
     */
    private val actualAccounts = mutableListOf<IStatus>()
    /**
     * Virtual accounts that have a non-empty accountId, rebuilt by initData.
     */
    private val virtualAccounts = mutableListOf<IStatus>()

    /**
     * Per-account result of LOAD_IB_ASSET_PREVIEW. The LOAD_IB_TOTAL_UN_PNL handler writes
     * calcPnlByOurselves into the entry stored here, so the PnL only sticks if this entry already
     * exists.
     */
    private val globalAssets = mutableMapOf<String, GlobalAsset>()

    /**
     * Per-account sec, fut, digi and fund assets from LOAD_BS_ASSET_PREVIEW, each already passed
     * through fixAsset.
     */
    private val omnibusAssets = mutableMapOf<String, SegmentAssets>()

    /** 模拟账户Sec 模拟账户Fut 资产前置 **/
    private val virtualAssets = mutableMapOf<String, Pair<OmnibusAsset, OmnibusAsset>>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        useA1Mode()
        // FLAG_SECURE is set only while the fingerprint lock is enabled; it keeps window content
        // out of screenshots and the recent-apps preview.
        if (TradePrefs.isFingerprintLockEnable()) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                    WindowManager.LayoutParams.FLAG_SECURE)
        }
        setContentView(R.layout.layout_asset_preview_detail)
        // Both adapters must exist before initData runs, because initData dereferences them with
        // !!.
        actualAdapter = AssetPreviewAdapter()
        actualViews.adapter = actualAdapter
        actualViews.isEnabled = false
        virtualAdapter = AssetPreviewAdapter()
        virtualViews.adapter = virtualAdapter

        hinVisible = TigerAccountModel.isTradeLogIn()
        vLayoutHin = findViewById(R.id.layout_hin)
        vHin = findViewById(R.id.hin)
        vHin?.run {
            setOnClickListener {
                // Tapping the HIN text opens the open-HIN page only when no HIN exists yet; when a
                // HIN is present, the tap does nothing.
                val accountExtraInfo = TigerAccountModel.getActualCurrentStatus().accountExtraInfo
                if (accountExtraInfo?.hin.isNullOrEmpty()) {
                    ITradeNavigations.startOpenHinPage(it.context)
                }
            }
        }

        // Hiding needs no check, but showing waits for the verifyTrade callback, so hinVisible
        // becomes true only after verification completes.
        vHinVisible.setOnClickListener {
            if (hinVisible) {
                hinVisible = false
                updateHIN()
            } else {
                ITradeNavigations.verifyTrade(activity) {
                    hinVisible = true
                    updateHIN()
                }
            }
        }

        intent?.run {
            // The arrival source is copied into TrackUtils only when the extra is present; without
            // it the earlier value is kept.
            getStringExtra(EXTRA_ARRIVE_FROM)?.let { TrackUtils.openAccountArriveFrom = it }

        }
        initData()
        initOpenViews()
        setBackEnabled(true)
        if (KernelService.getAndroidService().isTradeUp()) {
            setTitle(R.string.common_trading_account)
        } else {
            setTitle(R.string.common_tiger_account)
        }

        // The brokers tip is requested and rendered only when the current status is deposited.
        val currentStatus = TigerAccountModel.getCurrentStatus()
        if (currentStatus.isDeposited()) {
            val tip = KernelService.getAccountService()
                    .getTip("trade")
            requestShowBrokersTips(tip)
            renderBrokersBottomTips(textBrokersTips, tip)
        }
    }

    /**
     * Clears both lists before refilling them, so a repeat call from GET_VIRTUAL_ACCOUNTS does not
     * duplicate rows; map is used only for its side effect of adding items.
     */
    private fun initData() {
        actualAccounts.clear()
        SwitchAccountModel.getSwitchAccountList(true, true).map {
            if (it.isDeposited()) {
                actualAccounts.add(it)
            }
        }
        actualAdapter!!.setDatas(actualAccounts)

        virtualAccounts.clear()
        VirtualAccountModel.getInstance().activeAccounts.map {
            if (!TextUtils.isEmpty(it.accountId)) {
                virtualAccounts.add(it)
            }
        }
        virtualAdapter!!.setDatas(virtualAccounts)
    }

    /**
     * Chooses between the real asset section and the open-account guide by isAnyLiveDeposit, and
     * between the virtual list and the virtual open prompt by hasActiveAccount. In the no-deposit
     * branch both lookups are forced non-null, so that branch expects an opening real status and
     * its process to exist.
     */
    private fun initOpenViews() {
        val anyLiveDeposit = TigerAccountModel.isAnyLiveDeposit()
        ViewUtil.setVisibleOrGone(realAssetViews, anyLiveDeposit)
        ViewUtil.setVisibleOrGone(realOpenLayout, !anyLiveDeposit)

        ViewUtil.setVisibleOrGone(virtualViews, VirtualAccountModel.hasActiveAccount())
        ViewUtil.setVisibleOrGone(virtualOpenLayout, !VirtualAccountModel.hasActiveAccount())

        if (!anyLiveDeposit) {
            val openingRealStatus = TigerAccountModel.getOpeningRealStatus()!!
            val account = openingRealStatus.getAccount()
            val customerId = openingRealStatus.customerId.orEmpty()
            realOpenName.text = openingRealStatus.getAccountName(false, false)

            val process = KernelService.getOpenAccountService().getProcessByCustomerId(customerId)!!
            val status = process.processStatus.status

            // All five layouts are hidden first, so exactly one of them ends up visible after the
            // branches below.
            ViewUtil.hideViews(layoutOAGuideTFNZ, layoutOAGuideTBMS, layoutOAGuideNonTFNZ,
                    layoutOAGuideTradeUP, layoutUpdateProfile)

            // An INVALID process shows the update-profile layout instead of any region guide.
            if (status == com.quaroza.kernel.data.account.Process.INVALID) {
                visible(layoutUpdateProfile)
            } else {
                // 根据Status展示文案
                if (KernelService.getAndroidService().isTradeUp()) {
                    visible(layoutOAGuideTradeUP)
                } else {
                    // szl is true when there is no license and the region is NZL, and it feeds
                    // into tfnz. For example, with isTBKIWI false on both checks, an empty license
                    // and an NZL region, tfnz becomes true and the TFNZ guide is shown. tfnz is
                    // tested before tbms, so a case matching both shows TFNZ.
                    val szl = TextUtils.isEmpty(Volatiles.getLicense()) && Volatiles.isNZLRegion()
                    val tfnz = Volatiles.isTBKIWI() || KernelService.getTradeService().isTBKIWI() || szl
                    val tbms = Volatiles.isTBMS() || Volatiles.isIDNRegion() || Volatiles.isVNMRegion()
                    if (tfnz) {
                        visible(layoutOAGuideTFNZ)
                    } else if (tbms) {
                        visible(layoutOAGuideTBMS)
                    } else {
                        visible(layoutOAGuideNonTFNZ)
                    }
                }
            }
            // The button's appearance always comes from the process. On click, however, the
            // TradeUp path ignores the process and opens the generic open-account flow.
            KernelService.getOpenAccountService().handleGuideMainBtnShow(realAccountOpen, process)
            realAccountOpen.setOnClickListener {
                if (KernelService.getAndroidService().isTradeUp()) {
                    Navigations.startOpenAccount(this)
                } else {
                    KernelService.getOpenAccountService()
                            .handleGuideMainBtnClick(account, customerId, process, activity, null, 9017)
                }
            }
        }
        // This listener is set whether or not the virtual open prompt is visible.
        virtualAccountOpen.setOnClickListener {
            if (KernelService.getAndroidService().isTradeUp()) {
                KernelService.getOpenAccountService().startOpenVirtualPage(this)
            } else {
                IOpenNavigations.startOpenVirtualPage(this)
            }

            TrackUtils.onAppBehavior("开户", "体验模拟盘")
        }
    }

    override fun loadDataOnCreate() {
        super.loadDataOnCreate()

        // Refreshes the currency data used by ExchangeModel.exchange, which updateRealTotalAsset
        // relies on to convert each segment into one unit.
        ExchangeModel.updateCurrency(false)
    }

    override fun loadDataOnResume() {
        super.loadDataOnResume()
        AccountStatusModel.refreshAuthStatus()
        // The open-account process and extra info are refreshed only while no live account is
        // opened.
        if (!TigerAccountModel.isAnyLiveOpened()) {
            KernelService.getOpenAccountService().refreshProcessAndExtraInfo()
        }
    }

    /**
     * Has three outcomes. When HIN is unsupported, the row is hidden. When no HIN exists, a
     * link-coloured go-access text is shown, the eye toggle is hidden, and the row is visible only
     * if getting access is supported. When a HIN exists, its text comes from getHin(hinVisible)
     * and the eye's selected state mirrors the flag.
     */
    private fun updateHIN() {
        if (TigerAccountModel.isHinSupported()) {
            val currentStatus = KernelService.getTradeService().actualCurrentStatus
            if(currentStatus.accountExtraInfo?.hin.isNullOrEmpty()) {
                vHin?.run {
                    setText(ResourceUtil.getString(R.string.mobile_comm_common_go_access))
                }
                vHin?.run {
                    setTextColor(ResourceUtil.getColor(R.color.text_link2))
                }
                gone(vHinVisible)
                visibleOrGone(vLayoutHin, TigerAccountModel.isHinGetAccessSupported())
            } else {
                vHin?.run {
                    setText(currentStatus.accountExtraInfo?.getHin(hinVisible))
                }
                vHin?.run {
                    setTextColorAttr(android.R.attr.textColorSecondary)

                }
                vHinVisible.isSelected = hinVisible
                visible(vHinVisible)
                visible(vLayoutHin)
            }
        } else {
            gone(vLayoutHin)
        }
    }

    /**
     * Starts one asynchronous request per account; the results arrive through the events
     * registered in onCreateEventHandler. Outside TradeUp, an isIb account loads the global asset
     * and an isOmnibus account loads the segment assets. Inside TradeUp, a Marsco account loads
     * the segment assets and any other account loads the global asset. For example, a non-TradeUp
     * account that is neither isIb nor isOmnibus requests nothing, and accounts whose getAccount
     * is null are skipped.
     */
    private fun loadData() {
        for (status: IStatus in actualAccounts) {
            val account = status.getAccount() ?: continue
            val isMarsco = (status as? Status2)?.isMarsco.orFalse()
            // IB accounts (and non-Marsco ones in TradeUP) load the global asset, the others the segment assets
            if (KernelService.getAndroidService().isTradeUp().not() && account.isIb()
                    || KernelService.getAndroidService().isTradeUp() && !isMarsco) {
                AssetPreviewModel.loadIbAsset(status.accountId)
            } else if (KernelService.getAndroidService().isTradeUp() && isMarsco
                    || KernelService.getAndroidService().isTradeUp().not() && account.isOmnibus()) {
                AssetPreviewModel.loadBsAsset(status)
            }
        }
        // Every virtual account requests its virtual asset, whatever its type.
        for (status: IStatus in virtualAccounts) {
            AssetPreviewModel.loadVirtualAsset(status.accountId)
        }
    }

    override fun onCreateEventHandler() {
        super.onCreateEventHandler()
        registerEvent(Event.LOAD_IB_ASSET_PREVIEW, object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                // A failed or errored response still stores an empty GlobalAsset, so the account
                // gets a map entry and a row redraw.
                val asset: GlobalAsset = (intent.takeIf { IntentUtil.isSuccessWithoutError(it) }?.run {
                    GlobalAsset.fromJson(IntentUtil.extractMsg(this))
                }) ?: GlobalAsset()
                val accountId = IntentUtil.getExtraString(intent)
                if (!TextUtils.isEmpty(accountId)) {
                    globalAssets.put(accountId, asset)
                    // The PnL request is chained here using this asset's currency; its reply
                    // updates this same map entry.
                    AssetPreviewModel.loadIbPnl(asset.currency.name, accountId)
                    updateRealViews()
                }
            }
        })
        // When no GlobalAsset is stored for the id, the PnL value is dropped but the views still
        // redraw. A parse failure is logged and leaves the previous calcPnlByOurselves unchanged.
        registerEvent(Event.LOAD_IB_TOTAL_UN_PNL, object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                if (IntentUtil.isSuccessWithoutError(intent)) {
                    val accountId = IntentUtil.getExtraString(intent)
                    val globalAsset = if (!TextUtils.isEmpty(accountId)) globalAssets[accountId] else null
                    globalAsset?.run {
                        try {
                            calcPnlByOurselves = NumberUtil.parseDouble(IntentUtil.extractMsg(intent))
                        } catch (e: Exception) {
                            L.e(e)
                        }
                    }
                    updateRealViews()
                }
            }
        })
        registerEvent(Event.LOAD_BS_ASSET_PREVIEW, object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                val portfolioAssets: PortfolioAssets? = if (IntentUtil.isSuccessWithoutError(intent)) {
                    PortfolioAssets.fromJson(IntentUtil.extractMsg(intent), IntentUtil.getExtraLong(intent))
                } else {
                    null
                }
                val sec = portfolioAssets?.sec
                val fut = portfolioAssets?.fut
                val digi = portfolioAssets?.digi
                val fund = portfolioAssets?.fund

                // Each segment is normalised: a missing one becomes an empty OmnibusAsset, and a
                // present one is exchanged into the OMNIBUS asset currency.
                val cashAsset = fixAsset(sec, Account.OMNIBUS)
                val marscoAsset = fixAsset(fut, Account.OMNIBUS)
                val digiAsset = fixAsset(digi, Account.OMNIBUS)
                val fundAsset = fixAsset(fund, Account.OMNIBUS)

                // This handler reads the id from the "account_id" extra, while the IB handlers use
                // IntentUtil.getExtraString.
                val accountId = intent.getStringExtra("account_id")
                if (!TextUtils.isEmpty(accountId)) {
                    omnibusAssets.put(accountId, SegmentAssets(cashAsset, marscoAsset, digiAsset, fundAsset))
                    updateRealViews()
                }
            }
        })
        registerEvent(Event.LOAD_VIRTUAL_ASSET_PREVIEW, object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                val portfolioAssets: PortfolioAssets? = if (IntentUtil.isSuccessWithoutError(intent)) {
                    PortfolioAssets.fromJson(IntentUtil.extractMsg(intent), IntentUtil.getExtraLong(intent))
                } else {
                    null
                }
                val sec = portfolioAssets?.sec
                val fut = portfolioAssets?.fut

                // Virtual segments are converted with the VIRTUAL currency setting instead of
                // OMNIBUS.
                val secAsset = fixAsset(sec, Account.VIRTUAL)
                val futAsset = fixAsset(fut, Account.VIRTUAL)

                val accountId = intent.getStringExtra("account_id")
                if (!TextUtils.isEmpty(accountId)) {
                    // Stored as Pair(sec, fut), the order that virtualAssets documents.
                    virtualAssets.put(accountId, Pair(secAsset, futAsset))
                    updateVirtualViews()
                }
            }
        })
        // A refreshed virtual account list rebuilds both lists and requests all assets again.
        registerEvent(Event.GET_VIRTUAL_ACCOUNTS, object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                initData()
                loadData()
            }
        })
        // Auth and process events only redraw from the cached maps; they do not reload anything.
        registerEvent(Event.AUTH_VERIFY, object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                updateRealViews()
            }
        })
        registerEvent(Event.REFRESH_ACCOUNT_PROCESS, object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                updateRealViews()
            }
        })
    }

    /**
     * Never returns null, so the adapter and the totals always receive an asset object, even if it
     * is empty.
     */
    private fun fixAsset(asset: OmnibusAsset?, mode: Account): OmnibusAsset {
        return asset?.exchange(AssetCurrencyModel.getAssetCurrencyByAccount(mode))
                ?: OmnibusAsset()
    }

    /**
     * Each adapter receives all three maps and looks up what it needs per account.
     */
    private fun updateVirtualViews() {
        virtualAdapter!!.setData(globalAssets, omnibusAssets, virtualAssets)
    }

    /**
     * Walks the accounts from last to first, starting from 0. The first entry found fixes the
     * unit, and every later amount is converted into that unit. Accounts without a cached entry
     * add nothing. For example, if the last account has a global asset of 1000 USD and an earlier
     * one has an omnibus sec of 7800 HKD, the unit is USD and the total is 1000 plus
     * exchange(7800, HKD, USD).
     */
    private fun updateRealTotalAsset() {
        var totalAsset = 0.00
        var unit = ""
        actualAccounts.indices.reversed().forEach {
            val accountStatus = actualAccounts[it]
            val accountId = accountStatus.accountId
            val account = accountStatus.getAccount()
            if (TextUtils.isEmpty(accountId) || account == null) {
                return@forEach
            }
            val isMarsco = (accountStatus as? Status2)?.isMarsco.orFalse()
            var setToGlobal = false
            if (KernelService.getAndroidService().isTradeUp().not() && account.isIb()
                    || KernelService.getAndroidService().isTradeUp() && !isMarsco) {
                setToGlobal = true
            } else if (KernelService.getAndroidService().isTradeUp() && isMarsco
                    || KernelService.getAndroidService().isTradeUp().not() && account.isOmnibus()) {
                val omnibus = omnibusAssets[accountId]
                omnibus?.run {
                    // A missing sec falls back to an empty asset, and the unit is taken from sec's
                    // currency even when its value is NaN. The other three segments go straight to
                    // isExit, which handles null.
                    val cash = omnibus.secAsset ?: OmnibusAsset()
                    val marsco = omnibus.futAsset
                    val digi = omnibus.digiAsset
                    val fund = omnibus.fundAsset
                    if (unit.isEmpty()) {
                        unit = cash.currency.name
                    }
                    if (cash.isExit()) {
                        totalAsset += ExchangeModel.exchange(cash.netLiquidation,
                                cash.currency.name, unit)
                    }
                    if (marsco.isExit()) {
                        totalAsset += ExchangeModel.exchange(marsco.netLiquidation,
                                marsco.currency.name, unit)
                    }
                    if (digi.isExit()) {
                        totalAsset += ExchangeModel.exchange(digi.netLiquidation,
                                digi.currency.name, unit)
                    }
                    if (fund.isExit()) {
                        totalAsset += ExchangeModel.exchange(fund.netLiquidation,
                                fund.currency.name, unit)
                    }

                }
            }
            if (setToGlobal) {
                val global = globalAssets[accountId]
                global?.run {
                    if (unit.isEmpty()) {
                        unit = currency.name
                    }
                    if (this.isExit()) {
                        totalAsset += ExchangeModel.exchange(netLiquidation
                                , currency.name, unit)
                    }
                }
            }
        }
        // The unit label remains an empty string when no account had a cached entry.
        realTotalAsset.text = formatFloor(totalAsset)
        realAssetUnit.text = ResourceUtil.getString(R.string.common_currencys_1, unit)
    }


    /**
     * An asset counts only when it is non-null and its netLiquidation is not NaN; anything else is
     * left out of the total.
     */
    private fun IAsset?.isExit() = this != null && !this.netLiquidation.isNaN()

    /**
     * With no deposited accounts, the open layout is shown and the total is left as it was.
     * Otherwise the total is recomputed and the open layout is hidden, overriding what
     * initOpenViews chose.
     */
    private fun updateRealViews() {
        actualAdapter!!.setData(globalAssets, omnibusAssets, virtualAssets)
        if (actualAccounts.isNotEmpty()) {
            updateRealTotalAsset()
            updateOpenViews(false)
        } else {
            updateOpenViews(true)
        }
    }

    private fun updateOpenViews(visible: Boolean) {
        ViewUtil.setVisibleOrGone(realOpenLayout, visible)
    }

    /**
     * Reacts only to the current-account title id; clicks from other views are ignored.
     */
    override fun onClick(v: View) {
        if (v.id == R.id.preview_asset_title_current_account) {
            assetDetailPage()
        }
    }

    private fun assetDetailPage() {
        ITradeNavigations.startAssetDetailPage(this, false, true)
    }

    override fun onResume() {
        super.onResume()
        // loadData runs only when tryFingerprintUnlock returns false, but updateHIN runs on every
        // resume.
        if (!FingerprintUtils.tryFingerprintUnlock(context)) {
            loadData()
        }
        updateHIN()
    }

    companion object {
        private const val EXTRA_ARRIVE_FROM = "from"

        /**
         * Writes the extra that onCreate reads. When arriveFrom is null, getStringExtra later
         * returns null and nothing is tracked.
         */
        @JvmStatic
        fun addExtra(intent: Intent, arriveFrom: String?) {
            intent.putExtra(EXTRA_ARRIVE_FROM, arriveFrom)
        }
    }
}
