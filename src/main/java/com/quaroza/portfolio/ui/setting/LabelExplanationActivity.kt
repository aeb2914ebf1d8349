/*
 * Shows a screen that explains the watchlist label icons and lets the user choose where each label
 * module's icon appears. initViews fills four lists: a horizontal strip of icon ids, the signal
 * and status grids from LabelExplanationViewModel, and a settings list built from
 * PortfolioModel.moduleRules through LabelListBean.fromModuleRuleItem. Each settings row reads its
 * current choice from the "watchlistIconSelected" addition of the matching rule. A pick in the
 * single-choice dialog writes the new tag into that addition and sends the whole rule list to
 * BFFModel.putConfigAll. Page views, the exposure of the settings area and each click are reported
 * through TrackUtils.
 */
package com.quaroza.portfolio.ui.setting

import base.stock.tools.ResourceUtil
import com.quaroza.portfolio.R
import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import base.stock.data.config.ColorConfigs
import base.stock.tools.FontScaleContext
import base.stock.tools.TigerThemeContext
import base.stock.tools.gone
import base.stock.tools.hardware.DensityUtil
import base.stock.tools.lazyFind
import base.stock.tools.view.ViewUtil
import base.stock.tools.visible
import base.stock.widget.SimpleViewHolder
import com.google.android.material.bottomsheet.SingleChoiceDialog2
import com.quaroza.kernel.KernelService
import com.quaroza.kernel.api.WebApi
import com.quaroza.kernel.data.config.ConfigAll
import com.quaroza.kernel.data.config.ModuleRule
import com.quaroza.kernel.data.config.ModuleRuleListItem
import com.quaroza.kernel.data.user.BFFModel
import com.quaroza.kernel.navigations.Navigations
import com.quaroza.kernel.utils.TrackMetadata
import com.quaroza.kernel.utils.TrackUtils
import com.quaroza.quote.model.PortfolioModel
import com.quaroza.stock.ui.BaseStockActivity
import com.quaroza.stock.ui.adapter.RecyclerArrayAdapter
import com.quaroza.stock.ui.divider.HorizontalDividerDecoration
import com.quaroza.stock.ui.divider.VerticalDividerDecoration
import com.quaroza.stock.ui.fullheight.FullHeightRecyclerView
import org.json.JSONObject

/**
 * Maps a stored choice tag to display text. null and "all" give the all-watchlist string, and
 * "onlyPortfolio" gives the only-position string. Every other value gives the none string,
 * including "noDisplay", an empty string and any unknown tag. A rule with no
 * "watchlistIconSelected" data therefore reads as all watchlist.
 */
fun String?.getLabelChoiceText(): String {
    return ResourceUtil.getString(
        when {
            this == null -> R.string.mobile_comm_common_watchlist_icon_all_watchlist
            this == LabelChoiceListItem.TAG_ALL -> R.string.mobile_comm_common_watchlist_icon_all_watchlist
            this == LabelChoiceListItem.TAG_ONLY_PORTFOLIO -> R.string.mobile_comm_common_watchlist_icon_only_position
            else -> R.string.mobile_comm_common_watchlist_icon_none
        }
    )
}

class LabelExplanationActivity : BaseStockActivity() {

    companion object {
        /**
         * Page name passed to every tracking call on this screen: the page view, the exposure and
         * each click.
         */
        private const val PAGE = "自选设置页-标签显示二级页"
    }

    private val txtChg by lazyFind<TextView>(R.id.txt_chg)
    private val listLabels by lazyFind<FullHeightRecyclerView>(R.id.list_labels)
    private val listStatus by lazyFind<FullHeightRecyclerView>(R.id.list_status)
    private val listSignal by lazyFind<FullHeightRecyclerView>(R.id.list_signal)
    private val txtExpandFold by lazyFind<TextView>(R.id.txt_expand_fold)
    private val listSetting by lazyFind<FullHeightRecyclerView>(R.id.list_settings)

    private val labelAdapter by lazy { LabelAdapter(context) }
    private val statusAdapter by lazy { StatusSignalAdapter() }
    private val signalAdapter by lazy { StatusSignalAdapter() }
    private val settingAdapter by lazy { SettingAdapter() }

