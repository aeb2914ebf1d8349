/*
 * Shows an analyst rating card for one contract: a consensus label and percentage, a chart, the
 * analyst count and an optional list of related news. bindData is the entry point. It first checks
 * a feature flag, then requests the recommendation. Only when a non-empty label comes back does it
 * show the card, fill it through updateUI and request the related news, which updateInformation
 * renders. The contract and isFromAnalysis fields are stored on every bind and read later by click
 * tracking and exposure reporting, so they must be set before any of those callbacks fire.
 */
package com.quaroza.stockdetail.ui.widget

import android.content.Context
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import base.stock.consts.Event
import base.stock.tools.LanguageUtil
import base.stock.tools.ResourceUtil
import base.stock.tools.TimeUtil
import base.stock.tools.gone
import base.stock.tools.isNotNull
import base.stock.tools.lazyFind
import base.stock.tools.toJson
import base.stock.tools.visible
import base.stock.tools.visibleOrGone
import base.stock.tools.component.AndroidUtil
import base.stock.tools.component.BroadcastUtil
import base.stock.tools.component.IntentUtil
import base.stock.tools.view.ViewUtil

import com.quaroza.kernel.KernelService
import com.quaroza.kernel.data.IBContract
import com.quaroza.kernel.data.community.AnalystRelevantInformation
import com.quaroza.kernel.data.quote.RecommendationResponse
import com.quaroza.kernel.model.FeaturesConfigModel
import com.quaroza.kernel.retrofit.scheduleUIResumed
import com.quaroza.kernel.ui.MessageDialogs
import com.quaroza.kernel.utils.ContractTrackUtils
import com.quaroza.quote.model.UniversalQuoteModel
import com.quaroza.stock.navigation.ICommunityNavigations
import com.quaroza.stock.ui.adapter.RecyclerArrayAdapter
import com.quaroza.stockdetail.R

import kotlin.math.roundToInt

class AnalystRecommendationsView : FrameLayout {
    private val tvTitle by lazyFind<TextView>(R.id.tv_analyst_recommendations_title)
    private val tvDate by lazyFind<TextView>(R.id.tv_analyst_recommendations_date)
    private val tvAnalystCount by lazyFind<TextView>(R.id.tv_analyst_recommendations_count)
    private val tvLabel by lazyFind<TextView>(R.id.tv_analyst_recommendations_label)
    private val tvLabelPercent by lazyFind<TextView>(R.id.tv_analyst_recommendations_label_percent)
    private val llLabel by lazyFind<LinearLayout>(R.id.ll_analyst_recommendations_label)
    private val analystRecommendationChart by lazyFind<AnalystRecommendationChart>(R.id.chart_analyst_recommendations)

    private val llRelevantContainer by lazyFind<LinearLayout>(R.id.ll_analyst_recommendations_relevant)
    private val ivTitleRelevant by lazyFind<ImageView>(R.id.iv_analyst_recommendations_relevant)
    private val flTitleRelevant by lazyFind<FrameLayout>(R.id.fl_analyst_recommendations_relevant)
    private val rvRelevant by lazyFind<RecyclerView>(R.id.rv_analyst_recommendations_relevant)

    private lateinit var informationAdapter: InformationAdapter

    private var contract: IBContract? = null

