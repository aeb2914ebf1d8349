/*
 * Shows the detail screen for a multi-leg option combination. The screen rebuilds the combo from a
 * JSON intent extra, subscribes to its quotes while resumed, and fires loads whose results come
 * back as broadcast events. Two loads run side by side: the quote data event fills optionDetail
 * and the strategy event fills the strategy fields. onLoadOptionDetailComplete runs once both have
 * arrived, and again on every later arrival of either, because each receiver checks for the
 * other's result. A lifecycle timer repeats the quote load, pull-to-refresh and account changes
 * restart the same load path, and every step picks pro or lite views through
 * BaseUIPrefs.isProVersion().
 */
package com.quaroza.option.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import base.stock.consts.Event;
import base.stock.data.ChartPeriod;
import base.stock.data.Region;
import base.stock.data.contract.Contract;
import base.stock.data.contract.ContractLeg;
import base.stock.data.contract.OptRight;
import base.stock.data.contract.SecType;
import base.stock.tools.GsonHelper;
import base.stock.tools.ResourceUtil;
import base.stock.tools.TimeUtil;
import base.stock.tools.component.IntentUtil;
import base.stock.tools.data.CollectionUtil;
import base.stock.tools.hardware.DensityUtil;
import base.stock.tools.view.Toasts;
import base.stock.tools.view.ViewUtil;

import com.google.android.material.bottomsheet.SimpleBottomDialog;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.quaroza.kernel.KernelPrefs;
import com.quaroza.kernel.KernelService;
import com.quaroza.kernel.data.ContractInfo;
import com.quaroza.kernel.data.IBContract;
import com.quaroza.kernel.data.OneLegOption;
import com.quaroza.kernel.data.SocialPlatform;
import com.quaroza.kernel.data.account.AccountAbilities;
import com.quaroza.kernel.data.account.AccountStatus;
import com.quaroza.kernel.data.quote.BaseQuoteTime;
import com.quaroza.kernel.data.quote.OptionCorporateActions;
import com.quaroza.kernel.data.quote.OptionDetail;
import com.quaroza.kernel.data.quote.StockDetail;
import com.quaroza.kernel.data.quote.fundamental.BannerManager;
import com.quaroza.kernel.data.trade.PlaceOrderParam;
import com.quaroza.kernel.navigations.Navigations;
import com.quaroza.kernel.oauth.AccountKernelModel;
import com.quaroza.kernel.utils.ContractTrackUtils;
import com.quaroza.kernel.utils.LifeCycleTimer;
import com.quaroza.kernel.utils.TrackPageUtils;
import com.quaroza.material.util.ShareMaterialUtil;
import com.quaroza.option.ui.widget.OptionComboAnalysisView;
import com.quaroza.quote.QuotePrefs;
import com.quaroza.quote.model.OptionModel;
import com.quaroza.quote.model.PortfolioModel;
import com.quaroza.quote.model.QuoteModel;
import com.quaroza.quote.model.QuoteModelKt;
import com.quaroza.quotechart.TimeCandleChartComboProvider;
import com.quaroza.stock.BaseUIPrefs;
import com.quaroza.stock.interfaces.AbStockDetailPositionAndOrderView;
import com.quaroza.stock.interfaces.SimplePAGViewListener;
import com.quaroza.stock.navigation.ICommunityNavigations;
import com.quaroza.stock.navigation.IQuoteNavigations;
import com.quaroza.stock.navigation.ITradeNavigations;
import com.quaroza.stock.ui.BaseStockActivity;
import com.quaroza.stock.ui.ThemeManager;
import com.quaroza.stock.ui.dialogs.CommonDialogs;
import com.quaroza.stock.ui.quote.AskBidBar;
import com.quaroza.stock.ui.widget.AskBidPriceAmountView;
import com.quaroza.stock.ui.widget.QuotePermissionTipsView;
import com.quaroza.stock.ui.widget.ShareGenerateBottomView;
import com.quaroza.stock.utils.UIUtils;
import com.quaroza.stockdetail.R;
import com.quaroza.stockdetail.StockDetailUIPrefs;
import com.quaroza.stockdetail.ui.widget.ChartPeriodSwitchBar;
import com.quaroza.stockdetail.ui.widget.CommunityExposureView;
import com.quaroza.stockdetail.ui.widget.CompanyActionBannerView;
import com.quaroza.stockdetail.ui.widget.ComplexOptionDetailView;
import com.quaroza.stockdetail.ui.widget.OrderBookView;
import com.quaroza.stockdetail.ui.widget.RelatedContractsView;
import com.quaroza.stockdetail.ui.widget.StockDetailBannerHelper;
import com.quaroza.stockdetail.ui.widget.StockDetailCommunityActionAndBanner;
import com.quaroza.stockdetail.ui.widget.StockInfoTabBar;
import com.quaroza.stockdetail.ui.widget.fundamentpresenter.ComplexOptionFundamentalPresenter;
import com.quaroza.stockdetail.utils.StockDetailUIUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.TimerTask;

import org.libpag.PAGFile;
import org.libpag.PAGView;

/**
 * 组合期权详情页
 */
public class ComplexOptionDetailActivity extends BaseStockActivity implements View.OnClickListener, TimeCandleChartComboProvider {

    /**
     * Intent extra key. Its value is the Gson JSON of one OptionDetail; putExtra writes it and
     * onCreate reads it back.
     */
    public static final String KEY_OPTION = "option";
    /**
     * The whole OptionDetail travels as a single JSON string. The receiving onCreate overwrites
     * sec type and region after parsing, so callers need not set those two fields.
     */
    public static void putExtra(Intent intent, OptionDetail option) {
        intent.putExtra(KEY_OPTION, GsonHelper.toJson(option));
    }

    /**
     * Created in onCreate on the main thread; onPause removes every pending callback and message
     * on it.
     */
    private Handler handler;
    /**
     * Guards pull-to-refresh. The refresh listener sets it and onLoadDataComplete clears it, so a
     * second pull while a load is outstanding is ignored.
     */
    private boolean isRefreshing = false;
    /**
     * Captured when the activity object is built. ACCOUNT_STATUS_CHANGED compares against it, so
     * data reloads only when the trade account name really changes, and the field is then updated
     * to the new name.
     */
    private CharSequence curAccountName = KernelService.getTradeService().getAccountName();
    /**
     * Tied to the activity lifecycle; startTimer replaces it with a new instance on each call.
     */
    private LifeCycleTimer timer;

    /**
     * Recomputed on every polling tick by updateMarketStatus. When it is false the tick skips the
     * chart and quote reloads.
     */
    protected boolean autoRefreshMarket = true;
    /**
     * Becomes true once the scroll passes the header view, and decides whether the toolbar
     * subtitle shows price or status and time. The scroll listener flips it only on a crossing, so
     * the subtitle animation runs once per crossing rather than on every scroll event.
     */
    private boolean isShowPriceOnToolbar = false;

    /**
     * Holds the shared quote header, chart and fundamental views. initView must receive the
     * content root in onCreate before any of its fields are touched.
     */
    OptionDetailQuoteViewHolder commonViewHolder = new OptionDetailQuoteViewHolder();

