/*
 * Builds the watchlist settings screen. In onCreate each control is loaded from QuotePrefs,
 * PortfolioPrefs, KernelPrefs or BaseUIPrefs, and its listener writes the new value back at once
 * and records a tracking event. Changes to the color block, index bar or name/code switch go
 * through updateSettingImage, which redraws both a preview row (settingImage) and the list of
 * three item modes. On pause the current mode, color block and column-switch choices are sent as
 * one config batch. A list-mode broadcast follows only when that save succeeds and the mode
 * differs from the one read when the activity was constructed. Pressing back pushes the personal
 * settings before finishing.
 */
package com.quaroza.portfolio.ui.setting

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ListView
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.activity.OnBackPressedCallback
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import base.stock.consts.Event
import base.stock.tools.FontScaleType
import base.stock.tools.ResourceUtil
import base.stock.tools.lazyFind
import base.stock.tools.component.BroadcastUtil
import base.stock.tools.component.IntentUtil
import base.stock.tools.hardware.DensityUtil
import base.stock.tools.view.setTextMedium
import base.stock.widget.PrefItemView

import com.quaroza.kernel.KernelPrefs
import com.quaroza.kernel.KernelService
import com.quaroza.kernel.api.WebApi
import com.quaroza.kernel.data.config.ConfigAll
import com.quaroza.kernel.data.config.WatchlistConfig
import com.quaroza.kernel.data.user.BFFModel
import com.quaroza.kernel.navigations.Navigations
import com.quaroza.kernel.oauth.AccountKernelModel
import com.quaroza.kernel.utils.TrackMetadata
import com.quaroza.kernel.utils.TrackPageUtils
import com.quaroza.kernel.utils.TrackUtils
import com.quaroza.portfolio.PortfolioPrefs
import com.quaroza.portfolio.R
import com.quaroza.portfolio.ui.widget.PortfolioStockItemView
import com.quaroza.portfolio.ui.widget.WatchlistModeSettingView
import com.quaroza.quote.QuotePrefs
import com.quaroza.quote.model.PortfolioModel
import com.quaroza.stock.BaseUIPrefs
import com.quaroza.stock.ui.BaseStockActivity
import com.quaroza.stock.ui.adapter.MyArrayAdapter
import com.quaroza.stock.ui.divider.VerticalDividerDecoration
import com.quaroza.stock.ui.fullheight.FullHeightRecyclerView
import com.quaroza.stock.ui.widget.ViewHolder

import org.json.JSONObject

/**
 * Back handling, preview refresh and config upload all read the current checked state of the views
 * below rather than a separate model, so those views are the single source of the on-screen
 * choices.
 */
class WatchlistSettingActivity : BaseStockActivity() {
    private val layoutWatchlistSort by lazyFind<RadioGroup>(R.id.layout_watchlist_sort)
    private val rabSortDefault by lazyFind<RadioButton>(R.id.rab_sort_default)
    private val rabSortAZ by lazyFind<RadioButton>(R.id.rab_sort_a_to_z)
    private val rabSortZA by lazyFind<RadioButton>(R.id.rab_sort_z_to_a)
    private val listWatchlistMode by lazyFind<ListView>(R.id.list_watchlist_mode)
    private val settingImage by lazyFind<PortfolioStockItemView>(R.id.setting_image)
    private val prefColorBlock by lazyFind<PrefItemView>(R.id.pref_item_color_block)
    private val prefSwitchNameCode by lazyFind<PrefItemView>(R.id.pref_item_switch_name_code)
    private val prefIndex by lazyFind<PrefItemView>(R.id.pref_item_index_bar)
    private val layoutLabelSetting by lazyFind<RelativeLayout>(R.id.layout_label_setting)
    private val listLabels by lazyFind<FullHeightRecyclerView>(R.id.list_labels)
    private val prefShowLogo by lazyFind<PrefItemView>(R.id.pref_item_show_logo)
    private val prefSmartSort by lazyFind<PrefItemView>(R.id.pref_item_smart)
    private val prefSwitchColumn by lazyFind<PrefItemView>(R.id.pref_item_switch_column)
    private val prefLongPressColumn by lazyFind<PrefItemView>(R.id.pref_item_long_press_column)
    private val layoutAddData by lazyFind<FrameLayout>(R.id.layout_add_data)
    private val prefQuoteSwitchSetting by lazyFind<PrefItemView>(R.id.pref_quote_switch_setting)

    // 0: classical, 1: mini chart A, 2: mini chart B
    private val watchlistItemModes = listOf(0, 1, 2)
    /**
     * The values double as row positions. Because they are 0, 1 and 2 in order, position n holds
     * mode n, which is what lets onWatchlistItemModeClick store the clicked position directly as
     * the mode.
     */
    private val watchlistModeSettingAdapter by lazy { WatchlistModeSettingAdapter(context, watchlistItemModes) }

