/*
 * Binds a market header layout: counts of rising and falling stocks with tinted arrow icons, an
 * IPO strip whose text switcher cycles through offering names, and a pager of entrance items. The
 * host calls onResume and onPause. onResume builds the pager adapter once, refreshes IPO
 * visibility, rebuilds the adapter if its data changed, and starts a three-second rotation timer.
 * That timer runs only with more than one contract and a visible IPO strip. IPO and market data
 * may arrive before or after the adapter exists, and market data is held and passed on when the
 * adapter is created.
 */
package com.quaroza.quote.ui.marketadpter

import android.text.TextUtils
import android.view.View
import android.widget.TextSwitcher
import android.widget.TextView
import android.widget.ViewSwitcher
import base.stock.consts.AppBehaviorCons
import base.stock.data.Region
import base.stock.data.config.ColorConfigs
import base.stock.tools.ResourceUtil
import base.stock.tools.StringUtil
import base.stock.tools.data.CollectionUtil
import base.stock.tools.gone
import base.stock.tools.hardware.DensityUtil
import base.stock.tools.isVisible
import base.stock.tools.softenShadows
import base.stock.tools.view.ViewUtil
import base.stock.tools.visibleOrGone
import com.quaroza.kernel.KernelPrefs
import com.quaroza.kernel.KernelService
import com.quaroza.kernel.data.IBContract
import com.quaroza.kernel.data.quote.MarketDataset
import com.quaroza.kernel.model.ConfigModel
import com.quaroza.kernel.model.FeaturesConfigModel
import com.quaroza.kernel.navigations.Navigations
import com.quaroza.kernel.oauth.AccountKernelModel
import com.quaroza.kernel.utils.TrackUtils
import com.quaroza.market.R
import com.quaroza.stock.navigation.IDiscoveryNavigations
import com.quaroza.stock.navigation.IMarketUiNavigations
import com.quaroza.stock.ui.widget.ViewPagerIndicator
import java.util.Timer
import java.util.TimerTask

/**
 * The layout is dereferenced with !! in init and in timer ticks, so it must be non-null whenever
 * those run; the region picks the list pages and the IPO calendar targets.
 */
