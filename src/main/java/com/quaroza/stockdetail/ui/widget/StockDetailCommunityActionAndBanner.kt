/*
 * Shows the HKSplitView, a company-action banner and a community exposure list in one FrameLayout.
 * In non-pro builds the layout folds to a single 36dp row, and a count label animates it open or
 * closed. initBanners or initOptionBanners sets contract and activity and builds a fresh
 * StockDetailBannerHelper. The children then report their item counts through onAdd listeners.
 * updateCountView turns those counts into the label text, the arrow icon and the visibility of the
 * whole view. Receivers registered through ViewBroadCastHelper refresh banners on permission and
 * option Lv2 events, and setDefaultData resets everything when the view is reused.
 */
package com.quaroza.stockdetail.ui.widget

import android.animation.ValueAnimator
import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle

import base.stock.consts.Event
import base.stock.tools.FontScaleType
import base.stock.tools.FontScaleUtil
import base.stock.tools.ResourceUtil
import base.stock.tools.gone
import base.stock.tools.isVisible
import base.stock.tools.lazyFind
import base.stock.tools.visible
import base.stock.tools.visibleOrGone
import base.stock.tools.component.BroadcastUtil
import base.stock.tools.component.IntentUtil
import base.stock.tools.component.ViewBroadCastHelper
import base.stock.tools.hardware.DensityUtil
import base.stock.tools.view.Toasts
import base.stock.tools.view.ViewUtil

import com.quaroza.kernel.data.IBContract
import com.quaroza.kernel.data.quote.OptionCorporateActions
import com.quaroza.kernel.data.quote.OptionDetail
import com.quaroza.kernel.data.quote.StockDetail
import com.quaroza.kernel.data.quote.fundamental.FinanceTabData
import com.quaroza.kernel.retrofit.scheduleUIResumed
import com.quaroza.kernel.utils.TrackUtils
import com.quaroza.quote.model.QuoteModel
import com.quaroza.stock.BaseUIPrefs
import com.quaroza.stock.interfaces.IReusableView
import com.quaroza.stock.model.ExtremeScenarioModel
import com.quaroza.stockdetail.R

/**
 * The superclass gets a context from FontScaleUtil with FontScaleType.Normal as the maximum scale,
 * so text in the fixed-height rows is laid out at a limited font scale.
 */