    /**
     * Read once when the activity is constructed. Rows, the dialog's preselection and the save all
     * look up rules in this same list. A pick edits addition objects inside it, so later lookups
     * see the new tag.
     */
    private val moduleRules: List<ModuleRule>? = PortfolioModel.moduleRules
    /**
     * Fold state of the status grid. It starts false, so the first click on txtExpandFold expands
     * the grid.
     */
    private var expand = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_watchlist_label_explanation)
        initViews()
    }

    private fun initViews() {
        setBackEnabled(true)
        setTitle(R.string.mobile_comm_common_watchlist_icon_label_display)
        setIconRight(ResourceUtil.getDrawableResId(context, R.attr.icTipsDes))
        txtChg.setBackgroundResource(ColorConfigs.getDrawableRes(1.0))

        listLabels.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        listLabels.adapter = labelAdapter
        listLabels.addItemDecoration(
            VerticalDividerDecoration.Builder(context)
                .color(ResourceUtil.getColorFromTheme(context, R.attr.colorA5))
                .size(DensityUtil.dp2px(2F))
                .build()
        )
        // Icon resource ids for the horizontal strip, which LabelAdapter binds directly into
        // ImageViews.
        labelAdapter.addAll(listOf(
            R.drawable.ic_position_small,
            R.drawable.ic_earnings_forecast_small,
            R.drawable.ic_dividend_growth_small,
            R.drawable.ic_analyst_rating_small,
            R.drawable.ic_movement_explanation_small
        ))

        listSignal.layoutManager = GridLayoutManager(context, 3)
        listSignal.adapter = signalAdapter
        signalAdapter.addAll(LabelExplanationViewModel.signalList, true)

        listStatus.layoutManager = GridLayoutManager(context, 3)
        listStatus.adapter = statusAdapter
        statusAdapter.addAll(LabelExplanationViewModel.statusList, true)
        txtExpandFold.setOnClickListener {
            TrackUtils.onActionClick(
                PAGE,
                "More按钮",
                mapOf(Pair("track_sign", "aquote.b7993.c15994.d15997.behavior.action"), Pair("requirement_id", "183"))
            )
            // The state is flipped before the view is updated. Expanded shows listStatus with the
            // show-less text and an up arrow. Folded hides it with the more text and a down arrow.
            expand = !expand
            if (expand) {
                listStatus.visible()
                txtExpandFold.setText(R.string.mobile_comm_common_watchlist_icon_label_show_less)
                txtExpandFold.setCompoundDrawablesWithIntrinsicBounds(
                    null,
                    null,
                    ResourceUtil.getDrawableFromTheme(context, R.attr.arrowUpIcon),
                    null
                )
            } else {
                listStatus.gone()
                txtExpandFold.setText(R.string.mobile_comm_common_watchlist_icon_label_more)
                txtExpandFold.setCompoundDrawablesWithIntrinsicBounds(
                    null,
                    null,
                    ResourceUtil.getDrawableFromTheme(context, R.attr.arrowDownIcon),
                    null
                )
            }
        }

        listSetting.layoutManager = LinearLayoutManager(context)
        listSetting.adapter = settingAdapter
        listSetting.addItemDecoration(
            HorizontalDividerDecoration.Builder(context)
                .size(DensityUtil.dp2px(0.5f))
                .color(ResourceUtil.getColorFromTheme(context, R.attr.colorA3))
                .build()
        )
        // Builds one row for each module rule whose moduleName has an entry in
        // LabelExplanationViewModel.labelMap, in moduleRules order. mapNotNull drops rules with
        // names not in the map. If moduleRules is null, the argument is null.
        settingAdapter.addAll(
            moduleRules?.mapNotNull { LabelListBean.fromModuleRuleItem(it) },
            true
        )
        TrackUtils.onPageView(
            PAGE,
            params = mapOf(Pair("track_sign", "aquote.b7993.c15994.pageview.page_view"), Pair("requirement_id", "183"))
        )
        // The lambda builds a new JSONObject each time the settings list's exposure is reported.
        // It uses the same page, component and requirement id as clicks in that area.
        KernelService.getAndroidService().addExposureTarget(listSetting) {
            val json = JSONObject()
            json.put("page", PAGE)
            json.put("component", "标签设置区域")
            json.put("actionType", "exposure")
            json.put("track_sign", "aquote.b7993.c15994.d15996.exposure.impression")
            json.put("requirement_id", 183)
            TrackMetadata("impression", json)
        }
    }

    override fun onClickIconRight() {
        TrackUtils.onActionClick(
            PAGE,
            "右上角小i按钮",
            mapOf(Pair("track_sign", "aquote.b7993.c15994.d15995.behavior.action"), Pair("requirement_id", "183"))
        )
        Navigations.startInnerBrowser(
            context,
            WebApi.URL_WATCHLIST_ICON_INTRODUCTION,
            false,
            false
        )
    }

    /**
     * Declared inner so that its holders can read the activity's moduleRules. Its items are the
     * beans returned by fromModuleRuleItem.
     */
    inner class SettingAdapter : RecyclerArrayAdapter<LabelListBean, SettingAdapter.SettingHolder>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SettingHolder {
            val view = ViewUtil.newInstance(parent, R.layout.list_item_label_explanation_setting)
            return SettingHolder(view)
        }

        override fun onBindViewHolder(holder: SettingHolder, position: Int) {
            holder.bindData(get(position))
        }

        inner class SettingHolder(item: View) : SimpleViewHolder(item) {
            private val name = item.findViewById<TextView>(R.id.txt_name)
            private val value = item.findViewById<TextView>(R.id.txt_value)

            fun bindData(item: LabelListBean?) {
                // A null bean leaves the recycled view showing its previous content.
                if (item == null) return

                name.setCompoundDrawablesWithIntrinsicBounds(item.iconRes, 0, 0, 0)
                name.setText(ResourceUtil.getString(item.titleRes))
                // The selection is read live from moduleRules and not from item.status, so after a
                // pick the row matches the edited rule. A missing rule, addition or data gives
                // null, which displays as all watchlist.
                val configData = moduleRules?.find { it.moduleName == item.key }
                    ?.addition?.find { it.configItemDataKey == "watchlistIconSelected" }?.data
                value.setText(configData?.getLabelChoiceText())
                itemView.setOnClickListener {
                    TrackUtils.onActionClick(
                        PAGE,
                        "标签设置区域",
                        mapOf(Pair("track_sign", "aquote.b7993.c15994.d15996.behavior.action"), Pair("requirement_id", "183"))
                    )
                    // The "portfolio" row offers two choices, without "all", and every other row
                    // offers three. These literals match the LabelChoiceListItem constants.
                    val choiceList = if (item.key == "portfolio") listOf(
                        LabelChoiceListItem("onlyPortfolio"),
                        LabelChoiceListItem("noDisplay")
                    ) else listOf(
                        LabelChoiceListItem("all"),
                        LabelChoiceListItem("onlyPortfolio"),
                        LabelChoiceListItem("noDisplay")
                    )
                    val dialog = SingleChoiceDialog2.newInstance(
                        titleRes = item.titleRes,
                        list = choiceList,
                        current = choiceList.find {
                            // Preselects the option whose tag equals the rule's stored data. No
                            // option is preselected when the data is null or is not offered; for
                            // example, "all" stored on the portfolio row preselects nothing.
                            it.tag == moduleRules?.find { rule -> rule.moduleName == item.key }
                                ?.addition?.find { addition -> addition.configItemDataKey == "watchlistIconSelected" }?.data
                        }
                    ) {
                        onItemClick {
                            it ?: return@onItemClick

                            moduleRules?.run {
                                // When the rules list is null or empty, a pick changes neither the
                                // row text nor any stored value.
                                if (isNotEmpty()) {
                                    value.text = it.getContent()
                                    // Writes the chosen tag into the matching addition in place.
                                    // If the rule or the addition is missing, the row text has
                                    // already changed but the list is not edited.
                                    find { rule -> rule.moduleName == item.key }
                                        ?.addition
                                        ?.find { addition -> addition.configItemDataKey == "watchlistIconSelected" }
                                        ?.apply { data = it.tag }

                                    // Sends the entire moduleRules list, not only the edited rule,
                                    // as one ModuleRuleListItem named "WatchlistIcon".
                                    BFFModel.putConfigAll(
                                        ConfigAll(
                                            moduleRuleList = listOf(
                                                ModuleRuleListItem(
                                                    this,
                                                    "WatchlistIcon"
                                                )
                                            )
                                        )
                                    )
                                }
                            }
                        }
                    }
                    // Unwrap font-scale / theme wrappers to reach the hosting activity
                    var hostContext: Context = itemView.context
                    // Only one wrapper layer is removed. The cast at show time needs the resulting
                    // context to be an AppCompatActivity so it can supply its fragment manager.
                    if (hostContext is FontScaleContext) {
                        hostContext = hostContext.originalContext
                    } else if (hostContext is TigerThemeContext) {
                        hostContext = hostContext.originalContext
                    }
                    dialog.show((hostContext as AppCompatActivity).supportFragmentManager, "")
                }
            }
        }
    }
}
