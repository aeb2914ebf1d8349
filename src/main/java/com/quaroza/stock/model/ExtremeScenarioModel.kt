/*
 * Shows dismissible banners for server-supplied scenario items on registered banner views, picking
 * for each view the first unread item that matches its position code or symbol. A view registers
 * through bindBannerView, which tags it with its position, keeps a weak reference to it, renders
 * it at once from the cached data and starts a two-minute polling loop on the main looper. Each
 * load sends the account's deposit status, push account and license, then posts to the main thread
 * to replace the shared cached scenario, re-render every live view and broadcast an event. Closing
 * a banner records its gid with a timestamp in preferences, so that item is skipped from then on.
 * Polling stops by itself at the first tick that finds no live registered view.
 */
package com.quaroza.stock.model

import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.text.TextUtils
import android.view.View

import base.stock.consts.Event
import base.stock.data.Region
import base.stock.tools.GsonHelper
import base.stock.tools.L
import base.stock.tools.ResourceUtil
import base.stock.tools.component.BroadcastUtil
import base.stock.tools.component.IntentUtil
import base.stock.tools.network.HttpConnect

import com.quaroza.common.ui.R
import com.quaroza.kernel.KernelService
import com.quaroza.kernel.api.QuoteApi
import com.quaroza.kernel.data.IBContract
import com.quaroza.kernel.data.quote.fundamental.BannerType
import com.quaroza.kernel.data.quote.fundamental.CompanyAction
import com.quaroza.kernel.network.Responses
import com.quaroza.kernel.oauth.AccountKernelModel
import com.quaroza.kernel.ui.MessageDialogs
import com.quaroza.stock.BaseUIPrefs
import com.quaroza.stock.data.ExtremeScenario
import com.quaroza.stock.data.ExtremeScenarioRead
import com.quaroza.stock.data.ExtremeScenarioResponse
import com.quaroza.stock.ui.widget.IBannerView

import java.lang.ref.WeakReference

/**
 * All behaviour and state live in the companion object, so every caller shares one set of
 * registered views, one cached response and one polling loop.
 */