    PullToRefreshScrollView pullToRefreshLayout;
    View actionPortfolio;
    ImageView actionPortfolioIv;
    PAGView actionPortfolioPag;
    View actionTrade;
    /**
     * contract is the combination parsed from the intent, normalized to MLEG and US, with its legs
     * attached. optionDetail is the latest quote snapshot from STOCK_DETAIL_COMPLEX_OPTION_DATA,
     * completed with the contract's leg data; it stays null until the first such event.
     */
    protected OptionDetail contract;
    protected OptionDetail optionDetail;
    /**
     * The three strategy fields are filled together by STOCK_DETAIL_COMPLEX_OPTION_STRATEGY. A
     * non-null strategy is required both to build the order contract and to create the fundamental
     * presenter.
     */
    private String strategy;
    private String strategyName;
    private String strategyKey;
    ComplexOptionFundamentalPresenter fundamentalPresenter;
    StockDetailCommunityActionAndBanner banner;
    CompanyActionBannerView bannerTips;
    private StockDetailBannerHelper bannerTipsHelper;
    private CommunityExposureView listExposure;
    /**
     * Set by initOnce() after position and fundamental views have received data with all inputs
     * present, so that work happens only once.
     */
    boolean initOnce = false;
    private ComplexOptionDetailView complexOptionDetailView;
    TextView actionPost;
    ShareGenerateBottomView shareGenerateBottomView;
    RelatedContractsView relatedContractsView;
    /**
     * The "symbol" extra. When it is non-null, the flip action closes this screen instead of
     * opening the flipped combination.
     */
    private String prevSymbol = null;
    private OrderBookView orderBookView;
    private AskBidBar askBidBar;
    private AskBidPriceAmountView askBidPriceAmount;
    AbStockDetailPositionAndOrderView positionAndOrderView;
    OptionComboAnalysisView optionComboAnalysisView;
    /**
     * One-shot flag. It is cleared when the analysis view receives data, and set again by
     * pull-to-refresh and by the view's own callback, so frequent quote events do not rebuild the
     * analysis each time.
     */
    private boolean needUpdateOptionComboAnalysisView = true;
    private AccountStatus accountStatus;
    QuotePermissionTipsView quotePermissionTips;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is applied before super.onCreate and setContentView so the inflated views
        // resolve their attributes from it.
        ThemeManager.applyProLiteTheme(this, true);
        super.onCreate(savedInstanceState);
        // Zero resource ids for both animations remove the transition animation when the screen
        // opens.
        overridePendingTransition(0, 0);
        setBackEnabled(true);
        setIconRight(ResourceUtil.getDrawableResId(getContext(), R.attr.abSearchIcon));
        setIconRight2(ResourceUtil.getDrawableResId(getContext(), R.attr.abShareIcon));
        setContentView(R.layout.activity_option_detail);

        // Without extras, contract stays null. onResume then skips subscriptions, and most
        // handlers below check contract for null before using it.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            prevSymbol = getIntent().getExtras().getString("symbol");
            String contractJson = getIntent().getExtras().getString(KEY_OPTION);
            // If parsing yields null, the whole leg setup below is skipped and the screen runs
            // without a contract.
            contract = GsonHelper.fromJson(contractJson, OptionDetail.class);

