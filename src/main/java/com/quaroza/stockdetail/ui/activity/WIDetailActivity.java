/*
 * Shows the detail screen for one contract, handed in as a string extra under KEY_WI, and lets the
 * user trade it, set alerts, share, post and add it to the portfolio. onCreate binds the views and
 * initView sets up the title, scrolling and which panels show. loadDataOnResume asks WIModel for
 * data; the results come back as broadcasts registered in onCreateEventHandler, and
 * onLoopWIDetailDataComplete pushes the cached detail into the presenters and widgets. A Timer
 * reloads quotes every 6 s and holdings every 10 s, but only during market hours. Buy, sell,
 * price-tap and close requests pass permission gates and then run through dispatchAct, using the
 * shared actType and contractInfo fields.
 */
package com.quaroza.stockdetail.ui.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import base.stock.chart.BaseCombinedChart;
import base.stock.consts.Event;
import base.stock.data.ChartPeriod;
import base.stock.tools.NumberUtil;
import base.stock.tools.ResourceUtil;
import base.stock.tools.component.IntentUtil;
import base.stock.tools.hardware.DensityUtil;
import base.stock.tools.view.Toasts;
import base.stock.tools.view.ViewUtil;

import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.quaroza.StockDetailNavigations;
import com.quaroza.common.QuickModifyOrderProvider;
import com.quaroza.common.QuoteTime;
import com.quaroza.hkBroker.widget.HKAskBidBroker;
import com.quaroza.kernel.KernelPrefs;
import com.quaroza.kernel.KernelService;
import com.quaroza.kernel.data.ContractInfo;
import com.quaroza.kernel.data.Holding;
import com.quaroza.kernel.data.IBContract;
import com.quaroza.kernel.data.account.AccountAbilities;
import com.quaroza.kernel.data.quote.BaseQuoteTime;
import com.quaroza.kernel.data.quote.StockDetail;
import com.quaroza.kernel.data.quote.StockMarket;
import com.quaroza.kernel.data.quote.WIDetail;
import com.quaroza.kernel.data.quote.fundamental.BannerManager;
import com.quaroza.kernel.data.quote.fundamental.BannerType;
import com.quaroza.kernel.data.quote.fundamental.CompanyAction;
import com.quaroza.kernel.data.trade.OrderOrientation;
import com.quaroza.kernel.data.trade.OrderType;
import com.quaroza.kernel.model.FeaturesConfigModel;
import com.quaroza.kernel.navigations.Navigations;
import com.quaroza.kernel.oauth.AccountKernelModel;
import com.quaroza.kernel.ui.MessageBottomSheet;
import com.quaroza.kernel.ui.MessageDialogs;
import com.quaroza.kernel.utils.ContractTrackUtils;
import com.quaroza.kernel.utils.TrackPageUtils;
import com.quaroza.kernel.utils.TrackUtils;
import com.quaroza.option.ui.widget.RelativeStockDetailQuoteView;
import com.quaroza.quote.QuotePrefs;
import com.quaroza.quote.data.Alert;
import com.quaroza.quote.data.AlertQuote;
import com.quaroza.quote.model.AlertModel;
import com.quaroza.quote.model.PortfolioModel;
import com.quaroza.quote.model.WIModel;
import com.quaroza.quotechart.TimeCandleChartComboProvider;
import com.quaroza.stock.BaseUIPrefs;
import com.quaroza.stock.interfaces.AbStockDetailPositionAndOrderView;
import com.quaroza.stock.interfaces.MarketTradeItemClickListener3;
import com.quaroza.stock.interfaces.SimplePAGViewListener;
import com.quaroza.stock.navigation.ICommunityNavigations;
import com.quaroza.stock.navigation.IQuoteNavigations;
import com.quaroza.stock.navigation.ITradeNavigations;
import com.quaroza.stock.ui.BaseStockActivity;
import com.quaroza.stock.ui.FloatSliderOverlay;
import com.quaroza.stock.ui.quote.AskBidBar;
import com.quaroza.stock.ui.widget.AskBidPriceAmountView;
import com.quaroza.stock.ui.widget.BannerView;
import com.quaroza.stock.ui.widget.QuotePermissionTipsView;
import com.quaroza.stock.utils.UIUtils;
import com.quaroza.stockdetail.R;
import com.quaroza.stockdetail.ui.widget.OrderBookView;
import com.quaroza.stockdetail.ui.widget.StockDetailBannerHelper;
import com.quaroza.stockdetail.ui.widget.StockDetailPortraitBasicPriceHeader;
import com.quaroza.stockdetail.ui.widget.StockDetailQuoteChart;
import com.quaroza.stockdetail.ui.widget.StockFundamentalLiteView;
import com.quaroza.stockdetail.ui.widget.StockFundamentalView;
import com.quaroza.stockdetail.ui.widget.StockTradeTickAndDistributionView;
import com.quaroza.stockdetail.ui.widget.floatwindow.FloatWindowManager;
import com.quaroza.stockdetail.ui.widget.fundamentpresenter.WIDetailFundamentalPresenter;
import com.quaroza.stockdetail.ui.widget.stockDetailPortraitPresenter.WIDetailPortraitBasicHeaderPresenter;
import com.quaroza.stockdetail.utils.AddAlarmUtils;
import com.quaroza.stockdetail.utils.StockDetailUIUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.libpag.PAGFile;
import org.libpag.PAGView;

public class WIDetailActivity extends BaseStockActivity implements View.OnClickListener, TimeCandleChartComboProvider, QuickModifyOrderProvider {

    /**
     * Intent extra key. putExtra stores the contract serialised with IBContract.toString, and
     * onCreate reads it back with IBContract.fromString.
     */
    public static final String KEY_WI = "wi";

    /**
     * Static, so every instance in the process shares it. A chart period picked on one detail
     * screen is still in use when the next one opens. It starts at hourMinute and changes only
     * through setCurrentPeriod.
     */
    protected static ChartPeriod currentPeriod = ChartPeriod.hourMinute;

    /**
     * Parsed once in onCreate. updateUlStockQuoteInfo later writes the loaded Chinese name and
     * security type into it, which is why setTitle is rerun afterwards.
     */
    protected IBContract contract;

    /**
     * 导航栏是否展示标的价格信息
     */
    private boolean isShowPriceOnToolbar = false;

    /**
     * Starts as an empty object rather than null, so the trade helpers that take contractInfo
     * always get an instance. It is replaced when a successful CONTRACT_INFO event parses to a
     * non-null value.
     */
    private ContractInfo contractInfo = new ContractInfo();

    /**
     * Records which trade action was requested, so dispatchAct can run it now or run it again
     * later from onActivityResult. NULL means no action; dispatchAct's switch does nothing for it.
     */
    private enum WIStatusActType {
        NULL, BUY, SELL, QUICK
    }

    /**
     * onClick resets this to NULL on every click. It becomes BUY or SELL only after
     * checkWIActPermission passes, and QUICK comes from the price-header tap.
     */
    private WIStatusActType actType = WIStatusActType.NULL;

    private TextView buy;
    private TextView sell;
    private View actionPortfolio;