class ExtremeScenarioModel {
    companion object {
        private const val TAG = "ExtremeScenarioModel"

        /**
         * Position codes are matched against each item's promotion_position; the STOCK_* and
         * FUT_DETAIL codes come paired with a symbol, and the tab codes come from
         * getPromotionPositionForTab.
         */
        const val PROMOTION_POSITION_PORTFOLIO = "1"
        const val PROMOTION_POSITION_STOCK_US = "2"
        const val PROMOTION_POSITION_STOCK_HK = "3"
        const val PROMOTION_POSITION_STOCK_CN = "4"
        const val PROMOTION_POSITION_STOCK_UK = "5"
        const val PROMOTION_POSITION_STOCK_SI = "6"
        const val PROMOTION_POSITION_STOCK_AU = "7"
        const val PROMOTION_POSITION_FUT_DETAIL = "8"
        const val PROMOTION_POSITION_US = "9"
        const val PROMOTION_POSITION_HK = "10"
        const val PROMOTION_POSITION_CN = "11"
        const val PROMOTION_POSITION_UK = "12"
        const val PROMOTION_POSITION_SI = "13"
        const val PROMOTION_POSITION_FUT = "14"
        const val PROMOTION_POSITION_PLACE_ORDER = "15"
        const val PROMOTION_POSITION_CHANGE_ORDER = "16"
        const val PROMOTION_POSITION_HOLD = "17"
        const val PROMOTION_POSITION_ASSETS = "18"
        const val PROMOTION_POSITION_ORDER = "19"
        const val PROMOTION_POSITION_AU = "20"

        /**
         * Chosen by getDepositStatus and sent as a request parameter.
         */
        const val DEPOSIT_STATUS_UNOPENED = "1"
        const val DEPOSIT_STATUS_OPENED = "2"
        const val DEPOSIT_STATUS_DEPOSIT = "3"

        /**
         * Chosen by getPushAccount and sent as a request parameter.
         */
        const val PUSH_ACCOUNT_IB_FD = "1"
        const val PUSH_ACCOUNT_IB_ND = "2"
        const val PUSH_ACCOUNT_BS = "3"
        const val PUSH_ACCOUNT_NONE = "-1"

        /**
         * Bound to the main looper, so both the polling delays and the posted results run on the
         * main thread.
         */
        private val sHandler = Handler(Looper.getMainLooper())
        /**
         * Weak references keep registration from holding views in memory; cleared entries are
         * skipped everywhere and pruned only in cleanBannerViewIfDirty.
         */
        private val sBannerViews = ArrayList<WeakReference<IBannerView>>()
        /**
         * Null until the first successful load, and replaced as a whole on each success, even by
         * null.
         */
        private var sExtremeScenario: ExtremeScenario? = null
        /**
         * 120000 ms is two minutes; it is both the loop interval and the minimum gap before
         * startPollingIfNot loads at once.
         */
        private const val POLL_DURATION = 120000L
        /**
         * True while a delayed tick is pending, so binding more views never starts a second loop.
         */
        private var sInPolling = false
        /**
         * Starts at 0, so the first check in startPollingIfNot passes whenever elapsed realtime is
         * at least 120000.
         */
        private var sPollingTime: Long = 0
        /**
         * Lazily filled by getExtremeScenarioReads and then shared by the read check and the save
         * path.
         */
        private var extremeScenarioReads: MutableList<ExtremeScenarioRead>? = null

        /**
         * The region flags are checked in order and the first true one wins; a null region,
         * Region.NULL or no matching flag gives null.
         */
        @JvmStatic
        fun getPromotionPositionForTab(region: Region?): String? {
            L.d(TAG, "#getPromotionPositionForTab=" + region?.name)
            if (region != null && region != Region.NULL) {
                return when {
                    region.isUs -> PROMOTION_POSITION_US
                    region.isHk -> PROMOTION_POSITION_HK
                    region.isCn -> PROMOTION_POSITION_CN
                    region.isUk -> PROMOTION_POSITION_UK
                    region.isSi -> PROMOTION_POSITION_SI
                    region.isAu -> PROMOTION_POSITION_AU
                    region.isFuture -> PROMOTION_POSITION_FUT
                    else -> null
                }
            }
            return null
        }

        @JvmStatic
        fun getPromotionPositionForStock(contract: IBContract?): ExtremeScenario.PromotionPosition? {
            val region = contract?.region
            L.d(TAG, "#getPromotionPositionForStock=" + region?.name)
            if (contract == null || region == null || contract.isDigiccy) {
                return null
            }

            return when {
                region.isUs -> ExtremeScenario.PromotionPosition(PROMOTION_POSITION_STOCK_US, contract.symbol)
                region.isHk -> ExtremeScenario.PromotionPosition(PROMOTION_POSITION_STOCK_HK, contract.symbol)
                region.isCn -> ExtremeScenario.PromotionPosition(PROMOTION_POSITION_STOCK_CN, contract.symbol)
                region.isUk -> ExtremeScenario.PromotionPosition(PROMOTION_POSITION_STOCK_UK, contract.symbol)
                region.isSi -> ExtremeScenario.PromotionPosition(PROMOTION_POSITION_STOCK_SI, contract.symbol)
                region.isAu -> ExtremeScenario.PromotionPosition(PROMOTION_POSITION_STOCK_AU, contract.symbol)
                region.isFuture -> ExtremeScenario.PromotionPosition(PROMOTION_POSITION_FUT_DETAIL, contract.symbol)
                else -> null
            }
        }

        /**
         * Loaded from preferences only once per process; the pruned list is written back only on
         * the next save.
         */
        @JvmStatic
        private fun getExtremeScenarioReads(): MutableList<ExtremeScenarioRead> {
            if (extremeScenarioReads == null) {
                var reads: MutableList<ExtremeScenarioRead>? = BaseUIPrefs.getExtremeScenarioRead()
                if (reads != null) {
                    val currentTime = System.currentTimeMillis()
                    // 2*24*3600*1000 is 172,800,000 ms, or two days; abs also drops records
                    // stamped in the future, so a dismissed item can show again after a restart
                    // two days later.
                    reads.removeAll { Math.abs(it.readTime - currentTime) > 2 * 24 * 3600 * 1000L }
                } else {
                    reads = ArrayList()
                }
                extremeScenarioReads = reads
            }
            return extremeScenarioReads!!
        }

        /**
         * @param gid 资讯唯一ID
         * @return true:已经读过
         */
        @JvmStatic
        private fun isExtremeScenarioRead(gid: String?): Boolean {
            return getExtremeScenarioReads().any {
                it.gid == gid
            }
        }

        /**
         * Appends without checking for duplicates and persists the whole list; a null gid is
         * ignored.
         */
        @JvmStatic
        private fun saveExtremeScenarioRead(gid: String?) {
            if (gid != null) {
                val list = getExtremeScenarioReads()
                val read = ExtremeScenarioRead().apply {
                    this.gid = gid
                    readTime = System.currentTimeMillis()
                }
                list.add(read)
                BaseUIPrefs.setExtremeScenarioRead(list)
            }
        }

        /**
         * Runs inline on the main thread and posts from any other thread, so the action may run
         * either now or later.
         */
        @JvmStatic
        private fun runOnUiThread(action: Runnable) {
            if (Looper.myLooper() != Looper.getMainLooper()) {
                sHandler.post(action)
            } else {
                action.run()
            }
        }

        /**
         * Lets tagAndloadExtremeScenario delay the first request until the account data is
         * complete.
         */
        @JvmStatic
        private fun isAuthDataReady(): Boolean {
            val authData = AccountKernelModel.getInstance().authData
            return authData != null && authData.isComplete
        }

        /**
         * Deposit is checked before opened, so an account that is both reports
         * DEPOSIT_STATUS_DEPOSIT.
         */
        @JvmStatic
        private fun getDepositStatus(): String {
            val authData = AccountKernelModel.getInstance().authData
            return when {
                authData?.isAnyLiveDeposit == true -> DEPOSIT_STATUS_DEPOSIT
                authData?.isAnyLiveOpened == true -> DEPOSIT_STATUS_OPENED
                else -> DEPOSIT_STATUS_UNOPENED
            }
        }

        /**
         * The first true flag decides; with no auth data the result is PUSH_ACCOUNT_NONE.
         */
        @JvmStatic
        private fun getPushAccount(): String {
            val authData = AccountKernelModel.getInstance().authData
            return when {
                authData?.isUsingIbFd == true -> PUSH_ACCOUNT_IB_FD
                authData?.isUsingIbNd == true -> PUSH_ACCOUNT_IB_ND
                authData?.isUsingOmnibus() == true -> PUSH_ACCOUNT_BS
                else -> PUSH_ACCOUNT_NONE
            }
        }

        @JvmStatic
        private fun getLicense(): String? {
            return AccountKernelModel.getInstance().authData?.actualCurrentStatusNullable?.license
        }

        /**
         * Does nothing when isTradeUp is set. A failed response leaves the cached scenario and all
         * banners as they were. Parsing runs on the callback thread; only the state update and
         * broadcast are posted to the main thread.
         */
        @JvmStatic
        private fun loadExtremeScenario() {
            if (KernelService.getAndroidService().isTradeUp) {
                return
            }
            val body = QuoteApi.makeExtremeScenarioParam(getDepositStatus(), getPushAccount(), getLicense())
            HttpConnect.getInstance().getString(QuoteApi.API_EXTREME_SCENARIO, body) { success, result, e ->
                val response = Responses.parse(success, e, result)
                if (response.success) {
                    // A body that parses to null, or that has no data, clears the cache, so the
                    // refresh then removes every scenario banner.
                    val scenarioResponse = GsonHelper.fromJson(response.msg, ExtremeScenarioResponse::class.java)
                    runOnUiThread(Runnable {
                        updateExtremeScenario(scenarioResponse?.data)
                        BroadcastUtil.sendBroadcast(IntentUtil.makeIntent(Event.PORTFOLIO_BANNER_EXTREME_SCENARIO, true))
                    })
                }
            }
        }

        @JvmStatic
        private fun updateExtremeScenario(extremeScenario: ExtremeScenario?) {
            sExtremeScenario = extremeScenario
            refreshBannerViews()
        }

        /**
         * Only views that still carry a position tag from bindBannerView are rendered; cleared
         * references are skipped but left in the list.
         */
        @JvmStatic
        private fun refreshBannerViews() {
            for (viewRef in sBannerViews) {
                val view = viewRef.get() as? View
                val position = view?.getTag(R.id.tag_key_extreme_position) as? ExtremeScenario.PromotionPosition?
                if (view != null && position != null) {
                    renderBannerView(position, view as IBannerView)
                }
            }
        }

        /**
         * Removes every scenario banner except the one about to be shown, then calls makeBanner
         * only when that banner is absent or its content changed. For example, if a view shows A
         * and B now matches, A is removed and B is made; if A still matches with the same content,
         * nothing changes.
         */
        @JvmStatic
        private fun renderBannerView(promotionPosition: ExtremeScenario.PromotionPosition, bannerView: IBannerView) {
            val scenario = findExtremeScenario(promotionPosition)
            val action = scenario?.let { createCompanyAction(it, bannerView) }

            bannerView.removeBanners {
                it.type === BannerType.EXTREME_SCENARIO
                        && !(action != null && it.id == action.id)
            }

            if (action != null) {
                val visibleAction = bannerView.getCompanyAction(action.id)
                if (visibleAction == null || visibleAction.id != action.id
                    || visibleAction.bannerContent != action.bannerContent
                ) {
                    bannerView.makeBanner(action, true)
                }
            }
        }

        /**
         * Returns the first unread item in list order that matches; within one item the position
         * is checked before the symbol. Example: with items X (positions "9") and Y (symbols
         * "ABC"), PromotionPosition("2", "ABC") skips X and returns Y.
         */
        @JvmStatic
        private fun findExtremeScenario(promotionPosition: ExtremeScenario.PromotionPosition): ExtremeScenario.Item? {
            val list = sExtremeScenario?.list
            if (list != null && list.isNotEmpty()) {
                list.forEach { item ->
                    val gid = item.gid
                    if (isExtremeScenarioRead(gid)) {
                        return@forEach
                    }

                    val positions = item.promotion_position
                    val symbols = item.symbols

                    if (positions != null && positions.isNotEmpty() && positions.contains(promotionPosition.position)) {
                        return item
                    }

                    val symbol = promotionPosition.symbol
                    if (symbols != null && symbols.isNotEmpty() && symbol != null && symbols.contains(symbol)) {
                        return item
                    }
                }
            }
            return null
        }

        /**
         * The banner id is the item's gid, which renderBannerView uses to spot the banner that is
         * already visible.
         */
        @JvmStatic
        private fun createCompanyAction(scenario: ExtremeScenario.Item, bannerView: IBannerView): CompanyAction {
            val action = CompanyAction(scenario.gid, BannerType.EXTREME_SCENARIO, null, scenario.content)
            // The view button shows the full content in a message dialog.
            action.setLeftBtnText(R.string.mobile_comm_common_view) {
                MessageDialogs.showMessage(bannerView.context, null, scenario.content, R.string.mobile_comm_common_got_it, null)
            }
            // Closing marks the item read, removes its banner from every live view, re-renders so
            // the next unread match can appear, and broadcasts the event.
            action.setRightBtnRes(ResourceUtil.getDrawableResId(bannerView.context, R.attr.tipsBarClose)) {
                saveExtremeScenarioRead(scenario.gid)
                // Reaches every live view, including ones that refreshBannerViews skips because
                // they have no position tag.
                removeCompanyAction(action)
                refreshBannerViews()
                BroadcastUtil.sendBroadcast(IntentUtil.makeIntent(Event.PORTFOLIO_BANNER_EXTREME_SCENARIO, true))
            }
            return action
        }

        @JvmStatic
        private fun removeCompanyAction(action: CompanyAction) {
            sBannerViews.forEach {
                it.get()?.removeBanner(action)
            }
        }


        /**
         * A null or empty code is ignored; otherwise it builds a position with no symbol and
         * delegates.
         */
        @JvmStatic
        fun bindBannerView(promotionPosition: String?, bannerView: IBannerView?) {
            if (!TextUtils.isEmpty(promotionPosition)) {
                bindBannerView(ExtremeScenario.PromotionPosition(promotionPosition!!), bannerView)
            }
        }

        /**
         * A non-View argument throws, because the position is stored as a view tag and the refresh
         * casts back to View. The same instance is added only once, but its tag is overwritten, so
         * binding again changes its position. It renders at once from cached data and then makes
         * sure polling runs.
         */
        @JvmStatic
        fun bindBannerView(promotionPosition: ExtremeScenario.PromotionPosition?, bannerView: IBannerView?) {
            if (promotionPosition != null && bannerView != null) {
                if (bannerView !is View) {
                    throw IllegalArgumentException("bannerView should be android.view.View")
                }

                cleanBannerViewIfDirty()

                val view = sBannerViews.find { it.get() === bannerView }
                if (view == null) {
                    sBannerViews.add(WeakReference(bannerView))
                }
                bannerView.setTag(R.id.tag_key_extreme_position, promotionPosition)

                renderBannerView(promotionPosition, bannerView)

                startPollingIfNot()
            }
        }

        /**
         * Drops only the references; banners already shown and the tag stay on the view. Passing
         * null removes the cleared references.
         */
        @JvmStatic
        fun unbind(bannerView: IBannerView?) {
            sBannerViews.removeAll { it.get() == bannerView }
        }

        @JvmStatic
        private fun cleanBannerViewIfDirty() {
            sBannerViews.removeAll { it.get() == null }
        }

        /**
         * Example: binding at elapsed 300000 after a load at 250000 gives a gap of 50000, which is
         * below 120000, so there is no immediate load and the next one comes when the loop's first
         * tick fires.
         */
        @JvmStatic
        private fun startPollingIfNot() {
            if (sInPolling || !existBannerView()) return
            val now = SystemClock.elapsedRealtime()
            if (now - sPollingTime >= POLL_DURATION) {
                tagAndloadExtremeScenario()
            }
            polling()
        }

        /**
         * Each tick loads and then schedules another tick while any live view exists; otherwise it
         * clears the flag so the next bind restarts the loop.
         */
        @JvmStatic
        private fun polling() {
            sInPolling = true
            sHandler.postDelayed({
                tagAndloadExtremeScenario()
                if (existBannerView()) {
                    polling()
                } else {
                    sInPolling = false
                }
            }, POLL_DURATION)
        }

        /**
         * The timestamp is taken before the auth check. If auth is not ready, a single retry runs
         * after 6000 ms without checking again. It can be called directly to force a load, but it
         * does not start polling.
         */
        @JvmStatic
        fun tagAndloadExtremeScenario() {
            sPollingTime = SystemClock.elapsedRealtime()
            if (isAuthDataReady()) {
                loadExtremeScenario()
            } else {
                sHandler.postDelayed({
                    loadExtremeScenario()
                }, 6000L)
            }
        }

        /**
         * True if any weak reference still holds a view; unbound views do not count.
         */
        @JvmStatic
        private fun existBannerView(): Boolean {
            return sBannerViews.find { it.get() != null } != null
        }
    }
}