    /**
     * Read once when the activity object is created, before onCreate. onPause compares the final
     * checked row against it, so a mode changed and then changed back within one visit sends no
     * broadcast.
     */
    private val lastWatchlistItemMode = QuotePrefs.getWatchlistItemMode()

    private val labelAdapter by lazy { LabelAdapter(context) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        useA1Mode()
        setContentView(R.layout.activity_portfolio_setting)
        setTitle(R.string.common_watchlist_quotes_setting)
        setBackEnabled(true)

        // Maps the stored sort state to a button: 0 checks default, 1 checks Z-A, and any other
        // value, including 2, checks A-Z. onSortChange writes these same codes back.
        when (QuotePrefs.getWatchlistSortBySymbol()) {
            0 -> layoutWatchlistSort.check(R.id.rab_sort_default)
            1 -> layoutWatchlistSort.check(R.id.rab_sort_z_to_a)
            else -> layoutWatchlistSort.check(R.id.rab_sort_a_to_z)
        }
        // Attached after the initial check, so restoring the saved state on open neither rewrites
        // the preference nor fires a tracking event.
        layoutWatchlistSort.setOnCheckedChangeListener { _, checkedId ->
            onSortChange(checkedId)
        }

        listWatchlistMode.adapter = watchlistModeSettingAdapter
        // If the stored mode is not one of 0, 1 or 2, indexOf gives -1 and the first (classical)
        // row is checked instead; for example, a stored 5 shows as classical.
        val selectedIndex = watchlistItemModes.indexOf(QuotePrefs.getWatchlistItemMode())
        listWatchlistMode.setItemChecked(if (selectedIndex == -1) 0 else selectedIndex, true)
        // Only the position is used here. The list view itself keeps the checked row, which
        // onPause later reads through checkedItemPosition.
        listWatchlistMode.setOnItemClickListener { parent, view, position, id ->
            onWatchlistItemModeClick(position)
        }

        //标签显示
        layoutLabelSetting.setOnClickListener {
            TrackUtils.onActionClick("行情-自选设置页", "标签显示", mapOf("track_sign" to "aquote.b7993.c15992.behavior.action", "requirement_id" to "183"))
            Navigations.startActivity(context, Intent(context, LabelExplanationActivity::class.java))
        }
        findViewById<TextView>(R.id.txt_label_setting_title).setOnClickListener {
            TrackUtils.onActionClick("行情-自选设置页", "标签显示-小i按钮", mapOf("track_sign" to "aquote.b7993.c15992.d15993.behavior.action", "requirement_id" to "183"))
            Navigations.startInnerBrowser(context, WebApi.URL_WATCHLIST_ICON_INTRODUCTION, false, false)
        }
        // Shows a horizontal strip of five fixed label icons separated by 2 dp dividers in the
        // theme's colorA5. Tapping the surrounding layoutLabelSetting row, not the icons, opens
        // the label explanation screen.
        listLabels.layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        listLabels.adapter = labelAdapter
        listLabels.addItemDecoration(VerticalDividerDecoration.Builder(context)
                .color(ResourceUtil.getColorFromTheme(context, R.attr.colorA5))
                .size(DensityUtil.dp2px(context, 2f))
                .build())
        labelAdapter.addAll(listOf(
                R.drawable.ic_position_small,
                R.drawable.ic_earnings_forecast_small,
                R.drawable.ic_dividend_growth_small,
                R.drawable.ic_analyst_rating_small,
                R.drawable.ic_movement_explanation_small,
        ))
        KernelService.getAndroidService().addExposureTarget(layoutLabelSetting) {
            TrackMetadata("impression", JSONObject().apply {
                put("page", "行情-自选设置页")
                put("component", "标签显示")
                put("actionType", "exposure")
                put("track_sign", "aquote.b7993.c15992.exposure.impression")
                put("requirement_id", 183)
            })
        }

        prefShowLogo.checkBox.isChecked = BaseUIPrefs.isShowStockLogo()
        prefShowLogo.checkBox.setOnCheckedChangeListener { _, isChecked ->
            BaseUIPrefs.setShowStockLogo(isChecked)
            // Logo visibility is passed on only to the mode list rows, so this refreshes the
            // adapter without touching the preview item.
            watchlistModeSettingAdapter.notifyDataSetChanged()
            TrackUtils.onActionClick("自选-自选设置页", "自选设置Logo开关")
        }

        prefIndex.checkBox.isChecked = PortfolioPrefs.isShowPortfolioCarouse()
        prefIndex.checkBox.setOnCheckedChangeListener { _, isChecked ->
            PortfolioPrefs.showPortfolioCarouse(isChecked)
            // updateSettingImage reads the checkbox states rather than the prefs, so the preview
            // shows the new value straight away.
            updateSettingImage()
            TrackUtils.onAppBehavior("自选设置页", "底部指数条")
        }

        prefColorBlock.checkBox.isChecked = PortfolioPrefs.isPortfolioColorBlockEnable()
        prefColorBlock.checkBox.setOnCheckedChangeListener { _, isChecked ->
            PortfolioPrefs.enablePortfolioColorBlock(isChecked)
            updateSettingImage()
            TrackUtils.onAppBehavior("自选设置页", "矩形色块设置")
        }

        prefSwitchNameCode.checkBox.isChecked = KernelPrefs.isPortfolioSwitchNameCodeEnable()
        prefSwitchNameCode.checkBox.setOnCheckedChangeListener { _, isChecked ->
            KernelPrefs.enablePortfolioSwitchNameCode(isChecked)
            updateSettingImage()
            TrackUtils.onAppBehavior("自选设置页", "名称/代码位置互换")
        }

        prefSmartSort.checkBox.isChecked = QuotePrefs.isMarketSortEnable()
        // Unlike the other switches, smart sort is read from QuotePrefs but written through the
        // user service in enableMarketSort.
        prefSmartSort.checkBox.setOnCheckedChangeListener { _, isChecked ->
            enableMarketSort(isChecked)
            TrackUtils.onAppBehavior("自选设置页", "智能排序")

        }

        prefSwitchColumn.checkBox.isChecked = PortfolioPrefs.isSwitchColumnEnable()
        // The column switch and the long-press switch only persist their flags; neither changes
        // the preview.
        prefSwitchColumn.checkBox.setOnCheckedChangeListener { _, isChecked ->
            PortfolioPrefs.enableSwitchColumn(isChecked)
            TrackUtils.onAppBehavior("自选设置页", "点击切换")
        }
        // Called once after the checkboxes above are restored, so the preview and mode list start
        // out matching the saved color block, index bar and name/code settings.
        updateSettingImage()

        prefLongPressColumn.checkBox.isChecked = PortfolioPrefs.isLongPressColumnEnable()
        prefLongPressColumn.checkBox.setOnCheckedChangeListener { _, isChecked ->
            PortfolioPrefs.enableLongPressColumn(isChecked)
            TrackUtils.onAppBehavior("自选设置页", "长按切换")
        }

        // Tied to this activity's lifecycle and enabled from the start, so every back press runs
        // updatePersonalSetting before finish.
        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                AccountKernelModel.updatePersonalSetting()
                finish()
            }
        })

        layoutAddData.setOnClickListener {
            Navigations.startActivity(this, Intent(this, CustomDataItemActivity::class.java))
            TrackUtils.onAppBehavior("自选设置页", "添加数据项")
        }

        prefQuoteSwitchSetting.setOnClickListener {
            TrackUtils.onActionClick("自选行情设置页", "手势切换入口")
            Navigations.startQuoteSwitchSetting(this)
        }

        // Unlike the label row's payload, the sort group and mode list impressions carry no
        // track_sign or requirement_id.
        KernelService.getAndroidService().addExposureTarget(layoutWatchlistSort) {
            TrackMetadata("impression", JSONObject().apply {
                put("page", "自选-设置页")
                put("component", "代码排序模块")
                put("actionType", "exposure")
            })
        }

        KernelService.getAndroidService().addExposureTarget(listWatchlistMode) {
            TrackMetadata("impression", JSONObject().apply {
                put("page", "自选-设置页")
                put("component", "列表模式模块")
                put("actionType", "exposure")
            })
        }
    }

    /**
     * Stores the clicked position as the mode, then redraws the rows. For tracking, position 0
     * counts as classical, 1 as Mini A, and 2 or any other value as Mini B.
     */
    private fun onWatchlistItemModeClick(position: Int) {
        QuotePrefs.setWatchlistItemMode(position)
        TrackUtils.onActionClick("自选-设置页", when (position) {
            0 -> "列表模式-经典"
            1 -> "列表模式Mini A"
            else -> "列表模式Mini B"
        })
        watchlistModeSettingAdapter.notifyDataSetChanged()
    }

    /**
     * Clears the medium weight from all three buttons first, so afterwards only the checked one is
     * shown medium.
     */
    private fun onSortChange(checkedId: Int) {
        rabSortDefault.setTextMedium(false)
        rabSortAZ.setTextMedium(false)
        rabSortZA.setTextMedium(false)
        // sort state: 0 default, 1 Z-A, 2 A-Z
        when (checkedId) {
            R.id.rab_sort_default -> {
                TrackUtils.onActionClick("自选-设置页", "默认排序")
                rabSortDefault.setTextMedium(true)
                // The preference and the shared comparator get the same code, so the saved value
                // and the live sort order stay in step; the A-Z and Z-A branches do the same with
                // 2 and 1.
                QuotePrefs.setWatchlistSortBySymbol(0)
                PortfolioModel.symbolComparator.setSortState(0)
            }
            R.id.rab_sort_a_to_z -> {
                TrackUtils.onActionClick("自选-设置页", "排序A-Z")
                rabSortAZ.setTextMedium(true)
                QuotePrefs.setWatchlistSortBySymbol(2)
                PortfolioModel.symbolComparator.setSortState(2)
            }
            else -> {
                TrackUtils.onActionClick("自选-设置页", "排序Z-A")
                rabSortZA.setTextMedium(true)
                QuotePrefs.setWatchlistSortBySymbol(1)
                PortfolioModel.symbolComparator.setSortState(1)
            }
        }
    }

    private fun enableMarketSort(enable: Boolean) {
        KernelService.getUserService().enableMarketSort(enable)

    }

    /**
     * Pushes the color-block flag into the mode list adapter and the three toggles into the
     * preview item. Because it reads checkbox states, it must run after they are restored in
     * onCreate.
     */
    private fun updateSettingImage() {
        watchlistModeSettingAdapter.showColorBlock = prefColorBlock.checkBox.isChecked
        watchlistModeSettingAdapter.notifyDataSetChanged()
        settingImage.updateIndexBar(prefIndex.checkBox.isChecked)
        settingImage.updateChangeBlock(prefColorBlock.checkBox.isChecked)
        settingImage.updateNameCode(prefSwitchNameCode.checkBox.isChecked)
    }

    /*
    View Content Page
     */
    override fun onResume() {
        super.onResume()
        TrackPageUtils.setPagePosition(this, { "自选行情设置" }, true)
    }

    override fun onPause() {
        super.onPause()
        // Builds three key/value entries: type (the mode name), highlight (Yes/No for the color
        // block) and switch (Yes/No for column switching).
        val configList = arrayListOf<WatchlistConfig>()
        val configKey = "type"
        // Position 0 maps to Classical, 1 to MiniChartA and anything else to MiniChartB; for
        // example, the third row, position 2, gives MiniChartB.
        val mode = when (listWatchlistMode.checkedItemPosition) {
            0 -> "Classical"
            1 -> "MiniChartA"
            else -> "MiniChartB"
        }
        configList.add(WatchlistConfig(configKey, mode))

        val colorValue = "highlight"
        val colorConfig = if (prefColorBlock.checkBox.isChecked) "Yes" else "No"
        configList.add(WatchlistConfig(colorValue, colorConfig))
        val sectionConfig = WatchlistConfig("switch", if (prefSwitchColumn.checkBox.isChecked) "Yes" else "No")
        configList.add(sectionConfig)

        // The save completes asynchronously, and a null exception in whenComplete means it
        // succeeded. The broadcast goes out only then, and only when the checked position differs
        // from lastWatchlistItemMode, for example when the screen opened on 0 and is left on 1.
        BFFModel.setConfigByModuleType("watchListMiniChart", ConfigAll(watchListMiniChartConfig = configList))
                .whenComplete { _, e ->
                    if (e == null && lastWatchlistItemMode != listWatchlistMode.checkedItemPosition) {
                        BroadcastUtil.sendBroadcast(IntentUtil.makeIntent(Event.WATCHLIST_CHANGE_LIST_MODE))
                    }
                }

    }

    /**
     * Passes 0 as the row resource because getView inflates its own row layout.
     */
    private inner class WatchlistModeSettingAdapter(context: Context, data: List<Int>) : MyArrayAdapter<Int>(context, 0) {
        /**
         * Set by updateSettingImage; each row picks it up on the next notifyDataSetChanged.
         */
        var showColorBlock = false

        init {
            addAll(data)
        }

        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            var view = convertView
            // Reuses the recycled row when one is given and inflates a new one only when it is
            // null.
            if (view == null) {
                view = LayoutInflater.from(context).inflate(R.layout.list_item_watchlist_mode_setting, parent, false)
            }
            val settingView = ViewHolder.get<WatchlistModeSettingView>(view!!, R.id.view_setting)
            // getItem(position) is the mode value, passed together with the shared color-block
            // flag so each row draws its own mode sample.
            settingView.update(getItem(position)!!, showColorBlock)
            return view
        }
    }

    /**
     * Returns Normal as this screen's maximum font scale type.
     */
    override fun getMaxFontScaleType() = FontScaleType.Normal

}
