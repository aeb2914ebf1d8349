/*
 * Builds an option-strategy guide tab for a stock's detail screen. The user picks one of four
 * market expectations, and the tab shows a matching single-option strategy with its explanation.
 * It also lists four option lines from the current expiry's chain, positioned relative to the
 * stock's latest price. Loading runs loadData → doLoad → loadChains, and the OptionModel callbacks
 * store results in `chains` and call refreshOptionListData. That method reads which tab button is
 * selected, fills the adapter, and seeds the OptionPriceEstimate widget once per user action,
 * gated by isRefreshCalculator. The widget's calcListener prices each listed contract
 * asynchronously and feeds the results back into the adapter. While the market is open, a handler
 * re-polls the chain, and onPause cancels every pending handler task.
 */
package com.quaroza.option.ui

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ScrollView
import android.widget.TextView
import base.stock.consts.Event
import base.stock.data.config.ColorConfigs
import base.stock.data.contract.OptRight
import base.stock.tools.NumberUtil
import base.stock.tools.ResourceUtil
import base.stock.tools.TimeUtil
import base.stock.tools.component.BroadcastUtil
import base.stock.tools.component.IntentUtil
import base.stock.tools.gone
import base.stock.tools.hardware.DensityUtil
import base.stock.tools.view.ViewUtil
import base.stock.tools.visible
import base.stock.tools.visibleOrGone
import com.quaroza.common.QuoteTime
import com.quaroza.kernel.KernelPrefs
import com.quaroza.kernel.KernelService
import com.quaroza.kernel.data.IBContract
import com.quaroza.kernel.data.quote.BaseQuoteTime
import com.quaroza.kernel.data.quote.OptionChain
import com.quaroza.kernel.data.quote.OptionChains
import com.quaroza.kernel.data.quote.OptionCorporateActions
import com.quaroza.kernel.data.quote.StockDetail
import com.quaroza.kernel.data.quote.StockMarket
import com.quaroza.kernel.navigations.Navigations
import com.quaroza.kernel.oauth.AccountKernelModel
import com.quaroza.kernel.retrofit.scheduleUIResumed
import com.quaroza.kernel.ui.MessageDialogs
import com.quaroza.kernel.utils.TrackUtils
import com.quaroza.option.ui.adapter.OptionChainGuideAdapter
import com.quaroza.option.ui.widget.OptionDateChooser
import com.quaroza.option.ui.widget.OptionPriceEstimate
import com.quaroza.quote.QuotePrefs
import com.quaroza.quote.model.OptionModel
import com.quaroza.quote.model.QuoteModel
import com.quaroza.quote.option.OptionCalcHelper
import com.quaroza.quote.option.OptionCalcUtils
import com.quaroza.stock.interfaces.BaseStockDetailFragment
import com.quaroza.stock.ui.fullheight.FullHeightListView
import com.quaroza.stock.ui.guide.GuideHelper
import com.quaroza.stock.ui.guide.PopupComponent2
import com.quaroza.stock.ui.widget.ScrollableContentFragment
import com.quaroza.stockdetail.R
import kotlin.math.sqrt

/**
 * Fragment state is shared through `chains`, `currentDate` and the selection flags on the four tab
 * buttons. Views are bound in initView before initListeners attaches handlers, because the
 * handlers read the lateinit views. It also acts as the OptionDateChooser listener, so choosing an
 * expiry goes through onChooseDate.
 */
