/*
 * Builds a screen with an intro paragraph whose community keyword is a bold link, a budget-fit
 * checkbox with an explanation sheet, a risk footer that opens a terms sheet, and a tabbed pager
 * of list pages. onCreate sets up the static views and tracking, then asks the view model to load
 * tab data and observes it. Each result that has a usable tab builds one list fragment per tab and
 * wires the checkbox to them. The checkbox's checked state is the shared value every list fragment
 * reads. onDestroy uses the creation timestamp to report how long the page stayed open.
 */
package com.quaroza.stockdetail.ui.activity

import android.graphics.Typeface
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.StyleSpan
import android.view.View
import android.widget.CheckBox
import android.widget.TextView
import androidx.activity.viewModels
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import base.stock.tools.LanguageUtil
import base.stock.tools.ResourceUtil
import base.stock.tools.StringUtil
import base.stock.tools.hardware.DensityUtil
import base.stock.tools.lazyFind
import base.stock.tools.view.StatusBarUtil
import base.stock.tools.view.TextViewUtil
import base.stock.tools.view.ViewUtil
import base.stock.widget.FakeActionBar
import base.stock.widget.PagerSlidingTabStrip
import base.stock.widget.TabViewPagerImpl2
import com.quaroza.kernel.KernelPrefs
import com.quaroza.kernel.navigations.Navigations
import com.quaroza.kernel.ui.commonBottomSheet
import com.quaroza.kernel.utils.TrackPageUtils
import com.quaroza.kernel.utils.TrackUtils
import com.quaroza.stock.navigation.ICommunityNavigations
import com.quaroza.stock.ui.BaseStockActivity
import com.quaroza.stock.ui.ThemeManager
import com.quaroza.stockdetail.R
import com.quaroza.stockdetail.ui.fragment.StrikeSaveListFragment
import com.quaroza.stockdetail.ui.viewmodel.StrikeSaveViewModel

/**
 * 期权易上手，展示各个TAB合集
 */
class StrikeSaveActivity : BaseStockActivity() {

    /**
     * Tab codes are matched against each loaded item's code, and only items with one of these two
     * codes become tabs.
     */
    companion object {
        const val TAB_CODE_0DTE = "0DTE" //0DTE tab接口code
        const val TAB_CODE_YML = "yml" //you may like tab接口code
        const val TRACK_PAGE_NAME = "期权易上手全市场标的列表页"
    }

    private val actionBar by lazyFind<FakeActionBar>(R.id.action_bar)
    /**
     * Internal rather than private, so other code in the module can read it. Here its checked
     * state is what every list fragment queries.
     */
    internal val budgetFitCheckBox by lazyFind<CheckBox>(R.id.budget_fit_checkbox)
    private val vp by lazyFind<ViewPager2>(R.id.vp)
    private val vpTab by lazyFind<PagerSlidingTabStrip>(R.id.vp_tab)

    /**
     * Scoped to this activity through androidx viewModels, so the same instance outlives a
     * configuration change.
     */
    private val viewModel by viewModels<StrikeSaveViewModel>()

    /**
     * Stays 0 until onCreate reaches the timestamp line, and onDestroy reports nothing while it is
     * 0.
     */
    private var onCreateTimeMillis: Long = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        // The action bar and status bar setup runs before super.onCreate, so the window is
        // configured before the base activity builds it.
        ThemeManager.disableActionBar(this)
        // 取消状态栏的占位View
        enableTranslucentStatusAndNotPadding()
        super.onCreate(savedInstanceState)

        TrackPageUtils.setPagePosition(this, { TRACK_PAGE_NAME }, true)

        setContentView(R.layout.activity_strike_save)
        // Taken after setContentView, so the stay duration counts from when the layout exists.
        onCreateTimeMillis = System.currentTimeMillis()

        //标题
        actionBar.setTitle(ResourceUtil.getString(R.string.mobile_comm_common_strike_save))
        // Dark status bar icons are used when the app theme is light, which keeps them readable on
        // a light background.
        StatusBarUtil.setStatusBarDarkTheme(this, ThemeManager.isLightMode(context))

