/*
 * Renders an ETF's "about" tab: corporate actions, fund profile, competing ETFs, issuance details,
 * style tags, holdings and holding changes, plus a return-rate block for HK and SI listings.
 * onActivityCreated wires the click handlers and then calls onRefresh, which starts four loads.
 * Corporate actions come back through a future that completes on the UI. The ETF brief,
 * constituent data and company profile arrive as broadcast events registered in
 * onCreateEventHandler, get parsed into fields, and then renderUI is requested. onUIRender
 * rebuilds every section from those cached fields, so it can run again on each event or each time
 * the tab becomes visible.
 */
package com.quaroza.stockdetail.ui.fragment

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import base.stock.consts.Event
import base.stock.data.Region
import base.stock.data.config.ColorConfigs
import base.stock.tools.NumberUtil
import base.stock.tools.ResourceUtil
import base.stock.tools.TimeUtil
import base.stock.tools.component.IntentUtil
import base.stock.tools.view.TextViewUtil
import base.stock.tools.view.ViewUtil
import base.stock.tools.lazyFind
import base.stock.tools.visible
import base.stock.tools.gone
import base.stock.tools.visibleOrGone

import com.quaroza.StockDetailNavigations
import com.quaroza.action.ui.adapter.CompanyActionAdapter
import com.quaroza.kernel.KernelService
import com.quaroza.kernel.data.IBContract
import com.quaroza.kernel.data.quote.StockDetail
import com.quaroza.kernel.data.quote.fundamental.BannerManager
import com.quaroza.kernel.data.quote.fundamental.CompanyAction
import com.quaroza.kernel.data.quote.fundamental.CompanyProfile
import com.quaroza.kernel.data.quote.fundamental.ETFConstituent
import com.quaroza.kernel.navigations.Navigations
import com.quaroza.kernel.retrofit.scheduleUIResumed
import com.quaroza.kernel.ui.MessageDialogs
import com.quaroza.kernel.utils.ImpressionExposure
import com.quaroza.kernel.utils.TrackUtils
import com.quaroza.quote.data.USStockETFBriefData2
import com.quaroza.quote.model.FundamentalModel
import com.quaroza.quote.model.QuoteModel
import com.quaroza.stock.interfaces.BaseStockDetailFragment
import com.quaroza.stock.navigation.IDiscoveryNavigations
import com.quaroza.stock.ui.fullheight.FullHeightListView
import com.quaroza.stock.ui.table.TableBorderLayout
import com.quaroza.stockdetail.R
import com.quaroza.stockdetail.ui.adapter.ConstituentAdapter
import com.quaroza.stockdetail.ui.adapter.ConstituentChangeAdapter
import com.quaroza.stockdetail.ui.widget.TagView

/**
 * Reads `contract` and `stockDetail` from BaseStockDetailFragment for market checks, requests and
 * navigation, and gets its render and event hooks from there too.
 */
class ETFMaterialFragment : BaseStockDetailFragment() {

    override fun getRootLayoutId() = R.layout.fragment_etf_material_tab

    // 公司动作
    private val actionHolder by lazy(LazyThreadSafetyMode.NONE) {
        // Built on first access, from onResume or onUIRender, so the view must already exist;
        // building it inflates actionAllCount action rows.
        CompanyActionViewHolder(requireView().findViewById(R.id.layout_action))
    }

    /**
     * Stays empty until loadCompanyAction succeeds; while it is empty, onUIRender hides the whole
     * corporate-action block.
     */
    private var dateSortedActions: List<CompanyAction> = emptyList()
    /**
     * Null until a non-empty brief event is parsed; while it is null, onUIRender leaves the
     * profile, competing ETFs, issuance table and style tags untouched.
     */
    private var etfBrief: USStockETFBriefData2? = null
    /**
     * Set only for HK and SI contracts, in onLoadEtfCompanyComplete; the return-rate holder is
     * bound from it there and not in onUIRender.
     */
    private var companyProfile: CompanyProfile? = null
    /**
     * Null until a non-empty constituent event is parsed; while it is null, both holdings sections
     * and their adapters are left as they are.
     */
    private var etfConstituent: ETFConstituent? = null