    private ImageView actionPortfolioIv;
    /**
     * Animated overlay for the portfolio button. While an animation plays, the listeners hide
     * actionPortfolioIv, and they show it again when the animation ends or is cancelled.
     */
    private PAGView actionPortfolioPag;

    private StockDetailPortraitBasicPriceHeader basicPriceHeader;
    private WIDetailPortraitBasicHeaderPresenter basicHeaderPresenter;

    private WIDetailFundamentalPresenter fundamentalPresenter;
    private StockFundamentalView fundamentalView;
    /**
     * Recomputed by updateMarketStatus at the start of every timer tick. When it is false the
     * timer keeps ticking but fetches nothing, so outside market hours the screen shows the last
     * loaded data.
     */
    protected boolean autoRefreshMarket = true;
    /**
     * Stops a second pull-to-refresh from calling loadDataOnResume while one is still pending.
     * onLoadDataComplete clears it after each detail event, whether or not that event succeeded.
     */
    private boolean isRefreshing = false;
    /**
     * Set to true by the first successful detail event and never reset. The 10-second timer task
     * loads holdings and orders only after it is set.
     */
    private boolean loadWiDetailComplete = false;
    private StockDetailQuoteChart stockDetailQuoteChart;
    private OrderBookView orderBookView;
    /**
     * Non-null only while tasks are scheduled. startTimer checks this before creating a Timer, so
     * repeated resumes do not stack duplicate tasks.
     */
    private Timer timer;
    private StockTradeTickAndDistributionView marketTradeTickAndDistribution;
    private StockFundamentalLiteView fundamentalLiteView;

    AbStockDetailPositionAndOrderView positionAndOrderView;
    HKAskBidBroker hkAskBidBroker;
    PullToRefreshScrollView pullToRefreshLayout;
    BannerView bannerTips;
    QuotePermissionTipsView quotePermissionTips;
    private TextView alertBtn;
    private RelativeStockDetailQuoteView relativeStockDetailQuoteView;
    private StockDetailBannerHelper bannerTipsHelper;
    private AskBidPriceAmountView askBidPriceAmount;
    private AskBidBar askBidBar;
    /**
     * Null unless cosumeFloatWindowId returns an id. A non-null value disables the floating-window
     * switch and makes onDestroy show that window again.
     */
    private Integer floatWindowId = null;

    /**
     * Counterpart to the read in onCreate; both sides use KEY_WI and the IBContract string form.
     */
    public static void putExtra(Intent intent, IBContract contract) {
        intent.putExtra(KEY_WI, IBContract.toString(contract));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setBackEnabled(true);
        setIconRight(ResourceUtil.getDrawableResId(getContext(), R.attr.abSearchIcon));
        setIconRight2(ResourceUtil.getDrawableResId(getContext(), R.attr.abShareIcon));
        setContentView(R.layout.activity_wi_detail);
        Bundle bundle = getIntent().getExtras();
        // If the activity was started without extras, null is passed to fromString.
        contract = IBContract.fromString(bundle != null ? bundle.getString(KEY_WI) : null);
        bannerTips = findViewById(R.id.layout_banner_tips);
        bannerTips.setBannerManager(BannerManager.getInstance());
        // Clears any banners left in the shared BannerManager view. updateBannerAndTrade adds the
        // relevant ones again once detail data arrives.
        bannerTips.removeAllBanner();
        bannerTipsHelper = new StockDetailBannerHelper(bannerTips, null);
        quotePermissionTips = findViewById(R.id.quote_permission_tips);
        quotePermissionTips.refresh(this);
        basicPriceHeader = findViewById(R.id.layout_wi_detail_price_basic);

        // The price tap is allowed when the user already holds the contract. Otherwise it needs
        // checkWIActPermission(null); the null orientation skips verifyLimitedAccount and the
        // sell-without-holding check.
        basicPriceHeader.setOnPriceClickListener(view -> {
            if (haveHolding() || checkWIActPermission(null)) {
                actType = WIStatusActType.QUICK;
                dispatchAct();
            }
        });
        positionAndOrderView = findViewById(R.id.stock_detail_position_orders);
        // Non-pro builds get default placeholder data in the position and order panel.
        positionAndOrderView.setDefaultData(!BaseUIPrefs.isProVersion());
        positionAndOrderView.setActivity(this);

        hkAskBidBroker = findViewById(R.id.widget_stock_detail_ask_bid_broker);
        hkAskBidBroker.registerLifeCycle(getLifecycle());
        actionPortfolio = findViewById(R.id.layout_wi_detail_portfolio);
        actionPortfolio.setOnClickListener(this);
        actionPortfolioPag = findViewById(R.id.pag_add_portfolio);
        actionPortfolioIv = findViewById(R.id.iv_add_portfolio);
        // Called after the portfolio views are found, because showPag posts its work onto
        // actionPortfolioPag.
        showPag();
        buy = findViewById(R.id.layout_wi_detail_buy);
        buy.setOnClickListener(this);
        sell = findViewById(R.id.layout_wi_detail_sell);
        sell.setOnClickListener(this);
        findViewById(R.id.layout_wi_detail_close).setOnClickListener(this);
        StockDetailUIUtil.INSTANCE.setSellBuyBtnTheme(sell.getContext(), sell, buy);
        alertBtn = findViewById(R.id.layout_stock_detail_alert);
        alertBtn.setOnClickListener(this);
        // In TradeUp builds the alert button is removed from the layout entirely.
        if (KernelService.getAndroidService().isTradeUp()) {
            alertBtn.setVisibility(View.GONE);
        } else {
            alertBtn.setVisibility(View.VISIBLE);
        }
        relativeStockDetailQuoteView = findViewById(R.id.layout_wi_detail_ul_stock_quote);
        relativeStockDetailQuoteView.hideOptionChainEnter();
        relativeStockDetailQuoteView.setOnClickListener(this);
        orderBookView = findViewById(R.id.stock_detail_order_book);
        marketTradeTickAndDistribution = findViewById(R.id.stock_detail_trade_tick_and_distribution);
        askBidPriceAmount = findViewById(R.id.layout_stock_detail_market_price);

        askBidBar = findViewById(R.id.ask_bid_bar);
        // Must run after the findViewById calls above. initView uses basicPriceHeader,
        // hkAskBidBroker, relativeStockDetailQuoteView, askBidPriceAmount, askBidBar,
        // actionPortfolio and bannerTipsHelper.
        initView();
        setNotificationPriority(2);
        KernelService.getThirdPartService().setRecordDetailTrace();
        // When the CommunityHide feature flag is on, the post button is hidden and never gets a
        // click listener.
        if (FeaturesConfigModel.isTrue("CommunityHide")) {
            ViewUtil.hideView(findViewById(R.id.layout_wi_detail_post_tweet));
        } else {
            findViewById(R.id.layout_wi_detail_post_tweet).setOnClickListener(this);
        }
    }