            if (contract != null) {
                // Sec type and region are forced here whatever the JSON carried, because every
                // combination shown on this screen is handled as a US multi-leg contract.
                contract.setSecType(SecType.MLEG);
                contract.setRegion(Region.US);
                // Each leg becomes an OPT ContractLeg. Its region comes from the leg symbol, and
                // its expiry is formatted as yyyyMMdd in New York time, so the date matches the US
                // exchange calendar rather than the device's zone.
                List<OneLegOption> oneLegOptions = contract.toContractLegs();
                List<ContractLeg> contractLegList = new ArrayList<>();
                for (int i = 0; i < oneLegOptions.size(); i++) {
                    OneLegOption oneLegOption = oneLegOptions.get(i);
                    ContractLeg contractLeg = new ContractLeg(
                            oneLegOption.getSymbol(),
                            "",
                            Region.getRegionBySymbol(oneLegOption.getSymbol()),
                            SecType.OPT,
                            TimeUtil.toString(oneLegOption.getExpiry(), "yyyyMMdd", "America/New_York"),
                            oneLegOption.getStrike(),
                            OptRight.get(oneLegOption.getRight())
                    );

                    // Direction and size are not constructor arguments, so they are copied onto
                    // each leg after it is built.
                    contractLeg.setDirection(oneLegOption.getDirection());
                    contractLeg.setSize(oneLegOption.getSize());
                    contractLegList.add(contractLeg);
                }
                // The leg list built above replaces any legs the contract already had.
                contract.setMlegLegs(contractLegList);

                //展示最近到期日组合期权
                if (contract.getExpiry() == null || contract.getExpiry().isEmpty()) {
                    // With no expiry set, the smallest value of getComplexExpirys() by natural
                    // ordering is used. The list must not be empty here, because Collections.min
                    // throws on an empty collection.
                    contract.setExpiry(Collections.min(contract.getComplexExpirys()));
                }
            }
        }

        handler = new Handler();

        // Sections that only apply to single options are hidden, and the combination's own bottom
        // action bar is shown in place of the single-option one.
        ViewUtil.setVisibleOrGone(findViewById(R.id.title_option_forecast), false);
        ViewUtil.setVisibleOrGone(findViewById(R.id.stock_detail_price_calculator), false);
        ViewUtil.setVisibleOrGone(findViewById(R.id.stock_detail_trade_tick_and_distribution), false);
        ViewUtil.setVisibleOrGone(findViewById(R.id.view_iv_history), false);
        ViewUtil.setVisibleOrGone(findViewById(R.id.layout_option_detail_action), false);
        ViewUtil.setVisibleOrGone(findViewById(R.id.layout_complex_option_detail_action), true);
        quotePermissionTips = findViewById(R.id.quote_permission_tips);
        quotePermissionTips.refresh(ComplexOptionDetailActivity.this);
        askBidPriceAmount = findViewById(R.id.layout_stock_detail_market_price);
        askBidBar = findViewById(R.id.ask_bid_bar);
        pullToRefreshLayout = findViewById(R.id.ptrl_option_detail_portrait);
        // The holder looks up its views from the activity's content root, so it can reach any view
        // in this layout.
        commonViewHolder.initView((ViewGroup) findViewById(android.R.id.content));
        commonViewHolder.getFundamentalLiteView().setComplexOption();
        // Pro and lite layouts carry different price widgets; exactly one of the two is made
        // visible, plus the pro divider.
        ViewUtil.setVisibleOrGone(findViewById(R.id.widget_stock_detail_price), !BaseUIPrefs.isProVersion());
        ViewUtil.setVisibleOrGone(findViewById(R.id.widget_stock_detail_price_pro), BaseUIPrefs.isProVersion());
        ViewUtil.setVisibleOrGone(findViewById(R.id.option_detail_divider_pro), BaseUIPrefs.isProVersion());
        relatedContractsView = findViewById(R.id.option_relative_contract);
        bannerTips = findViewById(R.id.banner);
        // The banner container is emptied first. The helper then wraps its regular and live banner
        // views, and pro mode routes dividend, split and expiry banners through it.
        bannerTips.removeAllBanner();
        bannerTipsHelper = new StockDetailBannerHelper(bannerTips.getBannerView(), bannerTips.getLiveBannerView());
        banner = findViewById(R.id.option_banner_exposure);
        // The exposure banner is shown and filled with option banners only in lite mode, although
        // it is always bound to the lifecycle.
        ViewUtil.setVisibleOrGone(banner, !BaseUIPrefs.isProVersion());
        banner.registerLifeCycle(getLifecycle());
        banner.setDefaultData();
        if (!BaseUIPrefs.isProVersion()) {
            banner.initOptionBanners(contract, this);
        }

        // Pro and lite each have their own exposure list view; only the chosen one gets loaded.
        if (BaseUIPrefs.isProVersion()) {
            listExposure = findViewById(R.id.list_expose);
        } else {
            listExposure = findViewById(R.id.list_expose_lite);
        }
        listExposure.loadContentExposures(contract,true);
        ViewUtil.setVisibleOrGone(bannerTips, BaseUIPrefs.isProVersion());
        positionAndOrderView = findViewById(R.id.stock_detail_position_orders);
        optionComboAnalysisView = findViewById(R.id.option_combo_analysis);
        positionAndOrderView.setDefaultData(!BaseUIPrefs.isProVersion());
        // The analysis view stays hidden until updateOptionComboAnalysisView finds more than one
        // leg and a non-zero underlying price.
        ViewUtil.setVisibleOrGone(optionComboAnalysisView, false);
        positionAndOrderView.registerLifeCycle(getLifecycle());
        positionAndOrderView.setActivity(this);

        actionPortfolio = findViewById(R.id.layout_stock_detail_portfolio_complex);
        actionPortfolio.setOnClickListener(this);
        actionPortfolioIv = findViewById(R.id.iv_add_portfolio_complex);
        actionPortfolioPag = findViewById(R.id.pag_add_portfolio_complex);
        // The hint animation repeats twice. Its listener hides the static icon while it plays and
        // swaps it back on end or cancel. addedPag later resets the repeat count on this same
        // view.
        actionPortfolioPag.setRepeatCount(2);
        actionPortfolioPag.addListener(new SimplePAGViewListener() {
            @Override
            public void onAnimationStart(PAGView pagView) {
                ViewUtil.setVisibleOrGone(actionPortfolioIv, false);
            }

            @Override
            public void onAnimationEnd(PAGView pagView) {
                ViewUtil.setVisibleOrGone(actionPortfolioIv, true);
                ViewUtil.setVisibleOrGone(actionPortfolioPag, false);
            }

            @Override
            public void onAnimationCancel(PAGView pagView) {
                ViewUtil.setVisibleOrGone(actionPortfolioIv, true);
                ViewUtil.setVisibleOrGone(actionPortfolioPag, false);
            }

            @Override
            public void onAnimationRepeat(PAGView pagView) {

            }
        });

        // The add-to-watchlist hint is scheduled only for a combination not yet in the watchlist
        // and when there is no live deposit. Membership is checked again after the 10-second
        // delay, in case the user added it in the meantime.
        if (contract != null && !PortfolioModel.isInPortfolio(contract.getKey()) && !KernelService.getTradeService().isAnyLiveDeposit()) {
            actionPortfolioPag.postDelayed(
                    () -> {
                        if (!PortfolioModel.isInPortfolio(contract.getKey())) {

                            ViewUtil.setVisibleOrGone(actionPortfolioPag, true);
                            // The PAG asset path comes from a theme attribute, so each theme can
                            // supply its own animation file.
                            PAGFile pagFile = PAGFile.Load(getAssets(), ResourceUtil.getTypedValue(
                                    this, R.attr.tabbarAddPortfolioPagFile).string.toString());
                            actionPortfolioPag.setComposition(pagFile);
                            actionPortfolioPag.play();
                        }
                    }, 10000);
        }


        actionTrade = findViewById(R.id.btn_trade_panel_complex);
        actionTrade.setOnClickListener(this);
        actionPost = findViewById(R.id.layout_stock_detail_screenshot_complex);
        actionPost.setOnClickListener(this);
        orderBookView = findViewById(R.id.stock_detail_order_book);
        shareGenerateBottomView = findViewById(R.id.layout_share_generate);

        // The ask/bid bar and the market price view appear only in pro mode.
        ViewUtil.setVisibleOrGone(askBidBar, BaseUIPrefs.isProVersion());
        ViewUtil.setVisibleOrGone(askBidPriceAmount, BaseUIPrefs.isProVersion());


        // Taps on the latest price and on the underlying's name, price and change texts all go
        // through onClick; the four summary texts lead to onClickStock.
        commonViewHolder.textLatestPrice.setOnClickListener(this);
        commonViewHolder.relativeStockDetailQuoteView.getTextStockName().setOnClickListener(this);
        commonViewHolder.relativeStockDetailQuoteView.getTextStockPrice().setOnClickListener(this);
        commonViewHolder.relativeStockDetailQuoteView.getTextStockChange().setOnClickListener(this);
        commonViewHolder.relativeStockDetailQuoteView.getTextStockChangeRatio().setOnClickListener(this);
        findViewById(R.id.text_go_to_option_chain).setOnClickListener(this);
        // initView uses pullToRefreshLayout, relatedContractsView and positionAndOrderView, so it
        // must run after those fields have been assigned.
        initView();
        setNotificationPriority(2);

        complexOptionDetailView = findViewById(R.id.option_complex_option);
        // For flip, the directions are reversed, the flipped combination is opened as a new detail
        // screen, and then the directions are reversed back so this screen keeps its original
        // legs. When the screen was opened from a previous symbol, it simply closes instead.
        complexOptionDetailView.setOnFlipListener(new ComplexOptionDetailView.OnFlipListener() {
            @Override
            public void flip() {
                if (contract != null) {
                    if (prevSymbol == null) {
                        contract.flipDirections();
                        IQuoteNavigations.Companion.startComplexOptionDetail(ComplexOptionDetailActivity.this, contract, false, contract.getKey());
                        contract.flipDirections();
                    } else {
                        finish();
                    }

                    // The flip is tracked whichever branch ran.
                    ContractTrackUtils.onActionClick("组合期权详情页",
                            "组合详情跳到flip", contract, new HashMap<>());
                }
            }
        });
    }

    @Override
    protected void onResume() {
        // Without a contract there is nothing to subscribe to, but super.onResume must still be
        // called.
        if (contract == null) {
            super.onResume();
            return;
        }

        ContractTrackUtils.onPageView("组合期权详情页",
                TrackPageUtils.getSourcePagePosition(this), contract, new HashMap<>());


        // The same call is made with 0 in onPause, so this subscription and its release stay
        // paired across resume and pause.
        QuoteModelKt.subStockDetail(new IBContract(contract.getSymbol(), ""), 4);
        // Subscribes the contract's option push keys; onPause releases the same list.
        KernelService.getQuoteService().subQuoteSimple(contract.getOptionPushKeyList());

        // Refreshes the watchlist button's selected state without the added-to-watchlist
        // animation.
        updatePortfolioState(false);
        orderBookView.updateContract(contract);
        orderBookView.registerLifeCycle(getLifecycle());
        orderBookView.setActivity(this);
        // The chart resumes with the persisted option period and uses this activity as its
        // contract and period provider.
        commonViewHolder.stockDetailQuoteChart.onResume(getCurrentPeriod(), contract, this, getLifecycle(), this);
        commonViewHolder.initOptionClickListener();
        super.onResume();
    }

    @Override
    protected void onPause() {
        // Clears the shared banner manager and all pending handler work before the quote
        // subscriptions are released.
        BannerManager.getInstance().clear();
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        if (contract != null) {
            // Mirrors the two subscriptions made in onResume.
            QuoteModelKt.subStockDetail(new IBContract(contract.getSymbol(), ""), 0);
            KernelService.getQuoteService().unsubQuoteSimple(contract.getOptionPushKeyList());
        }
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Each call replaces timer with a new lifecycle-bound timer. The first task runs at once and
     * then at the option polling interval; the second reloads holdings and orders every 10
     * seconds, starting after 10 seconds.
     */
    private void startTimer() {
        timer = new LifeCycleTimer(getLifecycle());
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // The market status is refreshed first, so the same tick already uses the new
                // autoRefreshMarket value.
                updateMarketStatus();
                if (autoRefreshMarket) {
                    // The progress indicator is posted through runOnUiThread because this task
                    // body is not guaranteed to run on the main thread.
                    runOnUiThread(() -> showActionBarProgress());
                    commonViewHolder.stockDetailQuoteChart.loadChartDataWithAskBidTape();
                    loadStockDetail();
                }
            }
        }, 0, AccountKernelModel.getOptionQuotePolling());

        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // The position and order reload runs only during extended market hours; otherwise
                // this tick does nothing.
                if (BaseQuoteTime.isDuringExtendedMarket()) {
                    positionAndOrderView.loadHoldingsAndOrders();
                }
            }
        }, 10000, 10000);
    }

    /**
     * Sends two requests: the combination quote, whose result comes back through
     * STOCK_DETAIL_COMPLEX_OPTION_DATA, and the underlying stock detail.
     */
    private void loadStockDetail() {
        if (contract != null) {
            QuoteModel.loadComplexOptionDetailData(contract, Event.STOCK_DETAIL_COMPLEX_OPTION_DATA);
            KernelService.getQuoteService().loadRelativeStockDetail(contract, null);
        }
    }

    /**
     * The result arrives through STOCK_DETAIL_COMPLEX_OPTION_STRATEGY and fills the strategy
     * fields.
     */
    private void loadCurrentStrategy() {
        if (contract != null) {
            QuoteModel.loadComplexOptionStrategy(contract, Event.STOCK_DETAIL_COMPLEX_OPTION_STRATEGY);
        }
    }

    private void updateMarketStatus() {
        // Decides from the contract and the hour-minute chart period whether polling should keep
        // reloading the chart and quote.
        autoRefreshMarket = StockDetailUIUtil.isNeedRefreshChart(contract, ChartPeriod.hourMinute);
    }

    /**
     * 初始化下拉刷新、滚动监听与相关合约视图
     */
    private void initView() {
        // Related contracts are hidden when the account only has level-0 future quotes for this
        // contract.
        relatedContractsView.registerLifeCycle(getLifecycle());
        ViewUtil.setVisibleOrGone(relatedContractsView, !AccountKernelModel.getInstance().isFutureQuoteLv0(contract));
//      下拉刷新发送网络请求
        pullToRefreshLayout.setOnRefreshListener(refreshLayout -> {
            // A refresh starts only when the header is actually shown and no refresh is already
            // running. It re-arms the analysis flag so the analysis view is rebuilt with the new
            // data.
            if (refreshLayout.isHeaderShown() && !isRefreshing) {
                isRefreshing = true;
                needUpdateOptionComboAnalysisView = true;
                loadDataOnResume();
            }
        });
        // The view used as the threshold is the first child of the base layout in lite mode and
        // the second in pro mode. For example, with a 300 px header, scrollY 299 keeps the status
        // subtitle and scrollY 300 switches to the price subtitle.
        pullToRefreshLayout.setScrollViewListener((scrollX, scrollY, oldScrollX, oldScrollY) -> {
            View flexibleView;
            if (BaseUIPrefs.isProVersion()) {
                flexibleView = ((LinearLayout) findViewById(R.id.layout_option_detail_base)).getChildAt(1);
            } else {
                flexibleView = ((LinearLayout) findViewById(R.id.layout_option_detail_base)).getChildAt(0);
            }
            if (pullToRefreshLayout.getRefreshableView().getScrollY() < flexibleView.getMeasuredHeight()) {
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
        // The quote header is filled only when a contract exists.
        if (contract != null) {
            commonViewHolder.setStockQuoteInfo(contract);
        }

        // The position and order view receives the contract even when it is null.
        positionAndOrderView.setContract(contract);
    }

    /**
     * Runs after the first successful quote data. The title is left-aligned with fixed dp margins,
     * and once optionDetail exists it shows the region flag and the name, cut to the length from
     * complex_detail_title_max_length.
     */
    private void setTitle() {
        getActionBarView().setTitleLayoutLeft();
        Context context = getActionBarView().getContext();
        ViewUtil.setMarginLeftPixel(getActionBarView().getTitleView(), DensityUtil.dp2px(context, 42));
        ViewUtil.setMarginRightPixel(getActionBarView().getTitleView(), DensityUtil.dp2px(context, 90));
        ViewUtil.setMarginLeftPixel(getActionBarView().getTextSubTitle(), DensityUtil.dp2px(context, 42));
        if (optionDetail != null) {
            ViewUtil.setTextViewDrawable(getActionBarView().getTitleView(), UIUtils.getRegionImageRes(optionDetail.getRegion()), 0);
            setTitle(optionDetail.getNameAndSymbol(R.integer.complex_detail_title_max_length));
        }
    }

    /**
     * With animate set, the slide pair is chosen by direction: price slides up into view, status
     * slides back down. Without it, any animation is cleared so data refreshes update the text
     * instantly. An empty status text leaves the previous subtitle in place.
     */
    private void setToolbarSubtitle(boolean animate) {
        if (animate) {
            if (isShowPriceOnToolbar) {
                getActionBarView().setSubtitleAnimation(R.anim.slide_bottom_in, R.anim.slide_up_out);
            } else {
                getActionBarView().setSubtitleAnimation(R.anim.slide_up_in, R.anim.slide_bottom_out);
            }
        } else {
            getActionBarView().clearSubtitleAnimation();
        }
        if (optionDetail != null) {
            if (isShowPriceOnToolbar) {
                getActionBarView().setSubtitle(optionDetail.getPriceInfoString());
                getActionBarView().setSubTitleIcon(getSubTitleIcon());
            } else {
                if (!TextUtils.isEmpty(optionDetail.getStatusAndTime())) {
                    getActionBarView().setSubtitle(optionDetail.getStatusAndTime());
                }
            }
        }
    }

    /**
     * The arrow follows the sign of latest minus previous close, and isRedDown swaps the colours.
     * For example, latest 2.5 against previous close 2.0 gives +0.5, an up arrow: green when red
     * means down, red otherwise. An unchanged price returns 0, meaning no icon.
     */
    private int getSubTitleIcon() {
        if (optionDetail.getLatestPrice() - optionDetail.getPreClose() > 0) {
            return KernelPrefs.isRedDown() ? R.drawable.ic_arrow_green_up : R.drawable.ic_arrow_red_up;
        } else if (optionDetail.getLatestPrice() - optionDetail.getPreClose() < 0) {
            return KernelPrefs.isRedDown() ? R.drawable.ic_arrow_red_down : R.drawable.ic_arrow_green_down;
        }
        return 0;
    }

    /**
     * Returns the underlying's StockDetail as held by the quote view. It is null until loaded, and
     * it gates initOnce, the analysis view and the stock and option-chain clicks.
     */
    private StockDetail getRelativeStockDetail() {
        return commonViewHolder.relativeStockDetailQuoteView.getRelativeStockDetail(contract);
    }

    @Override
    public void onClick(View v) {
        // Routes by view id. Ids not listed here are ignored.
        int id = v.getId();
        if (id == R.id.btn_trade_panel_complex) {
            dispatchAct();
        } else if (id == R.id.layout_stock_detail_portfolio_complex) {
            onClickPortfolio();
        } else if (id == R.id.layout_stock_detail_screenshot_complex) {
            startEditTweet();
        } else if (id == R.id.text_stock_summary_name
                || id == R.id.text_stock_summary_price
                || id == R.id.text_stock_summary_change
                || id == R.id.text_stock_summary_change_ratio) {
            onClickStock();
        } else if (id == R.id.text_go_to_option_chain) {
            onClickOptionChain();
        }
    }

    /**
     * 根据行情数据与策略构建下单用的组合合约
     */
    private IBContract getContractToPlace() {
        if (optionDetail != null && strategy != null) {
            List<ContractLeg> tradeOptions = new ArrayList<>();
            for (int i = 0; i < CollectionUtil.getCount(optionDetail.getDirections()); i++) {
                ContractLeg contractLeg = new ContractLeg(
                        optionDetail.getSymbol(),
                        optionDetail.optionName,
                        optionDetail.getRegion(),
                        SecType.OPT,
                        optionDetail.getComplexExpiryFromPosition(i),
                        optionDetail.getComplexStrikeFromPosition(i),
                        optionDetail.getComplexOptRight(i)
                );
                contractLeg.setDirection(optionDetail.getComplexDirectionFromPosition(i));
                contractLeg.setLastPrice(optionDetail.getLatestPrice());
                contractLeg.setSize(optionDetail.getComplexOptSize(i));

                tradeOptions.add(contractLeg);
            }

            IBContract ibContract = new IBContract(optionDetail.getSymbol() + strategy, SecType.MLEG, strategyKey, strategyName, tradeOptions);
            // The old-contract flag is copied from the quote so the order contract reflects it.
            ibContract.setIsOld(optionDetail.getIsOld());
            return ibContract;
        }
        return null;
    }

    /**
     * 跳转下单
     */
    private void placeOrder() {
        // If the strategy is still missing by the time verification finishes, no order screen
        // opens.
        IBContract ibContract = getContractToPlace();
        if (ibContract != null) {
            ITradeNavigations.Companion.startPlaceOrder(this, PlaceOrderParam.build(ibContract));
        }
    }

    private void startEditTweet() {
        // Posting needs the loaded quote, so the action is a no-op before the first data event.
        if (optionDetail == null) {
            return;
        }
        ICommunityNavigations.Companion.startEditTweetByContract(getContext(), null, 9019,
                optionDetail, false);
        ContractTrackUtils.onActionClick("组合期权详情页",
                "交易底栏-发帖按钮", contract, new HashMap<>());
    }

    /**
     * Builds a single-option contract from the first leg only, with its region taken from the
     * underlying symbol. The contract must have at least one leg, since the strike is read with
     * get(0).
     */
    private IBContract getFirstOptionContract() {
        return new IBContract(contract.getStockSymbol(), "",
                Region.getRegionBySymbol(contract.getStockSymbol()), SecType.OPT,
                contract.getComplexExpiryFromPosition(0), contract.getOptionComlpexStrike().get(0),
                contract.getComplexOptRight(0));
    }

    private void onClickStock() {
        // Nothing happens until the underlying stock detail has loaded.
        StockDetail relativeStock = getRelativeStockDetail();
        if (relativeStock != null) {
            Navigations.startStockDetail(this, relativeStock);
            if (this.contract != null) {
                ContractTrackUtils.onActionClick("组合期权详情页",
                        "组合期权跳正股", contract, new HashMap<>());
            }
        }
    }

    private void onClickOptionChain() {
        StockDetail relative = getRelativeStockDetail();
        if (relative != null && contract != null) {
            // The earliest combination expiry is stored as the option-chain date first; the
            // underlying's detail page is then opened on its OPTION tab.
            KernelPrefs.setOptionChainDate(Collections.min(contract.getComplexExpirys()));
            IBContract ibContract = new IBContract(relative.getSymbol(), "");

            IQuoteNavigations.Companion.startStockDetail(getContext(), ibContract, false, false,
                    StockInfoTabBar.TabType.OPTION.name(), null, false, null, null, "");

            ContractTrackUtils.onActionClick("组合期权详情页",
                    "组合期权跳正股期权链", this.contract, new HashMap<>());
        }
    }

    /**
     * Before capture, the action bar is made transparent, its left icon hidden and the content
     * given a solid theme background. The quote, chart, fundamental, order book, position,
     * analysis and share views are all handed to the share service together.
     */
    private void makeScreenShotAndShare() {
        StockDetail stockDetail = QuoteModel.getStockDetail(contract.getSymbol());
        getActionBarView().setBackgroundColor(Color.TRANSPARENT);
        getActionBarView().hidePureLeftIcon();
        View contentView = findViewById(R.id.layout_option_detail_base);
        contentView.setBackgroundColor(ResourceUtil.getColorFromTheme(getActivity(), R.attr.colorA1));
        // The underlying detail may be missing; then the symbol argument falls back to an empty
        // string.
        registerAsyncTask(KernelService.getShareService().makeScreenShot(this, null, null,
                optionDetail, stockDetail,
                true, true, true,
                SocialPlatform.getStockShareLink(stockDetail),
                ResourceUtil.getString(R.string.mobile_comm_common_share_quotes_content),
                !KernelPrefs.isCHNRegion(), KernelService.getAndroidService().isCHNApp(), true,
                !KernelService.getAndroidService().isCHNApp(),
                "标的详情页", "标的详情页分享",
                "quote", stockDetail != null ? stockDetail.getSymbol() : "", "", "", "",
                getActionBarView(),
                contentView, complexOptionDetailView,
                commonViewHolder.relativeStockDetailQuoteView, commonViewHolder.stockDetailQuoteChart,
                commonViewHolder.fundamentalLiteView, orderBookView, positionAndOrderView,
                optionComboAnalysisView, shareGenerateBottomView));
    }

    /**
     * The checks run in order, and each one ends the flow early: fast-click debounce, virtual
     * account, option trading permission, general and OAuth trade permission. Only then does
     * verifyTrade open the order screen.
     */
    private void dispatchAct() {
        if (ViewUtil.isFastClick()) {
            return;
        }
        ContractTrackUtils.onActionClick("组合期权详情页",
                "交易底栏-交易按钮", contract, new HashMap<>());
        // A virtual account cannot place this order. The dialog offers to switch to the omnibus
        // account, and cancelling does nothing.
        if (KernelService.getTradeService().isUsingVirtual()) {
            String message = ResourceUtil.getString(R.string.mobile_comm_common_primeonly);
            SimpleBottomDialog dialog = new SimpleBottomDialog();
            dialog.setTitle(ResourceUtil.getString(R.string.common_prompt));
            dialog.setSubTitle(message);
            dialog.setPositiveText(ResourceUtil.getString(R.string.mobile_comm_common_switchtoprime));
            dialog.setNegativeText(ResourceUtil.getString(R.string.mobile_comm_common_cancel));
            dialog.setSimpleBottomDialogListener(new SimpleBottomDialog.SimpleBottomDialogListener() {
                @Override
                public void onPositiveClick() {
                    ITradeNavigations.Companion.switchOmnibusAccount(ComplexOptionDetailActivity.this);
                }

                @Override
                public void onNegativeClick() {

                }
            });
            dialog.show(getSupportFragmentManager(), "");
            return;
        }

        if (!ITradeNavigations.Companion.checkOptActPermission(this, contract)) {
            return;
        }

        // 期权下单权限
        IBContract ibContract = getContractToPlace();
        // Before the strategy arrives, the permission check uses the first leg as a single option
        // instead of the full combination.
        if (ibContract == null) {
            ibContract = getFirstOptionContract();
        }
        if (KernelService.getAccountService().isTradePermissionLimited(this)
            || ITradeNavigations.Companion.isOauthTradePermissionLimited(this, ibContract)) {
            return;
        }

        startPlaceOrder();
    }

    private void startPlaceOrder() {
        ITradeNavigations.Companion.verifyTrade(this, () -> placeOrder());
    }

    @Override
    public void onClickIconRight2() {
        super.onClickIconRight2();
        // Sharing needs the loaded quote. The share sheet is bound to the share material first,
        // then the screenshot is taken.
        if (optionDetail != null) {
            shareGenerateBottomView.bindDataToView(ShareMaterialUtil.Companion.getShareImageString(),
                    ShareMaterialUtil.Companion.getShareTextString(), ShareMaterialUtil.Companion.getShareLinkString(),
                    optionDetail.getName(), "quote");


            makeScreenShotAndShare();
            ContractTrackUtils.onActionClick("组合期权详情页",
                    "标的详情页分享", contract, new HashMap<>());
        }
    }

    @Override
    public void onClickIconRight() {
        super.onClickIconRight();
        // The search screen opens even when no contract exists; only the tracking needs one.
        ICommunityNavigations.Companion.startSearchActivity(getContext());
        if (contract != null) {
            ContractTrackUtils.onActionClick("组合期权详情页",
                    "标的详情页搜索", contract, new HashMap<>());
        }
    }

    private void onClickPortfolio() {
        // Any running hint animation is stopped so it does not overlap the toggle feedback.
        if (actionPortfolioPag.isPlaying()) {
            actionPortfolioPag.stop();
        }
        if (contract != null) {
            // The watchlist entry is keyed by the contract key with MLEG sec type, matching the
            // isInPortfolio checks elsewhere.
            IBContract ibContract = new IBContract(contract.getKey(),
                    "", contract.getRegion().name(), SecType.MLEG.toString());

            // Membership is checked before the toggle, so the add-to-watchlist event is logged
            // only when adding, and only outside the CHN app.
            if (!KernelService.getAndroidService().isCHNApp() && !PortfolioModel.isInPortfolio(contract.getKey())) {
                KernelService.getAndroidService().logAfAddWatchlistEvent(getContext());
            }

            // The outcome arrives through PORTFOLIO_SINGLE_TOGGLE, which shows the message and
            // updates the button.
            PortfolioModel.togglePortfolio(ibContract);
            ContractTrackUtils.onActionClick("组合期权详情页",
                    "交易底栏-添加自选按钮", contract, new HashMap<>());
        }
    }

    /**
     * Overwrites the fresh quote's symbol, expiry and leg data with the values from the intent
     * contract, then registers it with OptionModel. A single expiry E becomes the list [E, E]; two
     * or more expiries, or no expiry at all, copy the contract's list unchanged.
     */
    private void addOptionDetailParams(OptionDetail optionDetail) {
        if (optionDetail == null) {
            return;
        }

        optionDetail.setSymbol(contract.getSymbol());
        optionDetail.setExpiry(contract.getExpiry());
        if (contract.getExpiryList().size() < 2 && contract.getExpiry() != null) {
            optionDetail.setExpiryList(Arrays.asList(contract.getExpiry(), contract.getExpiry()));

        } else {
            optionDetail.setExpiryList(contract.getExpiryList());
        }
        optionDetail.setComplexStrike(contract.getOptionComlpexStrike());
        optionDetail.setComplexOptRight(contract.getComplexOptRight());
        optionDetail.setComplexDirections(contract.getComplexDirections());
        optionDetail.setComplexSizes(contract.getComplexSizes());
        // Name and link key come from the quote itself and are mirrored into its complex fields.
        optionDetail.setComplexOptionName(optionDetail.getName());
        optionDetail.setComplexOptionLinkKey(optionDetail.getLinkKey());
        OptionModel.addOptionDetail(optionDetail);
    }

    @Override
    protected void onCreateEventHandler() {
        super.onCreateEventHandler();

        // A quote permission change reloads the chart with ask, bid and tape, and refreshes the
        // permission tips.
        registerEvent(Event.QUOTE_PERMISSION_CHANGE, new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                commonViewHolder.stockDetailQuoteChart.loadChartDataWithAskBidTape();
                quotePermissionTips.refresh(ComplexOptionDetailActivity.this);
            }
        });

        registerEvent(Event.AUTH_TOKEN_REFRESHED, new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // After a token refresh, the chart re-evaluates quote permission for this
                // contract.
                commonViewHolder.stockDetailQuoteChart.onQuotePermissionChange(contract);
            }
        });

        registerEvent(Event.US_STOCK_BANNERS, new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                onLoadOptionCorporateActionComplete(intent);
            }
        });

        registerEvent(Event.STOCK_DETAIL_COMPLEX_OPTION_DATA, new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Each data event replaces optionDetail. It is parsed for the US region, forced to
                // MLEG and completed with the leg data before any view reads it.
                optionDetail = OptionDetail.fromJson(intent.getStringExtra("contract"), Region.US);
                optionDetail.setSecType(SecType.MLEG);
                addOptionDetailParams(optionDetail);

                // The title path runs on every event; the full detail path runs only once the
                // strategy is known, because the presenter and order contract need it.
                onLoadStockDetailDataComplete(IntentUtil.isSuccessWithoutError(intent));

                if (strategy != null) {
                    onLoadOptionDetailComplete(intent);
                }
            }
        });

        registerEvent(Event.STOCK_DETAIL_DATA, new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // On a successful underlying detail load, the analysis view is tried again and the
                // quote header refilled.
                if (IntentUtil.isSuccess(intent)) {
                    updateOptionComboAnalysisView();
                    commonViewHolder.setStockQuoteInfo(contract);
                }
            }
        });

        registerEvent(Event.STOCK_DETAIL_COMPLEX_OPTION_STRATEGY, new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // All three strategy fields are replaced together on each event. The full detail
                // path runs only if the quote data has already arrived.
                strategy = intent.getStringExtra("strategy");
                strategyKey = intent.getStringExtra("strategyKey");
                strategyName = intent.getStringExtra("strategyName");
                positionAndOrderView.setStrategy(strategyName);

                if (optionDetail != null) {
                    onLoadOptionDetailComplete(intent);
                }
            }
        });

        registerEvent(Event.PORTFOLIO_SINGLE_TOGGLE, new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                onTogglePortfolioComplete(intent);
            }
        });

        registerEvent(Event.OMNIBUS_ACCOUNT_ABILITY, new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (IntentUtil.isSuccessWithoutError(intent)) {
                    // Account abilities are filled from the event message only when the event
                    // reports no error.
                    AccountAbilities.INSTANCE.inflate(IntentUtil.extractMsg(intent));
                }
            }
        });

        registerEvent(Event.ACCOUNT_STATUS_CHANGED, new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Only a real change of account name triggers a full reload; the stored name is
                // updated first.
                if (IntentUtil.isSuccess(intent) && !TextUtils.equals(curAccountName, KernelService.getTradeService().getAccountName())) {
                    curAccountName = KernelService.getTradeService().getAccountName();
                    loadDataOnResume();
                }
            }
        });

        registerEvent(Event.ACCOUNT_TYPE_SWITCH, new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (IntentUtil.isSuccess(intent)) {
                    // After a successful account type switch, holdings and orders are reloaded.
                    positionAndOrderView.loadHoldingsAndOrders();
                }
            }
        });

        registerEvent(Event.OPTION_DETAIL_FUNDAMENTAL_DATA, new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Fundamental data for the option pushes a refresh into the combination detail
                // view.
                complexOptionDetailView.pushUpdate();
            }
        });
    }

    /**
     * Handles the stock banner result. It is ignored until the fundamental presenter exists, which
     * is also the point where the banners are requested. The dividend and the split each become a
     * banner, through the helper in pro mode and through the exposure banner in lite mode.
     */
    private void onLoadOptionCorporateActionComplete(Intent intent) {
        if (IntentUtil.isSuccess(intent)) {
            String info = IntentUtil.extractMsg(intent);
            OptionCorporateActions optionCorporateActions = OptionCorporateActions.fromJson(info);
            if (optionCorporateActions == null || fundamentalPresenter == null) {
                return;
            }
            OptionCorporateActions.DividendBean dividend = optionCorporateActions.getDividend();
            if (dividend != null) {
                if (!BaseUIPrefs.isProVersion()) {
                    banner.addOptionDividend(getActivity(), contract, dividend);
                } else {
                    bannerTipsHelper.addOptionDividend(getActivity(), contract, dividend);
                }
            }

            OptionCorporateActions.SplitBean split = optionCorporateActions.getSplit();
            if (split != null) {
                if (!BaseUIPrefs.isProVersion()) {
                    banner.addOptionDividend(getActivity(), contract, split);
                } else {
                    bannerTipsHelper.addOptionDividend(getActivity(), contract, split);
                }
            }
        }
    }

    /**
     * Starts both loads, shows progress, starts the polling timer and fetches account abilities.
     * The same path is used by pull-to-refresh and by account changes.
     */
    @Override
    protected void loadDataOnResume() {
        super.loadDataOnResume();

        loadStockDetail();
        loadCurrentStrategy();
        showActionBarProgress();
        startTimer();
        KernelService.getTradeService().fetchAccountAbility();
    }

    private void onTogglePortfolioComplete(Intent intent) {
        if (IntentUtil.isSuccess(intent)) {
            // The success message from the toggle is shown as a toast before the button updates.
            Toasts.show(IntentUtil.extractMsg(intent));

            updatePortfolioState(true);
        }
    }

    /**
     * Plays the added animation only when the contract is now in the watchlist while the button is
     * not yet selected, that is, on the transition into the watchlist. setSelected comes after the
     * check so that isSelected still reflects the old state.
     */
    private void updatePortfolioState(boolean animate) {
        if (contract != null) {
            if (PortfolioModel.isInPortfolio(contract.getKey())) {
                if (animate && !actionPortfolio.isSelected()) {
                    addedPag();
                }
            }
            actionPortfolio.setSelected(PortfolioModel.isInPortfolio(contract.getKey()));
        }
    }

    /**
     * Each call adds a listener that removes itself when the animation ends or is cancelled.
     * onAnimationRepeat stops playback, so together with repeat
     * count 0 the animation plays a single pass.
     */
    private void addedPag() {
        actionPortfolioPag.addListener(new SimplePAGViewListener() {
            @Override
            public void onAnimationStart(PAGView pagView) {
                ViewUtil.setVisibleOrGone(actionPortfolioIv, false);
            }

            @Override
            public void onAnimationEnd(PAGView pagView) {
                ViewUtil.setVisibleOrGone(actionPortfolioIv, true);
                ViewUtil.setVisibleOrGone(actionPortfolioPag, false);
                pagView.removeListener(this);
            }

            @Override
            public void onAnimationCancel(PAGView pagView) {
                ViewUtil.setVisibleOrGone(actionPortfolioIv, true);
                ViewUtil.setVisibleOrGone(actionPortfolioPag, false);
                pagView.removeListener(this);
            }

            @Override
            public void onAnimationRepeat(PAGView pagView) {
                actionPortfolioPag.stop();
            }
        });
        ViewUtil.setVisibleOrGone(actionPortfolioPag, true);
        // Uses the tabbarAddedPortfolioPagFile theme asset, which differs from the hint
        // animation's asset.
        PAGFile pagFile = PAGFile.Load(getAssets(), ResourceUtil.getTypedValue(
                this, R.attr.tabbarAddedPortfolioPagFile).string.toString());
        // Overrides the hint's repeat count of 2 left on this shared view.
        actionPortfolioPag.setRepeatCount(0);
        actionPortfolioPag.setComposition(pagFile);
        actionPortfolioPag.play();
    }

    /**
     * Runs with both quote and strategy present. It creates the fundamental presenter on the first
     * run, then feeds every section from the current optionDetail. Whatever the outcome, it ends
     * with onLoadDataComplete so progress and refresh state are cleared.
     */
    protected void onLoadOptionDetailComplete(Intent intent) {
        if (IntentUtil.isSuccess(intent) && optionDetail != null) {
            // Related contracts are bound only for index options in pro mode.
            if (optionDetail.isIndexOption() && BaseUIPrefs.isProVersion()) {
                relatedContractsView.setContract(getRelativeStockDetail());
                relatedContractsView.setIsIndexOption(optionDetail.isIndexOption());
                relatedContractsView.bindDataToView();
            }

            // The last-trading-day notice is shown once per symbol; the preference is marked right
            // after the dialog so later events skip it.
            if (!TextUtils.isEmpty(optionDetail.getNotice()) && !QuotePrefs.isNoticeOptionLastTradingDay(optionDetail.getSymbol())) {
                CommonDialogs.showBottomDialog(this,
                        ResourceUtil.getString(R.string.common_prompt_1),
                        "",
                        optionDetail.getNotice(),
                        ResourceUtil.getString(R.string.common_i_know));
                QuotePrefs.firedNoticeOptionLastTradingDay(optionDetail.getSymbol());
            }

            if (BaseUIPrefs.isProVersion()) {
                bannerTipsHelper.addOptionDooms(this, optionDetail);
            } else {
                banner.addOptionDooms(this, optionDetail);
            }

            // The presenter is created once, on the first run with a strategy. Its update listener
            // redraws the pro or lite fundamental view, and the banner request is sent only at
            // this creation.
            if (fundamentalPresenter == null) {
                if (strategy == null) {
                    return;
                }
                this.fundamentalPresenter = new ComplexOptionFundamentalPresenter(optionDetail, getContext(), strategy);
                fundamentalPresenter.setUpdateListener(() -> {
                    if (BaseUIPrefs.isProVersion()) {
                        commonViewHolder.fundamentalView.updateView(fundamentalPresenter);
                    } else {
                        commonViewHolder.fundamentalLiteView.updateView(fundamentalPresenter);
                    }
                });
                QuoteModel.loadStockBanners(contract);
            }

            commonViewHolder.stockDetailQuoteChart.updateContract(optionDetail);

            // Fundamentals update only when QuoteModel already holds a StockDetail under the
            // contract's symbol.
            if (QuoteModel.getStockDetail(contract.getSymbol()) != null) {
                fundamentalPresenter.setContract(optionDetail);
                commonViewHolder.updateFundamentalView(optionDetail, fundamentalPresenter);
            }

            KernelService.getThirdPartService().recordDetailTrace(commonViewHolder.fundamentalView, "stockFundament");

            askBidPriceAmount.shimmerComplexOption(optionDetail, optionDetail.getPreClose());
            askBidBar.setData(optionDetail.getAskSize(), optionDetail.getBidSize());

            // The status subtitle is set first. setToolbarSubtitle without animation then replaces
            // it with the price if the page is scrolled past the header.
            setSubtitle(optionDetail.getStatusAndTime());
            setToolbarSubtitle(false);

            commonViewHolder.initPrice(optionDetail);
            complexOptionDetailView.setUpdate(optionDetail);
            orderBookView.updateOptionDetail(optionDetail);
            updateOptionComboAnalysisView();
            commonViewHolder.setStockQuoteInfo(contract);

            initOnce();
        }

        onLoadDataComplete();
    }

    /**
     * The underlying detail, optionDetail and presenter arrive in any order, so both completion
     * paths call this. It proceeds only when all three are present, and the flag makes it run
     * once.
     */
    private void initOnce() {
        if (initOnce) {
            return;
        }
        if (getRelativeStockDetail() == null) {
            return;
        }
        if (optionDetail == null || fundamentalPresenter == null) {
            return;
        }
        positionAndOrderView.setStockMarket(optionDetail);
        initOnce = true;
        commonViewHolder.updateFundamentalView(optionDetail, fundamentalPresenter);
    }


    /**
     * Both completion paths call this, so whichever event ends a refresh clears the refresh flag,
     * the pull indicator and both progress bars.
     */
    private void onLoadDataComplete() {
        isRefreshing = false;
        pullToRefreshLayout.onRefreshComplete();
        hideProgressBar();
        hideActionBarProgress();
    }

    /**
     * On success, the quote header and title are filled and initOnce is attempted. Failure still
     * clears progress.
     */
    private void onLoadStockDetailDataComplete(boolean success) {
        if (success) {
            commonViewHolder.setStockQuoteInfo(contract);
            setTitle();

            initOnce();
        }

        onLoadDataComplete();
    }

    private void updateOptionComboAnalysisView() {
        StockDetail stockDetail = getRelativeStockDetail();
        // Requires the one-shot flag and a loaded underlying with a non-zero latest price. The
        // flag is cleared before the work, so a single-leg combination also consumes it while its
        // view stays hidden.
        if (needUpdateOptionComboAnalysisView && stockDetail != null && getRelativeStockDetail().getLatestPrice() != 0) {
            needUpdateOptionComboAnalysisView = false;
            if (contract != null) {
                double latestPrice = stockDetail.getLatestPrice();
                List<OneLegOption> oneLegOptions = contract.toContractLegs();
                if (oneLegOptions.size() > 1) {
                    ViewUtil.setVisibleOrGone(optionComboAnalysisView, true);
                    List<ContractLeg> contractLegs = new ArrayList<>();
                    for (int i = 0; i < oneLegOptions.size(); i++) {
                        ContractLeg contractLeg = new ContractLeg();
                        contractLeg.setSymbol(oneLegOptions.get(i).getSymbol());
                        // Legs are rebuilt from the intent contract, with expiries rendered in New
                        // York time, and priced against the underlying's latest price.
                        contractLeg.setExpiry(Contract.expiryToString(oneLegOptions.get(i).getExpiry(), "America/New_York"));
                        contractLeg.setStrike(oneLegOptions.get(i).getStrike());
                        contractLeg.setRight(OptRight.get(oneLegOptions.get(i).getRight()));
                        contractLeg.setSize(oneLegOptions.get(i).getSize());
                        contractLeg.setDirection(oneLegOptions.get(i).getDirection());
                        contractLegs.add(contractLeg);
                    }
                    // The view's callback rebuilds the analysis unless the last click was within
                    // 1000 ms. It returns null because the callback must return a value.
                    optionComboAnalysisView.update(getSupportFragmentManager(), contractLegs, latestPrice, () -> {
                        if (!ViewUtil.isFastClick(1000)){
                            needUpdateOptionComboAnalysisView = true;
                            updateOptionComboAnalysisView();
                        }
                        return null;
                    });
                }
            }
        }
    }

    // TimeCandleChartComboProvider 实现
    @Override
    public IBContract getIBContract() {
        // The chart provider receives the combination contract parsed from the intent, not the
        // latest quote snapshot.
        return contract;
    }

    @Override
    public ChartPeriod getCurrentPeriod() {
        // The period is read from and written to StockDetailUIPrefs, so the selected option chart
        // period persists.
        return StockDetailUIPrefs.getOptionPeriod();
    }

    @Override
    public void setCurrentPeriod(ChartPeriod type) {
        StockDetailUIPrefs.setOptionPeriod(type);
        // Changing the period also redraws the chart and logs the switch for this contract.
        commonViewHolder.stockDetailQuoteChart.updateByPeriod(type);
        ChartPeriodSwitchBar.logPeriod(type, contract);
    }

    @Override
    public ViewGroup getParentPtrView() {
        // This screen supplies no parent pull-to-refresh view and no contract info to the chart,
        // and it always reports portrait mode.
        return null;
    }

    @Override
    public ContractInfo getContractInfoo() {
        return null;
    }

    @Override
    public boolean isLandScapeMode() {
        return false;
    }
}