open class OptionChainGuideFragment : BaseStockDetailFragment(),
        ScrollableContentFragment,
        OptionDateChooser.onDateChooseListener {
    private lateinit var mTextStockName: TextView

    override fun getRootLayoutId(): Int = R.layout.fragment_option_chain_guide
    /**
     * Row holding the four expectation buttons; showGuide anchors its first popup to it.
     */
    private lateinit var mLayoutTabItems: View

    private lateinit var mTabItemWin: TextView
    private lateinit var mTabItemLose: TextView
    private lateinit var mTabItemWinLittle: TextView
    private lateinit var mTabItemLoseLittle: TextView
    private lateinit var mIcTabItemWin: ImageView
    private lateinit var mIcTabItemLose: ImageView
    private lateinit var mIcTabItemWinLittle: ImageView
    private lateinit var mIcTabItemLoseLittle: ImageView
    /**
     * The isSelected flags on these four buttons are the tab state. refreshOptionListData reads
     * them to decide which strike window and option side to show. The click handler clears all
     * four before selecting one, so at most one is selected at a time.
     */
    private lateinit var mBtnTabItemWin: View
    private lateinit var mBtnTabItemLoss: View
    private lateinit var mBtnTabItemWinLittle: View
    private lateinit var mBtnTabItemLoseLittle: View

    private lateinit var mTextStrategyPrefix: TextView
    private lateinit var mTextStrategy: TextView
    /**
     * Its text alternates between the fold and the "more" strings, and the fold listener compares
     * that text to tell whether the explanation is currently expanded.
     */
    private lateinit var mTextFold: TextView
    private lateinit var mTextStrategyExplain: TextView
    private lateinit var mTextWinMax: TextView
    private lateinit var mTextLossMax: TextView
    private lateinit var mTextOther: TextView

    /**
     * Shown only for the two selling strategies (mild rise and mild fall) and hidden for the two
     * buying ones.
     */
    private lateinit var mLayoutWarning: View
    private lateinit var mTextWarning: TextView
    private lateinit var mLayoutWinMaxExplain: View
    private lateinit var mLayoutLossMaxExplain: View
    private lateinit var mLayoutOtherRiskExplain: View
    private lateinit var mTextWinMaxExplain: TextView
    private lateinit var mTextLossMaxExplain: TextView
    private lateinit var mTextOtherExplain: TextView
    private lateinit var mImageStrategyExplain: ImageView
    private lateinit var mTextApply: TextView
    private lateinit var mTextMoreKnowledge: TextView
    private lateinit var mTextOptionsTitle: TextView
    private lateinit var mOptionChainChooser: OptionDateChooser
    private lateinit var mListOption: FullHeightListView
    private lateinit var optionChainGuideAdapter: OptionChainGuideAdapter
    /**
     * The visibility of this view serves as the on/off switch for price forecasting. The toggle
     * listener and calcListener both read it rather than a separate flag.
     */
    private lateinit var mTextPredict: TextView
    private lateinit var mBtnOptionCalculator: TextView
    private lateinit var mIcOptionCalculator: ImageView
    /**
     * Widget where the target price, time and volatility are set; it reports changes through
     * calcListener, which is installed in initListeners.
     */
    private lateinit var mOptionPriceEstimate: OptionPriceEstimate
    private lateinit var mLayoutListCalculator: View
    private lateinit var mScrollContainer: ScrollView
    /**
     * Set to true on tab click, date choice and resume, and cleared by initOptionCalculator after
     * it seeds the widget. A polling refresh therefore rebuilds the list without resetting the
     * widget's current inputs.
     */
    private var isRefreshCalculator: Boolean = true
    private lateinit var mListOptionHeader: View

    /**
     * Expiry key used for both chains.dates and chains[...]; when null or empty, loadChains
     * fetches every chain instead of one. It may be longer than eight characters, which
     * initOptionCalculator trims.
     */
    protected var currentDate: String? = null
    /**
     * Null until the first successful all-chains load; single-chain responses are merged into it
     * afterwards.
     */
    protected var chains: OptionChains? = null
    /**
     * Replaced only when a corporate-action broadcast carries a dividend; otherwise the previous
     * value is kept.
     */
    var dividend: OptionCorporateActions.DividendBean? = null

    /**
     * Evaluated on every access. When KernelPrefs.isRedDown() is true the green-rise set is used,
     * otherwise the red-rise set, so a preference change takes effect the next time icons are set.
     */
    private val currentRise: ImageResource
        get() {
            return if (KernelPrefs.isRedDown()) greenRiseResource
            else redRiseResource
        }

    override fun onCreateView() {
        super.onCreateView()
        initView()
        initListeners()
    }

    /**
     * Looks every view up under backgroundView, which must be non-null here, then sets the title
     * from the contract's Chinese name and the themed tab icons. It creates the adapter with the
     * contract's HK flag.
     */
    private fun initView() {
        mScrollContainer = backgroundView!!.findViewById<ScrollView>(R.id.scroll_container)
        mTextStockName = backgroundView!!.findViewById<View>(R.id.text_stock_name) as TextView

        mLayoutTabItems = backgroundView!!.findViewById<View>(R.id.layout_trend_btns) as View

        mTabItemWin = backgroundView!!.findViewById<View>(R.id.tab_item_win) as TextView
        mTabItemLose = backgroundView!!.findViewById<View>(R.id.tab_item_lose) as TextView
        mTabItemWinLittle = backgroundView!!.findViewById<View>(R.id.tab_item_win_little) as TextView
        mTabItemLoseLittle = backgroundView!!.findViewById<View>(R.id.tab_item_lose_little) as TextView
        mIcTabItemWin = backgroundView!!.findViewById<View>(R.id.tab_image_win) as ImageView
        mIcTabItemLose = backgroundView!!.findViewById<View>(R.id.tab_image_lose) as ImageView
        mIcTabItemWinLittle = backgroundView!!.findViewById<View>(R.id.tab_image_win_little) as ImageView
        mIcTabItemLoseLittle = backgroundView!!.findViewById<View>(R.id.tab_image_lose_little) as ImageView
        mBtnTabItemWin = backgroundView!!.findViewById<View>(R.id.btn_win) as View
        mBtnTabItemLoss = backgroundView!!.findViewById<View>(R.id.btn_loss) as View
        mBtnTabItemWinLittle = backgroundView!!.findViewById<View>(R.id.btn_win_little) as View
        mBtnTabItemLoseLittle = backgroundView!!.findViewById<View>(R.id.btn_loss_little) as View

        mTextStrategyPrefix = backgroundView!!.findViewById<View>(R.id.text_strategy_prefix) as TextView
        mTextStrategy = backgroundView!!.findViewById<View>(R.id.text_strategy) as TextView
        mTextFold = backgroundView!!.findViewById<View>(R.id.text_fold) as TextView
        mTextStrategyExplain = backgroundView!!.findViewById<View>(R.id.text_strategy_explain) as TextView
        mTextWinMax = backgroundView!!.findViewById<View>(R.id.text_win_max) as TextView
        mTextLossMax = backgroundView!!.findViewById<View>(R.id.text_loss_max) as TextView
        mTextOther = backgroundView!!.findViewById<View>(R.id.text_other) as TextView

        mLayoutWarning = backgroundView!!.findViewById<View>(R.id.layout_warning) as View
        mTextWarning = backgroundView!!.findViewById<View>(R.id.text_risk_warning) as TextView
        mLayoutWinMaxExplain = backgroundView!!.findViewById<View>(R.id.layout_win_max) as View
        mLayoutLossMaxExplain = backgroundView!!.findViewById<View>(R.id.layout_loss_max) as View
        mLayoutOtherRiskExplain = backgroundView!!.findViewById<View>(R.id.layout_other_risk) as View
        mTextWinMaxExplain = backgroundView!!.findViewById<View>(R.id.text_win_max_explain) as TextView
        mTextLossMaxExplain = backgroundView!!.findViewById<View>(R.id.text_loss_max_explain) as TextView
        mTextOtherExplain = backgroundView!!.findViewById<View>(R.id.text_other_explain) as TextView
        mImageStrategyExplain = backgroundView!!.findViewById<View>(R.id.image_strategy_explain) as ImageView
        mTextApply = backgroundView!!.findViewById<View>(R.id.text_apply) as TextView
        mTextMoreKnowledge = backgroundView!!.findViewById<View>(R.id.text_more_knowledge) as TextView
        mTextOptionsTitle = backgroundView!!.findViewById<View>(R.id.text_options_title) as TextView
        mOptionChainChooser = backgroundView!!.findViewById<View>(R.id.option_chain_chooser) as OptionDateChooser
        mListOption = backgroundView!!.findViewById<View>(R.id.list_option) as FullHeightListView
        mTextPredict = backgroundView!!.findViewById<View>(R.id.text_predict) as TextView
        mBtnOptionCalculator = backgroundView!!.findViewById<View>(R.id.btn_hide_calculator) as TextView
        mIcOptionCalculator = backgroundView!!.findViewById<View>(R.id.ic_hide_calculator) as ImageView
        mOptionPriceEstimate = backgroundView!!.findViewById<View>(R.id.option_price_estimate) as OptionPriceEstimate
        mLayoutListCalculator = backgroundView!!.findViewById<View>(R.id.layout_option_list_calculator)

        // The list swaps to this empty-data view when the adapter has no items.
        mListOption.setEmptyView(backgroundView!!.findViewById(R.id.list_layout_empty_data))
        mListOptionHeader = backgroundView!!.findViewById(R.id.layout_lise_header)

        mTextStockName.text = contract.getNameCN() + ResourceUtil.getString(R.string.common_will)
        mIcTabItemWin.setImageResource(ResourceUtil.getDrawableResId(context, currentRise.btnWin))
        mIcTabItemLose.setImageResource(ResourceUtil.getDrawableResId(context, currentRise.btnLoss))
        mIcTabItemWinLittle.setImageResource(ResourceUtil.getDrawableResId(context, currentRise.btnWinLittle))
        mIcTabItemLoseLittle.setImageResource(ResourceUtil.getDrawableResId(context, currentRise.btnLossLittle))
        optionChainGuideAdapter = OptionChainGuideAdapter(context, contract.isHk())
        mListOption.setAdapter(optionChainGuideAdapter)

        mBtnTabItemWin.performClick()
    }

    /**
     * Queues two guide popups through GuideHelper. One is anchored to the tab row under the
     * forecast guide event, and the other to the fold toggle under the expand guide event. onPause
     * dismisses them all.
     */
    private fun showGuide() {
        val popupComponent2 = PopupComponent2(
                context,
                R.drawable.guide_pop_top_left, ResourceUtil.getString(R.string.common_select_the_expectation_of_the),
                5,
                48, 0, DensityUtil.dp2px(10f))
        GuideHelper.showPopupGuide(
                GuideHelper.GuideEvent.OPTION_GUIDE_FORECAST,
                activity,
                mLayoutTabItems,
                popupComponent2,
                true)
        val popupComponent22 = PopupComponent2(
                context,
                R.drawable.guide_pop_top_right,
                ResourceUtil.getString(R.string.common_unfold_to_see_more),
                1,
                32,
                DensityUtil.dp2px(10f),
                DensityUtil.dp2px(13f))

        GuideHelper.showPopupGuide(GuideHelper.GuideEvent.OPTION_GUIDE_EXPAND,
                activity, mTextFold, popupComponent22,
                true)

    }

    /**
     * Wires every interactive view: explanation dialogs, list item navigation, the four tabs, the
     * course link, the forecast toggle, the fold toggle and, if stock detail is present, the
     * price-estimate callbacks.
     */
    private fun initListeners() {
        backgroundView!!.findViewById<View>(R.id.btn_selection_explain).setOnClickListener { v -> MessageDialogs.showMessage(context, R.string.empty, R.string.common_surgenthe_stock_is_expected_to) }
        mTextPredict.setOnClickListener { v -> MessageDialogs.showMessage(context, R.string.empty, R.string.common_datenif_all_else_being_equal) }
        mOptionChainChooser.setOnChooseListener(this@OptionChainGuideFragment)
        // Opens the detail page for the tapped line's call or put. Which side is opened follows
        // the adapter's showType (0 means call, anything else means put), and is built from the
        // fragment's contract. For HK stocks the symbol is replaced by stockDetail.optionSymbol;
        // if that is null the tap does nothing.
        mListOption.setOnItemClickListener { parent, view, position, id ->
            val line = (optionChainGuideAdapter.getItem(position))
            TrackUtils.onAppBehavior("标的详情页", "单期权页")
            val key = if (optionChainGuideAdapter.showType == 0) OptRight.CALL else OptRight.PUT
            val ibContract = line
                    .getFullContract(contract, key)
            if (contract.isHk()) {
                val symbol = stockDetail?.optionSymbol
                if (symbol != null) {
                    ibContract.setSymbol(symbol)
                    Navigations.startStockDetail(context, ibContract)
                }
            } else Navigations.startStockDetail(context, ibContract)
        }


        // Shared tab handler. It first resets all four buttons to unselected with grey icons, then
        // colours the clicked one and fills the strategy texts for that expectation. It then marks
        // the button selected and rebuilds the list with a fresh calculator seed.
        val onClickListener = View.OnClickListener { v ->
            mBtnTabItemWin.isSelected = false
            mBtnTabItemLoss.isSelected = false
            mBtnTabItemWinLittle.isSelected = false
            mBtnTabItemLoseLittle.isSelected = false
            mIcTabItemWin.setImageResource(ResourceUtil.getDrawableResId(context, R.attr.btnWinGrey))
            mIcTabItemLose.setImageResource(ResourceUtil.getDrawableResId(context, R.attr.btnLossGrey))
            mIcTabItemWinLittle.setImageResource(ResourceUtil.getDrawableResId(context, R.attr.btnWinLiteGrey))
            mIcTabItemLoseLittle.setImageResource(ResourceUtil.getDrawableResId(context, R.attr.btnLossLiteGrey))
            when (v.id) {
                R.id.btn_win -> {
                    mIcTabItemWin.setImageResource(ResourceUtil.getDrawableResId(context, currentRise.btnWin))
                    mTextStrategy.setText(R.string.common_long_call)
                    mTextStrategy.setTextColor(ColorConfigs.getRiseColor())
                    mTextWinMaxExplain.setText(R.string.common_unlimited_the_underlying_stock_price)
                    mTextLossMaxExplain.setText(R.string.common_if_the_stock_does)
                    mTextOtherExplain.setText(R.string.common_you_can_buy_call_alone)
                    mTextApply.setText(R.string.common_application_you_can_buy_call)
                    mImageStrategyExplain.setImageResource(ResourceUtil.getDrawableResId(context, currentRise.imageWin))
                    mTextStrategyExplain.setText(R.string.common_the_more_an_underlying_stock)
                    // The buying strategies carry no naked-selling warning, so a warning left
                    // visible by a previous selling tab is hidden here.
                    gone(mLayoutWarning)
                    TrackUtils.onAppBehavior("标的详情页", "期权Tab-大涨")
                }
                R.id.btn_loss -> {
                    mIcTabItemLose.setImageResource(ResourceUtil.getDrawableResId(context, currentRise.btnLoss))
                    mTextStrategy.setText(R.string.common_long_put)
                    mTextStrategy.setTextColor(ColorConfigs.getDownColor())
                    mTextWinMaxExplain.setText(R.string.common_unlimited_stocks_fall_call_leverage)
                    mTextLossMaxExplain.setText(R.string.common_if_the_stock_does_1)
                    mTextOtherExplain.setText(R.string.common_stocks_rise_put_falls_stocks)
                    mTextApply.setText(R.string.common_application_you_can_buy_puts)
                    mImageStrategyExplain.setImageResource(ResourceUtil.getDrawableResId(context, currentRise.imageLoss))
                    mTextStrategyExplain.setText(R.string.common_the_more_the_price_of)
                    gone(mLayoutWarning)
                    TrackUtils.onAppBehavior("标的详情页", "期权Tab-大跌")
                }
                R.id.btn_win_little -> {
                    mIcTabItemWinLittle.setImageResource(ResourceUtil.getDrawableResId(context, currentRise.btnWinLittle))
                    mTextStrategy.setText(R.string.common_after_selling_put_prepare_to)
                    mTextStrategy.setTextColor(ColorConfigs.getRiseColor())
                    mTextWinMaxExplain.setText(R.string.common_get_the_profit_of_selling_1)
                    mTextLossMaxExplain.setText(R.string.common_when_buying_the_underlying_stock)
                    mTextOtherExplain.setText(R.string.common_may_buy_the_stock_before)
                    mTextApply.setText(R.string.common_applicationbuy_the_stock_at_the)
                    mImageStrategyExplain.setImageResource(ResourceUtil.getDrawableResId(context, currentRise.imageWinLittle))
                    mTextStrategyExplain.setText(R.string.common_obtain_cash_income_and_may)
                    // Selling a put carries a separate risk text, so the warning row is shown and
                    // its text replaced.
                    visible(mLayoutWarning)
                    mTextWarning.text = ResourceUtil.getString(R.string.common_selling_naked_puts_is_risky)
                    TrackUtils.onAppBehavior("标的详情页", "期权Tab-温和上涨")
                }
                R.id.btn_loss_little -> {
                    mIcTabItemLoseLittle.setImageResource(ResourceUtil.getDrawableResId(context, currentRise.btnLossLittle))
                    mTextStrategy.setText(R.string.common_sell_a_covered_call)
                    mTextStrategy.setTextColor(ColorConfigs.getDownColor())
                    mTextWinMaxExplain.setText(R.string.common_get_the_profit_of_selling)
                    mTextLossMaxExplain.setText(R.string.common_when_selling_the_underlying_stock)
                    mTextOtherExplain.setText(R.string.common_may_sell_the_stock_before)
                    mTextApply.setText(R.string.common_applicationsell_the_stock_at_the)
                    mImageStrategyExplain.setImageResource(ResourceUtil.getDrawableResId(context, currentRise.imageLossLittle))
                    mTextStrategyExplain.setText(R.string.common_obtain_cash_income_and_may_1)
                    visible(mLayoutWarning)
                    mTextWarning.text = ResourceUtil.getString(R.string.common_selling_naked_calls_without_holding)
                    TrackUtils.onAppBehavior("标的详情页", "期权Tab-温和下跌")
                }
            }
            // Selection must be set before refreshOptionListData, which picks the strike window
            // from the buttons' isSelected flags.
            v.isSelected = true
            isRefreshCalculator = true
            refreshOptionListData()
        }
        mBtnTabItemWin.setOnClickListener(onClickListener)
        mBtnTabItemLoss.setOnClickListener(onClickListener)
        mBtnTabItemWinLittle.setOnClickListener(onClickListener)
        mBtnTabItemLoseLittle.setOnClickListener(onClickListener)

        // Opens the option course screen for the contract's region.
        mTextMoreKnowledge.setOnClickListener { view ->
            TrackUtils.onAppBehavior("标的详情页", "期权Tab-学院课程")
            Navigations.startOptionTradeCollege(activity, contract.getRegion())
        }

        // Uses View.isShown on the prediction hint, which is true only when the view and all its
        // ancestors are visible. A hidden parent therefore makes the tap turn forecasting on.
        val listener = View.OnClickListener {
            if (mTextPredict.isShown) {
                TrackUtils.onAppBehavior("标的详情页", "期权Tab-关闭预测")

                optionCalculatorVisibleOrGone(false)
            } else {
                TrackUtils.onAppBehavior("标的详情页", "期权Tab-开启预测")

                optionCalculatorVisibleOrGone(true)
            }
        }
        mIcOptionCalculator.setOnClickListener(listener)
        mBtnOptionCalculator.setOnClickListener(listener)
        // When the label equals the fold string, the section is expanded, so it collapses and
        // switches to the "more" label with a down arrow. Otherwise it expands with an up arrow.
        // While expanding, the course link stays hidden whenever the Android service reports
        // isTradeUp.
        mTextFold.setOnClickListener { view ->
            if (mTextFold.text == ResourceUtil.getString(R.string.common_fold)) {
                mTextFold.text = ResourceUtil.getString(R.string.common_more_2)
                ViewUtil.setTextViewDrawable(
                        mTextFold, ResourceUtil.getDrawableResId(context, R.attr.arrowDownIcon), 2)
                gone(mLayoutWinMaxExplain)
                gone(mLayoutLossMaxExplain)
                gone(mLayoutOtherRiskExplain)
                gone(mImageStrategyExplain)
                gone(mTextMoreKnowledge)
                gone(mTextApply)
            } else {
                TrackUtils.onAppBehavior("标的详情页", "期权Tab-展开说明")

                ViewUtil.setTextViewDrawable(
                        mTextFold, ResourceUtil.getDrawableResId(context, R.attr.arrowUpIcon), 2)
                mTextFold.text = ResourceUtil.getString(R.string.common_fold)
                if (KernelService.getAndroidService().isTradeUp) {
                    gone(mTextMoreKnowledge)
                } else {
                    visible(mTextMoreKnowledge)
                }
                visible(mLayoutWinMaxExplain)
                visible(mLayoutLossMaxExplain)
                visible(mLayoutOtherRiskExplain)
                visible(mImageStrategyExplain)
                visible(mTextApply)
            }
        }
        // In this file the formatter and calc listener are installed only here, so if stockDetail
        // is null when listeners are wired, the widget gets neither.
        if (stockDetail != null) {
            mOptionPriceEstimate.priceFormatter = object : OptionPriceEstimate.PriceFormatter {
                // HK prices are formatted with 3,3 as the precision arguments and all other
                // markets with 2,2.
                override fun formatPrice(price: Double): String =
                        if (contract.isHk())
                            NumberUtil.formatPrice(price, 3, 3)
                        else
                            NumberUtil.formatPrice(price, 2, 2)
            }
            mOptionPriceEstimate.calcListener = object : OptionPriceEstimate.CalcListener {
                // When the prediction hint is not visible, forecasts are just cleared. Otherwise
                // the old forecasts are cleared and a new one is started for each listed line,
                // using the call when showType is 0 and the put otherwise. The notify at the end
                // shows the cleared state; each price arrives later through calcForecastPrice's
                // completion.
                override fun calc(targetPrice: Double, currentTime: Long, volatility: Double, byUser: Boolean) {
                    if (mTextPredict.visibility != View.VISIBLE) {
                        optionChainGuideAdapter.clearForecastPrice()
                        optionChainGuideAdapter.notifyDataSetChanged()
                        return
                    }
                    val list = optionChainGuideAdapter.getList()
                    optionChainGuideAdapter.clearForecastPrice()
                    for (it in list) {
                        val ibContract = if (optionChainGuideAdapter.showType == 0) {
                            it.call
                        } else {
                            it.put
                        }
                        calcForecastPrice(
                                ibContract,
                                targetPrice, currentTime, volatility)
                    }
                    optionChainGuideAdapter.notifyDataSetChanged()
                }
            }
        }

    }

    /**
     * Turning forecasting off hides the hint and widget, drops all forecast prices and stores
     * false in QuotePrefs. Turning it on shows them, asks the widget for a result and stores true,
     * so loadDataOnResume can restore the choice.
     */
    private fun optionCalculatorVisibleOrGone(visible: Boolean) {
        if (visible.not()) {
            gone(mTextPredict)
            gone(mOptionPriceEstimate)
            optionChainGuideAdapter.clearForecastPrice()
            optionChainGuideAdapter.notifyDataSetChanged()
            mIcOptionCalculator.setImageResource(R.drawable.ic_option_guide_invisible)
            QuotePrefs.showOptionGuideForecast(false)
        } else {
            visible(mTextPredict)
            visible(mOptionPriceEstimate)
            mOptionPriceEstimate.calcResult(false)
            mIcOptionCalculator.setImageResource(R.drawable.ic_option_guide_visible)
            QuotePrefs.showOptionGuideForecast(true)
            // Posted rather than called directly, so the scroll reads the widget's height after it
            // has been made visible.
            mScrollContainer.post { mScrollContainer.smoothScrollBy(0, mOptionPriceEstimate.measuredHeight) }
        }
    }

    /**
     * Requires `chains` to be loaded, since openAndCloseTime is taken from it with `!!`. Time
     * parameters come from the chain's trading hours, the contract's region and the widget's time.
     * The contract is priced through optionPriceAmericanBaw with the dividend argument fixed at
     * 0.0. The result is stored under the contract's fullSymbol whether or not the computation
     * reported an error.
     */
    fun calcForecastPrice(it: IBContract, targetPrice: Double, currentTime: Long, volatility: Double) {
        val time = OptionCalcUtils.getTimeParams(chains!!.openAndCloseTime, it.region, currentTime)
        OptionCalcHelper.optionPriceAmericanBaw(
                it.isIndex(),
                it.right,
                targetPrice,
                it.strikeDouble,
                it.ratesBonds,
                0.0,
                volatility,
                it.expiryLong,
                time)
                .scheduleUIResumed(this)
                .whenComplete { result, u ->
                    optionChainGuideAdapter.addForecastPrice(it.fullSymbol, result)
                }
    }

    /**
     * Handles the result of the landscape chain screen, matched by
     * OPTION_CHAIN_LANDSCAPE_REQUEST_CODE and RESULT_OK. It adopts the returned "expire_date" as
     * currentDate, updates the chooser if chains exist, and reloads. A null intent is ignored.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        data?.let {
            if (requestCode == OPTION_CHAIN_LANDSCAPE_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
                currentDate = data.getStringExtra("expire_date")
                if (chains != null)
                    mOptionChainChooser.setDates(chains!!.dates.keys, currentDate)
                doLoad()
            }
        }

    }
    /**
     * Pull-to-refresh always forces a load, regardless of market hours.
     */
    override fun onRefresh() {
        showProgressBar()
        loadData(true)
    }

    /**
     * Fetches when forced, when the region's market is in session, when nothing has been loaded
     * yet, or when the server time falls inside the chain's trading hours. It then tries to
     * schedule the next poll either way.
     */
    protected fun loadData(force: Boolean) {
        if (force || QuoteTime.isDuringMarket(contract.getRegion()) || chains == null || StockMarket.OpenAndCloseTime.isInTradingTime(BaseQuoteTime.serverTime, chains?.openAndCloseTime)) {
            //market open, current time is trading time, or force loading
            doLoad()
        }
        scheduleNext()
    }

    /**
     * Schedules a poll only during the region's session or the chain's trading hours, here checked
     * against the contract's quote time. isNextInQueue keeps at most one poll pending. The delay
     * comes from AccountKernelModel and is passed to postDelayed as milliseconds.
     */
    private fun scheduleNext() {
        if (QuoteTime.isDuringMarket(contract.getRegion()) || StockMarket.OpenAndCloseTime.isInTradingTime(contract.getQuoteTime(), chains?.openAndCloseTime)) {
            if (!isNextInQueue) {
                handler.postDelayed(pollingData, AccountKernelModel.getOptionQuotePolling().toLong())
                isNextInQueue = true
            }
        }
    }

    /**
     * Cleared when the poll runs and in onPause, because removeCallbacksAndMessages drops the
     * pending runnable without running it.
     */
    private var isNextInQueue = false
    /**
     * If the fragment is not visible in its pager, loadData is skipped and nothing reschedules.
     * Polling then stays stopped until the next loadData call from refresh, date choice or
     * activity result.
     */
    private val pollingData = Runnable {
        isNextInQueue = false
        if (isVisibleInViewPager) {
            loadData(false)
        }
    }

    private val retryLoad = Runnable { doLoad() }

    /**
     * For HK contracts the chain cannot be requested until QuoteModel has the stock detail for
     * contract.getKey(). Until then it retries every 1000 ms, removing any earlier retry first so
     * only one is queued.
     */
    private fun doLoad() {
        if (contract.isHk()) {
            val stockDetail = QuoteModel.getStockDetail(contract.getKey())
            if (stockDetail == null) {
                handler.removeCallbacks(retryLoad)
                handler.postDelayed(retryLoad, 1000)
                return
            }
        }
        loadChains()

    }

    /**
     * Returns quietly without stock detail. With no current date, all chains are loaded around the
     * contract's latest price. Otherwise a copy of the stock detail is made with etf and symbol
     * type carried over and the symbol replaced by chains.dates[currentDate], and that single
     * chain is requested. When chains is null, the symbol is set to null.
     */
    protected fun loadChains() {

        if (stockDetail == null) return

        if (TextUtils.isEmpty(currentDate)) {
            OptionModel.loadAllOptionChains(stockDetail!!, contract.getLatestPrice())
                    .scheduleUIResumed(this)
                    .whenComplete({ result, error ->
                        onLoadAllChainsComplete(result)
                    })
        } else {
            StockDetail(stockDetail)
                    .apply {
                        setEtf(stockDetail!!.etf)
                        setSymbolType(stockDetail!!.symbolType)
                        setSymbol(chains?.dates?.get(currentDate))
                    }
                    .also { detail ->
                        OptionModel.loadSingleOptionChain(detail, currentDate, contract.latestPrice)
                                .scheduleUIResumed(this)
                                .whenComplete { t, u -> onLoadSingleChainComplete(t) }
                    }
        }
    }

    /**
     * A user date choice re-seeds the calculator and forces a reload of that expiry.
     */
    override fun onChooseDate(date: String) {
        currentDate = date
        isRefreshCalculator = true
        loadData(true)
    }

    /**
     * Ignored until chains exist or when the result is null. The chain is always cached under its
     * own date, but the chooser and list refresh only if that date is still the selected one. A
     * late response for an expiry the user has moved away from therefore only updates the cache.
     */
    protected fun onLoadSingleChainComplete(result: OptionChain?) {
        if (chains != null && result != null) {
            val date = result.date
            chains!!.put(date, result)
            if (date == currentDate) {
                //update header
                mOptionChainChooser.setDates(chains!!.dates.keys, currentDate)
                //update list
                refreshOptionListData()
            }
        }

    }

    /**
     * On a successful, non-repeated stock-data broadcast, the fragment's contract is swapped for
     * the cached detail looked up by its symbol. A missing cache entry keeps the current contract.
     */
    protected fun onLoadStockDataComplete(intent: Intent) {
        if (IntentUtil.isSuccessNotRepeat(intent)) {
            QuoteModel.getStockDetail(contract.symbol)?.let {
                contract = it
            }
        }
    }

    /**
     * A null result or empty chain list only broadcasts STOCK_DETAIL_OPTION_CHAIN_EMPTY and keeps
     * any earlier chains. A non-empty result replaces chains and resets currentDate to the chain's
     * default date, even if the user had chosen another, then refreshes the chooser and list.
     */
    protected fun onLoadAllChainsComplete(chain: OptionChains?) {
        if (chain?.chains.isNullOrEmpty()) {
            BroadcastUtil.sendBroadcast(IntentUtil.makeIntent(Event.STOCK_DETAIL_OPTION_CHAIN_EMPTY))
        } else {
            val isFirstLoad = (chains == null)
            chains = chain
            if (chain != null) {
                currentDate = chain.defaultDate
                mOptionChainChooser.setDates(chains!!.dates.keys, currentDate)
                refreshOptionListData()
                if (isFirstLoad) {
                    // On the first successful load the big-rise tab is clicked, so its handler
                    // sets the strategy texts and rebuilds the list for that tab.
                    mBtnTabItemWin.performClick()
                }

            }
        }
    }

    /**
     * Each resume re-seeds the calculator and reapplies the saved forecast preference before
     * rebuilding the list. The guide popups are posted so they are shown after this call returns.
     */
    override fun loadDataOnResume() {
        super.loadDataOnResume()
        isRefreshCalculator = true
        if (QuotePrefs.isShowOptionGuideForecast()) {
            optionCalculatorVisibleOrGone(true)
        }
        refreshOptionListData()
        handler.post {
            showGuide()
        }
    }

    /**
     * Passing null removes every callback on the handler, including a pending poll and an HK
     * retry. The flag is reset so the next loadData can schedule again.
     */
    override fun onPause() {
        super.onPause()
        handler.removeCallbacksAndMessages(null)
        isNextInQueue = false
        GuideHelper.dismissAll()
    }

    /**
     * Does nothing until chains are loaded or when the current date has no chain. It finds the
     * first line whose strike is above stockDetail's realLatestPrice (-1 if none) and takes four
     * lines relative to that index according to the selected tab. It then seeds the calculator
     * from one line of that window. Example: strikes 90,95,100,105,110,115,120,125,130 with price
     * 102 give index 3. Big rise takes indices 1..4 (95–110) and seeds from the call at 110. Big
     * fall takes the same window and seeds from the put at 95. Mild fall takes indices 5..8
     * (115–130).
     */
    private fun refreshOptionListData() {
        if (chains == null) {
            return
        }
        if (chains!![currentDate] != null) {
            val optionLines = chains!![currentDate].data
            val strikes = arrayListOf<OptionChain.Line>()
            // Relies on stockDetail being set whenever chains are present.
            val latestPrice = stockDetail!!.realLatestPrice
            // index of the first strike above the latest price, -1 if there is none
            var index = -1
            if (mBtnTabItemWin.isSelected) {//期权Tab-大涨
                optionChainGuideAdapter.showType = 0
                for ((i, optionLine) in optionLines.withIndex()) {
                    if (NumberUtil.parseDouble(optionLine.strike) > latestPrice) {
                        index = i
                        break
                    }
                }
                for (i in -2 until 2) {
                    optionLines.getOrNull(index + i)?.let {
                        strikes.add(it)
                    }
                }
                optionLines.getOrNull(index + 1)?.also {
                    it.call?.let { callContract ->
                        initOptionCalculator(callContract, 1.05f, strikes)
                    }
                }
            } else if (mBtnTabItemLoss.isSelected) {//期权Tab-大跌
                optionChainGuideAdapter.showType = 1
                for ((i, optionLine) in optionLines.withIndex()) {
                    if (NumberUtil.parseDouble(optionLine.strike) > latestPrice) {
                        index = i
                        break
                    }
                }
                for (i in -2 until 2) {
                    optionLines.getOrNull(index + i)?.let {
                        strikes.add(it)
                    }
                }

                // Seeds from the lowest index of the window (index - 2), with the target at 0.95
                // times the price, e.g. 100 becomes 95.
                optionLines.getOrNull(index - 2)?.also {
                    it.put?.let { putContract ->
                        initOptionCalculator(putContract, 0.95f, strikes)
                    }
                }
            } else if (mBtnTabItemWinLittle.isSelected) {//期权Tab-温和上涨
                optionChainGuideAdapter.showType = 1
                for ((i, optionLine) in optionLines.withIndex()) {
                    if (NumberUtil.parseDouble(optionLine.strike) > latestPrice) {
                        index = i
                        break
                    }
                }
                // Takes index-6 down to index-3. With index 3 only index 0 exists, so the list
                // holds one line, and index-6 = -3 yields no seed line, leaving the calculator
                // untouched.
                for (i in 6 downTo 3) {
                    optionLines.getOrNull(index - i)?.let {
                        strikes.add(it)
                    }
                }

                optionLines.getOrNull(index - 6)?.also {
                    it.put?.let { putContract ->
                        initOptionCalculator(putContract, 1.01f, strikes)
                    }
                }
            } else if (mBtnTabItemLoseLittle.isSelected) {//期权Tab-温和下跌
                optionChainGuideAdapter.showType = 0
                for ((i, optionLine) in optionLines.withIndex()) {
                    if (NumberUtil.parseDouble(optionLine.strike) > latestPrice) {
                        index = i
                        break
                    }
                }
                for (i in 2 until 6) {
                    optionLines.getOrNull(index + i)?.let {
                        strikes.add(it)
                    }
                }
                // Seeds the calculator from the highest call in the window, with the target at
                // 0.99 times the price.
                optionLines.getOrNull(index + 5)?.also {
                    it.call?.let { callContract ->
                        initOptionCalculator(callContract, 0.99f, strikes)
                    }
                }
            }
            // Also called when no seed line exists, so the list always reflects the current
            // window. Both the list and its header are hidden when the window is empty.
            optionChainGuideAdapter.addAllAfterClear(strikes)
            visibleOrGone(mListOption, strikes.isNotEmpty())
            visibleOrGone(mListOptionHeader, strikes.isNotEmpty())

        }

    }

    /**
     * Always refills the adapter, but seeds the widget only when stockDetail exists and
     * isRefreshCalculator is set, clearing the flag. The target price is realLatestPrice times
     * stockPriceTime, e.g. 200 × 1.05 = 210. The second argument is implied volatility times the
     * square root of time distance, e.g. 0.30 and 0.25 give 0.15. The option's own price input
     * comes from calcTargetPrice on its ask and bid.
     */
    private fun initOptionCalculator(line: IBContract, stockPriceTime: Float, strikes: ArrayList<OptionChain.Line>) {
        optionChainGuideAdapter.addAllAfterClear(strikes)

        if (stockDetail == null) {
            return
        }
        if (isRefreshCalculator) {
            isRefreshCalculator = false
            val latestPrice = OptionCalcUtils.calcTargetPrice(line.getAskPrice(), line.getBidPrice())

            val option = OptionCalcUtils.calcOptionIndex(stockDetail!!.isIndex(), chains?.openAndCloseTime, line.getExpiryLong(), line.getRatesBonds(),
                    stockDetail!!.latestPrice, latestPrice,
                    stockDetail!!.dividendRate, NumberUtil.parseDouble(line.getStrike()), line.getRight(), stockDetail!!.region, line.latestPrice)


            mOptionPriceEstimate.setPrice(stockDetail!!.realLatestPrice.toFloat() * stockPriceTime, option.impliedVolailty * sqrt(option.timeDistance))
            mOptionPriceEstimate.setVolatility(option.impliedVolailty)
            // Expiry keys longer than the eight-character yyyyMMdd pattern are cut to their first
            // eight characters before parsing.
            var date = currentDate
            if (!TextUtils.isEmpty(date)) {
                if (date!!.length > "yyyyMMdd".length) {
                    date = date.substring(0, "yyyyMMdd".length)
                }
            }
            mOptionPriceEstimate.setExpire(TimeUtil.fromString(date, "yyyyMMdd"), contract.region)

        }
    }

    /**
     * Intentionally empty; the view is updated by the tab handler and the load callbacks instead.
     */
    override fun onUIRender() {

    }

    /**
     * Subscribes to stock-data updates, which refresh the contract, and to banner broadcasts,
     * which may carry a dividend.
     */
    override fun onCreateEventHandler() {
        super.onCreateEventHandler()
        registerEvent(Event.STOCK_DETAIL_DATA, object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                onLoadStockDataComplete(intent)
            }
        })

        registerEvent(Event.US_STOCK_BANNERS, object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                onLoadOptionCorporateActionComplete(intent)
            }
        })
    }

    /**
     * Parses the broadcast message as corporate actions; a failed intent, unparsable message or
     * missing dividend leaves `dividend` unchanged.
     */
    private fun onLoadOptionCorporateActionComplete(intent: Intent) {
        if (IntentUtil.isSuccess(intent)) {
            val banner = OptionCorporateActions.fromJson(IntentUtil.extractMsg(intent))
            if (banner != null) {
                val dividend = banner.dividend
                if (dividend != null) {
                    this.dividend = dividend
                }

            }
        }
    }

    /**
     * Reading mScrollContainer before initView throws for an uninitialized lateinit, and the
     * fallback then returns the fragment's root view cast to ViewGroup.
     */
    override val scrollableView: ViewGroup
        get() {
            return try {
                mScrollContainer
            } catch (e: Exception) {
                view as ViewGroup
            }
        }

    /**
     * Theme attributes used when rises are shown in red; greenRiseResource is the mirror set for
     * green.
     */
    private val redRiseResource: ImageResource = ImageResource(
            R.attr.btnWinRed,
            R.attr.btnLossRed,
            R.attr.btnWinLittleRed,
            R.attr.btnLossLittleRed,
            R.attr.imageOptionExplainWinRedRise,
            R.attr.imageOptionExplainLossRedRise,
            R.attr.imageOptionExplainWinLittleRedRise,
            R.attr.imageOptionExplainLossLittleRedRise)
    private val greenRiseResource: ImageResource = ImageResource(
            R.attr.btnWinGreen,
            R.attr.btnLossGreen,
            R.attr.btnWinLittleGreen,
            R.attr.btnLossLittleGreen,
            R.attr.imageOptionExplainWinGreenRise,
            R.attr.imageOptionExplainLossGreenRise,
            R.attr.imageOptionExplainWinLittleGreenRise,
            R.attr.imageOptionExplainLossLittleGreenRise)

    /**
     * Eight theme attribute ids, resolved through ResourceUtil.getDrawableResId. The first four
     * are the selected tab icons and the last four the strategy explanation images, in tab order:
     * big rise, big fall, mild rise, mild fall.
     */
    data class ImageResource(
            val btnWin: Int,
            val btnLoss: Int,
            val btnWinLittle: Int,
            val btnLossLittle: Int,
            val imageWin: Int,
            val imageLoss: Int,
            val imageWinLittle: Int,
            val imageLossLittle: Int
    )


    companion object {
        // Request code that onActivityResult matches to accept an expiry chosen on the landscape
        // chain screen.
        const val OPTION_CHAIN_LANDSCAPE_REQUEST_CODE = 200
    }
}
