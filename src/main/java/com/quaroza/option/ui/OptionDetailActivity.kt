/*
 * Shows the detail screen for one option contract, which it reads from a serialized string in the
 * launching intent. The screen itself is hosted by OptionDetailFragment. Callbacks from the
 * fragment drive the action bar: the progress indicator, the title and the subtitle, which swaps
 * between price text and status text. The bottom bar routes every click through onClick, which
 * handles buy, sell and close orders in the fragment, the combo-strategy dialog, price alerts and
 * the watchlist toggle. Watchlist state runs in a loop: onClickPortfolio toggles it, the
 * PORTFOLIO_SINGLE_TOGGLE broadcast arrives, updatePortfolioState(true) runs and may play the
 * "added" animation. The contract must be parsed in onCreate before the fragment is first touched,
 * because the fragment captures the contract when it is built.
 */
package com.quaroza.option.ui

import android.app.Notification
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.ScrollView
import android.widget.TextView

import base.stock.app.BasicActivity
import base.stock.consts.Event
import base.stock.data.config.ColorConfigs
import base.stock.data.contract.ContractLeg
import base.stock.tools.NumberUtil
import base.stock.tools.ResourceUtil
import base.stock.tools.lazyFind
import base.stock.tools.component.IntentUtil
import base.stock.tools.data.CollectionUtil
import base.stock.tools.hardware.DensityUtil
import base.stock.tools.view.Toasts
import base.stock.tools.view.ViewUtil
import base.stock.tools.view.ViewUtil.hideViews
import base.stock.tools.view.ViewUtil.setVisibleOrGone

import com.quaroza.StockDetailNavigations
import com.quaroza.kernel.KernelPrefs
import com.quaroza.kernel.KernelService
import com.quaroza.kernel.data.IBContract
import com.quaroza.kernel.data.SocialPlatform
import com.quaroza.kernel.data.quote.OptionDetail
import com.quaroza.kernel.data.trade.OrderOrientation
import com.quaroza.kernel.model.FeaturesConfigModel
import com.quaroza.kernel.navigations.Navigations
import com.quaroza.kernel.utils.ContractTrackUtils
import com.quaroza.kernel.utils.TrackUtils
import com.quaroza.material.util.ShareMaterialUtil
import com.quaroza.quote.data.AlertQuote
import com.quaroza.quote.model.OptionModel
import com.quaroza.quote.model.PortfolioModel
import com.quaroza.stock.interfaces.SimplePAGViewListener
import com.quaroza.stock.navigation.ICommunityNavigations
import com.quaroza.stock.navigation.IQuoteNavigations
import com.quaroza.stock.ui.BaseStockActivity
import com.quaroza.stock.ui.ThemeManager
import com.quaroza.stock.ui.search.SearchStockActivity
import com.quaroza.stock.ui.widget.ShareGenerateBottomView
import com.quaroza.stock.utils.UIUtils
import com.quaroza.stockdetail.R
import com.quaroza.stockdetail.StockDetailUIPrefs
import com.quaroza.stockdetail.ui.widget.StockDetailCommunityActionAndBanner
import com.quaroza.stockdetail.utils.StockDetailUIUtil

import org.libpag.PAGFile
import org.libpag.PAGView

//option detail
class OptionDetailActivity : BaseStockActivity(), View.OnClickListener {

    companion object {
        const val KEY_OPTION = "option"

        /**
         * Writes the contract under KEY_OPTION using IBContract.toString, and onCreate reads it
         * back with IBContract.fromString. Launchers should go through this method so that the key
         * and the string format match.
         */
        fun putExtra(intent: Intent, contract: IBContract?) {
            intent.putExtra(KEY_OPTION, IBContract.toString(contract))
        }
    }

    /**
     * Set only in onCreate. Several methods dereference it with !!, so the activity expects to be
     * started with a KEY_OPTION extra that parses to a contract.
     */
    protected var contract: IBContract? = null
    var shareGenerateBottomView: ShareGenerateBottomView? = null

