/*
 * Shows or hides an order book for one contract and keeps its data loaded through a
 * market-specific presenter. updateContract picks that presenter from the contract's kind and
 * market, then shows the view only when showOrderBook grants access. Broadcast events, resume and
 * contract changes all lead to presenterPermissionUpdate, which refreshes the presenter's
 * configuration and permissions and then calls loadData. Access checks read account flags from
 * AccountKernelModel, and havePremiumDataPermission reads the presenter's permission list, so a
 * missing presenter counts as having no premium data. Subclasses receive presenter results through
 * onLoadFinished.
 */
package com.quaroza.quotechart.tradedata

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.util.AttributeSet
import android.widget.FrameLayout

import androidx.lifecycle.Lifecycle

import base.stock.consts.Event
import base.stock.tools.isShowToUser
import base.stock.tools.visibleOrGone
import base.stock.tools.component.ViewBroadCastHelper

import com.quaroza.kernel.KernelService
import com.quaroza.kernel.data.IBContract
import com.quaroza.kernel.data.quote.OptionDetail
import com.quaroza.kernel.data.quote.StockDetail
import com.quaroza.kernel.model.FeaturesConfigModel
import com.quaroza.kernel.oauth.AccountKernelModel
import com.quaroza.quote.model.QuoteModel
import com.quaroza.quote.model.subStockDetail
import com.quaroza.quotechart.tradedata.stockOrderBookPresenter.AUStockOrderBookPresenter
import com.quaroza.quotechart.tradedata.stockOrderBookPresenter.AbStockOrderBookPresenter
import com.quaroza.quotechart.tradedata.stockOrderBookPresenter.CNStockOrderBookPresenter
import com.quaroza.quotechart.tradedata.stockOrderBookPresenter.ComplexOptionOrderBookPresenter
import com.quaroza.quotechart.tradedata.stockOrderBookPresenter.DigiccyStockOrderBookPresenter
import com.quaroza.quotechart.tradedata.stockOrderBookPresenter.FUTStockOrderBookPresenter
import com.quaroza.quotechart.tradedata.stockOrderBookPresenter.HKOptionOrderBookPresenter
import com.quaroza.quotechart.tradedata.stockOrderBookPresenter.HKStockOrderBookPresenter
import com.quaroza.quotechart.tradedata.stockOrderBookPresenter.NZStockOrderBookPresenter
import com.quaroza.quotechart.tradedata.stockOrderBookPresenter.SIStockOrderBookPresenter
import com.quaroza.quotechart.tradedata.stockOrderBookPresenter.UKStockOrderBookPresenter
import com.quaroza.quotechart.tradedata.stockOrderBookPresenter.USOptionOrderBookPresenter
import com.quaroza.quotechart.tradedata.stockOrderBookPresenter.USStockOrderBookPresenter
import com.quaroza.stock.BaseUIPrefs
import com.quaroza.stock.ui.quote.IMarketGroupOrderBook

abstract class AbOrderBookView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr), IMarketGroupOrderBook, ViewBroadCastHelper.ActivityStateListener, ViewBroadCastHelper.OnRegisterEvent, AbStockOrderBookPresenter.OnLoadFinishListener {
    /**
     * Starts as IBContract.DEFAULT_CONTRACT so that the first real contract normally has a
     * different symbol and gets a presenter built in updateContract.
     */
    var contract: IBContract = IBContract.DEFAULT_CONTRACT

    var stockDetail: StockDetail? = null

    var activity: Activity? = null

    private var optionDetail: OptionDetail? = null

    /**
     * Null until updateContract finds a matching market, and again after setDefaultData; every use
     * goes through a null-safe call.
     */
    protected var presenter: AbStockOrderBookPresenter? = null