        //期权易上手 描述
        val tvDesc = findViewById<TextView>(R.id.desc)
        // For non-Chinese text, lineSpacingExtra is kept and the spacing multiplier becomes 1.2.
        if (LanguageUtil.isNonChinese()) {
            tvDesc.setLineSpacing(tvDesc.lineSpacingExtra, 1.2f)
        }
        // The keyword is appended to the description, so desc always contains it.
        val desc =
            ResourceUtil.getString(R.string.mobile_comm_common_sell_put_desc) + ResourceUtil.getString(R.string.mobile_comm_common_sell_put_community)
        val communityKeyWord = ResourceUtil.getString(R.string.mobile_comm_common_sell_put_community)
        if (desc.contains(communityKeyWord)) {
            // indexOf returns the first occurrence. If the description text also holds the
            // keyword, the bold span lands there. For example, a 40-char description plus a 9-char
            // keyword gives a bold range of 40 to 49.
            val urlStart: Int = desc.indexOf(communityKeyWord)
            // 社区关键词增加超链
            val descSpanned = SpannableStringBuilder(
                ViewUtil.addLink(
                    desc,
                    communityKeyWord,
                    ResourceUtil.getColorRes(tvDesc.context, android.R.attr.textColorPrimary),
                    true
                ) { _, _ ->
                    if (KernelPrefs.isCHNRegion()) {
                        // 国内区域跳转原生页面
                        ICommunityNavigations.startThemeGeneralDetailActivity(
                            this@StrikeSaveActivity,
                            "8a564c5658c24268b1d3b173c5ddfacd",
                            ""
                        )
                    } else {
                        // 其他区域在浏览器中打开
                        Navigations.handleInnerUrlLoading(
                            "https://community.example/subject/theme/f2fd73a9444d440bbc83d379ae394747/?topicSource=Post",
                            tvDesc.context,
                            Navigations.InnerUrlLoadingExtra.openInBrowser()
                        )
                    }
                    // Runs on every tap of the link after navigation starts, whichever region
                    // branch was taken.
                    TrackUtils.onActionClick(
                        TRACK_PAGE_NAME,
                        "社区跳转",
                        mapOf(
                            "requirement_id" to 149,
                            "track_sign" to "ahome.b15911.c15912.behavior.action"
                        )
                    )
                }
            )
            // 关键词加粗
            descSpanned.setSpan(
                StyleSpan(Typeface.BOLD),
                urlStart,
                urlStart + communityKeyWord.length,
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE
            )
            // The spans from addLink and setSpan survive only because the text is set as the
            // SpannableStringBuilder.
            tvDesc.text = descSpanned
            // A link movement method is what lets the clickable span on the keyword receive taps.
            TextViewUtil.setLinkMovementMethod(tvDesc)
        } else {
            tvDesc.text = desc
        }

        // budget-fit说明icon点击弹出说明
        findViewById<View>(R.id.budget_fit_explain).setOnClickListener {
            // A new sheet is built on each tap of the icon, and the click is tracked after show is
            // called.
            commonBottomSheet {
                setContent(ResourceUtil.getString(R.string.mobile_comm_common_budget_fit_desc))
                setPositiveButton(ResourceUtil.getString(R.string.common_done))
            }.show(context)
            TrackUtils.onActionClick(
                TRACK_PAGE_NAME,
                "说明icon",
                mapOf(
                    "requirement_id" to 149,
                    "track_sign" to "ahome.b15911.c15929.behavior.action"
                )
            )
        }

        //底部风险 声明
        val riskTips = findViewById<TextView>(R.id.risk_tips)
        // The disclaimer and terms strings are joined, and the colored part is taken from the
        // theme's link color.
        riskTips.text = StringUtil.getColorTextSpannable(
            ResourceUtil.getString(R.string.mobile_comm_common_ss_not_financial_advice) + ResourceUtil.getString(R.string.mobile_comm_common_ss_hyperlink_terms_disclosure),
            ResourceUtil.getColorFromTheme(riskTips.context, android.R.attr.textColorLink),
            false,
            ResourceUtil.getString(R.string.mobile_comm_common_terms_hyperlink_disclosure)
        )
        // The listener covers the whole footer view, so a tap anywhere on it opens the terms
        // sheet, not only on the highlighted words.
        riskTips.setOnClickListener {
            commonBottomSheet {
                val stringBuilder = StringBuilder()
                // The seven sections are joined with a line break after each one except the last.
                stringBuilder.append(ResourceUtil.getString(R.string.mobile_comm_common_terms_expln))
                    .appendLine()
                    .append(ResourceUtil.getString(R.string.mobile_comm_common_terms_zerodte))
                    .appendLine()
                    .append(ResourceUtil.getString(R.string.mobile_comm_common_terms_estapy))
                    .appendLine()
                    .append(ResourceUtil.getString(R.string.mobile_comm_common_terms_assigned_prob))
                    .appendLine()
                    .append(ResourceUtil.getString(R.string.mobile_comm_common_terms_notassigned_prob))
                    .appendLine()
                    .append(ResourceUtil.getString(R.string.mobile_comm_common_ss_disclaimer_title))
                    .appendLine()
                    .append(ResourceUtil.getString(R.string.mobile_comm_common_ss_disclaimer_content))
                setContent(stringBuilder.toString())
                setPositiveButton(ResourceUtil.getString(R.string.common_done))
            }.show(riskTips.context)
        }