    /**
     * Plays a prompt on the add-to-portfolio button. It runs only when the contract is not in the
     * portfolio and the user has no live deposit, and only after a 10000 ms delay.
     */
    private void showPag() {
        if (!PortfolioModel.isInPortfolio(contract.getKey())) {
            if (!KernelService.getTradeService().isAnyLiveDeposit()) {
                actionPortfolioPag.postDelayed(() -> {
                    // Checked again after the delay, because the user may have added the contract
                    // during those 10 seconds.
                    if (!PortfolioModel.isInPortfolio(contract.getKey())) {
                        ViewUtil.setVisibleOrGone(actionPortfolioPag, true);
                        PAGFile pag = PAGFile.Load(actionPortfolioPag.getContext().getAssets(),
                                ResourceUtil.getTypedValue(this, R.attr.tabbarAddPortfolioPagFile).string.toString());
                        actionPortfolioPag.addListener(new SimplePAGViewListener() {
                            @Override
                            public void onAnimationStart(PAGView view) {
                                ViewUtil.setVisibleOrGone(actionPortfolioIv, false);
                            }

                            @Override
                            public void onAnimationEnd(PAGView view) {
                                ViewUtil.setVisibleOrGone(actionPortfolioPag, false);
                                ViewUtil.setVisibleOrGone(actionPortfolioIv, true);
                            }

                            @Override
                            public void onAnimationCancel(PAGView view) {
                                ViewUtil.setVisibleOrGone(actionPortfolioPag, false);
                                ViewUtil.setVisibleOrGone(actionPortfolioIv, true);
                            }

                            @Override
                            public void onAnimationRepeat(PAGView view) {
                            }
                        });
                        actionPortfolioPag.setComposition(pag);
                        // Repeat count 2. When the animation ends or is cancelled, the static icon
                        // comes back.
                        actionPortfolioPag.setRepeatCount(2);
                        actionPortfolioPag.play();
                    }
                }, 10000);
            }
        }
    }

    /**
     * Plays the "added" animation when the user adds the contract. Unlike showPag's listener, this
     * one removes itself on end or cancel, so repeated taps do not pile up listeners on the shared
     * PAGView.
     */
    private void showAddedPAG() {
        ViewUtil.setVisibleOrGone(actionPortfolioPag, true);
        PAGFile pag = PAGFile.Load(actionPortfolioPag.getContext().getAssets(),
                ResourceUtil.getTypedValue(this, R.attr.tabbarAddedPortfolioPagFile).string.toString());
        actionPortfolioPag.addListener(new SimplePAGViewListener() {
            @Override
            public void onAnimationStart(PAGView view) {
                ViewUtil.setVisibleOrGone(actionPortfolioIv, false);
            }

            @Override
            public void onAnimationEnd(PAGView view) {
                ViewUtil.setVisibleOrGone(actionPortfolioPag, false);
                ViewUtil.setVisibleOrGone(actionPortfolioIv, true);
                view.removeListener(this);
            }

            @Override
            public void onAnimationCancel(PAGView view) {
                ViewUtil.setVisibleOrGone(actionPortfolioPag, false);
                ViewUtil.setVisibleOrGone(actionPortfolioIv, true);
                view.removeListener(this);
            }

            @Override
            public void onAnimationRepeat(PAGView view) {
                // Stopping at the first repeat, together with the repeat count of 0 below, limits
                // the animation to a single pass.
                actionPortfolioPag.stop();
            }
        });
        actionPortfolioPag.setComposition(pag);
        actionPortfolioPag.setRepeatCount(0);
        actionPortfolioPag.play();
    }

    @Override
    protected void onResume() {

        // Detail tracking starts here and is ended in onPause by onStockDetailEnd.
        ContractTrackUtils.onStockDetailStart(contract);
        ContractTrackUtils.onPageView("标的详情页", TrackPageUtils.getSourcePagePosition(requireActivity()), contract, new HashMap<>());
        // The chart is handed the shared static period, so it opens on whatever period any
        // instance last chose.
        stockDetailQuoteChart.onResume(getCurrentPeriod(), contract, this, getLifecycle(),this);
        basicPriceHeader.updateView(basicHeaderPresenter);
        // Subscribes to HK depth quotes for this contract key. onPause unsubscribes with the same
        // key, so each resume is paired with one pause.
        KernelService.getQuoteService().subHKDepthQuote(contract.getKey());

        orderBookView.updateContract(contract);
        orderBookView.registerLifeCycle(getLifecycle());
        orderBookView.setActivity(this);
        // A new listener is set on every resume. Tapping an order-book level opens a quick limit
        // order at that price, using the detail cached at tap time and the current contractInfo.
        orderBookView.setMarketTradeItemClickListener(new MarketTradeItemClickListener3() {
            @Override
            public void onMarketItemClicked(double price, boolean isBuy) {
                // Swallows rapid repeat taps so that only one order screen opens.
                if (ViewUtil.isFastClick()) {
                    return;
                }
                WIDetail wiDetail = WIModel.getWIDetail(contract.getSymbol());
                ITradeNavigations.Companion.quickPlaceOrderAction(getActivity(), wiDetail, OrderType.LMT, OrderOrientation.BUY, price, contractInfo);
                ContractTrackUtils.onActionClick("标的详情页", "买卖盘口快捷下单", contract, new HashMap<>());
            }

        });
        marketTradeTickAndDistribution.updateContract(contract);
        marketTradeTickAndDistribution.registerLifeCycle(getLifecycle());
        // super.onResume runs last, after every widget has been bound to the contract and
        // lifecycle.
        super.onResume();
    }

    @Override
    protected void onPause() {
        //在onPause中  详情页结束
        ContractTrackUtils.onStockDetailEnd(this, contract);
        // Banners are dropped while the screen is paused. The next successful detail event
        // rebuilds them through updateBannerAndTrade.
        bannerTips.removeAllBanner();
        KernelService.getQuoteService().unsubHKDepthQuote(contract.getKey());
        // Passing false to subTick turns off the tick subscription for this contract key.
        KernelService.getQuoteService().subTick(contract.getKey(), false);
        super.onPause();
    }

    @Override
    protected void loadDataOnResume() {
        super.loadDataOnResume();
        // The alert button starts deselected on each load; only the PUSH_ALERT_LIST handler can
        // select it again.
        alertBtn.setSelected(false);
        // Uses the ON_RESUME event, unlike the timer's WI_DETAIL_DATA, so the handler also loads
        // contractInfo for omnibus accounts. Only this path does that.
        WIModel.loadWIDetailData(contract, Event.WI_DETAIL_DATA_ON_RESUME);
        marketTradeTickAndDistribution.loadData();
        AlertModel.Companion.getQuoteAlerts(contract, 0, 500);
        // The progress indicator shown here is hidden in onLoadDataComplete when the detail event
        // arrives.
        showActionBarProgress();
        // Has no effect if the timer is already running, so pull-to-refresh, which also calls this
        // method, does not add timers.
        startTimer();
        positionAndOrderView.loadHoldingsAndOrders();
        // Read again on every load, so floatWindowId reflects the latest value held by
        // FloatWindowManager.
        cosumeFloatWindowId();
        KernelService.getTradeService().fetchAccountAbility();
    }

    @Override
    public void onClickIconRight() {
        super.onClickIconRight();

        ICommunityNavigations.Companion.startSearchActivity(getContext());
    }