    companion object {

        /**
         * True only for a US contract where QuoteModel.isArca accepts its overnightSupported value
         * and the account has neither Arca permission nor a finished professional questionnaire.
         */
        fun showGiftMask(contract: IBContract): Boolean {
            return contract.isUs && QuoteModel.isArca(contract.overnightSupported) && !AccountKernelModel.getInstance().hasArcaPermission()
                    && !AccountKernelModel.getInstance().isProfessionalQuestionnaireDone
        }


        /**
         * By De Morgan the last clause means "has BK detail, or is an option outside HK and US".
         * So a listed US option is supported, while an option in another market returns true.
         */
        fun notSupportOrderBook(contract: IBContract): Boolean {
            return contract.isDelisted || contract.isBondYield || contract.isForex || contract.isIndex || !(!contract.hasBKDetail() && (!contract.isOption || contract.isHk || contract.isUs))
        }

        /**
         * HK also needs isTradeUp to be false. Futures pass by their own flag, whatever their
         * region.
         */
        fun canGetByPurchaseOrDeposit(contract: IBContract): Boolean {
            //关闭高阶行情获取入口
            if (FeaturesConfigModel.isTrue("HighLevelQuoteHide")) {
                return false
            }
            return if (!(contract.isUs || contract.isHk || contract.isAu || contract.isSi || contract.isFuture || contract.isNz)) {
                false
            } else {
                if (contract.isHk) !KernelService.getAndroidService().isTradeUp else true
            }
        }
    }


    /**
     * Checks run in order and the first decisive one wins. Unsupported contracts are false and US
     * tourists are true. Delayed or non-basic quotes are false. For example, a non-pro HK stock
     * without premium levels but with isHkLv1 reaches haveBasicDataPermission and returns true.
     */
    fun showOrderBook(contract: IBContract): Boolean {
        if (notSupportOrderBook(contract)) {
            return false
        }
        if (contract.isUs && AccountKernelModel.isTouristAccount()) {
            return true
        }
        if (!AccountKernelModel.isDelayQuote(contract.region, contract.secType)) {
            if (AccountKernelModel.isBasicQuoteEnable(contract)) {
                // On the pro version, purchase or deposit and basic permission are never checked;
                // only the three cases below decide.
                if (BaseUIPrefs.isProVersion()) {
                    return when {
                        contract.isSi && KernelService.getTradeService().isTBSG ->
                            true
                        contract.isHk && !AccountKernelModel.isHkQuoteLv2() -> {
                            !KernelService.getAndroidService().isTradeUp
                        }
                        else -> {
                            havePremiumDataPermission()
                        }
                    }
                } else {
                    if (havePremiumDataPermission()) {
                        return true
                    }
                    if (canGetByPurchaseOrDeposit(contract)) {
                        return true
                    }
                    return haveBasicDataPermission()
                }
            }
        }
        return false
    }


    /**
     * Counts as premium only if some granted permission lists a size level above 1. For example,
     * sizeLimit [1] gives false and [1, 5] gives true; a null presenter or an empty list gives
     * false.
     */
    fun havePremiumDataPermission(): Boolean {
        for (permission in presenter?.getPermissionList() ?: return false) {
            if (permission.hasPermission) {
                for (level in permission.sizeLimit) {
                    if (level > 1) {
                        return true
                    }
                }
            }
        }
        return false
    }

    /**
     * Markets are tested in order, so a contract matching several flags uses the first branch. AU,
     * SI, NZ and futures fall through to false.
     */
    private fun haveBasicDataPermission(): Boolean {
        if (contract.isCn) {
            return AccountKernelModel.getInstance().isAQuoteLv1
        }

        if (contract.isHk) {
            return AccountKernelModel.getInstance().isHkLv1
        }

        if (contract.isUk) {
            return AccountKernelModel.getInstance().isUkLv1
        }

        if (contract.isDigiccy) {
            return AccountKernelModel.getInstance().isDigiccyQuoteLv2
        }
        if (contract.isMLEG) {
            return true
        }
        if (contract.isUs) {
            // The OTC test comes before the option test and needs stockDetail to be loaded; with
            // no detail, a US contract is judged as an option or a standard stock.
            if (stockDetail?.isOTC == true) {
                return AccountKernelModel.getInstance().isUSOTCLV1 || AccountKernelModel.getInstance().isUSOTCLV2
            }

            if (contract.isOption)
                return AccountKernelModel.getInstance().isOptionQuoteEnable(contract.region)
            else
                return AccountKernelModel.getInstance().isUsLv1Standard
        }
        return false
    }


    /**
     * Created during construction and passed to every presenter, so presenters register their
     * broadcasts through this view's helper.
     */
    protected val viewBroadCastHelper: ViewBroadCastHelper = ViewBroadCastHelper(this, this)