    val banner: StockDetailCommunityActionAndBanner by lazyFind(R.id.option_banner_exposure)
    val scrollView: ScrollView by lazyFind(R.id.scrollview)

    /**
     * Built on first access, which is the fragment transaction in onCreate, so it receives
     * whatever contract holds at that moment. NONE skips locking, so the property must be read
     * only from the main thread, as onCreate and onClick are.
     */
    private val optionDetailFragment by lazy(LazyThreadSafetyMode.NONE) {
        OptionDetailFragment.newInstance(contract, object : OptionDetailFragment.OptionDetailFragmentCallback {

            override fun onLoadingData() {
                super.onLoadingData()
                // Progress calls are wrapped in runOnUiThread, so the fragment may report loading
                // from another thread.
                runOnUiThread { showActionBarProgress() }
            }

            override fun onLoadDataComplete() {
                super.onLoadDataComplete()
                runOnUiThread { hideActionBarProgress() }
            }

            override fun onUpdateTitle(contract: IBContract?) {
                super.onUpdateTitle(contract)
                // 更新 title
                contract?.let { setTitle(it) }
            }

            // No super call here; the subtitle is redrawn only when the fragment passes a non-null
            // contract.
            override fun onUpdateToolbarSubtitle(contract: IBContract?, useAnimation: Boolean, isShowPriceOnToolbar: Boolean) {
                // 更新 title subtitle 包括滚动动画的控制
                contract?.let { setToolbarSubtitle(it, useAnimation, isShowPriceOnToolbar) }
            }

            override fun onOptionDetailUpdate(statusAndTime: String, priceInfo: String) {
                setSubtitle(statusAndTime)
            }
        })
    }

    private val buyBtn by lazyFind<TextView>(R.id.layout_stock_detail_buy)
    private val sellBtn by lazyFind<TextView>(R.id.layout_stock_detail_sell)
    private val closeBtn by lazyFind<TextView>(R.id.layout_stock_detail_close)
    val pagMultiLeg by lazyFind<PAGView>(R.id.pag_multi_leg)
    val ivMultiLeg by lazyFind<ImageView>(R.id.iv_multi_leg)
    private val multiLegRedDot by lazyFind<View>(R.id.multi_leg_red_dot)

    private val alertBtn by lazyFind<TextView>(R.id.layout_stock_detail_alert)

    val actionPortfolio by lazyFind<View>(R.id.layout_stock_detail_portfolio)
    val actionPortfolioPag by lazyFind<PAGView>(R.id.pag_add_portfolio)
    val actionPortfolioIv by lazyFind<ImageView>(R.id.iv_add_portfolio)
    /**
     * Holds the listener that addedPag last attached, so it can be removed before the next one is
     * added and listeners do not pile up on the shared PAG view. The listener attached in onCreate
     * is kept separately and is never removed.
     */
    private var addedPagListener: SimplePAGViewListener? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        // Applies the theme before super.onCreate and setContentView, so the inflated layout and
        // any theme-attribute lookups below use it.
        ThemeManager.applyProLiteTheme(this as BasicActivity, true)
        super.onCreate(savedInstanceState)
        useA4Mode()
        overridePendingTransition(0, 0)
        setBackEnabled(true)
        // The search icon appears only while the remote flag is false; onClickIconRight opens the
        // search screen.
        if (FeaturesConfigModel.isFalse("OptionsStockDetialsSearchHide")) {
            setIconRight(ResourceUtil.getDrawableResId(context, R.attr.abSearchIcon))
        }
        setContentView(R.layout.activity_option_detail)
        if (intent.extras != null) {
            val extras = intent.extras
            contract = IBContract.fromString(extras!!.getString(KEY_OPTION))
        }