    @Override
    protected void onCreateEventHandler() {
        super.onCreateEventHandler();
        // After all alerts are deleted, the list is requested again so the alert button's state
        // catches up.
        registerEvent(Event.PUSH_ALERT_DELETE_ALL_FROM_QUOTE, new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                AlertModel.Companion.getQuoteAlerts(contract, 0, 500);
            }
        });
        registerEvent(Event.QUOTE_PERMISSION_CHANGE, new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                //权限变化刷新下上面的价格
                if (basicPriceHeader != null) {
                    basicPriceHeader.updateView(basicHeaderPresenter);
                    stockDetailQuoteChart.loadChartDataWithAskBidTape();
                    bannerTipsHelper.updateHKLv2Banner(getActivity(), contract);
                }
            }
        });
        // The two detail events share one handler and differ only in the loadContractInfo flag:
        // true for the resume load, false for timer reloads.
        registerEvent(Event.WI_DETAIL_DATA_ON_RESUME, new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                onLoopWIDetailDataComplete(intent, true);
            }
        });
        registerEvent(Event.WI_DETAIL_DATA, new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                onLoopWIDetailDataComplete(intent, false);
            }

        });
        registerEvent(Event.PORTFOLIO_SINGLE_TOGGLE, new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                onTogglePortfolioComplete(intent);
            }

        });
        registerEvent(Event.AUTH_TOKEN_REFRESHED, new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                stockDetailQuoteChart.onQuotePermissionChange(contract);
            }
        });
        registerEvent(Event.TRADE_ORDER_PLACE, new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // On success the message is shown as a long toast and the follow-up after a first
                // live trade runs. On any failure the message is shown in a bottom sheet.
                if (IntentUtil.isSuccessWithoutError(intent)) {
                    Toasts.showLong(IntentUtil.extractMsg(intent));
                    //活体下单成功后续事件
                    ITradeNavigations.Companion.onFirstLiveTradeComplete(WIDetailActivity.this);
                } else {
                    MessageBottomSheet.showMessage(WIDetailActivity.this, IntentUtil.extractMsg(intent));
                }
            }
        });
        // Ignored when the event failed or the JSON did not parse. basicHeaderPresenter may not
        // exist yet, because it is created by the first detail event, so it is updated only if
        // present.
        registerEvent(Event.CONTRACT_INFO, new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (IntentUtil.isSuccess(intent)) {
                    ContractInfo contractInfo = ContractInfo.fromJson(IntentUtil.extractMsg(intent));
                    if (contractInfo != null) {
                        WIDetailActivity.this.contractInfo = contractInfo;
                        if (basicHeaderPresenter != null) {
                            basicHeaderPresenter.setContractInfo(contractInfo);
                            basicPriceHeader.updateView(basicHeaderPresenter);
                        }
                        positionAndOrderView.setContractInfo(contractInfo);
                    }
                }
            }
        });
        registerEvent(Event.OMNIBUS_ACCOUNT_ABILITY, new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (IntentUtil.isSuccessWithoutError(intent)) {
                    // Account abilities are written into the shared AccountAbilities singleton,
                    // not into state owned by this screen.
                    AccountAbilities.INSTANCE.inflate(IntentUtil.extractMsg(intent));
                }
            }
        });
        registerEvent(Event.PUSH_ALERT_LIST, new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (IntentUtil.isSuccessWithoutError(intent)) {
                    AlertQuote alertQuote = AlertQuote.Companion.fromJson(IntentUtil.extractMsg(intent));
                    // The button is selected only when price alerts are switched on and at least
                    // one alert is enabled. For example, items [disabled, enabled] stop the loop
                    // at the second item and select the button. If price alerts are off or parsing
                    // fails, the state is left as it was; a failed event always deselects it.
                    if (KernelService.getQuoteService().isPriceAlertEnabled() && alertQuote != null) {
                        boolean isOneOfEnabled = false;
                        List<Alert> alerts = alertQuote.getItem();
                        if (alerts != null) {
                            for (Alert alert : alerts) {
                                if (alert.getEnable()) {
                                    isOneOfEnabled = true;
                                    break;
                                }
                            }
                        }
                        alertBtn.setSelected(isOneOfEnabled);
                    }
                } else {
                    alertBtn.setSelected(false);
                }
            }
        });
    }

    private void cosumeFloatWindowId() {
        // Takes the id from FloatWindowManager; the name suggests a read-once hand-off. A null
        // result means the screen was not opened from a floating window.
        floatWindowId = FloatWindowManager.INSTANCE.consumeFloatWindowId(this);
    }

    private boolean isFromFloatWindow() {
        return floatWindowId != null;
    }

    /**
     * Passes floatWindowId, which is null on this path, because getFloatWindowSwitch only offers
     * it when the screen was not opened from a floating window.
     */
    private void newFloatWindow() {
        FloatWindowManager.INSTANCE.applyOrShowFloatWindow(this, contract, null, floatWindowId);
    }

    /**
     * Brings back the floating window this screen was opened from, if there was one.
     */
    private void showFloatWindow() {
        if (floatWindowId != null) {
            FloatWindowManager.INSTANCE.showFloatWindow(floatWindowId);
        }
    }

    @Override
    protected void onDestroy() {
        // The timer lives until here; stopTimer is called only from onDestroy, so pausing does not
        // cancel it.
        super.onDestroy();
        stopTimer();
        showFloatWindow();
    }

    /**
     * A screen opened from a floating window cannot add another floating window, because isEnabled
     * returns false while floatWindowId is set.
     */
    @Override
    protected FloatSliderOverlay.FloatWindowSwitch getFloatWindowSwitch() {
        return new FloatSliderOverlay.FloatWindowSwitch() {
            @Override
            public boolean isEnabled() {
                return !isFromFloatWindow();
            }

            @Override
            public void onAdd() {
                newFloatWindow();
            }
        };
    }

    /**
     * Both tasks share one Timer thread. The first runs at delay 0 and every 6000 ms, reloading
     * detail, chart, order book and ticks. The second starts at 10000 ms and repeats every 10000
     * ms for holdings and orders. Example: detail loads at 0, 6, 12 and 18 s, and holdings at 10
     * and 20 s.
     */
    private void startTimer() {
        if (timer == null) {
            timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // Each task refreshes the market-hours flag before deciding whether to fetch,
                    // so loading stops by itself when the market closes.
                    updateMarketStatus();
                    if (autoRefreshMarket) {
                        WIModel.loadWIDetailData(contract, Event.WI_DETAIL_DATA);
                        stockDetailQuoteChart.loadChartDataWithAskBidTape();
                        orderBookView.loadData();
                        marketTradeTickAndDistribution.loadData();
                    }
                }
            }, 0, 6000);
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    updateMarketStatus();
                    if (autoRefreshMarket) {
                        // Holdings load only after a first successful detail load, because that
                        // load binds positionAndOrderView to the detail through setContract.
                        if (loadWiDetailComplete) {
                            positionAndOrderView.loadHoldingsAndOrders();
                        }
                    }
                }
            }, 10000, 10000);
        }
    }

    private void stopTimer() {
        if (timer != null) {
            // Cancelling also discards both scheduled tasks. Setting the field to null lets a
            // later startTimer build a new Timer.
            timer.cancel();
            timer = null;
        }
    }

    private void updateMarketStatus() {
        // Based only on the contract's region, so every contract in the same region gets the same
        // refresh schedule.
        autoRefreshMarket = QuoteTime.isDuringMarket(contract.getRegion());
    }

    private void initView() {
        setTitle();
        pullToRefreshLayout = findViewById(R.id.ptrl_wi_detail_portrait);
        pullToRefreshLayout.setOnRefreshListener(refreshView -> {
            // Only a pull on the header triggers a reload, and isRefreshing blocks a second one
            // until onLoadDataComplete runs.
            if (refreshView.isHeaderShown()) {
                if (!isRefreshing) {
                    isRefreshing = true;
                    loadDataOnResume();
                }
            }
        });
        pullToRefreshLayout.setScrollViewListener((l, t, oldl, oldt) -> {
            // The toolbar switches to price info once the scroll passes the header's measured
            // height. With a 300 px header, scrollY 299 keeps the status line and 300 shows the
            // price. setToolbarSubtitle runs only when the flag actually flips.
            if (pullToRefreshLayout.getRefreshableView().getScrollY() < basicPriceHeader.getMeasuredHeight()) {
                if (isShowPriceOnToolbar) {
                    isShowPriceOnToolbar = false;
                    setToolbarSubtitle(true);
                }
            } else {
                if (!isShowPriceOnToolbar) {
                    isShowPriceOnToolbar = true;
                    setToolbarSubtitle(true);
                }
            }
        });
        // Uses whatever detail WIModel already holds, so the title and underlying quote can fill
        // in before the network load returns.
        updateUlStockQuoteInfo(WIModel.getWIDetail(contract.getSymbol()));

        basicPriceHeader.setHostActivity(this);
        stockDetailQuoteChart = findViewById(R.id.layout_stock_detail_quote_chart);
        stockDetailQuoteChart.getTimeCandleChartCombo().setTimeIndexChartClickListener(
                new BaseCombinedChart.BaseCombinedChartOnClickListener() {
                    @Override
                    public void onMainChartClick() {
                        // A single tap on either chart toggles the floating buttons; double taps
                        // do nothing.
                        stockDetailQuoteChart.getTimeCandleChartCombo().switchFloatButtonVisibleState();
                    }

                    @Override
                    public void onMainChartDoubleClick() {

                    }

                    @Override
                    public void onIndexChartClick() {
                        stockDetailQuoteChart.getTimeCandleChartCombo().switchFloatButtonVisibleState();
                    }

                    @Override
                    public void onIndexChartDoubleClick() {

                    }
                });

        fundamentalView = findViewById(R.id.widget_wi_detail_fundamental);
        fundamentalLiteView = findViewById(R.id.widget_wi_detail_lite_fundamental);
        // Exactly one of the full and lite fundamentals views is visible, chosen by the
        // pro-version flag.
        ViewUtil.setVisibleOrGone(fundamentalView, BaseUIPrefs.isProVersion());
        ViewUtil.setVisibleOrGone(fundamentalLiteView, !BaseUIPrefs.isProVersion());

        hkAskBidBroker.setContract(contract);
        // The broker queue shows only for HK non-index contracts when the user preference is on
        // and the account has HK Lv2 quotes.
        boolean isShown = contract.isHk() && !contract.isIndex() && QuotePrefs.isShowAskBidBroker() && AccountKernelModel.isHkQuoteLv2();
        hkAskBidBroker.setShow(isShown);
        updatePortfolioState();
        bannerTipsHelper.showHkLevel2Banner(getActivity(), contract);
        // The ask/bid amount view and bar need HK Lv1 and the pro version.
        ViewUtil.setVisibleOrGone(askBidPriceAmount, AccountKernelModel.getInstance().isHkLv1() && BaseUIPrefs.isProVersion());
        ViewUtil.setVisibleOrGone(askBidBar, AccountKernelModel.getInstance().isHkLv1() && BaseUIPrefs.isProVersion());
        ViewUtil.setVisibleOrGone(relativeStockDetailQuoteView, BaseUIPrefs.isProVersion());
    }

    private void setTitle() {
        if (contract != null) {
            // Everything here is skipped when contract is null, so the title stays empty.
            int resResContract = UIUtils.getRegionImageRes(contract.getRegion());
            Context context = getActionBarView().getContext();

            ViewUtil.setTextViewDrawable(getTitleView(), resResContract, 0);

            int leftDrawableWidth, rightDrawableWidth;
            // Each side of the title that has a drawable reserves 20 dp, converted to pixels for
            // the display. One drawable gives 20 dp and two give 40 dp, and the sum is passed to
            // setTitle.
            leftDrawableWidth = ViewUtil.hasTextViewDrawable(getTitleView(), 0) ? DensityUtil.dp2px(context, 20) : 0;
            rightDrawableWidth = ViewUtil.hasTextViewDrawable(getTitleView(), 2) ? DensityUtil.dp2px(context, 20) : 0;
            WIDetail wiDetail = WIModel.getWIDetail(contract.getSymbol());
            // Prefers the loaded detail's name and symbol and falls back to the contract's when
            // nothing is cached.
            String symbol = wiDetail != null ? wiDetail.getNameAndSymbol() : contract.getNameAndSymbol();
            setTitle(contract.getNameCN(), symbol, leftDrawableWidth + rightDrawableWidth);
            getActionBarView().setTitleLayoutLeft();
            // The title and subtitle are both moved 42 dp from the left so they line up.
            ViewUtil.setMarginLeftPixel(getActionBarView().getTitleView(), DensityUtil.dp2px(context, 42));
            ViewUtil.setMarginLeftPixel(getActionBarView().getTextSubTitle(), DensityUtil.dp2px(context, 42));
        }
    }

    /**
     * 设置toolbar的subtitle
     */
    private void setToolbarSubtitle(boolean showAnim) {
        // The slide direction follows the state being entered: showing price slides in from the
        // bottom, and going back to status slides in from the top. Passing false clears the
        // animation so data refreshes do not animate.
        if (showAnim) {
            if (isShowPriceOnToolbar) {
                getActionBarView().setSubtitleAnimation(R.anim.slide_bottom_in, R.anim.slide_up_out);
            } else {
                getActionBarView().setSubtitleAnimation(R.anim.slide_up_in, R.anim.slide_bottom_out);
            }
        } else {
            getActionBarView().clearSubtitleAnimation();
        }
        WIDetail wiDetail = WIModel.getWIDetail(contract.getSymbol());
        // With no cached detail only the animation setting changes. An empty status string leaves
        // the previous subtitle in place.
        if (wiDetail != null) {
            if (isShowPriceOnToolbar) {
                getActionBarView().setSubtitle(wiDetail.getPriceInfoString());
                int imageRes = getSubTitleIcon(wiDetail);
                getActionBarView().setSubTitleIcon(imageRes, 0);
            } else {
                if (!TextUtils.isEmpty(wiDetail.getStatusAndTime())) {
                    getActionBarView().setSubtitle(wiDetail.getStatusAndTime());
                }
            }
        }
    }

    private int getSubTitleIcon(WIDetail wiDetail) {
        int imageRes;
        // Compares the parsed latest price with the previous close. For example, 0.125 against
        // 0.120 is positive, giving an up arrow that is green when isRedDown is set and red
        // otherwise. An equal price returns 0, which means no icon.
        if (NumberUtil.parseDouble(wiDetail.getLatestPriceString()) - NumberUtil.parseDouble(wiDetail.getPreCloseString()) > 0) {
            imageRes = KernelPrefs.isRedDown() ? R.drawable.ic_arrow_green_up : R.drawable.ic_arrow_red_up;
        } else if (NumberUtil.parseDouble(wiDetail.getLatestPriceString()) - NumberUtil.parseDouble(wiDetail.getPreCloseString()) < 0) {
            imageRes = KernelPrefs.isRedDown() ? R.drawable.ic_arrow_red_down : R.drawable.ic_arrow_green_down;
        } else {
            imageRes = 0;
        }
        return imageRes;
    }

    private void updateUlStockQuoteInfo(WIDetail wiDetail) {
        // Runs only when the detail carries an underlying stock brief. The name and security type
        // are copied into the contract before setTitle and the underlying quote view read it.
        if (wiDetail != null && wiDetail.getUlStockBrief() != null) {
            contract.setNameCN(wiDetail.getNameCN());
            contract.setSecType(wiDetail.getSecType());
            setTitle();
            relativeStockDetailQuoteView.setStockQuoteInfo(contract);
        }
    }

    private void startEditTweet() {
        if (contract == null) {
            return;
        }
        // Request code 9019 opens the post editor for this contract.
        ICommunityNavigations.Companion.startEditTweetByContract(getContext(), null, 9019, contract, false);
    }

    @Override
    public void onClick(View v) {
        // Reset first so that a click which fails its permission check leaves no stale action for
        // onActivityResult to replay.
        actType = WIStatusActType.NULL;
        int id = v.getId();
        if (id == R.id.layout_wi_detail_buy) {
            ContractTrackUtils.onActionClick("", "轮证底栏-买入", contract, new HashMap<>());
            if (checkWIActPermission(OrderOrientation.BUY)) {
                actType = WIStatusActType.BUY;
                dispatchAct();
            }
        } else if (id == R.id.layout_wi_detail_sell) {
            ContractTrackUtils.onActionClick("", "轮证底栏-卖出", contract, new HashMap<>());
            if (checkWIActPermission(OrderOrientation.SELL)) {
                actType = WIStatusActType.SELL;
                dispatchAct();
            }
        } else if (id == R.id.layout_wi_detail_close) {
            ContractTrackUtils.onActionClick("", "轮证底栏-平仓", contract, new HashMap<>());
            onClickClose();
        } else if (id == R.id.layout_stock_detail_alert) {
            ContractTrackUtils.onActionClick("", "交易底栏-预警按钮", contract, new HashMap<>());
            WIDetail wiDetail = WIModel.getWIDetail(contract.getSymbol());
            // Stops quietly when account permissions are limited or no detail is cached, since the
            // alerts screen needs the detail.
            if (KernelService.accountService.isAccountPermissionLimited(this) || wiDetail == null) {
                return;
            }
            StockDetailNavigations.startAlerts(this, wiDetail);
        } else if (id == R.id.layout_wi_detail_post_tweet) {
            startEditTweet();
        } else if (id == R.id.layout_wi_detail_portfolio) {
            onClickPortfolio();
        } else if (id == R.id.layout_wi_detail_ul_stock_quote) {
            onClickUlStock();
        }
    }

    /**
     * 分享
     */
    private void onClickShare() {
        makeScreenShotAndShare();
    }

    @Override
    public void onClickIconRight2() {
        super.onClickIconRight2();
        onClickShare();
    }

    private boolean checkWIActPermission(OrderOrientation orientation) {
        // Ordered gates, each returning false at the first failure, some after showing a dialog. A
        // null orientation skips the limited-account and holding checks. A virtual account that
        // gets past isInvalidVirtualTrade is still always stopped by the dialog at the next
        // virtual-account check.
        if (ITradeNavigations.Companion.isStockUsingAccountTypeLimited(this, contract, contractInfo))
            return false;
        if (KernelService.getTradeService().isUsingOmnibus() && ITradeNavigations.Companion.isInvalidOmnibusTrade(contract, contractInfo)) {
            return false;
        }
        if (KernelService.getTradeService().isUsingVirtual() && ITradeNavigations.Companion.isInvalidVirtualTrade(contract, contractInfo)) {
            return false;
        }
        if (KernelService.accountService.isTradePermissionLimited(getContext())) {
            return false;
        }
        if (KernelService.getTradeService().isUsingVirtual()) {
            MessageDialogs.showMessage(WIDetailActivity.this, 0, R.string.common_the_current_account_is_not,
                    R.string.mobile_comm_common_got_it, null);
            return false;
        }
        if (KernelService.getTradeService().isUsingOmnibus()) {
            if (ITradeNavigations.Companion.isOmnibusWIPermissionLimited(WIDetailActivity.this)) return false;
        }
        if (orientation != null && ITradeNavigations.Companion.verifyLimitedAccount(getActivity(), contract, orientation)) {
            return false;
        }
        if (KernelService.getTradeService().isUsingFdOrNd()) {
            // For FD or ND accounts, trading needs WI trading to be enabled on the account;
            // otherwise a dialog says it has not been opened.
            if (!AccountKernelModel.isWITradeEnable(false)) {
                MessageDialogs.showMessage(WIDetailActivity.this, 0, R.string.common_you_have_not_opened_hk,
                        R.string.mobile_comm_common_got_it, null);
                return false;
            }
        }
        WIDetail wiDetail = WIModel.getWIDetail(contract.getKey());
        // A closed contract shows the closed dialog with the short last trading date, or an empty
        // string when no detail is cached.
        if (isTradeClosed()) {
            MessageDialogs.showMessage(WIDetailActivity.this,
                    ResourceUtil.getString(R.string.common_trade_closed_1, wiDetail == null ? "" : wiDetail.getLastTradingDateShort()),
                    null, ResourceUtil.getString(R.string.mobile_comm_common_got_it), null, null, null);
            return false;
        }
        // Selling requires an existing holding, checked through haveHolding.
        if (orientation == OrderOrientation.SELL && !haveHolding()) {
            MessageDialogs.showMessage(WIDetailActivity.this, R.string.common_you_dont_have_any_positio_1, 0,
                    R.string.mobile_comm_common_got_it, null);
            return false;
        }
        if (KernelService.getTradeService().isUsingOmnibus()) {
            if (ITradeNavigations.Companion.isOmnibusWIPermissionLimited(getActivity())) return false;
        }
        return true;
    }

    private boolean haveHolding() {
        // Returns false without querying the trade service when no contract was parsed.
        if (contract == null) return false;
        return KernelService.getTradeService().haveHolding(contract);
    }

    private void onClickUlStock() {
        // Builds a contract from the underlying brief's symbol, Chinese name and region and opens
        // its detail screen. Does nothing when the brief is missing.
        WIDetail wiDetail = WIModel.getWIDetail(contract.getSymbol());
        if (wiDetail != null && wiDetail.getUlStockBrief() != null) {
            StockDetail.StockBrief ulStock = wiDetail.getUlStockBrief();
            Navigations.startStockDetail(WIDetailActivity.this, new IBContract(ulStock.getSymbol(), ulStock.getNameCN(), ulStock.getRegion()));
        }
    }

    private void makeScreenShotAndShare() {
        // The action bar is made transparent and its left icon hidden before it is passed into the
        // screenshot below.
        getActionBarView().setBackgroundColor(Color.TRANSPARENT);
        getActionBarView().hidePureLeftIcon();

        View decorView = KernelService.getShareService().makeShareBottomView(getActivity(), null, null, null);
        registerAsyncTask(
                KernelService.getShareService().makeScreenShot(this, null,
                        null, contract, null, true,
                        true, true, "", "",
                        false, true, true, false,
                        "", "", "", "",
                        "", "", "", getActionBarView(), basicPriceHeader, fundamentalView, relativeStockDetailQuoteView,
                        stockDetailQuoteChart, decorView)
        );
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results 9013 and 9014 with RESULT_OK replay the action stored in actType. Those results
        // are not passed on to super; every other result is.
        if (resultCode == RESULT_OK && (requestCode == 9014 || requestCode == 9013)) {
            dispatchAct();
        } else
            super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 按当前操作类型执行快捷下单、买入或卖出
     */
    private void dispatchAct() {
        // Repeated fast taps are dropped before any checks run.
        if (ViewUtil.isFastClick()) {
            return;
        }
        // Invalid omnibus or virtual trades and limited OTC permission end the request silently
        // here, without the dialogs that checkWIActPermission shows.
        if (!KernelService.getTradeService().isUsingOmnibus() || !ITradeNavigations.Companion.isInvalidOmnibusTrade(contract, contractInfo)) {
            if (!KernelService.getTradeService().isUsingVirtual() || !ITradeNavigations.Companion.isInvalidVirtualTrade(contract, contractInfo)) {
                if (KernelService.getTradeService().isUsOtcTradePermissionLimited(this, WIModel.getWIDetail(contract.getSymbol()))) {
                    return;
                }
                switch (actType) {
                    case QUICK:
                        WIDetail wiDetail = WIModel.getWIDetail(contract.getSymbol());
                        // A quick order is a limit buy at the latest price from the cached detail.
                        // It is skipped when no detail is cached.
                        if (wiDetail != null && !KernelService.getTradeService().isUsOtcTradePermissionLimited(this, wiDetail))
                            ITradeNavigations.Companion.quickPlaceOrderAction(getActivity(), wiDetail, OrderType.LMT, OrderOrientation.BUY, wiDetail.getLatestPrice(), contractInfo);
                        break;
                    case BUY:
                        place(OrderOrientation.BUY);
                        break;
                    case SELL:
                        place(OrderOrientation.SELL);
                        break;
                }
            }
        }
    }

    private void place(OrderOrientation orientation) {
        // The calls chain through runnables: the cash-limit check runs first, and only if it
        // invokes its runnable does verifyTrade run and then the order screen open.
        checkCashLimit(() -> startPlaceOrder(orientation));
    }

    private void checkCashLimit(Runnable runnable) {
        ITradeNavigations.Companion.checkCashLimit(this, contract, WIModel.getWIDetail(contract.getSymbol()), contractInfo, runnable);
    }

    private void startPlaceOrder(OrderOrientation orientation) {
        ITradeNavigations.Companion.verifyTrade(this, () -> ITradeNavigations.Companion.startPlaceOrder(getActivity(), contract, orientation));
    }

    private void onClickPortfolio() {
        // The tracking flag is the state after the toggle: true when adding and false when
        // removing.
        TrackUtils.onTogglePortfolio("标的详情页", !PortfolioModel.isInPortfolio(contract.getKey()), contract);
        // The added animation and the watchlist event, which non-CHN builds log, fire only when
        // adding. The toggle itself reports back through PORTFOLIO_SINGLE_TOGGLE.
        if (!PortfolioModel.isInPortfolio(contract.getKey())) {
            showAddedPAG();
            if (!KernelService.getAndroidService().isCHNApp()) {
                KernelService.getAndroidService().logAfAddWatchlistEvent(getContext());
            }
        }
        IQuoteNavigations.Companion.togglePortfolio(this, contract);
    }

    private void updateBannerAndTrade(WIDetail wiDetail) {
        if (wiDetail != null) {
            // The last-trade banner shows while server time is after the last trading date minus
            // 14 days (1,209,600,000 ms) and before that date plus one day (86,400,000 ms). For
            // example, 3 days before the date falls inside the window. Outside it, a closed
            // contract gets the closing banner instead.
            if (BaseQuoteTime.getServerTime() > wiDetail.getLastTradingDate() - 14 * 24 * 60 * 60 * 1000L
                    && BaseQuoteTime.getServerTime() < wiDetail.getLastTradingDate() + 24 * 60 * 60 * 1000L) {
                // The reminder is set 8 hours (28,800,000 ms) after the last trading date's
                // timestamp.
                final long reminderTime = wiDetail.getLastTradingDate() + 8 * 60 * 60 * 1000;
                View.OnClickListener onClickListener = view -> {
                    CompanyAction companyAction = new CompanyAction(BannerType.STOP_DEAL, wiDetail, wiDetail.getLastTradingDateWithDash());
                    // The company action id is stored as alarmed before the calendar entry is
                    // attempted, and onAddReminder reports the result.
                    BaseUIPrefs.putCompanyActionAlarmed(companyAction.getId());
                    AddAlarmUtils.addWILastTradeAtCalender(getActivity(), wiDetail, reminderTime, this::onAddReminder);
                };
                bannerTipsHelper.addWILastTradeDataBanner(getActivity(), wiDetail, onClickListener);
            } else {
                if (isTradeClosed()) {
                    bannerTipsHelper.addWILastTradeCloseBanner(wiDetail);
                }
            }
        }
    }

    private boolean isTradeClosed() {
        WIDetail wiDetail = WIModel.getWIDetail(contract.getSymbol());
        // Returns false when no detail is cached, so a missing detail never blocks trading here.
        return wiDetail != null && wiDetail.isTradeClosed();
    }


    private void onAddReminder(boolean success) {
        Toasts.show(success ? R.string.common_has_been_added_to_the : R.string.common_failed_to_add_reminder);
        // The top banner is hidden on success and on failure alike, after the toast.
        bannerTips.hideTopBanner();
    }

    private void onClickClose() {
        // Uses the same gates as checkWIActPermission, but returns silently or after a dialog and
        // closes a position instead of opening an order screen.
        if (!KernelService.getTradeService().isUsingOmnibus() || !ITradeNavigations.Companion.isInvalidOmnibusTrade(contract, contractInfo)) {
            if (!KernelService.getTradeService().isUsingVirtual() || !ITradeNavigations.Companion.isInvalidVirtualTrade(contract, contractInfo)) {
                if (!KernelService.accountService.isTradePermissionLimited(getContext())) {
                    WIDetail wiDetail = WIModel.getWIDetail(contract.getKey());
                    if (isTradeClosed()) {
                        MessageDialogs.showMessage(WIDetailActivity.this,
                                ResourceUtil.getString(R.string.common_trade_closed_1, wiDetail == null ? "" : wiDetail.getLastTradingDateShort()),
                                null, ResourceUtil.getString(R.string.mobile_comm_common_got_it), null, null, null);
                        return;
                    }
                    if (KernelService.getTradeService().isUsingVirtual()) {
                        MessageDialogs.showMessage(WIDetailActivity.this, 0, R.string.common_the_current_account_is_not,
                                R.string.mobile_comm_common_got_it, null);
                        return;
                    }
                    if (KernelService.getTradeService().isUsingOmnibus()) {
                        if (ITradeNavigations.Companion.isOmnibusWIPermissionLimited(WIDetailActivity.this)) return;
                    }
                    if (KernelService.getTradeService().isUsingFdOrNd()) {
                        if (!AccountKernelModel.isWITradeEnable(false)) {
                            MessageDialogs.showMessage(WIDetailActivity.this, 0, R.string.common_you_have_not_opened_hk,
                                    R.string.mobile_comm_common_got_it, null);
                            return;
                        }
                    }
                    if (!KernelService.getTradeService().haveHolding(contract)) {
                        MessageDialogs.showMessage(WIDetailActivity.this, R.string.common_you_dont_have_any_positio_1, 0,
                                R.string.mobile_comm_common_got_it, null);
                        return;
                    }
                    Holding holding = KernelService.getTradeService().getHolding(contract);
                    // The close side is the opposite of the position's sign. A position of 1000
                    // closes with SELL; a position of -500, or 0, uses BUY.
                    OrderOrientation orientation = holding.getPosition() > 0 ? OrderOrientation.SELL : OrderOrientation.BUY;
                    if (ITradeNavigations.Companion.verifyLimitedAccount(getActivity(), contract, orientation)) return;
                    // The close order covers the whole holding, using its position and position
                    // scale.
                    ITradeNavigations.Companion.verifyTrade(this, () -> ITradeNavigations.Companion.startCloseOrder(getActivity(), holding, holding.getPosition(), holding.getPositionScale()));
                }
            }
        }
    }

    private void onTogglePortfolioComplete(Intent intent) {
        // On failure nothing changes, neither the toast nor the button state.
        if (IntentUtil.isSuccess(intent)) {
            Toasts.show(IntentUtil.extractMsg(intent));
            updatePortfolioState();
        }
    }

    private void updatePortfolioState() {
        // The button's selected state mirrors whether the contract is in the portfolio.
        actionPortfolio.setSelected(PortfolioModel.isInPortfolio(contract.getKey()));
    }

    private void onLoadDataComplete() {
        // Called after every detail event, whether it succeeded or failed, so the refresh spinner
        // and progress bar always end.
        isRefreshing = false;
        pullToRefreshLayout.onRefreshComplete();
        hideActionBarProgress();
    }

    private void onLoopWIDetailDataComplete(Intent intent, boolean loadContractInfo) {
        if (IntentUtil.isSuccess(intent)) {
            this.loadWiDetailComplete = true;
            WIDetail wiDetail = WIModel.getWIDetail(contract.getSymbol());
            // Contract info is requested only on the resume load and only for omnibus accounts;
            // its result arrives as CONTRACT_INFO.
            if (loadContractInfo && KernelService.getTradeService().isUsingOmnibus())
                KernelService.getTradeService().loadContractInfo(wiDetail, Event.CONTRACT_INFO);
            if (wiDetail != null) {
                setSubtitle(wiDetail.getStatusAndTime());
                orderBookView.loadData();
                // Both presenters are created once from the first detail, and positionAndOrderView
                // is bound only then. Later events call setDetail on the same presenters.
                if (basicHeaderPresenter == null) {
                    basicHeaderPresenter = new WIDetailPortraitBasicHeaderPresenter(wiDetail);
                }
                if (fundamentalPresenter == null) {
                    fundamentalPresenter = new WIDetailFundamentalPresenter(wiDetail, getContext());
                    wiDetail.setRight(wiDetail.getRight());
                    wiDetail.setExpiry(wiDetail.getExpiry());
                    positionAndOrderView.setContract(wiDetail);
                    positionAndOrderView.registerLifeCycle(getLifecycle());
                }
                //刷新数据源
                basicHeaderPresenter.setDetail(wiDetail);
                fundamentalPresenter.setDetail(wiDetail);
                updateUlStockQuoteInfo(wiDetail);
                updateBannerAndTrade(wiDetail);

                // The header and fundamentals are redrawn only after the presenters have the new
                // detail and the banners are rebuilt. Pro builds fill the full view and others the
                // lite view.
                basicPriceHeader.updateView(basicHeaderPresenter);
                if (BaseUIPrefs.isProVersion()) {
                    fundamentalView.updateView(fundamentalPresenter);
                } else {
                    fundamentalLiteView.setContract(contract);
                    fundamentalLiteView.updateView(fundamentalPresenter);
                }

                KernelService.getThirdPartService().recordDetailTrace(basicPriceHeader, "basicHeader");
                KernelService.getThirdPartService().recordDetailTrace(fundamentalView, "stockFundament");
                stockDetailQuoteChart.updateContract(wiDetail);
                orderBookView.updateContract(wiDetail);
                // false means a timer reload updates the subtitle text without playing the slide
                // animation.
                setToolbarSubtitle(false);
                positionAndOrderView.setStockMarket(wiDetail);
                KernelService.getThirdPartService().recordDetailTrace(positionAndOrderView, "quoteChart");
                marketTradeTickAndDistribution.updateStockDetail(wiDetail);
                // The ask/bid view is given the previous close as its reference price, and the bar
                // gets the ask and bid sizes.
                askBidPriceAmount.shimmer(wiDetail, wiDetail.getPreClose());
                askBidBar.setData(wiDetail.getAskSize(), wiDetail.getBidSize());
            }
        }
        onLoadDataComplete();
    }

    @Override
    public IBContract getIBContract() {
        // The cached detail is itself an IBContract, so it is returned when present; otherwise the
        // contract parsed from the intent is.
        IBContract wiDetail = WIModel.getWIDetail(contract.getSymbol());
        if (wiDetail != null) {
            return wiDetail;
        } else {
            return this.contract;
        }
    }

    @Override
    public ChartPeriod getCurrentPeriod() {
        return currentPeriod;
    }

    @Override
    public void setCurrentPeriod(ChartPeriod period) {
        // Changes the shared static period as well as this chart, so other instances pick up the
        // new period on their next onResume.
        WIDetailActivity.currentPeriod = period;
        stockDetailQuoteChart.updateByPeriod(period);
    }

    @Override
    public ContractInfo getContractInfoo() {
        // Returns the same field as requireContractInfo, which is never null.
        return contractInfo;
    }

    @Override
    public ViewGroup getParentPtrView() {
        return pullToRefreshLayout;
    }

    @Override
    public StockMarket getStockDetail() {
        // Returns null until WIModel has cached a detail for the contract's symbol.
        return WIModel.getWIDetail(contract.getSymbol());
    }

    @Override
    public ContractInfo requireContractInfo() {
        return contractInfo;
    }

    @Override
    public boolean isLandScapeMode() {
        // This screen always reports portrait mode and always allows cancelling and modifying
        // orders.
        return false;
    }

    @Override
    public boolean isShowCancel() {
        return true;
    }

    @Override
    public boolean isShowModify() {
        return true;
    }

    @Override
    public Activity requireActivity() {
        return this;
    }
}