    /**
     * The cached detail is adopted only when its key matches, so a stale detail from an earlier
     * contract stays in place if the lookup misses.
     */
    open fun updateContract(contract: IBContract) {
        val stockDetail = QuoteModel.getStockDetail(contract.key)

        // Compared against the incoming contract, so a cached detail is taken only when it
        // belongs to that contract.
        if (contract.key == stockDetail?.key) {
            this.stockDetail = stockDetail
        }

        // Same symbol: the presenter, its listener and the visibility are kept, and only the
        // previous close is refreshed, preferring realPreClose from the detail.
        if (this.contract.symbol == contract.symbol) {
            presenter?.preClose = this.stockDetail?.realPreClose ?: contract.preClose
            this.contract = contract
            return
        }

        this.contract = contract

        // Kind checks come before region checks, so an HK future gets the futures presenter and a
        // US multi-leg gets the complex option presenter.
        presenter = if (contract.isDigiccy) {
            DigiccyStockOrderBookPresenter(contract, viewBroadCastHelper)
        } else if (contract.isFuture) {
            FUTStockOrderBookPresenter(contract, viewBroadCastHelper)
        } else if (contract.isMLEG) {
            ComplexOptionOrderBookPresenter(contract, viewBroadCastHelper)
        } else if (contract.isHk) {
            if (contract.isHKOption) HKOptionOrderBookPresenter(contract, viewBroadCastHelper) else HKStockOrderBookPresenter(contract, viewBroadCastHelper)
        } else if (contract.isUs) {
            if (contract.isUsOption) USOptionOrderBookPresenter(contract, viewBroadCastHelper) else USStockOrderBookPresenter(contract, viewBroadCastHelper)
        } else if (contract.isAu) {
            AUStockOrderBookPresenter(contract, viewBroadCastHelper)
        } else if (contract.isSi) {
            SIStockOrderBookPresenter(contract, viewBroadCastHelper)
        } else if (contract.isUk) {
            UKStockOrderBookPresenter(contract, viewBroadCastHelper)
        } else if (contract.isCn) {
            CNStockOrderBookPresenter(contract, viewBroadCastHelper)
        } else if (contract.isNz) {
            NZStockOrderBookPresenter(contract, viewBroadCastHelper)
        } else {
            null
        }

        // Must follow the presenter assignment, because showOrderBook reads the new presenter's
        // permission list through havePremiumDataPermission.
        this.visibleOrGone(presenter != null && showOrderBook(contract))
        presenter?.loadFinishListener = this
        viewBroadCastHelper.replaceRegisteredEvents()
    }

    override fun onResume() {
        if (!showOrderBook(contract)) {
            return
        }
        presenterPermissionUpdate()
    }

    override fun registerLifeCycle(lifecycle: Lifecycle?) {
        viewBroadCastHelper.registerLifeCycle(lifecycle)
    }

    /**
     * All four events lead to the same refresh. The presenter's own events are registered last and
     * only if a presenter exists at that moment.
     */
    override fun registerEvent() {
        viewBroadCastHelper.registerEvent(Event.STOCK_DETAIL_SWITCH_QUOTE_TYPE, object : BroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent?) {
                presenterPermissionUpdate()
            }
        })
        viewBroadCastHelper.registerEvent(Event.QUOTE_PERMISSION_US_HK_LV_DOWN, object : BroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent?) {
                presenterPermissionUpdate()
            }
        })
        viewBroadCastHelper.registerEvent(Event.QUOTE_PERMISSION_CHANGE, object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                presenterPermissionUpdate()
            }
        })
        viewBroadCastHelper.registerEvent(Event.ORDER_BOOK_UPDATE_PERMISSION, object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                presenterPermissionUpdate()
            }
        })
        presenter?.registerEvent()
    }

    //行情类型切换、权限变化、页面恢复时都会触发这方法
    open fun presenterPermissionUpdate() {
        // Configuration and default permission are reset before loadData, so the access check and
        // the load both see the new state.
        presenter?.updateConfig()
        presenter?.initDefaultPermission()
        loadData()
    }

    /**
     * The stock detail subscription happens only while the view is shown to the user. The
     * presenter load is posted to the app handler and reads presenter when it runs, so a presenter
     * cleared in between loads nothing.
     */
    open fun loadData() {
        if (!showOrderBook(contract)) {
            return
        }
        if (this.isShowToUser(false)) {
            subStockDetail(contract, 16)
        }

        KernelService.getAndroidService().appHandler.post {
            presenter?.loadData()
        }
    }

    /**
     * After this, havePremiumDataPermission is false until updateContract builds a new presenter.
     */
    open fun setDefaultData() {
        contract = IBContract.DEFAULT_CONTRACT
        stockDetail = null
        optionDetail = null
        presenter = null
    }
}