    private val subtitleDesc by lazyFind<TextView>(R.id.subtitle_desc)
    private val tvEtfNameValue by lazyFind<TextView>(R.id.tv_etf_name_value)
    private val tvEtfNameKey by lazyFind<TextView>(R.id.tv_etf_name)
    private val tvEtfManagerValue by lazyFind<TextView>(R.id.tv_etf_manager_value)
    private val tvEtfDescKey by lazyFind<TextView>(R.id.tv_etf_desc_name)
    private val tvEtfDescValue by lazyFind<TextView>(R.id.tv_etf_desc_value)
    private val tvEtfDisclosureKey by lazyFind<TextView>(R.id.tv_etf_disclosure_name)
    private val tvEtfDisclosureValue by lazyFind<TextView>(R.id.tv_etf_disclosure_value)
    private val titleCompetingETF by lazyFind<TextView>(R.id.title_similar_etf)
    private val layoutCompetingETF by lazyFind<ViewGroup>(R.id.layout_competing)
    private val layoutEtfDesc by lazyFind<ConstraintLayout>(R.id.layout_etf_desc)
    private val dividerBlock by lazyFind<View>(R.id.divider_block)
    private val similarEtfTable by lazyFind<TableBorderLayout>(R.id.table_similar_etf)
    /**
     * Cleared and refilled on every render, so repeated renders do not pile up duplicate rows.
     */
    private val issuserInfoTable by lazyFind<LinearLayout>(R.id.table_issuer_info)
    private val etfType by lazyFind<TextView>(R.id.tv_etf_type)
    private val etfQuestion by lazyFind<View>(R.id.iv_etf_question)
    private val etfTag by lazyFind<TagView>(R.id.etf_tag)
    private val layoutEtfConstituentChange by lazyFind<ViewGroup>(R.id.layout_constituent_change)
    private val layoutConstituentsChangeTitle by lazyFind<ViewGroup>(R.id.layout_title)
    private val tvStockConstituentDate by lazyFind<TextView>(R.id.tv_constituent_change_date)
    private val listConstituentChange by lazyFind<FullHeightListView>(R.id.list_constituent_change)
    private val layoutEtfConstituent by lazyFind<ViewGroup>(R.id.layout_constituent)
    private val etfConstituentTitle by lazyFind<TextView>(R.id.tv_stock_constituent)
    private val tvStockConstituentTop10Date by lazyFind<TextView>(R.id.tv_constituent_date)
    private val tvStockConstituentTop10 by lazyFind<TextView>(R.id.tv_stock_constituent_top_10)
    private val listConstituent by lazyFind<FullHeightListView>(R.id.list_constituent)

    /**
     * Assigned only inside onUIRender once constituent data exists; the item click listener on
     * listConstituent reads it, and that list only has rows after this adapter is set.
     */
    private lateinit var constituentAdapter: ConstituentAdapter

    /**
     * Sets both the number of action rows pre-inflated by CompanyActionViewHolder and the number
     * of actions taken in onUIRender, so the two always agree.
     */
    private val actionAllCount = 6

    // 回报率
    private val returnRateViewHolder by lazy(LazyThreadSafetyMode.NONE) {
        // Shown and bound only when a company profile is parsed for an HK or SI contract.
        StockDetailMaterialFragment.ReturnRateViewHolder(this, requireView().findViewById(R.id.layout_return_rate), contract)
    }