class StockDetailCommunityActionAndBanner @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0)
    : FrameLayout(FontScaleUtil.createContextWithMaxScale(context, FontScaleType.Normal), attrs, defStyleAttr), IReusableView, ViewBroadCastHelper.OnRegisterEvent {

    /**
     * The lazyFind lookups only resolve once init has inflated the layout, so none of these views
     * may be touched before that.
     */
    private val hkSplitView by lazyFind<HKSplitView>(R.id.layout_hk_split)
    private val companyActionBannerView by lazyFind<CompanyActionBannerView>(R.id.banner)
    private val listExposure by lazyFind<CommunityExposureView2>(R.id.list_expose)
    private val countView by lazyFind<TextView>(R.id.tv_banner_count)

    private val viewBroadCastHelper = ViewBroadCastHelper(this)
    /**
     * The height of one row in pixels is both the collapsed height and the unit for the expanded
     * height.
     */
    private val bannerHeight = DensityUtil.dp2px(getContext(), 36f)
    /**
     * The two counts come from the children's onAdd callbacks and are summed, together with the
     * split view, in getActionAndBannerCount.
     */
    private var actionBannerCount = 0
    private var exposureCount = 0
    /**
     * Only initBanners and initOptionBanners assign this field, so every forwarding method below
     * needs one of them to have run first.
     */
    private lateinit var bannerHelper: StockDetailBannerHelper
    var contract: IBContract = IBContract.DEFAULT_CONTRACT
    var activity: FragmentActivity? = null
    /**
     * True means collapsed to one row. Pro builds force it to false in initViews and never fold.
     */
    private var fold = true

    /**
     * This is a one-shot listener. After the next layout pass it hands the measured counter width
     * to whichever child is currently showing the counter, so that child can leave room for it.
     */
    private val onGlobalLayoutListener = object : ViewTreeObserver.OnGlobalLayoutListener {
        override fun onGlobalLayout() {
            if (hkSplitView.isVisible()) {
                hkSplitView.updateBannerCountView(countView.width)
            } else if (actionBannerCount > 0) {
                companyActionBannerView.updateBannerCountView(countView.width)
            }
            // The listener removes itself, so each add from the click handler or updateCountView
            // produces exactly one callback.
            ViewUtil.removeOnGlobalLayoutListener(countView.viewTreeObserver, this)
        }
    }

    init {
        // The layout must be inflated before initViews, because initViews reads the lazily found
        // children.
        inflate(getContext(), R.layout.layout_stock_detail_community_action_and_banner, this)
        initViews()
    }

    /**
     * Wires the child count listeners and, in non-pro builds, the fold toggle. setDefaultData
     * calls it again on reuse, so it reassigns listeners instead of stacking them.
     */
    fun initViews() {
        companyActionBannerView.listener = object : CompanyActionBannerView.OnAddBannerListener {
            override fun onAdd(count: Int) {
                actionBannerCount = count
                updateCountView()
            }
        }
        listExposure.listener = object : CommunityExposureView2.OnAddBannerListener {
            override fun onAdd(count: Int) {
                // The exposure list shrank. When expanded, the non-pro layout height is recomputed
                // at once from the new, smaller total. For example, 4 rows become 3 rows of 36dp,
                // which is 108dp.
                if (exposureCount > count) {
                    // The count is updated before the height is computed, because
                    // getActionAndBannerCount reads exposureCount.
                    exposureCount = count
                    if (!BaseUIPrefs.isProVersion() && !fold) {
                        layoutParams = layoutParams.apply {
                            height = bannerHeight * getActionAndBannerCount()
                        }
                    }
                }
                // When the count grows or stays the same, the height is not changed here; only the
                // counter is refreshed.
                exposureCount = count
                updateCountView()
            }
        }
        // Pro builds stay expanded with the counter hidden, and the return skips installing the
        // click handler.
        if (BaseUIPrefs.isProVersion()) {
            fold = false
            countView.gone()
            return
        }
        countView.setOnClickListener {
            if (fold) {
                // To expand, the height animates over 400 ms from its current value to rows times
                // bannerHeight. For example, with 1 action banner, 2 exposures and a visible split
                // view, 4 rows give 144dp.
                val va = ValueAnimator.ofInt(this@StockDetailCommunityActionAndBanner.height,
                        bannerHeight * getActionAndBannerCount()).setDuration(400)
                va.addUpdateListener {
                    // Each frame writes the animated value into layoutParams and requests a new
                    // layout so the parent re-measures.
                    layoutParams.height = it.animatedValue as Int
                    requestLayout()
                }
                va.start()
                // The expanded state shows only the up arrow, so the text is cleared and the width
                // is measured again afterwards.
                countView.text = ""
                ViewUtil.addOnGlobalLayoutListener(countView.viewTreeObserver, onGlobalLayoutListener)
                TrackUtils.onActionClick("标的详情页", "点击Lite展开", mapOf(
                        "requirement_id" to 150,
                        "track_sign" to "adetails.b15889.d15907.behavior.action"
                ))
            } else {
                // To collapse, the height animates back to one row and the label shows the total
                // through common_s_10.
                val va = ValueAnimator.ofInt(this@StockDetailCommunityActionAndBanner.height, bannerHeight).setDuration(400)
                va.addUpdateListener {
                    layoutParams.height = it.animatedValue as Int
                    requestLayout()
                }
                va.start()
                countView.text = ResourceUtil.getString(R.string.common_s_10, getActionAndBannerCount())
                ViewUtil.addOnGlobalLayoutListener(countView.viewTreeObserver, onGlobalLayoutListener)
                TrackUtils.onActionClick("标的详情页", "点击Lite折叠", mapOf(
                        "requirement_id" to 150,
                        "track_sign" to "adetails.b15889.d15907.behavior.action"
                ))
            }
            // The state is flipped after the animation starts, and the arrow is chosen from the
            // new state: down when folded, up when expanded.
            fold = !fold
            countView.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                    ResourceUtil.getDrawableResId(context, if (fold) {
                        R.attr.arrowDownIcon
                    } else {
                        R.attr.arrowUpIcon
                    }), 0)
        }
        // Non-pro builds always start collapsed after initViews.
        fold = true
    }

    /**
     * Resets the view for reuse: one row high, hidden, counter gone and both counts zero. This
     * needs layoutParams to be set already.
     */
    override fun setDefaultData() {
        layoutParams = layoutParams.apply {
            height = bannerHeight
        }
        countView.gone()
        gone()
        actionBannerCount = 0
        exposureCount = 0
        initViews()
    }

    fun updateSplitView(symbol: String?) {
        // Binds whatever contract the last init call stored. The recount that follows picks up any
        // change in the split view's visibility, because the total includes it.
        hkSplitView.bindDataToView(contract)
        hkSplitView.prevSymbol = symbol
        updateCountView()
    }

    /**
     * activity and contract are assigned first, because the provider's getActivity and every
     * helper call below read them. Each call builds a new helper and clears the old banners before
     * adding new ones.
     */
    fun initBanners(stockDetail: StockDetail, activity: AppCompatActivity) {
        this.activity = activity
        contract = stockDetail
        listExposure.activity = activity
        bannerHelper = StockDetailBannerHelper(companyActionBannerView.bannerView, companyActionBannerView.liveBannerView, object : StockDetailBannerHelper.IBannerProvider {
            override fun switchDetail(targetContract: IBContract) {
                // Switching detail is done by broadcasting STOCK_DETAIL_SWITCH with the target
                // contract serialised by IBContract.toString.
                BroadcastUtil.sendBroadcast(IntentUtil.makeIntent(Event.STOCK_DETAIL_SWITCH, true, IBContract.toString(targetContract)))
            }

            override fun getActivity(): Activity? {
                return this@StockDetailCommunityActionAndBanner.activity
            }

        })
        bannerHelper.removeAllBanner()
        bannerHelper.showHkLevel2Banner(activity, contract)
        bannerHelper.showAUBanner(stockDetail)
        bannerHelper.showABanner(stockDetail)
        bannerHelper.addAStockQuoteBanner(activity, contract)
        ExtremeScenarioModel.bindBannerView(ExtremeScenarioModel.getPromotionPositionForStock(contract), bannerHelper.banner)
        // Split, dividend and earnings banners are added only when the JSON is non-empty and
        // FinanceTabData.fromJson returns data. The throwable parameter is ignored, so a failure
        // adds nothing.
        QuoteModel.loadStockBanners(contract)
                .scheduleUIResumed(activity)
                .whenComplete { json, _ ->
                    if (!TextUtils.isEmpty(json)) {
                        FinanceTabData.fromJson(json)?.let { data ->
                            if (::bannerHelper.isInitialized) {
                                bannerHelper.onLoadUSHKStockSplitComplete(contract, data.split)
                                bannerHelper.onLoadUSHKStockDividendComplete(data.dividend, contract)
                                bannerHelper.onLoadUSHKStockFinanceComplete(activity, data.earningsCalendar, contract)
                            }
                        }
                    }
                }
        bannerHelper.showBanner(stockDetail, contract, activity)
        listExposure.loadContentExposures(contract)
    }

    /**
     * Unlike initBanners, this only clears existing banners. Option banners are added later
     * through addOptionDividend and addOptionDooms.
     */
    fun initOptionBanners(contract: IBContract, activity: FragmentActivity) {
        this.activity = activity
        this.contract = contract
        listExposure.activity = activity
        bannerHelper = StockDetailBannerHelper(companyActionBannerView.bannerView, companyActionBannerView.liveBannerView, object : StockDetailBannerHelper.IBannerProvider {
            override fun switchDetail(targetContract: IBContract) {
                BroadcastUtil.sendBroadcast(IntentUtil.makeIntent(Event.STOCK_DETAIL_SWITCH, true, IBContract.toString(targetContract)))
            }

            override fun getActivity(): Activity? {
                return this@StockDetailCommunityActionAndBanner.activity
            }

        }).also {
            it.removeAllBanner()
        }
        listExposure.loadContentExposures(contract)
    }

    fun onAddReminder(grant: Boolean) {
        Toasts.show(if (grant) {
            R.string.common_has_been_added_to_the
        } else {
            R.string.common_failed_to_add_reminder
        })
        // The banner is refreshed after the toast whether or not the reminder was granted.
        companyActionBannerView.refreshBanner()
    }

    /**
     * The permission-change receiver is registered in every build, while the two option Lv2 events
     * are registered only in non-pro builds and share one handler.
     */
    override fun registerEvent() {
        viewBroadCastHelper.registerEvent(Event.QUOTE_PERMISSION_CHANGE, object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                // A broadcast can arrive before either init method has created the helper, so it
                // is dropped until then.
                if (!::bannerHelper.isInitialized) {
                    return
                }
                bannerHelper.updateHKLv2Banner(activity, contract)
            }

        })
        if (!BaseUIPrefs.isProVersion()) {
            viewBroadCastHelper.registerEvent(Event.STOCK_DETAIL_OPTION_QUOTE_LV2, object : BroadcastReceiver() {
                override fun onReceive(context: Context, intent: Intent) {
                    onOptionLv2Complete(intent)
                }

            })
            viewBroadCastHelper.registerEvent(Event.STOCK_DETAIL_OPTION_QUOTE_LV2_BY_PUSH, object : BroadcastReceiver() {
                override fun onReceive(context: Context, intent: Intent) {
                    onOptionLv2Complete(intent)
                }

            })
        }
    }

    override fun registerLifeCycle(lifecycle: Lifecycle?) {
        // Hands the lifecycle to the helper, which manages the registered receivers against it.
        viewBroadCastHelper.registerLifeCycle(lifecycle)
    }

    private fun onOptionLv2Complete(intent: Intent) {
        // This has the same guard as the permission receiver, because Lv2 broadcasts may also
        // arrive before initialisation.
        if (!::bannerHelper.isInitialized) return
        // the extra carries a response code; 10007 selects the alternative error message
        bannerHelper.showUsOptionLv2ErrorMessage(context, contract, IntentUtil.getExtraInt(intent) == 10007)
    }

    private fun updateCountView() {
        // The counter appears only in non-pro builds when there are at least two rows. For
        // example, 1 action banner and 1 exposure with the split view hidden gives 2, so a folded
        // view shows common_s_10 with 2. With one row or fewer, the children are told the counter
        // width is 0.
        if (getActionAndBannerCount() > 1 && !BaseUIPrefs.isProVersion()) {
            countView.visible()
            countView.text = if (fold) {
                ResourceUtil.getString(R.string.common_s_10, getActionAndBannerCount())
            } else {
                ""
            }
            countView.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                    ResourceUtil.getDrawableResId(context, if (fold) {
                        R.attr.arrowDownIcon
                    } else {
                        R.attr.arrowUpIcon
                    }), 0)
            ViewUtil.addOnGlobalLayoutListener(countView.viewTreeObserver, onGlobalLayoutListener)
        } else {
            countView.gone()
            hkSplitView.updateBannerCountView(0)
            companyActionBannerView.updateBannerCountView(0)
        }
        // The whole view is gone whenever the total is 0, whatever the fold state.
        visibleOrGone(getActionAndBannerCount() > 0)
    }

    private fun getActionAndBannerCount(): Int {
        // The split view adds one row only while it is visible, so changing its visibility without
        // calling updateCountView leaves the counter stale.
        return actionBannerCount + exposureCount + if (hkSplitView.isVisible()) 1 else 0
    }

    fun addOptionDividend(context: Context?, contract: IBContract?, dividend: OptionCorporateActions.DividendBean) {
        // Both overloads forward to bannerHelper.addOptionDividend, one with a dividend bean and
        // one with a split bean. Calling either before an init method throws, because bannerHelper
        // is lateinit.
        bannerHelper.addOptionDividend(context, contract, dividend)
    }

    fun addOptionDividend(context: Context?, contract: IBContract?, split: OptionCorporateActions.SplitBean) {
        bannerHelper.addOptionDividend(context, contract, split)
    }

    /**
     * This also uses bannerHelper, so it has the same requirement that an init method has run
     * first.
     */
    fun addOptionDooms(context: Context?, optionDetail: OptionDetail) {
        bannerHelper.addOptionDooms(context, optionDetail)
    }

    fun loadContentExposures(contract: IBContract, isOption: Boolean = false) {
        // Starts loading exposures for the given contract. The resulting count reaches this view
        // later through the listExposure onAdd listener.
        listExposure.loadContentExposures(contract)
    }

}
