package com.quaroza.stockdetail.ui.fragment

import android.app.Activity
import android.graphics.Color
import android.os.AsyncTask
import android.view.View
import base.stock.app.BasicActivity
import base.stock.data.contract.Contract
import base.stock.tools.L
import base.stock.tools.ResourceUtil
import base.stock.tools.view.Toasts
import base.stock.tools.view.ViewUtil
import base.stock.widget.FakeActionBar
import com.quaroza.StockDetailNavigations
import com.quaroza.kernel.KernelPrefs
import com.quaroza.kernel.KernelService
import com.quaroza.kernel.data.ContractInfo
import com.quaroza.kernel.data.IBContract
import com.quaroza.kernel.data.SocialPlatform
import com.quaroza.kernel.data.ipo.OpenIpo
import com.quaroza.kernel.data.quote.StockDetail
import com.quaroza.kernel.data.trade.OrderSide
import com.quaroza.kernel.model.FeaturesConfigModel
import com.quaroza.kernel.navigations.Navigations
import com.quaroza.kernel.utils.ContractTrackUtils
import com.quaroza.kernel.utils.TrackUtils
import com.quaroza.stock.interfaces.BaseStockDetailFragment
import com.quaroza.stock.navigation.ICommunityNavigations
import com.quaroza.stock.navigation.ITradeNavigations
import com.quaroza.stock.ui.BaseStockLoaderFragment
import com.quaroza.stock.ui.quote.AskBidBar
import com.quaroza.stock.ui.widget.AskBidPriceAmountView
import com.quaroza.stock.ui.widget.ShareGenerateBottomView
import com.quaroza.stock.ui.widget.guide.FracShareGuideFragment
import com.quaroza.stockdetail.R
import com.quaroza.stockdetail.ui.widget.StockDetailBottomListener
import com.quaroza.stockdetail.ui.widget.StockDetailPortraitBasicPriceHeader
import com.quaroza.stockdetail.ui.widget.StockFundamentalView
import com.quaroza.stockdetail.ui.widget.StockInfoTabBar
import java.io.File