    /**
     * All listeners are attached before onRefresh starts the loads, so sections that render later
     * already react to taps.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The tag page gets the contract's region as a string plus the tapped tag value.
        etfTag.setOnTagClickListener { _, value ->
            TrackUtils.onActionClick(
                "标的详情页",
                "风格标签点击"
            )
            StockDetailNavigations.startETFStyleTag(context, contract.region.toString(), value)
        }
        //点击ETF 基金概况二级页
        subtitleDesc.setOnClickListener {
            TrackUtils.onActionClick(
                "标的详情页",
                "基金概况二级btn"
            )
            // Passes the profile from the cached brief, which is null if the brief has not arrived
            // yet.
            StockDetailNavigations.startETFProfilePage(context, contract, etfBrief?.profile)

        }
        //点击成分变动二级页
        layoutConstituentsChangeTitle.setOnClickListener {
            StockDetailNavigations.startETFConstituentChange(
                context,
                contract.region.toString(),
                contract.symbol
            )
            TrackUtils.onActionClick(
                "标的详情页", "成分变动btn"
            )
            TrackUtils.onAppBehavior("标的详情页", "关于Tab-成分-成分变动二级页btn")
        }

        //点击成分股点击公司二级页
        listConstituent.setOnItemClickListener { _, _, position, _ ->
            constituentAdapter.getItem(position).let {
                if (!it.market.isNullOrEmpty()) {
                    Navigations.startStockDetail(
                        context, IBContract(
                            it.symbol, it.name,
                            Region.getRegionByRegionString(it.market)
                        )
                    )
                    TrackUtils.onActionClick("标的详情页", "成分股点击")
                }
            }
        }
        // Starts every data load; results show up later through events and the action future.
        onRefresh()
    }

    /**
     * Registers exposure tracking on every resume; both subtitleDesc and layoutEtfDesc report
     * under the same fund-overview label. Touching actionHolder.itemView here also forces the
     * action holder to be created.
     */
    override fun onResume() {
        super.onResume()
        KernelService.androidService.addExposureTarget(
            subtitleDesc,
            "行情",
            "标的详情页",
            "关于Tab-基金概况"
        )
        KernelService.androidService.addExposureTarget(
            actionHolder.itemView,
            "行情",
            "标的详情页",
            "关于Tab-公司行动"
        )
        KernelService.androidService.addExposureTarget(
            etfTag,
            "行情",
            "标的详情页",
            "关于Tab-风格标签"
        )
        KernelService.androidService.addExposureTarget(
            layoutCompetingETF,
            "行情",
            "标的详情页",
            "关于Tab-同类ETF"
        )
        KernelService.androidService.addExposureTarget(
            layoutEtfDesc,
            "行情",
            "标的详情页",
            "关于Tab-基金概况"
        )
        KernelService.androidService.addExposureTarget(
            issuserInfoTable,
            "行情",
            "标的详情页",
            "关于Tab-发行信息"
        )
        KernelService.androidService.addExposureTarget(
            layoutEtfConstituent,
            "行情",
            "标的详情页",
            "关于Tab-成分股"
        )
    }

    /**
     * Three of these loads report through broadcast events handled in onCreateEventHandler; only
     * the corporate-action load returns a future.
     */
    override fun onRefresh() {
        loadBriefTabData()
        loadCompanyAction()
        loadConstituentTabData()
        // The result comes back as the STOCK_COMPANY_PROFILE event, handled in
        // onLoadEtfCompanyComplete.
        FundamentalModel.loadStockCompanyProfile(contract)
    }

    /**
     * Requests the ETF brief only for US, HK or SI contracts whose cached QuoteModel detail
     * exists, is not an index and is an ETF; if the detail is not cached yet, nothing is
     * requested.
     */
    private fun loadBriefTabData() {
        val detail = QuoteModel.getStockDetail(contract.key)
        if (contract.isUs || contract.isHk || contract.isSi) {
            if (!StockDetail.isIndex(detail, contract) && detail != null && detail.isEtf) {
                FundamentalModel.loadUSStockETFBriefData(contract.region, contract.symbol)
            }
        }
    }

    /**
     * The completion handler is scheduled through scheduleUIResumed(this). A null result or any
     * error is dropped without a message, and the earlier list is kept.
     */
    private fun loadCompanyAction() {
        FundamentalModel.loadStockCompanyAction(contract, -1)
            .scheduleUIResumed(this)
            .whenComplete { actions, error ->
                if (actions != null && error == null) {
                    // BannerManager orders the actions by date for this contract; the first
                    // actionAllCount of that order are the ones displayed.
                    dateSortedActions = BannerManager.getDateSortedActions(actions, contract)
                    renderUI()
                }
            }
    }