        // Touching optionDetailFragment here creates it with the contract parsed just above, so
        // these two steps must stay in this order.
        setNotificationPriority(Notification.PRIORITY_MAX)
        val fragmentTransaction = supportFragmentManager.beginTransaction()
        fragmentTransaction.replace(R.id.fragment_container, optionDetailFragment)
        fragmentTransaction.commit()

        actionPortfolio.setOnClickListener(this)
        // The prompt animation on the add-to-watchlist button runs with repeat count 2. Its
        // listener hides the static icon while it plays and restores the icon, hiding the PAG
        // view, when it ends or is cancelled.
        actionPortfolioPag.repeatCount = 2
        actionPortfolioPag.addListener(object : SimplePAGViewListener() {
            override fun onAnimationStart(view: PAGView) {
                setVisibleOrGone(actionPortfolioIv, false)
            }

            override fun onAnimationEnd(view: PAGView) {
                setVisibleOrGone(actionPortfolioIv, true)
                setVisibleOrGone(actionPortfolioPag, false)
            }

            override fun onAnimationCancel(view: PAGView) {
                setVisibleOrGone(actionPortfolioIv, true)
                setVisibleOrGone(actionPortfolioPag, false)
            }

            override fun onAnimationRepeat(view: PAGView) {
            }
        })
        // Offers a delayed "add to watchlist" prompt only when the contract is not already saved
        // and the trade service reports no live deposit.
        if (!PortfolioModel.isInPortfolio(contract!!.key) && !KernelService.getTradeService().isAnyLiveDeposit) {
            actionPortfolioPag.postDelayed({
                // Checks the watchlist again when the 10000 ms delay fires, because the user may
                // have added the contract in the meantime.
                if (!PortfolioModel.isInPortfolio(contract!!.key)) {
                    setVisibleOrGone(actionPortfolioPag, true)
                    val file = PAGFile.Load(actionPortfolioPag.context.assets, ResourceUtil.getTypedValue(context, R.attr.tabbarAddPortfolioPagFile).string.toString())
                    actionPortfolioPag.composition = file
                    actionPortfolioPag.play()
                }
            }, 10000)
        }
        pagMultiLeg.repeatCount = 1
        closeBtn.setOnClickListener(this)
        buyBtn.setOnClickListener(this)
        sellBtn.setOnClickListener(this)
        StockDetailUIUtil.setSellBuyBtnTheme(buyBtn.context, sellBtn, buyBtn)
        // The sell button is hidden when the remote flag OptSellButtonHide is true; the themed
        // colours are applied in either case.
        setVisibleOrGone(sellBtn, !FeaturesConfigModel.isTrue("OptSellButtonHide"))

        alertBtn.setOnClickListener(this)
        // The multi-leg red dot follows a stored preference, which the first tap on the multi-leg
        // entry clears.
        setVisibleOrGone(multiLegRedDot, StockDetailUIPrefs.isNeedShowOptionDetailBottomButtonsMultiLegRedDot())

        initView()

        findViewById<View>(R.id.layout_stock_detail_tweet).setOnClickListener(this)
        findViewById<View>(R.id.layout_stock_detail_multi_leg).setOnClickListener(this)