    private var isFromAnalysis = false //从研究支柱-分析tab 进来
    /**
     * Only the XML-inflation constructor exists. Tapping the title opens an explanation dialog on
     * the current activity rather than on this view's context.
     */
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        inflate(context, R.layout.layout_stock_detail_analyst_recommendations, this)
        tvTitle.setOnClickListener {
            MessageDialogs.showMessage(
                AndroidUtil.getCurrentActivity() as Context,
                R.string.mobile_comm_common_analystrecommendations,
                R.string.common_the_information_comes_from_the,
                R.string.common_ok_4,
                null
            )
        }
    }

    /**
     * Stores contract and the source flag before the feature-flag check, so tracking always sees
     * the latest values. The market argument is "US" for US contracts and "HK" for every other
     * contract. Results are delivered through scheduleUIResumed bound to the given fragment.
     */
    fun bindData(contract : IBContract,context: Fragment,isFromAnalysis:Boolean = false){
        this@AnalystRecommendationsView.isFromAnalysis = isFromAnalysis
        this.contract = contract
        if (FeaturesConfigModel.isTrue("AnalysisTabModuleHide")) {
            this.gone()
            return
        }
        UniversalQuoteModel.getAnalystRecommend(contract.symbol,
            if (contract.isUs) "US" else "HK")
            .scheduleUIResumed(context)
            .whenComplete { response, exception ->
            if (response.isNotNull() && !response.body()?.data?.label.isNullOrEmpty()){
                this.visibleOrGone(true)
                updateUI(response.body()?.data)
                getRelevantInformation(contract.symbol,context)
            }else{
                this.visibleOrGone(false)
            }
        }
    }

    /**
     * Runs only after a usable recommendation has arrived. A null response or null item list
     * leaves the news section as it was.
     */
    private fun getRelevantInformation(symbol: String, context: Fragment) {
        KernelService.communityService.getAnalystRelevantInformation(symbol)
            .scheduleUIResumed(context)
            .whenComplete { response, exception ->
                if (response.isNotNull() && response.items.isNotNull()){
                    updateInformation(response.items)
                }
        }
    }

    /**
     * A null body is ignored and the previous contents stay on screen.
     */
    private fun updateUI(data: RecommendationResponse.RecommendationData?) {
        data ?: return
        val colon = ResourceUtil.getString(R.string.common_colon)
        tvDate.text = ResourceUtil.getString(R.string.mobile_comm_common_datalastupdated)+colon+ TimeUtil.toDate(data.updateTime)
        analystRecommendationChart.setRecommendationData(data)
        // Non-Chinese labels wrap at spaces: "Strong Buy" becomes two lines, and because it is
        // longer than 4 characters the text size drops to 16. Chinese labels longer than 2
        // characters are split after the second character, so a 4-character label becomes two
        // lines of 2.
        tvLabel.text = if(LanguageUtil.isNonChinese()){
            if (data.label.length > 4){
                tvLabel.textSize = 16f
            }
            data.label.replace(" ","\n")
        }else {
            var text = data.label
            if (data.label.length > 2){
                tvLabel.textSize = 16f
                text =  data.label.subSequence(0,2).toString() + "\n" + data.label.subSequence(2,4).toString()
            }
            text
        }
        // A mean of 0.634 is shown as "63%".
        tvLabelPercent.text = "${(data.meanPercent * 100).roundToInt()}%"
        // The label, percentage, analyst-count highlight and circle background all derive their
        // style from the same label, so they always match.
        tvLabel.setTextColor(ResourceUtil.getColor(analystRecommendationChart.getColor(data.label)))
        tvLabelPercent.setTextColor(ResourceUtil.getColor(analystRecommendationChart.getColor(data.label)))
        llLabel.setBackgroundResource(analystRecommendationChart.getCircleDrawable(data.label))

        // The count is passed padded with spaces. indexOf then finds its first occurrence in the
        // formatted text: with 12 analysts, only the characters "12" get the label colour.
        val mess = ResourceUtil.getString(R.string.mobile_comm_common_basedonanalysts," ${data.analysts} ")
        val argIndex = mess.indexOf("${data.analysts}")
        val sp = SpannableString(mess).apply {
            setSpan(
                ForegroundColorSpan(ResourceUtil.getColor(analystRecommendationChart.getColor(data.label))),
                argIndex, argIndex + "${data.analysts}".length, SpannableString.SPAN_INCLUSIVE_EXCLUSIVE
            )
        }

        tvAnalystCount.text = sp
    }

    /**
     * An empty list hides the section. Otherwise a new adapter is created on every call, and its
     * click listener reads isFromAnalysis and contract at click time rather than at creation.
     */
    private fun updateInformation(list: List<AnalystRelevantInformation.RelevantInformation>) {
        if (list.isEmpty()) {
            llRelevantContainer.gone()
            return
        }
        llRelevantContainer.visible()
        informationAdapter = InformationAdapter(object : InformationListener{
            override fun onClick() {
                ContractTrackUtils.onActionClick(
                    "标的详情页",
                    if (isFromAnalysis) "分析-分析师推荐模块评级新闻点击" else "概览分析师推荐模块评级新闻点击",
                    contract
                )
            }
        })
        rvRelevant.adapter = informationAdapter
        rvRelevant.layoutManager = LinearLayoutManager(context)
        // With 5 items, only the first 3 are listed and the expand icon is shown. Tapping the
        // title broadcasts the expand event only in that case, so with 3 or fewer items the tap
        // does nothing.
        if (list.size > 3) {//大于3显示扩展全部二级新闻
            ivTitleRelevant.visible()
            informationAdapter.addAll(list.subList(0, 3))
        } else {
            ivTitleRelevant.gone()
            informationAdapter.addAll(list)
        }
        flTitleRelevant.setOnClickListener {
            if (list.size > 3) {
                BroadcastUtil.sendBroadcast(IntentUtil.makeIntent(Event.EXPAND_CHILD_INFORMATION))
            }
        }
        addInformationExposure()
    }

    /**
     * Registers the news container for exposure reporting, choosing the event name by
     * isFromAnalysis.
     */
    private fun addInformationExposure() {
        KernelService.androidService.addExposureTarget(this.llRelevantContainer,
            "行情","标的详情页",if (isFromAnalysis) "分析-分析师推荐评级新闻曝光" else "分析师推荐评级新闻曝光")
    }

    fun setDefaultData(){
        this.visibleOrGone(false)
    }

    /**
     * Binds items by position from the array adapter's own storage, and hands every holder the
     * same listener.
     */
    class InformationAdapter(val listener: InformationListener) : RecyclerArrayAdapter<AnalystRelevantInformation.RelevantInformation, InformationHolder>() {
        override fun onCreateViewHolder(view: ViewGroup, position: Int): InformationHolder {
            return InformationHolder(ViewUtil.newInstance(view, R.layout.item_analyst_relevant_information), listener)
        }
        override fun onBindViewHolder(holder: InformationHolder, position: Int) {
            holder.bind(get(position))
        }
    }

    class InformationHolder(itemView: View, val listener: InformationListener) : RecyclerView.ViewHolder(itemView) {
        val title: TextView = itemView.findViewById<TextView>(R.id.tv_analyst_relevant_information)
        /**
         * Rebinding replaces the click listener. A tap opens news detail with the item serialized
         * to JSON, then reports the click through the listener.
         */
        fun bind(item: AnalystRelevantInformation.RelevantInformation) {
            title.text = item.title
            itemView.setOnClickListener {
                ICommunityNavigations.startNewsDetailForNewsInfo(itemView.context,item.toJson())
                listener.onClick()
            }
        }

    }
    interface InformationListener{
        fun onClick()
    }
}
