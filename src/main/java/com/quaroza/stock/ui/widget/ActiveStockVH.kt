/*
 * Binds one ActiveStockItem to a list row and wires its click and exposure tracking. It shows the
 * time in the market's time zone, the name with a region icon, two signed change percentages, a
 * tag coloured by direction, and an optional company action and article title. A click walks up
 * the context chain to find the hosting Activity and records a page position on it. It then opens
 * the stock detail page with a contract list built from the owning adapter's data, and logs an app
 * behaviour event. Article exposure is registered with a label chosen by the item's fromPage.
 */
package com.quaroza.stock.ui.widget

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.view.View
import android.widget.TextView

import base.stock.data.Region
import base.stock.data.config.ColorConfigs
import base.stock.tools.NumberUtil
import base.stock.tools.ResourceUtil
import base.stock.tools.TimeUtil

import com.quaroza.common.ui.R
import com.quaroza.kernel.data.IBContract
import com.quaroza.kernel.data.discovery.ActiveStockItem
import com.quaroza.kernel.model.FeaturesConfigModel
import com.quaroza.kernel.utils.ContractTrackUtils
import com.quaroza.kernel.utils.TrackPageUtils
import com.quaroza.kernel.utils.TrackUtils
import com.quaroza.stock.navigation.IQuoteNavigations
import com.quaroza.stock.ui.adapter.RecyclerArrayAdapter
import com.quaroza.stock.utils.UIUtils

import base.stock.tools.isNotNull
import base.stock.tools.unwrapTigerContext
import base.stock.tools.visibleOrGone

/**
 * adapter is optional; when it is null the detail page receives a null markets list instead of the
 * neighbouring rows.
 */
class ActiveStockVH @JvmOverloads constructor(itemView: View, val adapter: RecyclerArrayAdapter<ActiveStockItem, ActiveStockVH>? = null) :
    RecyclerArrayAdapterViewHolder<ActiveStockItem>(itemView) {

    /**
     * These values are compared against item.fromPage to choose the exposure label. Any other
     * value, FROM_PAGE_STAR_LIST included, falls to the else branch.
     */
    companion object {
        const val FROM_PAGE_DISCOVER = 0 //发现
        const val FROM_PAGE_STOCK = 1 //行情
        const val FROM_PAGE_STAR_LIST = 2 //星标异动
    }

    private val textTime: TextView = itemView.findViewById(R.id.text_time)
    private val textName: TextView = itemView.findViewById(R.id.text_name)
    private val textChange: TextView = itemView.findViewById(R.id.text_change)
    private val textCurrentChange: TextView = itemView.findViewById(R.id.text_current_change)
    private val textTag: TextView = itemView.findViewById(R.id.text_tag)
    private val textCompanyAction: TextView = itemView.findViewById(R.id.text_company_action)
    private val textExplanation: TextView = itemView.findViewById(R.id.text_explanation)

    override fun bind(item: ActiveStockItem) {
        val region = Region.fromString(item.market)
        // Only the first source tag is shown; a null or empty tag list gives null, which hides the
        // view.
        val companyAction = item.sourceTags?.getOrNull(0)
        textCompanyAction.visibleOrGone(companyAction != null)
        textCompanyAction.text = companyAction

        // A missing timestamp falls back to 0L. The zone comes from a contract built with blank
        // symbol and name plus the item's region.
        textTime.text = TimeUtil.toString(
            item.timeStamp ?: 0L, "HH:mm:ss", IBContract("", "", region).timeZone
        )
        UIUtils.setRegionIconAndContent(textName, region, item.name)
        // A null change is passed on as NaN rather than skipping the formatter.
        UIUtils.setChangePercentAndColor(textChange, NumberUtil.doubleToSignPercentageString(item.quoteChange ?: Double.NaN))
        textTag.text = item.activeName
        textCurrentChange.text = "${item.marketStatus} ${NumberUtil.doubleToSignPercentageString(item.currQuoteChange ?: Double.NaN)}"
        // Direction 0 takes the colour for -1.0 and 1 the colour for 1.0. Null or any other value
        // gives grey_4f, and the result is used as the tag's text colour.
        val background = when (item.direction) {
            0 -> ColorConfigs.getColor(-1.0)
            1 -> ColorConfigs.getColor(1.0)
            else -> ResourceUtil.getColor(R.color.grey_4f)
        }
        textTag.setTextColor(background)
        // The listener is replaced on every bind, so it always captures the item currently bound.
        itemView.setOnClickListener {
            var context: Context? = it.context.unwrapTigerContext()
            var activity: Activity? = null
            // 沿 ContextWrapper 链向上查找 Activity
            while (context != null) {
                // isAssignableFrom also matches Activity subclasses, so any concrete Activity ends
                // the search.
                if (Activity::class.java.isAssignableFrom(context.javaClass)) {
                    activity = context as Activity
                    break
                }
                // A context that is not a ContextWrapper yields null here and ends the loop with
                // no Activity found.
                context = (context as? ContextWrapper)?.baseContext?.unwrapTigerContext()
            }
            // The page position is set only when an Activity was found; navigation below happens
            // either way.
            activity?.let { act ->
                TrackPageUtils.setPagePosition(act, {
                    TrackPageUtils.generatePagePosition("", "今日异动", true).orEmpty()
                })
            }
            // markets mirrors the adapter's data order, with one contract per row.
            IQuoteNavigations.startStockDetail(it.context,
                contract = IBContract(item.symbol, item.name),
                markets = adapter?.data?.map { tData ->
                    IBContract(tData.symbol, tData.name)
                })
            TrackUtils.onAppBehavior("热门Tab", "盘中异动-个股异动信息")
        }
        // Visible only when article data exists and the CommunityHide feature is false.
        textExplanation.visibleOrGone(
            item.articleItemData.isNotNull() && FeaturesConfigModel.isFalse("CommunityHide")
        )
        textExplanation.text = item.articleItemData?.title
        // Exposure is registered whenever article data exists, even if the feature flag has hidden
        // the view.
        if (item.articleItemData.isNotNull()) {
            ContractTrackUtils.addExposureTarget(
                textExplanation,
                when (item.fromPage) {
                    FROM_PAGE_DISCOVER -> "行情页-发现-明星异动"
                    FROM_PAGE_STOCK -> "行情页-股票-今日异动"
                    else -> "明星异动二级页"
                },
                "资讯入口可见曝光",
                null,
                LinkedHashMap()
            )
        }
    }
}