        if (KernelService.getAndroidService().isTradeUp) {
            // 盈透不展示预警和发帖
            hideViews(findViewById(R.id.layout_stock_detail_tweet), alertBtn)
        }
        // 预警、发帖和多腿入口均隐藏
        hideViews(alertBtn, findViewById(R.id.layout_stock_detail_tweet), findViewById(R.id.layout_stock_detail_multi_leg))
    }

    override fun onResume() {
        super.onResume()
        // Starts unselected; a later PUSH_ALERT_LIST broadcast selects it when an enabled alert
        // exists.
        alertBtn.isSelected = false
        // Refreshes the watchlist state without animation, so returning to the screen never
        // replays the "added" effect.
        updatePortfolioState(false)
    }

    private fun initView() {
        // On a virtual account all three buttons switch to demo labels and icons. Every icon is
        // resolved through buyBtn's theme.
        if (KernelService.getTradeService().isUsingVirtual) {
            // 显示为模拟交易
            buyBtn.text = getString(R.string.common_demo_buy)
            ViewUtil.setTextViewDrawable(buyBtn, ResourceUtil.getDrawableFromAttr(buyBtn, R.attr.tradeBsBuyVirtualIcon), 1)

            sellBtn.text = getString(R.string.common_demo_sell)
            ViewUtil.setTextViewDrawable(sellBtn, ResourceUtil.getDrawableFromAttr(buyBtn, R.attr.tradeBsSellVirtualIcon), 1)

            closeBtn.text = getString(R.string.common_demo_close)
            ViewUtil.setTextViewDrawable(closeBtn, ResourceUtil.getDrawableFromAttr(buyBtn, R.attr.tradeBsCloseVirtualIcon), 1)
        }
    }

    private fun setTitle(contract: IBContract) {
        actionBarView.setTitleLayoutLeft()
        val context = actionBarView.context
        // Moves the title and subtitle 42dp to the right and the title 1dp down, leaving room
        // beside the back control.
        ViewUtil.setMarginTopPixel(actionBarView.titleView, DensityUtil.dp2px(context, 1f))
        ViewUtil.setMarginLeftPixel(actionBarView.titleView, DensityUtil.dp2px(context, 42f))
        ViewUtil.setMarginLeftPixel(actionBarView.textSubTitle, DensityUtil.dp2px(context, 42f))
        if (contract.isHKOption) {
            // HK options take their title from the cached OptionDetail. If nothing is cached yet,
            // the method returns before the title and region icon are set, and a later
            // onUpdateTitle call can fill them in.
            val optionDetail = OptionModel.getOptionDetail(contract.key)
                ?: return
            title = optionDetail.nameCN
        } else {
            title = contract.getNameAndSymbol(R.integer.stock_detail_title_max_length)
        }
        ViewUtil.setTextViewDrawable(actionBarView.titleView, UIUtils.getRegionImageRes(contract.region), 0)
    }

    internal fun setToolbarSubtitle(contract: IBContract, useAnimation: Boolean, isShowPriceOnToolbar: Boolean) {
        // The slide pair is chosen by direction: showing the price slides in from the bottom and
        // out upward, and showing the status does the reverse. With useAnimation false the text
        // changes in place.
        if (useAnimation) {
            if (isShowPriceOnToolbar) {
                actionBarView.setSubtitleAnimation(
                        R.anim.slide_bottom_in, R.anim.slide_up_out
                )
            } else {
                actionBarView.setSubtitleAnimation(
                        R.anim.slide_up_in, R.anim.slide_bottom_out
                )
            }
        } else {
            actionBarView.clearSubtitleAnimation()
        }

        val optionDetail = OptionModel.getOptionDetail(contract.key)
        // Nothing changes when no detail is cached. It also stays unchanged when status text is
        // due but statusAndTime is empty, so the previous subtitle remains.
        if (optionDetail != null) {
            if (isShowPriceOnToolbar) {
                actionBarView.setSubtitle(optionDetail.priceInfoString)
                actionBarView.setSubTitleIcon(getSubTitleIcon(optionDetail))
            } else if (TextUtils.isEmpty(optionDetail.statusAndTime).not()) {
                actionBarView.setSubtitle(optionDetail.statusAndTime)
                actionBarView.setSubTitleIcon(0)
            }
        }
    }

    /**
     * Returns an arrow for the sign of latest minus previous close. For example, latest 1.25 and
     * previous close 1.10 give 0.15, which yields an up arrow tinted with the rise colour. Equal
     * prices give null, so no icon is shown. isRedDown only chooses which arrow resource is
     * loaded; the tint always comes from ColorConfigs.
     */
    private fun getSubTitleIcon(optionDetail: OptionDetail): Drawable? {
        var drawable: Drawable? = null

        if (NumberUtil.parseDouble(optionDetail.latestPriceString) - NumberUtil.parseDouble(optionDetail.preCloseString) > 0) {
            val res = if (KernelPrefs.isRedDown())
                R.drawable.ic_arrow_green_up
            else
                R.drawable.ic_arrow_red_up
            drawable = ResourceUtil.getDrawable(this, res)
            drawable.setTint(ColorConfigs.getRiseColor())
        } else if (NumberUtil.parseDouble(optionDetail.latestPriceString) - NumberUtil.parseDouble(optionDetail.preCloseString) < 0) {

            val res = if (KernelPrefs.isRedDown())
                R.drawable.ic_arrow_red_down
            else
                R.drawable.ic_arrow_green_down
            drawable = ResourceUtil.getDrawable(this, res)
            drawable.setTint(ColorConfigs.getDownColor())
        }
        return drawable
    }

    override fun onClickIconRight2() {
        super.onClickIconRight2()

        // Builds a new IBContract from only symbol, name, region, secType, expiry, strike and
        // right. The share link and key come from this reduced contract.
        val contract = IBContract(
                this.contract!!.symbol,
                this.contract!!.nameCN,
                this.contract!!.region,
                this.contract!!.secType,
                this.contract!!.expiry,
                this.contract!!.strike,
                this.contract!!.right
        )

        shareGenerateBottomView!!.bindDataToView(
                ShareMaterialUtil.getShareImageString(),
                ShareMaterialUtil.getShareTextString(),
                SocialPlatform.getStockShareLink(contract),
                contract.key,
                "quote"
        )
    }

    override fun onClickIconRight() {
        super.onClickIconRight()
        Navigations.startActivity(this, Intent(this, SearchStockActivity::class.java))
    }

    /**
     * Dispatches on view id. Buy and sell hand off to the fragment's quick order, and close hands
     * off to its closePosition. Each action also records a tracking event.
     */
    override fun onClick(v: View) {
        val id = v.id
        if (id == R.id.layout_stock_detail_buy) {
            optionDetailFragment.quickPlaceOrder(OptionDetailFragment.OptStatusActType.BUY)
            ContractTrackUtils.onActionClick("", "期权底栏-买入", contract, hashMapOf())
        } else if (id == R.id.layout_stock_detail_sell) {
            optionDetailFragment.quickPlaceOrder(OptionDetailFragment.OptStatusActType.SELL)
            ContractTrackUtils.onActionClick("", "期权底栏-卖出", contract, hashMapOf())
        } else if (id == R.id.layout_stock_detail_close) {
            //平仓
            ContractTrackUtils.onActionClick("", "期权底栏-平仓", contract, hashMapOf())
            optionDetailFragment.closePosition()
        } else if (id == R.id.layout_stock_detail_tweet) {
            startEditTweet()
            TrackUtils.onAppBehaviorWithParam12("标的详情页", "发帖btn", "期权", contract!!.fullSymbol)
        } else if (id == R.id.layout_stock_detail_multi_leg) {
            // 多腿
            if (ViewUtil.isVisible(multiLegRedDot)) {
                StockDetailUIPrefs.setNeedShowOptionDetailBottomButtonsMultiLegRedDot(false)
                setVisibleOrGone(multiLegRedDot, false)
            }
            //组合策略分析
            val optionDetail = optionDetailFragment.getRelativeStockDetail()
            // The combo dialog opens only when the fragment has related detail data, whose latest
            // price is passed in. The strategy holds one leg: this contract, bought with size 1.
            if (optionDetail != null) {
                val list = ArrayList<ContractLeg>()
                val leg = ContractLeg(contract)
                leg.size = 1
                leg.direction = OrderOrientation.BUY.name
                list.add(leg)
                IQuoteNavigations.showOptionComboAnalysisDialog(
                    supportFragmentManager, list,
                    optionDetail.latestPrice,
                    false, false,
                    null, null, null, null
                ) { _, contract ->
                    ContractTrackUtils.onActionClick("单腿期权详情页-组合策略", "单腿详情页组合盈亏分析加自选点击", contract, hashMapOf())
                }
            }
        } else if (id == R.id.layout_stock_detail_alert) {
            ContractTrackUtils.onActionClick("", "交易底栏-预警按钮", contract, hashMapOf())
            val optionDetail = OptionModel.getOptionDetail(contract!!.key)
            // Alerts open only for an account without permission limits and when the option detail
            // is cached; otherwise the tap is only tracked.
            if (!KernelService.getAccountService().isAccountPermissionLimited(context) && optionDetail != null) {
                StockDetailNavigations.startAlerts(context, optionDetail)
            }
        } else if (id == R.id.layout_stock_detail_portfolio) {
            onClickPortfolio()
        }
    }

    override fun onCreateEventHandler() {
        super.onCreateEventHandler()
        registerEvent(Event.PUSH_ALERT_LIST, object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                if (IntentUtil.isSuccessWithoutError(intent)) {
                    val quote = AlertQuote.fromJson(IntentUtil.extractMsg(intent))
                    // Returns early, leaving the button as it is, when price alerts are off or the
                    // payload does not parse.
                    if (KernelService.getQuoteService().isPriceAlertEnabled().not() || quote == null) {
                        return
                    }
                    val item = quote.item
                    // An empty or missing list leaves the selection unchanged. One enabled entry
                    // is enough to select the button; for example, [disabled, enabled] selects it.
                    // A failed broadcast instead clears the selection below.
                    if (!CollectionUtil.isEmpty(item)) {
                        var hasAlert = false
                        for (alert in item!!) {
                            // 有一条 alert 可用即返回 true
                            if (alert!!.enable) {
                                hasAlert = true
                                break
                            }
                        }
                        alertBtn.isSelected = hasAlert
                    }
                } else {
                    alertBtn.isSelected = false
                }
            }
        })
        // 订阅用户点击加自选完成事件
        registerEvent(Event.PORTFOLIO_SINGLE_TOGGLE, object : BroadcastReceiver() {
            // Fires after a toggle started from onClickPortfolio completes, which is when the
            // result toast and the refresh run.
            override fun onReceive(context: Context, intent: Intent) {
                onTogglePortfolioComplete(intent)
            }
        })
    }

    private fun checkPlayMultiLegAnim() {
        // Plays the multi-leg hint at most three times, counted in preferences across visits, and
        // only while the red-dot flag is set. The counter rises before playback: a stored 2
        // becomes 3 and the hint plays, and the next call skips it because 3 is not below 3.
        if (StockDetailUIPrefs.isNeedShowOptionDetailBottomButtonsMultiLegRedDot()) {
            var optionDetailBottomButtonsMultiLegAnimCount = StockDetailUIPrefs.getOptionDetailBottomButtonsMultiLegAnimCount()
            if (optionDetailBottomButtonsMultiLegAnimCount < 3) {
                StockDetailUIPrefs.setOptionDetailBottomButtonsMultiLegAnimCount(++optionDetailBottomButtonsMultiLegAnimCount)
                val file = PAGFile.Load(context.assets, ResourceUtil.getTypedValue(context, R.attr.tabbarMultiLegPagFile).string.toString())
                pagMultiLeg.composition = file
                pagMultiLeg.addListener(object : SimplePAGViewListener() {
                    override fun onAnimationStart(view: PAGView) {
                        setVisibleOrGone(pagMultiLeg, true)
                        setVisibleOrGone(ivMultiLeg, false)
                    }

                    override fun onAnimationEnd(view: PAGView) {
                        setVisibleOrGone(pagMultiLeg, false)
                        setVisibleOrGone(ivMultiLeg, true)
                    }

                    override fun onAnimationCancel(view: PAGView) {
                        setVisibleOrGone(pagMultiLeg, false)
                        setVisibleOrGone(ivMultiLeg, true)
                    }
                })
                pagMultiLeg.play()
            }
        }
    }

    private fun onClickPortfolio() {
        // Stops the delayed prompt animation if it is running, so it does not keep playing over
        // the toggle.
        if (actionPortfolioPag.isPlaying) {
            actionPortfolioPag.stop()
        }
        contract?.apply {
            val contract = IBContract(
                    this.symbol,
                    this.nameCN,
                    this.region,
                    this.secType,
                    this.expiry,
                    this.strike,
                    this.right
            )
            // The add-to-watchlist event is logged outside the CHN app, and only when the contract
            // is not yet saved, meaning this tap adds it.
            if (!KernelService.getAndroidService().isCHNApp()) {
                if (!PortfolioModel.isInPortfolio(this.key)) {
                    KernelService.getAndroidService().logAfAddWatchlistEvent(context)
                }
            }
            PortfolioModel.togglePortfolio(contract)
            TrackUtils.onTogglePortfolio("标的详情页", !PortfolioModel.isInPortfolio(contract.key), contract)
        }
    }


    /**
     * 用户点击加自选完成事件
     */
    private fun onTogglePortfolioComplete(intent: Intent) {
        // On success, shows the server message and refreshes with animation allowed. A failed
        // toggle changes nothing here.
        if (IntentUtil.isSuccess(intent)) {
            //  result toast
            Toasts.show(IntentUtil.extractMsg(intent))

            updatePortfolioState(true)
        }
    }

    private fun updatePortfolioState(bNeedAnim: Boolean) {
        // The animation plays only on the change from not saved to saved: the contract is now
        // saved, animation is allowed, and the button was not yet selected. Removing the contract
        // just clears the selection.
        if (PortfolioModel.isInPortfolio(contract!!.key) && bNeedAnim && !actionPortfolio.isSelected) {
            addedPag()
        }
        actionPortfolio.isSelected = PortfolioModel.isInPortfolio(contract!!.key)
    }

    //添加加自选PAG动画
    private fun addedPag() {
        // Removes the previous "added" listener before attaching a new one, so repeated toggles
        // never stack callbacks on the shared view.
        addedPagListener?.let { actionPortfolioPag.removeListener(it) }
        addedPagListener = object : SimplePAGViewListener() {
            override fun onAnimationStart(view: PAGView) {
                setVisibleOrGone(actionPortfolioIv, false)
            }

            override fun onAnimationEnd(view: PAGView) {
                setVisibleOrGone(actionPortfolioIv, true)
                setVisibleOrGone(actionPortfolioPag, false)
            }

            override fun onAnimationCancel(view: PAGView) {
                setVisibleOrGone(actionPortfolioIv, true)
                setVisibleOrGone(actionPortfolioPag, false)
            }

            override fun onAnimationRepeat(view: PAGView) {
                // Stopping at the first repeat ends playback after one pass, because repeatCount
                // is set to 0 below.
                actionPortfolioPag.stop()
            }
        }.also { actionPortfolioPag.addListener(it) }
        setVisibleOrGone(actionPortfolioPag, true)
        val file = PAGFile.Load(actionPortfolioPag.context.assets, ResourceUtil.getTypedValue(context, R.attr.tabbarAddedPortfolioPagFile).string.toString())
        actionPortfolioPag.repeatCount = 0
        actionPortfolioPag.composition = file
        actionPortfolioPag.play()
    }

    private fun startEditTweet() {
        if (contract == null) {
            return
        }
        // Does nothing without a contract; otherwise the tweet editor opens with this contract and
        // request value 9019.
        ICommunityNavigations.startEditTweetByContract(context, null, 9019, contract!!, false)
    }

}