    /**
     * Uses the same market, index and ETF gate as loadBriefTabData, but reads the fragment's
     * stockDetail property instead of looking the detail up in QuoteModel.
     */
    private fun loadConstituentTabData() {
        if (contract.isUs || contract.isHk || contract.isSi) {
            if (!StockDetail.isIndex(stockDetail, contract) && stockDetail != null) {
                stockDetail?.apply {
                    if (isEtf) {
                        FundamentalModel.loadUSStockETFConstituentData(contract.region, contract.symbol)
                    }
                }

            }
        }
    }

    /**
     * Connects the three event-driven loads to their parse-and-render handlers.
     */
    override fun onCreateEventHandler() {
        super.onCreateEventHandler()
        registerEvent(
            Event.STOCK_DETAIL_US_STOCK_ETF_BRIEF,
            object : BroadcastReceiver() {
                override fun onReceive(context: Context, intent: Intent) {
                    onLoadETFBriefComplete(intent)
                }
            })
        registerEvent(
            Event.STOCK_DETAIL_US_STOCK_ETF_CONSTITUENT,
            object : BroadcastReceiver() {
                override fun onReceive(context: Context, intent: Intent) {
                    onLoadETFConstituentComplete(intent)
                }
            })
        // This receiver takes nullable parameters and passes the intent on as nullable;
        // onLoadEtfCompanyComplete accepts an Intent?.
        registerEvent(Event.STOCK_COMPANY_PROFILE, object : BroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent?) {
                onLoadEtfCompanyComplete(intent)
            }
        })
    }

    /**
     * Ignores failed events and every market except HK and SI. The return-rate view is shown and
     * bound only when the parse gives a non-null profile.
     */
    private fun onLoadEtfCompanyComplete(intent: Intent?) {
        if (IntentUtil.isSuccessWithoutError(intent) && (contract.isHk || contract.isSi)) {
            companyProfile = CompanyProfile.fromJson(IntentUtil.extractMsg(intent))
            if (companyProfile != null) {
                returnRateViewHolder.itemView.visible()
                returnRateViewHolder.bindEtfData(companyProfile!!)
            }
        }
    }


    /**
     * An empty message is ignored, so earlier constituent data stays on screen; otherwise the
     * parsed data replaces it and a re-render is requested.
     */
    private fun onLoadETFConstituentComplete(intent: Intent) {
        if (IntentUtil.isSuccessWithoutError(intent)) {
            IntentUtil.extractMsg(intent).let {
                if (!TextUtils.isEmpty(it)) {
                    etfConstituent = ETFConstituent.fromJson(it)
                    renderUI()
                }
            }
        }
    }

    /**
     * Re-renders from cached data each time the tab becomes visible, without reloading.
     */
    override fun onVisible() {
        super.onVisible()
        onUIRender()
    }

    /**
     * The whole body runs only for US, HK and SI contracts. Each section reads a cached field, so
     * the method is idempotent and can run after any single load finishes while the others are
     * still missing.
     */
    override fun onUIRender() {
        if (contract.isUs || contract.isHk || contract.isSi) {
            if (dateSortedActions.isNotEmpty()) {
                actionHolder.itemView.visible()
                // For example, nine sorted actions show the first six, while four actions fill
                // four rows and bindData hides the other two.
                actionHolder.bindData(dateSortedActions.take(actionAllCount))
                TrackUtils.onImpressionExposure(ImpressionExposure("标的详情页", "公司行动"))
            } else {
                actionHolder.itemView.gone()
            }
            // Everything in this block depends on the brief; the brief's `profile` is read here
            // directly and null-checked further down.
            etfBrief?.let {
                etfType.text = it.profile.securityType
                TrackUtils.onImpressionExposure(ImpressionExposure("标的详情页", "标的属性"))
                // The help icon opens a dialog titled with the security type and showing the
                // profile description; the listener is replaced on each render.
                etfQuestion.setOnClickListener { _ ->
                    MessageDialogs.showMessage(
                        context,
                        it.profile.securityType,
                        it.profile.description, 0, null
                    )
                }

                //基金概况

                val profile = it.profile
                // Fills the fund overview. The labels are built from string resources that take
                // the security type as an argument, so they change wording with the product type.
                if (profile != null) {
                    tvEtfNameValue.text = profile.name
                    tvEtfNameKey.text = ResourceUtil.getString(
                        R.string.common_s_total_name,
                        profile.securityType
                    )
                    // A missing administrator shows the "--" placeholder instead of an empty
                    // field.
                    tvEtfManagerValue.text = if (profile.administrator.isNullOrEmpty()) {
                        "--"
                    } else {
                        profile.administrator
                    }
                    tvEtfDescKey.text = ResourceUtil.getString(
                        R.string.common_s_introduction,
                        profile.securityType
                    )
                    tvEtfDescValue.text = profile.descriptionString
                    // The disclosure label and value are shown together only when productInfo is
                    // non-empty; otherwise both are hidden.
                    if (profile.productInfo.isNullOrEmpty().not()) {
                        tvEtfDisclosureValue.text = profile.productInfo
                        tvEtfDisclosureKey.visible()
                        tvEtfDisclosureValue.visible()
                    } else {
                        tvEtfDisclosureKey.gone()
                        tvEtfDisclosureValue.gone()
                    }
                    titleCompetingETF.text = ResourceUtil.getString(
                        R.string.common_s_competing,
                        profile.securityType
                    )
                    TrackUtils.onImpressionExposure(ImpressionExposure("标的详情页", "基金概况"))
                }
                //基金概况结束
                similarEtfTable.removeAllViews()
                issuserInfoTable.removeAllViews()
                // The competing-ETF section is hidden when the list is null or empty, and no cells
                // are added in that case.
                layoutCompetingETF.visibleOrGone(it.competings.isNullOrEmpty().not())
                it.competings?.forEach {
                    val cell = ViewUtil.newInstance(context, R.layout.table_cell_matrial_etf)
                    val symbol: TextView = cell.findViewById(R.id.tv_symbol)
                    val price: TextView = cell.findViewById(R.id.tv_latest_price)
                    val ratio: TextView = cell.findViewById(R.id.tv_change_ratio)
                    symbol.text = it.symbol
                    // Price and change ratio are computed from the price and previous close
                    // converted to Double.
                    price.text = NumberUtil.formatPrice(it.price.toDouble())
                    ratio.text = NumberUtil.calcRatioString(it.price.toDouble(), it.preClose.toDouble())
                    // The colour comes from the sign of price minus preClose; for example, 10.5
                    // against 10.0 gives +0.5, and that colour is used for both the price and the
                    // ratio text.
                    val color = ColorConfigs.getColor(it.price - it.preClose)
                    price.setTextColor(color)
                    ratio.setTextColor(color)
                    // The tapped competitor opens with only its symbol and an empty name; no
                    // region is passed.
                    cell.setOnClickListener { _ ->
                        Navigations.startStockDetail(
                            context,
                            IBContract(it.symbol, "")
                        )
                    }
                    similarEtfTable.addView(cell)
                }
                // Each row goes through getIssuedInfoItemView, which hides a row whose value is
                // null or empty, so missing fields disappear instead of showing blanks.
                it.issuedInfo?.let { info ->
                    issuserInfoTable.addView(
                        getIssuedInfoItemView(
                            toText(R.string.common_issuer),
                            info.issuer
                        )
                    )
                    issuserInfoTable.addView(
                        getIssuedInfoItemView(
                            toText(R.string.common_issuing_time),
                            TimeUtil.toStandard(info.inceptionDate)
                        )
                    )
                    issuserInfoTable.addView(
                        getIssuedInfoItemView(
                            toText(R.string.common_fiscal_year_end),
                            info.fiscalYearEnd
                        )
                    )
                    // An empty string is passed when the fund is not levered, which hides the
                    // leverage row; a levered fund shows leveredAmount formatted with precision
                    // argument 1.
                    issuserInfoTable.addView(
                        getIssuedInfoItemView(
                            toText(R.string.common_leverage),
                            if (info.isLevered) NumberUtil.formatNumber(info.leveredAmount, 1) else ""
                        )
                    )
                    issuserInfoTable.addView(
                        getIssuedInfoItemView(
                            toText(R.string.common_dividend_frequency),
                            info.distributionFrequency
                        )
                    )
                    issuserInfoTable.addView(
                        getIssuedInfoItemView(
                            toText(R.string.common_min_unit_of_subscription),
                            NumberUtil.formatInteger(info.creationUnitSize, false)
                        )
                    )
                    // Subscription and management fee rows are added for every market except HK.
                    if (!contract.isHk) {
                        issuserInfoTable.addView(getIssuedInfoItemView(toText(R.string.common_subscription_fee), NumberUtil.formatPrice(info.creationFee)))
                        issuserInfoTable.addView(getIssuedInfoItemView(toText(R.string.common_management_fee), NumberUtil.formatPrice(info.managementFee)))
                    }
                    issuserInfoTable.addView(getIssuedInfoItemView(toText(R.string.common_primary_benchmark), info.primaryBenchmark))
                    TrackUtils.onImpressionExposure(ImpressionExposure("标的详情页", "发行信息"))
                }

                // Tags are reset from the latest brief on every render.
                etfTag.setTags(it.styles)
                TrackUtils.onImpressionExposure(ImpressionExposure("标的详情页", "风格标签"))
            }
            //持仓
            //持有成分变动
            etfConstituent?.apply {
                // Dashes in holdingDate become slashes, so a YYYY-MM-DD value shows as
                // (YYYY/MM/DD); both date labels use the same text.
                tvStockConstituentDate.text = "(" + holdingDate?.replace("-", "/") + ")"
                tvStockConstituentTop10Date.text = "(" + holdingDate?.replace("-", "/") + ")"
                // The change section and the holdings section are hidden independently when their
                // own list is null or empty.
                layoutEtfConstituentChange.visibleOrGone(holdChanges.isNullOrEmpty().not())
                layoutEtfConstituent.visibleOrGone(holdings.isNullOrEmpty().not())
                etfConstituentTitle.setOnClickListener {
                    IDiscoveryNavigations.startEtfHoldinsActivity(
                        context,
                        contract.symbol,
                        contract.region.toString()
                    )
                }
                TrackUtils.onImpressionExposure(ImpressionExposure("标的详情页", "成分股"))
                // New adapters are built on every render, and the click listener always reads the
                // latest constituentAdapter.
                listConstituentChange.adapter = ConstituentChangeAdapter(context, holdChanges)
                constituentAdapter = ConstituentAdapter(context, holdings)
                listConstituent.adapter = constituentAdapter
                // Count is capped at "10", and weight is summed over the same first ten entries
                // of holdings. For example, three holdings weighing 0.2, 0.15 and 0.1 give
                // count "3" and weight 0.45, which goes to doubleToPercentageString.
                holdings?.let { holdingList ->
                    val count =
                        if (holdingList.size > 10) {
                            "10"
                        } else {
                            holdingList.size.toString()
                        }
                    var weight = 0.0
                    holdingList.take(10).forEach {
                        weight += it.weight
                    }

                    val weightString = NumberUtil.doubleToPercentageString(weight)
                    // The string resource takes the capped count and the percentage string, in
                    // that order.
                    tvStockConstituentTop10.text = ResourceUtil.getString(R.string.common_top_ld_for_f, count, weightString)
                }

                TrackUtils.onImpressionExposure(ImpressionExposure("标的详情页", "成分变动"))
            }
        }

    }

    /**
     * Ignores failed or empty events, so an earlier brief stays shown; a parsed brief replaces the
     * cached one before the re-render.
     */
    private fun onLoadETFBriefComplete(intent: Intent) {
        if (IntentUtil.isSuccessWithoutError(intent)) {
            IntentUtil.extractMsg(intent).let {
                if (!TextUtils.isEmpty(it)) {
                    //ETF 基金概况
                    etfBrief = USStockETFBriefData2.fromJson(it)
                    renderUI()
                }
            }
        }
    }

    private fun toText(resId: Int): String {
        return ResourceUtil.getString(resId)
    }

    private fun getValueCell(valueText: String): View {
        val valueCell = ViewUtil.newInstance(context, R.layout.table_cell_text_view_etf_issue)
        valueCell.findViewById<TextView>(R.id.table_cell_text)
            .apply {
                setText(valueText)
                if (valueText.isNullOrEmpty()) {
                    text = "--"
                }
            }
        return valueCell
    }

    private fun getNameCell(nameText: String): View {
        val nameCell = ViewUtil.newInstance(context, R.layout.table_cell_text_view_13sp_align_left)
        nameCell.findViewById<TextView>(R.id.table_cell_text)
            .apply {
                setTextColor(ResourceUtil.getColorFromTheme(this@ETFMaterialFragment.context, android.R.attr.textColorTertiary))
                text = nameText
            }
        return nameCell
    }

    /**
     * 发行信息Item
     */
    private fun getIssuedInfoItemView(nameString: String?, valueString: String?): View {
        // Inflates one label/value row. A null or empty value hides the row but it is still
        // returned and added to the table. A null or empty name falls back to "--"; the value
        // fallback never applies, because the outer check already requires a non-empty value.
        val view = ViewUtil.newInstance(context, R.layout.layout_etf_stock_issue_item_info)
        val name = view.findViewById<TextView>(R.id.name)
        val value = view.findViewById<TextView>(R.id.value)
        if (valueString != null && valueString.isNotEmpty()) {
            view.visible()
            name.text = if(nameString != null && nameString.isNotEmpty()) nameString else "--"
            value.text = if(valueString.isNotEmpty()) valueString else "--"
        } else {
            view.gone()
        }
        return view
    }

    inner class DividendAdapter(
        private val context: Context,
        var data: List<CompanyAction>
    ) : BaseAdapter() {
        override fun getCount(): Int {
            return data.size
        }

        override fun getItem(position: Int): CompanyAction {
            return data[position]
        }

        override fun getItemId(position: Int): Long {
            return position.toLong()
        }

        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            val view = convertView
                ?: LayoutInflater.from(context).inflate(R.layout.list_item_etf_dividend, parent, false)
            TextViewUtil.setTextColorsPrimary(view)
            val tvDate = view.findViewById<TextView>(R.id.tv_date)
            val tvDividendAmount = view.findViewById<TextView>(R.id.tv_dividend_amount)
            val item = getItem(position)
            tvDate.text = item.date
            tvDividendAmount.text = item.amount.toString()
            return view
        }

    }

    /**
     * Holds a fixed pool of actionAllCount rows inflated once in init; bindData only fills and
     * toggles them, so no rows are inflated while rendering.
     */
    inner class CompanyActionViewHolder(val itemView: View) {

        private val vActionAll = itemView.findViewById<ViewGroup>(R.id.action_all)
        private val actionAllViewHolder = mutableListOf<CompanyActionAdapter.ActionViewHolder>()

        init {
            for (i in 0 until actionAllCount) {
                // Each row is inflated against vActionAll and added to it, and its holder is kept
                // in the same order as the rows on screen.
                val actionAll = ViewUtil.newInstance(vActionAll, R.layout.list_item_company_action_all)
                vActionAll.addView(actionAll)
                actionAllViewHolder.add(CompanyActionAdapter.ActionViewHolder(actionAll))
            }
            itemView.findViewById<View>(R.id.layout_subtitle_company_action)
                .setOnClickListener {

                    // Opens the full corporate-action page for this contract with the "ALL_ONLY"
                    // argument, then records the click.
                    Navigations.startCompanyActionPage(activity, contract, "ALL_ONLY")
                    TrackUtils.onActionClick(
                        "标的详情页",
                        "公司行动二级btn"
                    )
                    TrackUtils.onAppBehavior("标的详情页", "公司行动-二级页")
                }

            // The notice icon shows a fixed prompt dialog built from two string resources.
            itemView.findViewById<View>(R.id.text_column_notice)
                .setOnClickListener {
                    MessageDialogs.showMessage(
                        context,
                        R.string.common_prompt_1,
                        R.string.common_the_information_about_the_corporate
                    )
                }
        }

        /**
         * Binds by position: the action at each index fills the matching row, and rows past the
         * end of the list are hidden. A null list hides every row.
         */
        fun bindData(actions: List<CompanyAction>?) {
            actionAllViewHolder.forEachIndexed { index, holder ->
                val action = actions?.getOrNull(index)
                if (action != null) {
                    holder.bindData(action)
                    holder.itemView.visible()
                } else {
                    holder.itemView.gone()
                }
            }
        }
    }
}