        //给vp的底部设置一个边距（类似margin）
        riskTips.post(Runnable {
            // The footer's height is only known after layout, hence post. For example, a 120px
            // footer at density 2 gives a margin of 120 - 50 = 70px. A footer shorter than 25dp
            // gives a negative margin.
            ViewUtil.setMarginBottomPixel(vp, riskTips.height - DensityUtil.dp2px(25f))
        })

        // The load is requested before observing, and the results reach the UI only through the
        // observer below.
        viewModel.loadBargainHuntings()
        observeBargainHuntings()
        TrackUtils.onPageView(
            TRACK_PAGE_NAME,
            TrackPageUtils.getSourcePagePosition(this),
            mapOf(
                "requirement_id" to 149,
                "track_sign" to "ahome.b15911.pageview.page_view"
            )
        )
    }

    private fun observeBargainHuntings() {
        // A null list, or one with no item that has an allowed code and a non-null id, leaves the
        // pager without an adapter. Items kept here have a non-null id, which makes the id `!!`
        // safe.
        viewModel.bargainHuntings.observe(this) { dataList ->
            val tabList =
                dataList // 只展示 you may like 和 0DTE 两个tab
                    ?.filter { (it.code == TAB_CODE_YML || it.code == TAB_CODE_0DTE) && it.id != null }
                    ?.map { it.code!! to it.id!! }
                    ?.toList()
            // Everything below runs again for each non-empty emission, so the listener, adapter
            // and tab strip are replaced each time.
            if (!tabList.isNullOrEmpty()) {
                val fragments = tabList.map {
                    StrikeSaveListFragment().apply {
                        // Each page receives only its tab id under "tab_id". Its position in
                        // fragments matches its position in tabList.
                        arguments = Bundle().apply { putInt("tab_id", it.second) }
                    }
                }
                (fragments + supportFragmentManager.fragments.filterIsInstance<StrikeSaveListFragment>())
                    .forEach { it.setIsBudgetFitSelected { budgetFitCheckBox.isChecked } }
                // budget-fit 勾选变化时刷新所有tab
                budgetFitCheckBox.setOnCheckedChangeListener { _, _ ->
                    supportFragmentManager.fragments.filterIsInstance<StrikeSaveListFragment>()
                        .forEach { it.refreshIfAdded() }
                    TrackUtils.onActionClick(
                        TRACK_PAGE_NAME,
                        "勾选budget-fit",
                        mapOf(
                            "requirement_id" to 149,
                            "track_sign" to "ahome.b15911.c15915.behavior.action"
                        )
                    )
                }
                // The item count comes from the filtered tabList. With both codes present, there
                // are 2 pages.
                vp.adapter = object : FragmentStateAdapter(this@StrikeSaveActivity) {
                    override fun getItemCount(): Int = fragments.size

                    // This returns the same instances held in fragments; the checkbox listener
                    // refreshes the pages held by the fragment manager, restored ones included.
                    override fun createFragment(position: Int) = fragments[position]
                }
                // Titles are looked up by the code at the same index as the page. The empty branch
                // can't be reached, because of the earlier filter.
                vpTab.setViewPager(object : TabViewPagerImpl2(vp) {
                    override fun getPageTitle(tabPosition: Int): CharSequence {
                        return when (tabList[tabPosition].first) {
                            TAB_CODE_YML -> ResourceUtil.getString(R.string.mobile_comm_common_you_may_like)
                            TAB_CODE_0DTE -> ResourceUtil.getString(R.string.mobile_comm_common_zerodte)
                            else -> ""
                        }
                    }
                })
                // The tapped position indexes tabList, so the tracked name always matches the page
                // shown at that position.
                vpTab.setOnTabClickListener {
                    when (tabList[it].first) {
                        TAB_CODE_YML -> TrackUtils.onActionClick(
                            TRACK_PAGE_NAME,
                            "you may like",
                            mapOf(
                                "requirement_id" to 149,
                                "track_sign" to "ahome.b15911.c15914.behavior.action"
                            )
                        )
                        TAB_CODE_0DTE -> TrackUtils.onActionClick(
                            TRACK_PAGE_NAME,
                            "0DTE",
                            mapOf(
                                "requirement_id" to 149,
                                "track_sign" to "ahome.b15911.c15913.behavior.action"
                            )
                        )
                    }
                }
            }
        }
    }

    /**
     * The leave event carries elapsed milliseconds. For example, created at 1000 and destroyed at
     * 61000 reports 60000.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (onCreateTimeMillis != 0L) {
            TrackUtils.onLeavePage(
                TRACK_PAGE_NAME,
                null,
                mapOf(
                    "requirement_id" to 149,
                    "track_sign" to "ahome.b15911.behavior.action",
                    "stay_duration" to System.currentTimeMillis() - onCreateTimeMillis
                )
            )
        }
    }
}