class EntranceViewWrapper(
    var layout: View?,
    // 市场
    var region: Region
) {
    // region 涨跌数
    private var marketDataset = null as MarketDataset?
    private var index = 0
    /**
     * Created only by startTimer when none exists and set back to null by stopTimer, so at most
     * one rotation is scheduled at a time.
     */
    private var timer = null as Timer?
    private var isPaused = true

    // IPO
    private var contracts = emptyList<IBContract>()
    /**
     * These view fields have no initializer and are all assigned in init from the layout's
     * children.
     */
    private var textRise: TextView?
    private var textDown: TextView?
    private var layoutIpo: View?
    private var switcherIpoName: TextSwitcher?

    var viewPager: EntranceViewPager?
    private var pagerIndicator: ViewPagerIndicator?
    private var pagerAdapter = null as EntrancePagerAdapter?

    init {
        textRise = layout!!.findViewById<TextView>(R.id.text_rise)
        textDown = layout!!.findViewById<TextView>(R.id.text_down)
        // Each count row opens a list page, "top" for gainers and "drop" for losers, using the
        // wrapper's region as it is at click time.
        layout!!.findViewById<View>(R.id.layout_rise).setOnClickListener { v ->
            IMarketUiNavigations.startPackageListPage(
                v.context,
                "top",
                ResourceUtil.getString(R.string.common_number_of_gainers),
                this.region
            )
        }
        layout!!.findViewById<View>(R.id.layout_down).setOnClickListener { v ->
            IMarketUiNavigations.startPackageListPage(
                v.context,
                "drop",
                ResourceUtil.getString(R.string.common_losers),
                this.region
            )
        }
        layoutIpo = layout!!.findViewById(R.id.layout_ipo)
        // Runs before the switcher lookup because it needs only layoutIpo, which is assigned just
        // above.
        refreshLayoutIpoVisible()
        switcherIpoName = layout!!.findViewById(R.id.text_ipo_name)
        switcherIpoName!!.setInAnimation(
            ResourceUtil.getAnimation(layout!!.context, R.anim.slide_bottom_in)
        )
        switcherIpoName!!.setOutAnimation(
            ResourceUtil.getAnimation(layout!!.context, R.anim.slide_bottom_out)
        )
        // setFactory adds the switcher's two text views, so it is called only when fewer than two
        // children exist; children already declared in the layout are kept.
        if (switcherIpoName!!.getChildCount() < 2) {
            switcherIpoName!!.setFactory(ViewSwitcher.ViewFactory {
                val textView = TextView(layout!!.context)
                textView.setTypeface(ResourceUtil.getDefaultFont(layout!!.context))
                textView.setMaxWidth(DensityUtil.dp2px(200f))
                textView.setMaxLines(1)
                textView.setEllipsize(TextUtils.TruncateAt.END)
                textView.setTextSize(14f)
                textView.setTextColor(
                    ResourceUtil.getColorFromTheme(
                        layout!!.context,
                        android.R.attr.textColorTertiary
                    )
                )
                textView
            })
        }
        layoutIpo?.softenShadows()
        // US and HK open the IPO calendar with different tab arguments and log the same behavior
        // label; a click in any other region does nothing.
        layoutIpo?.setOnClickListener(View.OnClickListener { v ->
            when (region) {
                Region.US -> {
                    IDiscoveryNavigations.startIpoCalendarActivity(v.context, 2)
                    TrackUtils.onAppBehavior(
                        AppBehaviorCons.Type.getTabByRegion(region),
                        "市场_打新日历"
                    )
                }
                Region.HK -> {
                    IDiscoveryNavigations.startIpoCalendarActivity(v.context, 3)
                    TrackUtils.onAppBehavior(
                        AppBehaviorCons.Type.getTabByRegion(region),
                        "市场_打新日历"
                    )
                }
                else -> {}
            }
        })
        viewPager = layout!!.findViewById(R.id.view_pager)
        pagerIndicator = layout!!.findViewById(R.id.pager_indicator)
    }

    fun getViewPager(): View? {
        return viewPager
    }

    /**
     * A null or empty list returns early and leaves the previous contracts and click listener in
     * place. A new list shows its next name at once, and the timer starts only while resumed and
     * only if none is running.
     */
    fun setIpoData(contracts: List<IBContract>?, region: Region?) {
        if (CollectionUtil.isEmpty(contracts)) {
            return
        }
        this.contracts = contracts!!
        switchShimmer()
        if (!isPaused) {
            startTimer()
        }
        // The handler re-checks the stored list and navigates with the region passed to this
        // method, not the wrapper's own field.
        switcherIpoName?.setOnClickListener(View.OnClickListener { v ->
            if (CollectionUtil.isEmpty(
                    this@EntranceViewWrapper.contracts
                )
            ) {
                return@OnClickListener
            }
            Navigations.startIpoHome(v.context, region)
            TrackUtils.onAppBehavior(
                AppBehaviorCons.Type.getTabByRegion(region),
                "市场_打新日历-认购中"
            )
        })
    }

    /**
     * 设置涨跌数
     *
     * @param upDownSummary 涨跌数
     * @param region        country
     */
    fun setTodayData(upDownSummary: MarketDataset.UpDownSummary?, region: Region?) {
        if (upDownSummary != null) {
            // The red-down preference only swaps which icon resource is loaded; the tint comes
            // from ColorConfigs in both cases.
            val state = KernelPrefs.isRedDown()

            if (textRise != null) {
                textRise?.setText(upDownSummary.getUpString())
                if (textRise != null) {
                    val drawable = ResourceUtil.getDrawable(
                        textRise?.getContext()!!,
                        if (state) R.drawable.ic_market_up_green else R.drawable.ic_market_up_red
                    )
                    drawable.setTint(ColorConfigs.getRiseColor())
                    ViewUtil.setTextViewDrawable(textRise, drawable, 0)
                }
                textRise?.setTextColor(ColorConfigs.getColor(1.0))
            }

            if (textDown != null) {
                textDown?.setText(upDownSummary.getDownString())
                if (textDown != null) {
                    val drawable = ResourceUtil.getDrawable(
                        textDown?.getContext()!!,
                        if (state) R.drawable.ic_market_down_red else R.drawable.ic_market_down_green
                    )
                    drawable.setTint(ColorConfigs.getDownColor())
                    ViewUtil.setTextViewDrawable(textDown, drawable, 0)
                }
                textDown?.setTextColor(ColorConfigs.getColor(-1.0))
            }
        }
    }

    /**
     * 设置市场数据
     *
     * @param dataSet 市场数据
     */
    fun setMarketDataSet(dataSet: MarketDataset?) {
        // The data is stored even if the adapter is not built yet, and initViewPager hands it over
        // when the adapter is created.
        marketDataset = dataSet
        if (pagerAdapter != null) {
            pagerAdapter?.setMarketDataSet(marketDataset)
        }
    }

    private fun switchShimmer() {
        if (CollectionUtil.isEmpty(contracts)) {
            return
        }
        // index grows on every call and is taken modulo the size, so with 3 contracts the calls
        // show 0, 1, 2, 0 and so on; a shorter new list still maps into range.
        val nameCN: String = StringUtil.cutStringByLen(contracts[index % contracts.size].getNameCN(), 16)
        val spannableName = StringUtil.getColorTextSpannable(
            nameCN + " " + ResourceUtil.getString(R.string.common_offering_1),
            R.color.blue_47f,
            true,
            nameCN
        )
        if (switcherIpoName != null) {
            switcherIpoName?.setText(spannableName)
        }
        index++
    }

    // endregion
    //region Timer

    private fun startTimer() {
        // Rotation is skipped while the IPO strip is hidden, but a null strip does not block it.
        if (layoutIpo != null && !layoutIpo!!.isVisible()) {
            return
        }
        // A single contract needs no rotation, so a timer is created only for two or more.
        if (!CollectionUtil.isEmpty(contracts) && contracts.size > 1 && timer == null) {
            timer = Timer()
            timer?.schedule(object : TimerTask() {
                override fun run() {
                    // TimerTask runs on the Timer's background thread, so the text change is
                    // posted to the layout's UI thread. isPaused is checked again there because a
                    // pause can land between scheduling and running.
                    layout!!.post(Runnable {
                        if (!isPaused) {
                            switchShimmer()
                        }
                    })
                }
            }, 3000, 3000)
        }
    }

    /**
     * A cancelled java.util.Timer cannot schedule again, so the field is cleared and startTimer
     * builds a new one next time.
     */
    private fun stopTimer() {
        if (timer != null) {
            timer?.cancel()
            timer = null
        }
    }

    //endregion
    //region 刷新显隐状态

    /**
     * 刷新IPO布局显隐状态
     */
    fun refreshLayoutIpoVisible() {
        // With isTradeUp the strip follows only the IPO calendar config. Otherwise it shows when
        // that config is on and IPOHide is false, or when the account is an investor.
        layoutIpo.visibleOrGone(
            if (KernelService.getAndroidService().isTradeUp()) {
                ConfigModel.isShow("discover_calendar_ipo_calendar")
            } else ConfigModel.isShow("discover_calendar_ipo_calendar") && FeaturesConfigModel.isFalse(
                "IPOHide"
            )
                    || AccountKernelModel.getInstance().isInvestor()
        )
    }

    // endregion
    //region ViewPager 集合

    /**
     * 初始化 ViewPager
     */
    fun initViewPager() {
        // The adapter is built once per wrapper, or again after updateItems clears it; market data
        // stored earlier is handed to it here.
        if (pagerAdapter == null) {
            pagerAdapter = EntrancePagerAdapter(region)
            viewPager!!.setAdapter(pagerAdapter)
            pagerIndicator!!.setViewPager(viewPager!!)
            if (pagerAdapter != null) {
                pagerAdapter?.setMarketDataSet(marketDataset)
            }
        }
        // In the isTradeUp case the pager and indicator are hidden on every call, even after the
        // adapter exists.
        if (KernelService.getAndroidService().isTradeUp()) {
            pagerIndicator.gone()
            viewPager.gone()
        }
    }

    fun updateItems() {
        // When the adapter reports changed data it is dropped, and initViewPager creates a new one
        // and sets it on the pager.
        if (pagerAdapter != null && pagerAdapter?.isDateChanged!!) {
            pagerAdapter = null
            initViewPager()
        }
    }
    //endregion

    fun onResume() {
        // The adapter is made first so updateItems has one to check, and visibility is refreshed
        // before startTimer reads it; isPaused is cleared before any tick can test it.
        initViewPager()
        refreshLayoutIpoVisible()
        updateItems()
        isPaused = false
        startTimer()
    }

    fun onPause() {
        // The flag is set first so a tick already posted to the UI thread does nothing.
        isPaused = true
        stopTimer()
    }

}