class StockDetailPortraitFragment : BaseStockLoaderFragment(),
        StockDetailBottomListener,
        AskBidPriceAmountView.OnClickAskOrBidListener {
    private lateinit var contract: IBContract
    private var contractInfo: ContractInfo? = null
    private var stockDetail: StockDetail? = null

    private lateinit var actionBar: FakeActionBar
    private lateinit var topTabBar: StockInfoTabBar
    private lateinit var shareGenerateBottomView: ShareGenerateBottomView

    private var openIpo: OpenIpo? = null

    private var currentFragment :BaseStockDetailFragment? = null

    private var fracShareFragment: FracShareGuideFragment?=null

    private fun createScreenShotTask() {
        setTitle(true)
        // Screenshots are always taken from the quote tab.
        if (topTabBar.currentTab == StockInfoTabBar.TabType.QUOTE) {
            addAsyncTasks(makeScreenShot(activity, actionBar, shareGenerateBottomView))
        } else {
            topTabBar.selectTab(StockInfoTabBar.TabType.QUOTE)
            val postRunnable = object : Runnable {
                override fun run() {
                    if(view!=null) {
                        addAsyncTasks(makeScreenShot(activity, actionBar, shareGenerateBottomView))
                    }
                }
            }
            // Switching tabs lays out the quote page asynchronously, so the capture waits a
            // second; the view check skips it if the fragment's view is gone by then.
            handler.postDelayed(postRunnable, 1000L)
        }
    }

    private fun makeScreenShot(
            activity: Activity?,
            actionBar: FakeActionBar?,
            shareGenerateBottomView: View?
    ): AsyncTask<Void, Void, File>? {
        var contentLayoutViews: Array<out View?>?=null
        // currentFragment is a mutable property, so the type check cannot smart-cast it and the
        // calls below use !!.
        if (currentFragment is StockDetailQuoteFragment) {
            // Bonds capture the price header, fundamentals and ask/bid views separately; other
            // quote contracts capture only headerLayout, in both cases followed by the fragment's
            // own views.
            if(contract.isBond){
                contentLayoutViews =
                        arrayOf<View>(
                                basicPriceHeader
                                ,fundamentalView
                                ,askBidPriceAmount
                                ,askBidBar)+
                                currentFragment!!.makeShareScreenShot()

            }else {
                contentLayoutViews =
                        arrayOf<View>(
                                headerLayout
                        ) + currentFragment!!.makeShareScreenShot()

            }

        }else if(currentFragment is StockDetailIpoFragment) {
            TrackUtils.onAppBehaviorWithParam12("新股详情页","新股Tab-新股分析Tab-分享按钮",contract.symbol,"")
            contentLayoutViews=currentFragment!!.makeShareScreenShot()

        }else{
           return null
        }

        if(contentLayoutViews==null){
            return null
        }

        // Slot 0 holds the action bar, slots 1..n the content views, and the last slot the share
        // footer. With 4 bond header views plus 3 fragment views the array has 9 slots. When
        // ShareHide is not false the last slot stays null.
        val screenshotViews = arrayOfNulls<View>(contentLayoutViews.size + 2)
        // The action bar is restyled before the check on currentFragment's view below, so it stays
        // restyled even when that check returns null.
        actionBar?.setBackgroundColor(Color.TRANSPARENT)
        actionBar?.hidePureLeftIcon()
        screenshotViews[0] = actionBar
        contentLayoutViews.forEachIndexed{index, view ->
            screenshotViews[index + 1] = view
            // Only the first three content views get the theme background.
            if ((index==0||index==1||index==2)&&view!=null){
                view.setBackgroundColor(ResourceUtil.getColorFromTheme(context, R.attr.colorA1))
            }
        }
        if (FeaturesConfigModel.isFalse("ShareHide")){
            screenshotViews[contentLayoutViews.size + 1] = shareGenerateBottomView
        }

        if(currentFragment?.view==null){
            return null
        }

        return KernelService.getShareService().makeScreenShot(
                activity as BasicActivity
                ,null
                ,null
                ,contract
                ,stockDetail
                ,false
                ,true
                ,true
                ,SocialPlatform.getStockShareLink(stockDetail as Contract?)
                ,if (!KernelService.getAndroidService()
                                .isTradeUp){ ResourceUtil.getString(R.string.mobile_comm_common_share_quotes_content) }else{ ResourceUtil.getString(R.string.mobile_comm_common_quotes_share_us) }
                ,!(isIpo() or KernelPrefs.isCHNRegion())&&FeaturesConfigModel.isFalse("ShareHide")
                ,KernelService.getAndroidService().isCHNApp
                ,true
                ,!KernelService.getAndroidService().isCHNApp
                ,"标的详情页"
                ,"标的详情页分享"
                ,if (isIpo()) "ipo_process" else "quote"
                ,stockDetail?.symbol
                , views = *screenshotViews)

    }

    private fun onClickLaunchMainTweet() {
        // 9019 is the request code for the tweet editor result
        ICommunityNavigations.startEditTweetByContract(context, this@StockDetailPortraitFragment, 9019, contract, false, null)
    }

    private fun onClickPriceAlert() {
        ContractTrackUtils.onActionClick("标的详情页","交易底栏-预警按钮",contract)
        // Alerts open only when the detail is ready and the account is not limited; both tracking
        // calls run either way.
        if (isDetailReady) {
            if (!KernelService.getAccountService().isAccountPermissionLimited(context)) {
                StockDetailNavigations.startAlerts(activity, stockDetail!!)
            }
        }
        logAppBehavior("预警btn")
    }

    private fun onClickBottomTrade(action: OrderSide?) {
        // A repeated tap within 600 ms is ignored. Like every early exit below, it resets the
        // guide step to 0 and closes the guide.
        if (ViewUtil.isFastClick(600L, false)) {
            dismissFracShareGuide()
            return
        }
        L.code("onClickBottomTrade  1")
        if (contract.isIPO) {
            val map = HashMap<String, String>()
            map["symbol"] = contract.symbol ?: ""
            TrackUtils.onAppBehavior("新股详情页", "申购btn_点击", map)
        } else {
            TrackUtils.onAppBehavior("标的详情页", "交易btn")
        }
        L.code("onClickBottomTrade  2")
        if (ITradeNavigations.isStockUsingAccountTypeLimited(context, contract, contractInfo)) {
            dismissFracShareGuide()
            return
        }
        if (ITradeNavigations.isAuStockTradePermissionLimited(context, contract)) {
            dismissFracShareGuide()
            return
        }
        // The NZ permission check applies only to NZ contracts.
        if(contract.isNz){
            if (ITradeNavigations.isNzStockTradePermissionLimited(context)) {
                dismissFracShareGuide()
                return
            }
        }
        if (ITradeNavigations.isDigiccyTradePermissionLimited(context, contract)) {
            dismissFracShareGuide()
            return
        }
        if (KernelService.getAccountService().isTradePermissionLimited(context, "交易-马上开户")) {
            dismissFracShareGuide()
            return
        }
        if (stockDetail == null) {
            dismissFracShareGuide()
            return
        }
        // `it` holds the value stockDetail had here, so the closure below uses it even if the
        // property changes later.
        stockDetail?.let {
            L.code("onClickBottomTrade  3")
            // Once an IPO detail exists, every branch returns except a non-purchasable grey-market
            // stock whose trade button is allowed; that case falls through to the grey-market
            // permission check and normal trading.
            if (it.ipoDetail!=null){
                if(!it.ipoDetail.hasPurchaseBegan()){
                    Toasts.show(ResourceUtil.getString(R.string.common_the_s_does_not_support_1,KernelService.getTradeService().tradeAccountName))
                    dismissFracShareGuide()
                    return
                }

                if (!it.ipoDetail.canPurchase()) {
                    // grey market stocks may still be traded when the trade button is allowed
                    if(!(it.isGreyMarket && it.greyMarketDetail?.shouldShowTradeButton()==true)) {
                        dismissFracShareGuide()
                        Toasts.show(ResourceUtil.getString(R.string.common_the_s_does_not_support_1,KernelService.getTradeService().tradeAccountName))
                        return
                    }
                }else if (KernelService.getTradeService().isUsingVirtual) {
                    Toasts.show(ResourceUtil.getString(R.string.common_the_s_does_not_support_1,KernelService.getTradeService().tradeAccountName))
                    dismissFracShareGuide()
                    return
                }else if (KernelService.getAndroidService().isTradeUp) {
                    if (it.isUs) {
                        it.ipoDetail?.openIpo?.ipoName?.let { ipoName ->
                            Navigations.startIpoIssuePage(context, ipoName, true)
                        }
                    }
                    dismissFracShareGuide()
                    return
                } else {
                    subscribe(context, it)
                    dismissFracShareGuide()
                    return
                }

            }

            if( it.isGreyMarket && ITradeNavigations.isGreyTradePermissionLimited(context)){
                dismissFracShareGuide()
                return
            }

            L.code("onClickBottomTrade  4")
            checkShowAccessFracShareDialog {
                // The shared flag follows the dialog's actual visibility when the access check
                // passes.
                FracShareGuideFragment.displayed=fracShareFragment?.dialog?.isShowing==true
                if(action != null) {
                    if (FracShareGuideFragment.displayed) {
                        fracShareFragment?.dismiss()
                        // Proceeding to trade sets the guide to step 1 rather than the reset value
                        // 0 used on cancel paths.
                        FracShareGuideFragment.currentStep=1
                    }
                    L.code("onClickBottomTrade  5")
                    ITradeNavigations.tradeAction(contract, contractInfo, it, action, this)
                }else{
                    L.code("onClickBottomTrade  5.1")
                    ITradeNavigations.showTradeDialog(contract, contractInfo, it, this)
                }
            }
        }
    }

    private fun dismissFracShareGuide() {
        FracShareGuideFragment.currentStep = 0
        fracShareFragment?.dismiss()
    }

}
