/*
 * Builds the company "material" tab of a stock detail screen: it requests profile, shareholder
 * statistics, organization holdings, research rating, IPO details, dividends, financial-report
 * changes and director lists from several models, each in its own asynchronous call. Each callback
 * stores its result in a field of the fragment and then asks for a render through the inherited
 * renderUI. Some callbacks instead bind a holder directly. onUIRender first hides the eleven
 * sections listed in hideAllViews. It then reveals and binds each inner view holder according to
 * which fields are filled and which market the contract belongs to. All holders are created lazily
 * from the root view, so they are usable only after the view exists. onResume registers every
 * section with exposure tracking.
 */
package com.quaroza.stockdetail.ui.fragment

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.graphics.Paint
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.RatingBar
import android.widget.TextView

import androidx.constraintlayout.widget.Group
import androidx.core.view.updateLayoutParams
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import base.stock.consts.Event
import base.stock.data.Region
import base.stock.data.contract.Contract
import base.stock.tools.LanguageUtil
import base.stock.tools.NumberUtil
import base.stock.tools.ResourceUtil
import base.stock.tools.TimeUtil
import base.stock.tools.gone
import base.stock.tools.visible
import base.stock.tools.visibleOrGone
import base.stock.tools.component.IntentUtil
import base.stock.tools.data.CollectionUtil
import base.stock.tools.hardware.DensityUtil
import base.stock.tools.view.ViewUtil
import base.stock.widget.SimpleViewHolder

import com.quaroza.action.ui.activity.CompanyActionActivity
import com.quaroza.action.ui.adapter.CompanyActionAdapter
import com.quaroza.action.ui.adapter.DividendHistoryAdapter
import com.quaroza.action.ui.fragment.CompanyActionDividendFragment
import com.quaroza.action.ui.fragment.CompanyActionEarningFragment
import com.quaroza.chart.Chart
import com.quaroza.chart.data.BarEntry
import com.quaroza.chart.data.Data
import com.quaroza.chart.data.DataSet
import com.quaroza.chart.data.Entry
import com.quaroza.chart.data.PieEntry
import com.quaroza.chart.legend.FormEle
import com.quaroza.chart.legend.HorizontalLegendView
import com.quaroza.chart.legend.LabelEle
import com.quaroza.chart.legend.Shape
import com.quaroza.chart.renderer.BarChartRenderer
import com.quaroza.chart.renderer.LineChartRenderer
import com.quaroza.chart.renderer.PieChartRenderer
import com.quaroza.chart.renderer.highlightRenderer.IntIndexVerticalHighlightLineRenderer
import com.quaroza.chart.renderer.labelrenderer.LeftYLabelRenderer
import com.quaroza.chart.renderer.labelrenderer.XLabelRenderer
import com.quaroza.kernel.KernelService
import com.quaroza.kernel.data.community.CommunityDetail
import com.quaroza.kernel.data.ipo.IpoDetailResponse
import com.quaroza.kernel.data.ipo.isValid
import com.quaroza.kernel.data.quote.StockDetail
import com.quaroza.kernel.data.quote.fundamental.CompanyAction
import com.quaroza.kernel.data.quote.fundamental.CompanyProfile
import com.quaroza.kernel.data.quote.fundamental.DirectorExecutive
import com.quaroza.kernel.data.quote.fundamental.DirectorExecutiveInfo
import com.quaroza.kernel.data.quote.fundamental.MaterialTabData
import com.quaroza.kernel.data.quote.fundamental.ShareHolderCount
import com.quaroza.kernel.model.FeaturesConfigModel
import com.quaroza.kernel.navigations.Navigations
import com.quaroza.kernel.retrofit.scheduleUIResumed
import com.quaroza.kernel.ui.MessageDialogs
import com.quaroza.kernel.utils.ContractTrackUtils
import com.quaroza.kernel.utils.TrackUtils
import com.quaroza.quote.data.DividendAnalyzeData
import com.quaroza.quote.data.DividendHistoryData
import com.quaroza.quote.data.FinanceCloseChangeData
import com.quaroza.quote.model.FinanceCompareModel
import com.quaroza.quote.model.FundamentalApi
import com.quaroza.quote.model.FundamentalModel
import com.quaroza.quote.model.QuoteItems
import com.quaroza.quote.model.QuoteModel
import com.quaroza.quote.model.QuoteSymbol
import com.quaroza.quote.model.UniversalQuoteModel
import com.quaroza.quote.model.loadStockCompanyProfilePB
import com.quaroza.stock.navigation.ICommunityNavigations
import com.quaroza.stock.navigation.IIPONavigations
import com.quaroza.stock.navigation.IQuoteNavigations
import com.quaroza.stock.ui.BaseStockActivity
import com.quaroza.stock.ui.adapter.MyArrayAdapter
import com.quaroza.stock.ui.adapter.RecyclerArrayAdapter
import com.quaroza.stock.ui.dialogs.CommonDialogs
import com.quaroza.stock.ui.fullheight.FullHeightListView
import com.quaroza.stock.ui.fullheight.FullHeightRecyclerView
import com.quaroza.stock.ui.widget.CircleDotView
import com.quaroza.stock.ui.widget.ExpandableTextView3
import com.quaroza.stock.ui.widget.SingleChoiceView
import com.quaroza.stockdetail.R
import com.quaroza.stockdetail.ui.adapter.DirectorExecutiveAdapter
import com.quaroza.stockdetail.ui.adapter.OrganizationHoldingChangeAdapter
import com.quaroza.stockdetail.ui.adapter.TopFiveHoldersAdapter
import com.quaroza.stockdetail.ui.adapter.getShareHolderInstitutionAdapter

import java.util.ArrayList
import java.util.Collections
import java.util.HashMap
import java.util.LinkedHashMap

import kotlin.LazyThreadSafetyMode

/**
 * Specialises the shared material fragment for the markets handled here; section visibility
 * depends on the contract's market flags. Results may arrive in any order, so every render
 * recomputes all sections from the stored fields rather than from the latest response alone.
 */
open class USStockDetailMaterialFragment : StockDetailMaterialFragment() {

    /**
     * One layout holds every section; each holder below looks up its own sub-layout by id inside
     * it.
     */
    override fun getRootLayoutId(): Int =
            R.layout.fragment_stock_detail_material

    /**
     * Holders are built on first access through requireView(), which throws if the fragment has no
     * view yet. LazyThreadSafetyMode.NONE adds no locking, so first access must come from one
     * thread; here that is the lifecycle and UI callbacks.
     */
    private val companyProfileHolder by lazy(LazyThreadSafetyMode.NONE) {
        USHKStockDataTypeViewHolder(
            requireView().findViewById(R.id.layout_company_profile)
        )
    }

    private val dlcBasicInfoViewHolder by lazy(LazyThreadSafetyMode.NONE) {
        DlcBasicInfoViewHolder(
            requireView().findViewById(R.id.layout_dlc_basic_info)
        )
    }

    private val bondBaseInfoHolder by lazy(LazyThreadSafetyMode.NONE) {
        BondBaseInfoHolder(
            requireView().findViewById(R.id.layout_bond_base_info)
        )
    }

    private val companyContractHolder by lazy(LazyThreadSafetyMode.NONE) {
        CompanyContractViewHolder(requireView().findViewById(R.id.layout_company_contract))
    }

    private val actionHolder by lazy(LazyThreadSafetyMode.NONE) {
        CompanyActionViewHolder(requireView().findViewById(R.id.layout_action))
    }

    private val hkOrganizationHolder by lazy(LazyThreadSafetyMode.NONE) {
        HKOrganizationHoldingViewHolder(requireView().findViewById(R.id.layout_organization_holding_hk))
    }

    private val usOrganizationHolder by lazy(LazyThreadSafetyMode.NONE) {
        USOrganizationHoldingViewHolder(requireView().findViewById(R.id.layout_organization_holding_us))
    }

    private val belongedPlatesHolder by lazy(LazyThreadSafetyMode.NONE) {
        BelongedPlatesViewHolder(requireView().findViewById(R.id.layout_belonged_plates))
    }

    private val ratingHolder by lazy(LazyThreadSafetyMode.NONE) {
        StockRatingViewHolder(requireView().findViewById(R.id.layout_rating))
    }

    private val holderCountHolder by lazy(LazyThreadSafetyMode.NONE) {
        ShareHolderViewHolder(requireView().findViewById(R.id.layout_share_holder_count))
    }

    private val holderRankHolder by lazy(LazyThreadSafetyMode.NONE) {
        ShareHolderRankViewHolder(requireView().findViewById(R.id.layout_share_holder_rank))
    }

    private val institutionHolder by lazy(LazyThreadSafetyMode.NONE) {
        ShareHolderInstitutionViewHolder(requireView().findViewById(R.id.layout_institution))
    }

    /**
     * The contract is captured when this holder is first created; a later change to contract is
     * not seen by it.
     */
    private val returnRateHolder by lazy(LazyThreadSafetyMode.NONE) {
        StockDetailMaterialFragment.ReturnRateViewHolder(this, requireView().findViewById(R.id.layout_return_rate), contract)
    }

    private val ipoHolder by lazy(LazyThreadSafetyMode.NONE) {
        IpoDetailViewHolder(requireView().findViewById(R.id.layout_ipo_detail))
    }

    private val directorExecutiveHolder by lazy(LazyThreadSafetyMode.NONE) {
        DirectorExecutiveHolder(requireView().findViewById(R.id.layout_director_manager))
    }

    /**
     * Exposure label for the company-action section; onResume passes it through a lambda, so the
     * label is read again at each exposure and any later assignment takes effect. It is internal
     * so other code in the module can change it.
     */
    internal var actionTab: String = "公司-资料-公司行动-财报曝光"
    /**
     * Number of "all actions" rows pre-inflated by CompanyActionViewHolder, and also the cap
     * applied to dateSortedActions in onUIRender.
     */
    private val actionAllCount = 6
    internal var holderCountTab: String = "公司-资料-股东统计-持股比例曝光"
    private var returnTab: String = "公司-资料-行情回顾-回报数据曝光"
    /**
     * Period sent with the financial-report request. It is null on the first request, and after
     * each non-null response it is replaced by the response's currentPeriod.
     */
    internal var financeCloseChangePeriod: String? = null
    private var shareHolderCount: ShareHolderCount? = null
    private var organizationHolding: MaterialTabData.OrganizationHolding? = null
    private var materialTabData: MaterialTabData? = null
    private var ipoDetail: IpoDetailResponse? = null
    private var dividendHistoryData: DividendHistoryData? = null
    private var financeCloseChangeData: FinanceCloseChangeData? = null
    private var dividendAnalyzeData: DividendAnalyzeData? = null
    /**
     * Stays false until a financial-report response arrives. onUIRender checks it before binding
     * that data, so the one-time tab reset in CompanyActionViewHolder does not fire on the initial
     * null.
     */
    private var hasFinanceCloseChangeDataGot = false
    private var communityDetail: CommunityDetail? = null

    /**
     * Calling hideAllViews here creates every lazy holder it touches, since the view exists by
     * now, and starts with all those sections hidden until data arrives.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        hideAllViews()
    }

    /**
     * Three targets take lambdas so their labels follow the current actionTab, holderCountTab and
     * returnTab. The others use fixed labels. Reading each holder's itemView also forces creation
     * of that lazy holder.
     */
    override fun onResume() {
        super.onResume()
        ContractTrackUtils.addExposureTarget(
            companyProfileHolder.itemView, "标的详情页-公司",
            "公司-资料-公司概况曝光", contract, LinkedHashMap()
        )
        ContractTrackUtils.addExposureTarget(
            dlcBasicInfoViewHolder.itemView, "标的详情页-公司",
            "公司-资料-发行资料曝光", contract, LinkedHashMap()
        )
        ContractTrackUtils.addExposureTarget(
            directorExecutiveHolder.itemView, "标的详情页-公司",
            "公司-资料-董事高管曝光", contract, LinkedHashMap()
        )
        ContractTrackUtils.addExposureTarget(
            companyContractHolder.itemView, "标的详情页-公司",
            "公司-资料-该公司下证券合约曝光", contract, LinkedHashMap()
        )
        ContractTrackUtils.addExposureTarget(
            actionHolder.itemView, "标的详情页-公司",
            { actionTab }, contract, LinkedHashMap()
        )
        ContractTrackUtils.addExposureTarget(
            usOrganizationHolder.itemView, "标的详情页-公司",
            "公司-资料-机构持仓曝光", contract, LinkedHashMap()
        )
        ContractTrackUtils.addExposureTarget(
            holderCountHolder.itemView, "标的详情页-公司",
            { holderCountTab }, contract, LinkedHashMap()
        )
        ContractTrackUtils.addExposureTarget(
            holderRankHolder.itemView, "标的详情页-公司",
            "公司-资料-股东持股排名曝光", contract, LinkedHashMap()
        )
        ContractTrackUtils.addExposureTarget(
            institutionHolder.itemView, "标的详情页-公司",
            "公司-资料-机构持股曝光", contract, LinkedHashMap()
        )
        ContractTrackUtils.addExposureTarget(
            returnRateHolder.itemView, "标的详情页-公司",
            { returnTab }, contract, LinkedHashMap()
        )
    }

    /**
     * Starts every request for this tab. The branch on market decides which fundamental sources
     * are called. IPO, community, company-action and dividend-history requests are made for every
     * contract, including indices.
     */
    override fun loadMaterialTabData() {
        super.loadMaterialTabData()
        // Cached detail first. The index check further down runs synchronously, so it sees only
        // this cached value, never the HTTP result requested just below.
        stockDetail = QuoteModel.getStockDetail(contract.key)
        // Only US and HK contracts fall back to HTTP when nothing is cached; other markets render
        // without a stock detail until something else fills the cache.
        if (stockDetail == null && (contract.isUs || contract.isHk)) {
            UniversalQuoteModel.getStockDetail(
                contract.region,
                QuoteItems(Collections.singletonList(QuoteSymbol(contract.key)))
            )
                .scheduleUIResumed(this)
                .whenComplete { quoteDetailWithHttpData, _ ->
                    if (quoteDetailWithHttpData.isSuccessful) {
                        // The response wraps details in an "items" JSON array. Only its first
                        // element is used; it is re-serialised to a string and parsed into a
                        // StockDetail.
                        val itemDto = quoteDetailWithHttpData.body()?.getAsJsonArray("items")?.get(0)
                        stockDetail = StockDetail.fromString(itemDto.toString())
                        // Writes the fetched detail back into the shared quote cache, so later
                        // calls to QuoteModel.getStockDetail for this key can find it.
                        QuoteModel.addOrReplaceStockDetailByHttp(stockDetail, true)
                        renderUI()
                    }
                }
        }
        // fundamental data
        if (StockDetail.isIndex(stockDetail, contract) && !contract.isAu && !contract.isNz) {
            // ignore index
        } else if (contract.isSi || contract.isNz) {
            // Return values are ignored here. These fields can only be filled through other paths,
            // such as the receivers registered in onCreateEventHandler for share-holder count and
            // company profile.
            FundamentalModel.loadShareHolderCount(contract)
            FundamentalModel.loadStockCompanyProfile(contract)
        } else if (contract.isAu) {
            // AU first tries the loadStockCompanyProfilePB source. The second whenComplete sees
            // the same result and error as the first, so the FundamentalModel profile is requested
            // only when that attempt failed or returned null.
            loadStockCompanyProfilePB(contract)
                .scheduleUIResumed(this)
                .whenComplete { companyProfileResp, _ ->
                    if (companyProfileResp != null) {
                        companyProfile = companyProfileResp
                        renderUI()
                    }
                }
                .whenComplete { resp, e ->
                    if (e != null || resp == null) {
                        FundamentalModel.loadStockCompanyProfile(contract)
                            .scheduleUIResumed(this)
                            .whenComplete { companyProfileResp, _ ->
                                if (companyProfileResp != null) {
                                    companyProfile = companyProfileResp
                                    renderUI()
                                }
                            }
                    }
                }
        } else {
            // Every market that reaches this branch gets shareholder statistics from the
            // owner-summary endpoint. A failed or null response leaves shareHolderCount as it was.
            UniversalQuoteModel.getOwnerSummary(
                    contract.symbol,
                    contract.region.toString()
            ).scheduleUIResumed(this)
                .whenComplete { shareHolderCountResponse, _ ->
                    if (shareHolderCountResponse != null && shareHolderCountResponse.isSuccessful) {
                        shareHolderCount = shareHolderCountResponse.body()
                        renderUI()
                    }
                }
            // US profile comes from the profile endpoint. Only the first item is used, run through
            // CompanyProfile.calculateEarnings. An empty or null items list leaves companyProfile
            // unchanged.
            if (contract.isUs) {
                UniversalQuoteModel.getProfile(contract.region, contract.symbol).scheduleUIResumed(this)
                    .whenComplete { response, _ ->
                        if (response.isSuccessful) {
                            response.body()?.let { data ->
                                if (data.items != null && data.items.isNotEmpty()) {
                                    companyProfile = CompanyProfile.calculateEarnings(data.items.first())
                                    renderUI()
                                }
                            }
                        }
                    }
                // US holdings come from getOrgHold; HK holdings come from the HK through-holding
                // endpoint below. Both write the same organizationHolding field.
                UniversalQuoteModel.getOrgHold(contract.symbol).scheduleUIResumed(this)
                    .whenComplete { response, _ ->
                        if (response.isSuccessful) {
                            organizationHolding = response.body()
                            renderUI()
                        }
                    }
                // Director and executive data is bound straight into its holder without being
                // stored in a field, so onUIRender never touches that section.
                loadDirectorExecutiveData()
            } else if (contract.isHk) {
                UniversalQuoteModel.getProfile(contract.region, contract.symbol).scheduleUIResumed(this)
                    .whenComplete { response, _ ->
                        if (response.isSuccessful) {
                            response.body()?.let { data ->
                                if (data.items != null && data.items.isNotEmpty()) {
                                    companyProfile = CompanyProfile.calculateEarnings(data.items.first())
                                    renderUI()
                                }
                            }
                        }
                    }
                UniversalQuoteModel.getHKStockThroughHolding(Region.HK, contract.symbol).scheduleUIResumed(this)
                    .whenComplete { response, _ ->
                        if (response.isSuccessful) {
                            organizationHolding = response.body()
                            renderUI()
                        }
                    }
                loadDirectorExecutiveData()
            } else {
                // Markets that are neither US nor HK (for example UK) use FundamentalModel, whose
                // return value is again ignored here.
                FundamentalModel.loadStockCompanyProfile(contract)
            }
            // Research data, including the rating shown for US/UK, is fetched for every market
            // that reaches this branch. The STOCK_DETAIL_US_STOCK_MATERIAL receiver can also
            // replace it.
            UniversalQuoteModel.getPublicityResearch(contract.symbol, contract.region.toString()).scheduleUIResumed(this)
                .whenComplete { response, _ ->
                    if (response.isSuccessful) {
                        materialTabData = response.body()?.data
                        renderUI()
                    }
                }
        }
        (if (contract.isHk) {
            KernelService.ipoService.getHKIpoDetail(contract.symbol)
        } else {
            KernelService.ipoService.getIpoDetail(contract.symbol)
        }).scheduleUIResumed(this)
            .whenComplete { response, _ ->
                ipoDetail = response
                ipoHolder.bindIpoDetail(ipoDetail)
            }
        // The answer to this request is handled by the receiver registered for
        // STOCK_DETAIL_COMMUNITY_DETAIL, which fills communityDetail.
        KernelService.communityService.loadCommunityDetail(Event.STOCK_DETAIL_COMMUNITY_DETAIL, contract.key)
        loadCompanyAction()
        loadDividendHistory()
    }

    /**
     * A null result keeps any earlier history. A non-null result replaces it with r.data, even
     * when that data is null.
     */
    private fun loadDividendHistory() {
        FinanceCompareModel.getDividendHistory(
            contract.symbol,
            contract.region?.name
        )
            .scheduleUIResumed(this)
            .whenComplete { r, _ ->
                if (r != null) {
                    dividendHistoryData = r.data
                    renderUI()
                }
            }
    }

    /**
     * The two requests are independent and each triggers its own render, so the company-action
     * section may appear with only one of them filled.
     */
    private fun loadCompanyAction() {
        loadFinanceCloseChange()
        loadDividendAnalyze()
    }

    /**
     * Reloads financial-report changes for financeCloseChangePeriod. It is internal so it can be
     * called again from elsewhere in the module after that period is changed. For example, the
     * first call sends null, the response reports a current period, and that value is sent on the
     * next reload unless it was changed in between.
     */
    internal fun loadFinanceCloseChange() {
        FinanceCompareModel.getFinanceCloseChange(
            contract.symbol,
            contract.region?.name,
            financeCloseChangePeriod
        )
            .scheduleUIResumed(this)
            .whenComplete { r, _ ->
                if (r != null) {
                    hasFinanceCloseChangeDataGot = true
                    val data = r.data
                    financeCloseChangeData = data
                    financeCloseChangePeriod = financeCloseChangeData?.currentPeriod
                    renderUI()
                }
            }
    }

    /**
     * Feeds the dividend page of the company-action section. Like the others, a null response
     * keeps the previous value.
     */
    private fun loadDividendAnalyze() {
        FinanceCompareModel.getDividendAnalyze(
            contract.symbol,
            contract.region?.name
        )
            .scheduleUIResumed(this)
            .whenComplete { r, _ ->
                if (r != null) {
                    dividendAnalyzeData = r.data
                    renderUI()
                }
            }
    }

    /**
     * Only called for US and HK. Nothing is bound when the response is null, so the section keeps
     * whatever state the layout or a previous bind left.
     */
    private fun loadDirectorExecutiveData() {
        FundamentalApi.requestDirectorExecutiveTab(
            contract.symbol,
            contract.region.name
        )
            .scheduleUIResumed(this)
            .whenComplete { directorExecutive, _ ->
                if (directorExecutive != null) {
                    directorExecutiveHolder.bindData(directorExecutive)
                }
            }
    }

    /**
     * Each receiver forwards its intent to a handler that parses the payload, stores it, and
     * renders.
     */
    override fun onCreateEventHandler() {
        super.onCreateEventHandler()
        registerEvent(Event.STOCK_SHARE_HOLDER_COUNT, object : BroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent?) {
                onLoadShareHolderCountComplete(intent)
            }
        })
        registerEvent(Event.STOCK_COMPANY_PROFILE, object : BroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent?) {
                onLoadCompanyProfileComplete(intent)
            }
        })
        registerEvent(Event.STOCK_DETAIL_ORGANIZATION_HOLDING, object : BroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent?) {
                onLoadOrganizationHoldingComplete(intent)
            }
        })
        registerEvent(Event.STOCK_DETAIL_US_STOCK_MATERIAL, object : BroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent?) {
                onLoadUSStockMaterialComplete(intent)
            }
        })
        registerEvent(Event.STOCK_DETAIL_COMMUNITY_DETAIL, object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                onLoadCommunityDetailComplete(intent)
            }
        })
        // A successfully added alarm only triggers a re-render; no data is reloaded.
        registerEvent(Event.STOCK_ALARM_ADDED, object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                onAddReminder(IntentUtil.isSuccess(intent))
            }
        })
    }

    /**
     * The handlers below share one pattern: continue only on success without error, skip empty
     * payloads, parse, store, then renderUI.
     */
    private fun onLoadCommunityDetailComplete(intent: Intent?) {
        if (IntentUtil.isSuccessWithoutError(intent)) {
            val msg = IntentUtil.extractMsg(intent)
            if (!TextUtils.isEmpty(msg)) {
                communityDetail = CommunityDetail.fromString(msg)
                renderUI()
            }
        }
    }

    /**
     * Existing material data is replaced only when parsing yields an object, so an unparsable
     * payload keeps what getPublicityResearch stored.
     */
    private fun onLoadUSStockMaterialComplete(intent: Intent?) {
        if (IntentUtil.isSuccessWithoutError(intent)) {
            val msg = IntentUtil.extractMsg(intent)
            if (!TextUtils.isEmpty(msg)) {
                val data = MaterialTabData.fromJson(msg)
                if (data != null) {
                    materialTabData = data
                    renderUI()
                }
            }
        }
    }

    /**
     * Writes the same field as getOrgHold and the HK holding request, so whichever answer arrives
     * last is shown.
     */
    private fun onLoadOrganizationHoldingComplete(intent: Intent?) {
        if (IntentUtil.isSuccessWithoutError(intent)) {
            val msg = IntentUtil.extractMsg(intent)
            if (!TextUtils.isEmpty(msg)) {
                organizationHolding = MaterialTabData.OrganizationHolding.fromJson(msg)
                renderUI()
            }
        }
    }

    private fun onLoadCompanyProfileComplete(intent: Intent?) {
        if (IntentUtil.isSuccessWithoutError(intent)) {
            val msg = IntentUtil.extractMsg(intent)
            if (!TextUtils.isEmpty(msg)) {
                companyProfile = CompanyProfile.fromJson(msg)
                renderUI()
            }
        }
    }

    /**
     * Unlike the other handlers, this one has no empty-message check before parsing.
     */
    private fun onLoadShareHolderCountComplete(intent: Intent?) {
        if (IntentUtil.isSuccessWithoutError(intent)) {
            val msg = IntentUtil.extractMsg(intent)
            shareHolderCount = ShareHolderCount.fromJson(msg)
            renderUI()
        }
    }

    private fun onAddReminder(success: Boolean) {
        if (success) {
            renderUI()
        }
    }

    /**
     * Hides the eleven sections that onUIRender controls. The DLC, bond, IPO and director holders
     * are not listed because their own bind methods set their visibility.
     */
    override fun hideAllViews() {
        ViewUtil.hideViews(
            companyProfileHolder.itemView,
            companyContractHolder.itemView,
            actionHolder.itemView,
            hkOrganizationHolder.itemView,
            usOrganizationHolder.itemView,
            belongedPlatesHolder.itemView,
            ratingHolder.itemView,
            holderCountHolder.itemView,
            holderRankHolder.itemView,
            institutionHolder.itemView,
            returnRateHolder.itemView
        )
    }

    /**
     * Every render starts from all sections hidden, so a section shows only if its data passes the
     * checks below on this pass.
     */
    override fun onUIRender() {
        hideAllViews()
        companyProfile?.let {
            companyProfileHolder.itemView.visible()
            companyProfileHolder.bindData(it, stockDetail)
            companyProfileHolder.bindCommunityDetail(communityDetail)
        }
        // The DLC holder hides itself for non-DLC details. The bond holder is bound only for bonds
        // and is otherwise left as it was.
        stockDetail?.let {
            dlcBasicInfoViewHolder.bindData(it)
            if (it.isBond) {
                bondBaseInfoHolder.bindData(stockDetail)
            }
        }
        // Belonged plates appear only for markets other than HK and US, and only when items is
        // non-empty.
        belongedPlates?.let {
            if (it.items != null && it.items.isNotEmpty()) {
                if (!contract.isHk &&!contract.isUs) {
                    belongedPlatesHolder.itemView.visible()
                    belongedPlatesHolder.bindData(it)
                }
            }
        }
        companyContract?.let {
            companyContractHolder.itemView.visible()
            companyContractHolder.bindData(it)
        }

        // The action section appears for these six markets when there is a financial-report
        // result, a dividend analysis, or a non-empty dividend history. Any one of the three is
        // enough.
        if (contract.isUs || contract.isUk ||contract.isHk || contract.isSi || contract.isAu || contract.isNz) {
            if (financeCloseChangeData != null || dividendAnalyzeData != null || !CollectionUtil.isEmpty(dividendHistoryData?.items)) {
                actionHolder.itemView.visible()
                // Shows at most actionAllCount (6) entries of dateSortedActions; rows beyond the
                // list length are hidden by bindData.
                actionHolder.bindData(dateSortedActions.take(actionAllCount))
                // Skipped until the first financial-report response, so a null before then cannot
                // trigger the one-time tab switch in CompanyActionViewHolder.
                if (hasFinanceCloseChangeDataGot) {
                    actionHolder.bindData(financeCloseChangeData)
                }
                actionHolder.bindData(dividendAnalyzeData)
                actionHolder.bindData(dividendHistoryData)
            } else {
                actionHolder.itemView.gone()
            }
        }

        // Organization holdings and the research rating are shown only for US and UK. Holdings
        // also require hasData() and the ProfileTabModuleHide flag being false.
        if (contract.isUs || contract.isUk) {
            organizationHolding?.let {
                if (it.hasData() && FeaturesConfigModel.isFalse("ProfileTabModuleHide")) {
                    usOrganizationHolder.itemView.visible()
                    usOrganizationHolder.bindData(it)
                }
            }
            materialTabData?.let {
                it.research?.let { research ->
                    research.rating?.let { r ->
                        ratingHolder.itemView.visible()
                        ratingHolder.bindData(r)
                    }
                }
            }
        }

        // Three sections read the same shareHolderCount.data. Each applies its own emptiness check
        // and the ProfileTabModuleHide flag, so any subset of them can appear.
        if (contract.isUs || contract.isUk || contract.isHk || contract.isSi || contract.isAu || contract.isNz) {
            shareHolderCount?.let{
                shareHolderCount->
                shareHolderCount.data?.let {
                    if (!it.isEmpty && FeaturesConfigModel.isFalse("ProfileTabModuleHide")) {
                        holderCountHolder.itemView.visible()
                        holderCountHolder.bindData(shareHolderCount)
                    }
                }
            }

            shareHolderCount?.let {
                it.data?.let { dataBean ->
                    if (dataBean.holderList != null && dataBean.holderList.isNotEmpty()
                        && FeaturesConfigModel.isFalse("ProfileTabModuleHide")) {
                        holderRankHolder.itemView.visible()
                        holderRankHolder.bindData(it)
                    }
                }
            }

            shareHolderCount?.let {
                it.data?.let { dataBean ->
                    if (dataBean.institutionClassifys != null && dataBean.institutionClassifys.isNotEmpty()
                        && FeaturesConfigModel.isFalse("ProfileTabModuleHide")) {
                        institutionHolder.itemView.visible()
                        // Same object as dataBean; bound as the DataBean rather than the whole
                        // ShareHolderCount.
                        institutionHolder.bindData(shareHolderCount!!.data)
                    }
                }
            }
        }

        // The return-rate section depends only on a non-empty company profile, for every market.
        companyProfile?.let {
            if (!it.isEmpty) {
                returnRateHolder.itemView.visible()
                returnRateHolder.bindData(it)
            }
        }
        // Rebinds the IPO section from the stored response, so it is restored after
        // hideAllViews-style resets and survives later renders.
        ipoHolder.bindIpoDetail(ipoDetail)
    }

    /**
     * Drives the company-action section: a fixed set of "all" rows, plus an earning page and a
     * dividend page switched by a SingleChoiceView.
     */
    inner class CompanyActionViewHolder(val itemView: View) {

        val choice: SingleChoiceView = itemView.findViewById(R.id.action_choice)
        val actionAll: ViewGroup = itemView.findViewById(R.id.action_all)
        val actionEarning = itemView.findViewById<View>(R.id.action_earning)
        val actionDividend = itemView.findViewById<View>(R.id.action_dividend)
        val actionAllViewHolder = mutableListOf<CompanyActionAdapter.ActionViewHolder>()
        val actionEarningViewHolder: CompanyActionEarningFragment.EarningViewHolder
        val actionDividendViewHolder: USStockDividendViewHolder
        /**
         * One-shot flag. The first financial-report bind may move the selection to the dividend
         * tab, and later binds never change the tab.
         */
        var isNeedToResetTab = true

        /**
         * Pre-inflates actionAllCount rows into action_all once. bindData(actions) only fills or
         * hides these rows and never adds new ones.
         */
        init {
            (0 until actionAllCount).forEach { _ ->
                val actionAllItemView = ViewUtil.newInstance(actionAll, R.layout.list_item_company_action_all)
                actionAll.addView(actionAllItemView)
                actionAllViewHolder.add(CompanyActionAdapter.ActionViewHolder(actionAllItemView))
            }

            actionEarningViewHolder = CompanyActionEarningFragment.EarningViewHolder(actionEarning)
            actionEarningViewHolder.vDivider.gone()
            // Period changes on the earning page are handed to a listener that holds this
            // fragment.
            actionEarningViewHolder.periodChangedListener = CompanyActionPeriodListener(this@USStockDetailMaterialFragment)
            // Built from the whole section view; the dividend holder finds action_dividend inside
            // it and appends its own history list.
            actionDividendViewHolder = USStockDividendViewHolder(itemView)

            // pages, tabs, tabKeys and trackContents are parallel lists: index 0 is dividend and
            // index 1 is financial report.
            val pages = listOf(actionDividend, actionEarning)
            val tabs = listOf(ResourceUtil.getString(R.string.common_dividend_1), ResourceUtil.getString(R.string.common_financial_report_1))
            val tabKeys = listOf(CompanyActionActivity.TAB_DIVIDEND, CompanyActionActivity.TAB_EARNING)
            val trackContents = listOf("公司行动-分红", "公司行动-财报")
            choice.itemPadding = DensityUtil.dp2px(24f)
            choice.setData(tabs)
            choice.onChoiceChangedListener = 
                CompanyActionChoiceListener(this, pages, trackContents, this@USStockDetailMaterialFragment)
            
            // Starts on index 1, the financial-report tab in the lists above.
            choice.initReselect(1)

            // The subtitle opens the full company-action page with the "ALL" tab and records the
            // visit.
            itemView.findViewById<View>(R.id.layout_subtitle_company_action)
                .setOnClickListener {
                    Navigations.startCompanyActionPage(activity, contract, "ALL")
                    TrackUtils.onAppBehavior("标的详情页", "公司行动-二级页")
                }
            itemView.findViewById<View>(R.id.text_column).setOnClickListener {
                MessageDialogs.showMessage(context, R.string.common_prompt_1, R.string.common_the_information_about_the_corporate)
            }
        }

        /**
         * Row i shows actions[i] when it exists and is hidden otherwise. For example, 4 actions
         * show rows 0–3 and hide rows 4–5; a null list hides all six rows.
         */
        fun bindData(actions: List<CompanyAction>?) {
            actionAllViewHolder.forEachIndexed { i, holder ->
                val action = actions?.getOrNull(i)
                if (action != null) {
                    holder.bindData(action)
                    holder.itemView.visible()
                } else {
                    holder.itemView.gone()
                }
            }
        }

        /**
         * Binds the earning page every time, but the tab check runs only on the first call.
         */
        fun bindData(financeCloseChangeData: FinanceCloseChangeData?) {
            actionEarningViewHolder.bindFinanceCloseChange(contract, financeCloseChangeData)

            if (isNeedToResetTab) {
                isNeedToResetTab = false
                // For example, if the first response is null or empty, the dividend tab (index 0)
                // is selected; if it has content, the initial financial-report tab stays.
                if (financeCloseChangeData == null || !financeCloseChangeData.isNotEmpty()) {
                    choice.setSelectedPos(0, false)
                }
            }
        }

        fun bindData(dividendAnalyzeData: DividendAnalyzeData?) {
            actionDividendViewHolder.bindData(dividendAnalyzeData)
        }

        fun bindData(dividendHistoryData: DividendHistoryData?) {
            actionDividendViewHolder.bindData(dividendHistoryData)
        }
    }

    /**
     * Adds a dividend-history list below the dividend analysis. The list is inflated in code and
     * appended to vDividendContainer only when that container is a ViewGroup.
     */
    inner class USStockDividendViewHolder(val itemView: View) {
        private val dividendViewHolder: CompanyActionDividendFragment.DividendViewHolder
        private val dividendListView: View
        private val dividendListTitle: View
        private val dividendList: FullHeightListView
        private val dividendListUnfold: TextView

        private val dividendHistoryAdapter: DividendHistoryAdapter
        private var dividendHistoryData: DividendHistoryData? = null

        init {
            dividendViewHolder = CompanyActionDividendFragment.DividendViewHolder(itemView.findViewById(R.id.action_dividend))

            dividendListView = ViewUtil.newInstance(itemView.context, R.layout.layout_company_action_dividend_list)
            dividendListTitle = dividendListView.findViewById(R.id.dividend_list_title)
            dividendList = dividendListView.findViewById(R.id.dividend_list)
            dividendHistoryAdapter = DividendHistoryAdapter(context)
            dividendList.adapter = dividendHistoryAdapter
            dividendListUnfold = dividendListView.findViewById(R.id.dividend_list_unfold)
            // The list is capped at five rows below, and the unfold link is hidden at creation and
            // never shown here.
            dividendListUnfold.gone()
            (dividendViewHolder.vDividendContainer as? ViewGroup)?.addView(dividendListView)
        }

        /**
         * Refreshes the analysis part and redraws the history from the last stored history data.
         */
        fun refresh() {
            dividendViewHolder.refresh()
            renderDividendHistory()
        }

        fun bindData(dividendHistoryData: DividendHistoryData?) {
            this.dividendHistoryData = dividendHistoryData
            renderDividendHistory()
        }

        fun bindData(dividendAnalyzeData: DividendAnalyzeData?) {
            dividendViewHolder.bindDividendAnalyze(dividendAnalyzeData)
        }

        /**
         * No stored history hides the whole list. Otherwise the items are reversed and the first
         * five after reversal are shown. For example, seven items a..g show g, f, e, d, c.
         */
        private fun renderDividendHistory() {
            if (dividendHistoryData == null) {
                dividendListView.gone()
                return
            }

            dividendListView.visible()
            val items = dividendHistoryData?.items?.reversed()
            dividendHistoryAdapter.set(CollectionUtil.safeSubList(items, 0, 5))
            // The list view stays visible even when items is null or empty; only its title is
            // hidden.
            dividendListTitle.visibleOrGone(!items.isNullOrEmpty())
        }
    }

    /**
     * Fills the rating card from the research rating; views are looked up by id on each bind.
     */
    inner class StockRatingViewHolder(val itemView: View) {

        fun bindData(rating: MaterialTabData.Rating) {
            itemView.findViewById<RatingBar>(R.id.rating_bar_stock_score).run {
                itemView.findViewById<TextView>(R.id.text_rating_score).text = rating.grade.valueUnderline
                // A grade value that is missing or not numeric gives 0 stars.
                this.rating = rating.grade.value?.toFloatOrNull() ?: 0f
            }
            itemView.findViewById<TextView>(R.id.text_name).text = rating.name
            itemView.findViewById<TextView>(R.id.text_grade_title).text = rating.grade.title
            itemView.findViewById<View>(R.id.text_grade_title).setOnClickListener {
                MessageDialogs.showMessage(activity, R.string.common_stock_score,
                    R.string.common_tiger_tradeobtains_a_score_on_1,
                    R.string.mobile_comm_common_got_it, null)
            }
            itemView.findViewById<TextView>(R.id.text_comment_title).text = rating.comment.title
            itemView.findViewById<TextView>(R.id.text_comment_content).text = rating.comment.value

            itemView.findViewById<TextView>(R.id.text_rating_tips).setText(R.string.common_stock_rating_is_based_on_1)
        }
    }

    /**
     * Company profile card: names, exchange, description, ADR note and the encyclopedia entry.
     */
    inner class USHKStockDataTypeViewHolder(val itemView: View) {
        private val uiCompanyName: TextView = itemView.findViewById(R.id.text_company_name)
        private val uiCompanyNameValue: TextView = itemView.findViewById(R.id.text_company_name_value)
        private val uiCompanyNameEnLayout: LinearLayout = itemView.findViewById(R.id.layout_company_profile_name_en)
        private val uiCompanyNameEn: TextView = itemView.findViewById(R.id.text_company_name_en)
        private val uiCompanyNameEnValue: TextView = itemView.findViewById(R.id.text_company_name_en_value)
        private val textMarket: TextView = itemView.findViewById(R.id.text_company_market)
        private val textMarketVal: TextView = itemView.findViewById(R.id.text_company_market_value)
        private val textIntro: TextView = itemView.findViewById(R.id.text_company_desc)
        private val textIntroValue: ExpandableTextView3 = itemView.findViewById(R.id.text_company_desc_value)
        private val company = itemView.findViewById<View>(R.id.layout_company_profile)
        private val layoutBaike = itemView.findViewById<View>(R.id.layout_baike)
        private val layoutBaikeValue = itemView.findViewById<View>(R.id.layout_baike_value)
        private val textBaike = itemView.findViewById<TextView>(R.id.text_baike)
        private val textBaikeDesc = itemView.findViewById<TextView>(R.id.text_baike_desc)

        init {
            // The encyclopedia row starts hidden; only bindCommunityDetail can show it.
            itemView.findViewById<View>(R.id.layout_baike).gone()
            if (LanguageUtil.isEnglish()) {
                adaptEnglishMode(uiCompanyName, uiCompanyNameValue)
                adaptEnglishMode(uiCompanyNameEn, uiCompanyNameEnValue)
                adaptEnglishMode(textMarket, textMarketVal)
                adaptEnglishMode(textIntro, textIntroValue)
                adaptEnglishMode(textBaike, layoutBaikeValue)
            }
        }

        /**
         * Gives each label/value pair a 3:7 width split. Width 0 lets the weights decide the
         * split. Both views must have LinearLayout.LayoutParams, or the casts throw.
         */
        private fun adaptEnglishMode(left: View, right: View) {
            val llp = left.layoutParams as LinearLayout.LayoutParams
            llp.weight = 3f
            llp.width = 0
            left.layoutParams = llp
            left.setPadding(0, 0, 0, 0)

            val lrp = right.layoutParams as LinearLayout.LayoutParams
            lrp.weight = 7f
            lrp.width = 0
            right.layoutParams = lrp
        }

        /**
         * The row needs a community detail with encyclopedia content and a US or HK contract.
         * Under isTradeUp it also needs a Chinese UI. The CommunityHide flag then hides it
         * regardless.
         */
        fun bindCommunityDetail(communityDetail: CommunityDetail?) {
            if (KernelService.androidService.isTradeUp) {
                ViewUtil.setVisibleOrGone(layoutBaike, communityDetail != null && communityDetail.hasBaike()
                        && (contract.isUs || contract.isHk)
                        && !LanguageUtil.isNonChinese())
            } else {
                ViewUtil.setVisibleOrGone(layoutBaike, communityDetail != null && communityDetail.hasBaike()
                        && (contract.isUs || contract.isHk))
            }
            if(FeaturesConfigModel.isTrue("CommunityHide")){
                layoutBaike.gone()
            }
            // The click handler is set whenever a detail exists, even if the row was hidden above,
            // and fast repeated clicks are ignored.
            communityDetail?.let {
                textBaike.setText(R.string.common_company_encyclopedia)
                textBaikeDesc.text = it.baikeDesc
                layoutBaike.setOnClickListener { _ ->
                    if (!ViewUtil.isFastClick()) {
                        ICommunityNavigations.startWikiDetail(context, it)
                    }
                }
            }
        }

        /**
         * Chooses between one name row and a name plus an English-name row. An English UI shows
         * nameEN alone. Otherwise both rows appear when the UI is non-Chinese or the profile is
         * not an English name. A Chinese UI with isEnName true shows nameEN alone.
         */
        fun bindData(companyProfile: CompanyProfile, stockDetail: StockDetail?) {
            val nameEn = companyProfile.nameEN
            uiCompanyNameEnValue.text = nameEn

            if (!LanguageUtil.isEnglish() && (LanguageUtil.isNonChinese() || !companyProfile.isEnName)) {
                uiCompanyNameValue.text = companyProfile.name
                uiCompanyNameEnValue.text = nameEn

                uiCompanyNameEnLayout.visibility = View.VISIBLE
                uiCompanyNameEn.visibility = View.VISIBLE
                uiCompanyNameEnValue.visibility = View.VISIBLE
            } else {
                uiCompanyNameValue.text = nameEn

                uiCompanyNameEnLayout.visibility = View.GONE
                uiCompanyNameEn.visibility = View.GONE
                uiCompanyNameEnValue.visibility = View.GONE
            }

            company.setOnClickListener {
                IQuoteNavigations.startCompanyProfilePage(context, contract)
            }
            // A null or empty description shows the no-data text instead. Expand and collapse
            // clicks are tracked separately.
            if (companyProfile.description != null && companyProfile.description.isNotEmpty()) {
                textIntroValue.content = companyProfile.description
                // 内容展开收起点击
                textIntroValue.setOnExpandOrContractClickListener{status ->
                    if(status == ExpandableTextView3.StatusType.STATUS_EXPAND) TrackUtils.onAppBehavior("标的详情页", "公司-资料TAB-公司简介展开")
                    else  TrackUtils.onAppBehavior("标的详情页", "公司-资料TAB-公司简介收起")
                }
            } else {
                textIntroValue.text = resources.getText(R.string.common_no_data_1)
            }

            // The market row is shown only when exchange is non-empty. This method never hides it
            // again.
            if (stockDetail != null) {
                if (stockDetail.exchange.isNotEmpty()) {
                    ViewUtil.showViews(textMarket, textMarketVal)
                    textMarketVal.text = stockDetail.exchange
                }

                // For ADRs, the dialog title includes the rate when adrRateString is non-empty.
                // The message is empty for AU and NZ, uses a UK-specific text for UK, and a
                // general ADR text otherwise.
                if (stockDetail.isAdr) {
                    val adrRateStr = stockDetail.adrRateString
                    val titleStr = if (adrRateStr.isEmpty()) {
                        ResourceUtil.getString(R.string.common_dr_explain)
                    } else {
                        ResourceUtil.getString(R.string.common_dr_rate_sdrstock, adrRateStr)
                    }
                    val messageStr = if (!contract.isAu && !contract.isNz) {
                        if (!contract.isUk) {
                            ResourceUtil.getString(R.string.common_an_american_depositary_receipt_adr_1)
                        } else {
                            ResourceUtil.getString(R.string.common_securities_market_circulation_of_the)
                        }
                    } else {
                        ""
                    }
                    itemView.findViewById<View>(R.id.layout_adr_line).visible()
                    itemView.findViewById<View>(R.id.layout_adr_content).setOnClickListener {
                        MessageDialogs.showMessage(activity, titleStr, messageStr, 0, null)
                    }
                }
            }
        }
    }

    /**
     * Basic info for DLC products; the card is visible only while a DLC detail is bound.
     */
    inner class DlcBasicInfoViewHolder(val itemView: View) {
        val vLayoutName: View = itemView.findViewById(R.id.layout_name)
        val vListingDate: TextView = itemView.findViewById(R.id.listing_date)
        val vDueDate: TextView = itemView.findViewById(R.id.due_date)
        val vAssociatedCode: TextView = itemView.findViewById(R.id.associated_code)
        val vLeverage: TextView = itemView.findViewById(R.id.leverage)
        val vType: TextView = itemView.findViewById(R.id.type)
        val vAirbagTriggerLevel: TextView = itemView.findViewById(R.id.airbag_trigger_level)

        /**
         * A null detail or a non-DLC detail hides the card. Missing underlying and direction show
         * "--".
         */
        fun bindData(stockDetail: StockDetail?) {
            if (stockDetail == null) {
                itemView.gone()
                return
            }
            if (!stockDetail.isDlc) {
                itemView.gone()
                return
            }

            vListingDate.text = stockDetail.getLastTradingDateString(false)
            vDueDate.text = stockDetail.getExpireDateString(false)
            vAssociatedCode.text = stockDetail.ulStockBrief?.nameAndSymbol ?: "--"
            vLeverage.text = stockDetail.leverageString
            vType.text = stockDetail.direction ?: "--"
            vAirbagTriggerLevel.text = stockDetail.airbagString
            itemView.visible()
        }
    }

    /**
     * Bond facts shown as rows of (title string resource, value) pairs, taken from
     * stockDetail.getBondBaseInfo().
     */
    inner class BondBaseInfoHolder(val itemView: View) {

        val listBaseInfo: FullHeightRecyclerView = itemView.findViewById(R.id.list_base_info)
        val adapter by lazy {
            InnerBondAdapter()
        }

        init {
            listBaseInfo.layoutManager = LinearLayoutManager(itemView.context)
            listBaseInfo.adapter = adapter
        }

        fun bindData(stockDetail: StockDetail?) {
            if (stockDetail == null) {
                itemView.gone()
                return
            }
            val bondBaseInfo = stockDetail.getBondBaseInfo()
            itemView.visible()
            // Finds the longest title text so that every row's title column can get the same
            // width.
            val maxLenTitle = bondBaseInfo.map {
                ResourceUtil.getString(it.first)
            }.maxBy {
                it.length
            }
            val paint = Paint()
            paint.run {
                textSize = DensityUtil.sp2px(14f).toFloat()
            }
            // The width is the longest title measured at 14sp. Non-English UIs add another 14sp in
            // pixels as extra room.
            adapter.maxLeftLength = if (LanguageUtil.isEnglish()) {
                paint.measureText(maxLenTitle)
            } else {
                paint.measureText(maxLenTitle) + DensityUtil.sp2px(14f).toFloat()
            }

            adapter.addAll(bondBaseInfo, true)
        }

        /**
         * maxLeftLength must be set before rows bind; bindData sets it before addAll.
         */
        inner class InnerBondAdapter: RecyclerArrayAdapter<Pair<Int, String>, InnerBondHolder>() {

            var maxLeftLength: Float = 0f

            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): InnerBondHolder {
                val inflate = LayoutInflater
                    .from(itemView.context)
                    .inflate(R.layout.list_item_bond_base_info, parent, false)
                return InnerBondHolder(inflate)
            }

            override fun onBindViewHolder(holder: InnerBondHolder, position: Int) {
                holder.bind(getData()[position], maxLeftLength)
            }
        }

        inner class InnerBondHolder(itemView: View) : SimpleViewHolder(itemView) {

            private val title: TextView = itemView.findViewById(R.id.txt_title)
            private val content: TextView = itemView.findViewById(R.id.txt_content)
            private val layout: FrameLayout = itemView.findViewById(R.id.fl_title)

            /**
             * Only the coupon-rate row gets the explanation icon and a click that opens the
             * coupon-rate dialog. Every row's title container is set to the shared width so the
             * values line up.
             */
            fun bind(pair: Pair<Int, String>, maxLeftLength: Float) {

                title.text = ResourceUtil.getString(pair.first)
                content.text = pair.second
                if (pair.first == R.string.mobile_comm_common_coupon_rate) {
                    title.setCompoundDrawablesWithIntrinsicBounds(
                        0, 0, ResourceUtil.getResIdByAttr(context, base.stock.R.attr.explanationIcon), 0
                    )
                    layout.setOnClickListener {
                        // The cast requires the host activity to be a BaseStockActivity.
                        val activity = activity as BaseStockActivity
                        CommonDialogs.showBottomDialog(
                            activity,
                            base.stock.R.string.mobile_comm_common_coupon_rate,
                            base.stock.R.string.empty,
                            base.stock.R.string.mobile_comm_common_coupon_rate_def,
                            base.stock.R.string.common_i_know
                        )
                    }
                }
                layout.updateLayoutParams<LinearLayout.LayoutParams> {
                    width = maxLeftLength.toInt()
                }
            }
        }
    }

    /**
     * Nested rather than inner, so it does not reach the fragment. An empty or null change list
     * leaves the adapter's previous rows in place.
     */
    class HKOrganizationHoldingViewHolder(val itemView: View) {
        private val adapterLinearLayout: FullHeightListView = itemView.findViewById(R.id.adapter_layout)
        val adapter: OrganizationHoldingChangeAdapter = OrganizationHoldingChangeAdapter(itemView.context)

        init {
            adapterLinearLayout.adapter = adapter
        }

        fun bindData(holding: MaterialTabData.OrganizationHolding) {
            if (holding.lastFiveChangeItems != null && holding.lastFiveChangeItems.isNotEmpty()) {
                adapter.addAllAfterClear(holding.lastFiveChangeItems)
            }
        }
    }

    /**
     * US holdings card: summary counts with their change texts, plus a top-holders list.
     */
    inner class USOrganizationHoldingViewHolder(val itemView: View) {
        private val textNum: TextView = itemView.findViewById(R.id.text_num)
        private val textNumChange: TextView = itemView.findViewById(R.id.text_num_change)
        private val textHoldingShares: TextView = itemView.findViewById(R.id.text_holding_shares)
        private val textHoldingSharesChange: TextView = itemView.findViewById(R.id.text_holding_shares_change)
        private val textHoldingRatio: TextView = itemView.findViewById(R.id.text_holding_ratio)
        private val textHoldingRatioChange: TextView = itemView.findViewById(R.id.text_holding_ratio_change)
        private val adapterLinearLayout: FullHeightListView = itemView.findViewById(R.id.adapter_layout)
        private val adapter = TopFiveHoldersAdapter(activity)

        init {
            itemView.findViewById<View>(R.id.layout_share_holding_agency).gone()
            itemView.findViewById<View>(R.id.text_org_holding).setOnClickListener {
                MessageDialogs.showMessage(activity,
                    ResourceUtil.getString(R.string.common_institution_holdings),
                    ResourceUtil.getString(R.string.common_financial_institutions_submit_f_documents),
                    ResourceUtil.getString(R.string.mobile_comm_common_got_it),
                    null, null, null)
            }
            adapterLinearLayout.adapter = adapter
        }

        fun bindData(holding: MaterialTabData.OrganizationHolding) {
            // Without a holdSummary the six text views keep their previous values.
            holding.holdSummary?.let {
                textNum.text = it.orgHoldersString
                textNumChange.text = it.orgHoldersSpannable
                textHoldingShares.text = it.orgHoldingSharesString
                textHoldingSharesChange.text = it.orgHoldingSharesSpannable
                textHoldingRatio.text = it.orgHoldingRatioString
                textHoldingRatioChange.text = it.orgHoldingRatioSpannable
            }

            // The column title and the list refresh both depend on lastFiveTopHolderItems being
            // non-empty.
            itemView.findViewById<View>(R.id.column_title).visibleOrGone(holding.lastFiveTopHolderItems != null && holding.lastFiveTopHolderItems.isNotEmpty())
            if (holding.lastFiveTopHolderItems != null && holding.lastFiveTopHolderItems.isNotEmpty()) {
                adapter.addAllAfterClear(holding.lastFiveTopHolderItems)
            }
        }
    }

    /**
     * IPO card. Its own visibility comes from isValid, so it can show even when the other sections
     * are hidden.
     */
    inner class IpoDetailViewHolder(val itemView: View) {
        private val textIpoDetail: TextView = itemView.findViewById(R.id.text_ipo_detail)
        private val textIpoDetailMore: TextView = itemView.findViewById(R.id.text_ipo_detail_more)
        private val textListingDateValue: TextView = itemView.findViewById(R.id.text_listing_date_value)
        private val textOfferPriceValue: TextView = itemView.findViewById(R.id.text_offer_price_value)
        private val textIpoKeystoneInvestorValue: TextView = itemView.findViewById(R.id.text_ipo_keystone_investor_value)
        private val textIpoWinningsValue: TextView = itemView.findViewById(R.id.text_ipo_winnings_value)
        private val textIpoApplicationsValue: TextView = itemView.findViewById(R.id.text_ipo_applications_value)
        private val groupHk: Group = itemView.findViewById(R.id.group_hk)

        fun bindIpoDetail(response: IpoDetailResponse?) {

            itemView.visibleOrGone(response.isValid)
            groupHk.visibleOrGone(contract.isHk)
            // The "more" link and the click to the IPO detail page exist only for HK contracts
            // outside isTradeUp.
            if (contract.isHk && !KernelService.androidService.isTradeUp){
                textIpoDetailMore.visibleOrGone(true)
                textIpoDetail.setOnClickListener {
                    IIPONavigations.startIpoDetail(it.context, contract)
                }
            }else{
                textIpoDetailMore.visibleOrGone(false)
            }
            response?.item?.let {
                textListingDateValue.text = it.listingDateString
                textOfferPriceValue.text = it.listPriceString
                textIpoKeystoneInvestorValue.text = NumberUtil.doubleToPercentageString(it.investorPercent)
                // winningRate is split on "/". For example, "12/345" fills the template with "12"
                // and "345". With fewer than two parts, the text keeps its previous value.
                it.winningRate?.split("/")?.let {
                    if (it.size >= 2) {
                        textIpoWinningsValue.text = ResourceUtil.getString(R.string.common_s_success_out_of_s, it[0], it[1])
                    }
                }
                textIpoApplicationsValue.text = NumberUtil.doubleBigToStringWithUnit(it.totalNumber.toDouble(), false)
            }
        }
    }

    /**
     * Director and executive preview: deduplicated list, at most four rows, and a header that
     * opens the full page.
     */
    inner class DirectorExecutiveHolder(val itemView: View) {

        private val listDirectorExecutive: FullHeightListView = itemView.findViewById(R.id.list_director_executive)

        fun bindData(directorExecutive: DirectorExecutive?) {
            itemView.visibility = View.VISIBLE
            val headerView = LayoutInflater.from(context)
                .inflate(R.layout.layout_director_executive_header, listDirectorExecutive, false)
            headerView.setOnClickListener {
                TrackUtils.onAppBehavior("标的详情页","资料Tab-董事高管点击查看详情")
                Navigations.startDirectorExecutiveActivity(context, contract)
            }
            // A new header is inflated on every bind, but only the first one is attached, since
            // the list is checked for existing headers.
            if (listDirectorExecutive.headerViewsCount == 0){
                listDirectorExecutive.addHeaderView(headerView)
            }
            // Directors are added before executives, so a name found in both lists is kept from
            // the directors list.
            val data = mutableListOf<DirectorExecutiveInfo>()

            if (directorExecutive?.data?.directors != null){
                data.addAll(directorExecutive.data.directors)
            }
            if (directorExecutive?.data?.executives != null){
                data.addAll(directorExecutive.data.executives)
            }

            // keep only the first entry per name
            val directorExecutiveInfos =  mutableSetOf<String>()
            val newData = mutableListOf<DirectorExecutiveInfo>()
            data.forEach {
                if (directorExecutiveInfos.add(it.name)){
                    newData.add(it)
                }
            }

            // For example, directors [A, B] and executives [B, C, D, E] give [A, B, C, D, E], of
            // which A–D are shown. An empty result hides the section.
            if (newData.size == 0) {
                itemView.visibility = View.GONE
                return
            }

            listDirectorExecutive.adapter = DirectorExecutiveAdapter(context, newData.take(4))
            listDirectorExecutive.setOnItemClickListener { _, _, _, _ ->
                TrackUtils.onAppBehavior("标的详情页","资料Tab-董事高管点击查看详情")
                Navigations.startDirectorExecutiveActivity(context, contract)
            }
        }
    }

    /**
     * Shareholder-statistics card with three charts switched by a SingleChoiceView.
     */
    inner class ShareHolderViewHolder(val itemView: View) {
        private var isFirstBindData = true
        /**
         * Maps classify ids to chart colours. The chart code below expects every classifyId to be
         * one of these five keys.
         */
        private val colorMap = HashMap<String, Int>()
        lateinit var chartEmptyView: View

        init {
            colorMap["1003"] = ResourceUtil.getColor(R.color.chart_color_5)
            colorMap["1002"] = ResourceUtil.getColor(R.color.chart_color_2)
            colorMap["1004"] = ResourceUtil.getColor(R.color.chart_color_1)
            colorMap["1001"] = ResourceUtil.getColor(R.color.chart_color_4)
            colorMap["1000"] = ResourceUtil.getColor(R.color.chart_color_3)
            itemView.isEnabled = false
            chartEmptyView = itemView.findViewById(R.id.layout_chart_empty_view)
        }

        /**
         * colors is matched to items by position. The percentage is heldPercent × 100 to two
         * decimals, for example 0.1234 gives "12.34%".
         */
        inner class LegendAdapter(context: Context, var colors: List<Int>) : MyArrayAdapter<ShareHolderCount.DataBean.ClassifyShareHeldSummarysBean.ClassifyShareHeldDTOSBean>(context, 0) {

            override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
                val inner_view = convertView ?: ViewUtil.newInstance(parent, R.layout.list_item_chart_legend).also {
                    it.isEnabled = false
                }
                val dto = getItem(position)
                val colorIndicator = inner_view.findViewById<CircleDotView>(R.id.indicator)
                val name = inner_view.findViewById<TextView>(R.id.name)
                val percent = inner_view.findViewById<TextView>(R.id.percent)
                colorIndicator.setColor(colors[position])
                name.text = dto.classify
                percent.text = NumberUtil.formatNumber(dto.heldPercent * 100, 2) + "%"
                return inner_view
            }
        }

        /**
         * The date comes from the first holder, and is then overwritten by the first
         * classification summary when there is one.
         */
        fun bindData(shareHolderCount: ShareHolderCount) {
            val pie_chart = itemView.findViewById<Chart>(R.id.pie_chart)
            val bar_chart = itemView.findViewById<Chart>(R.id.bar_chart)
            val line_chart = itemView.findViewById<Chart>(R.id.line_chart)
            val name = itemView.findViewById<View>(R.id.text_name)
            val date = itemView.findViewById<TextView>(R.id.text_date)
            val line_chart_legend_view = itemView.findViewById<HorizontalLegendView>(R.id.line_chart_legend_view)
            val pie_chart_layout = itemView.findViewById<View>(R.id.layout_pie_chart)
            val legend_list = itemView.findViewById<ListView>(R.id.chart_legend_list)
            val classifyShareHeldSummarys = shareHolderCount.data.classifyShareHeldSummarys

            if (!CollectionUtil.isEmpty(shareHolderCount.data.holderList))
                date.text = TimeUtil.toDate(shareHolderCount.data.holderList[0].periodEndDate)

            if (!CollectionUtil.isEmpty(classifyShareHeldSummarys))
                date.text = TimeUtil.toDate(classifyShareHeldSummarys[0].periodEndDate)

            legend_list.isEnabled = false
            name.setOnClickListener { MessageDialogs.showMessage(context,
                    R.string.common_shareholder_statistics,
                    R.string.common_this_data_only_counts_shareholders, 0, 0, null, null) }

            val single_choice = itemView.findViewById<SingleChoiceView>(R.id.single_choice)
            single_choice.setData(listOf(
                ResourceUtil.getString(R.string.common_holding_),
                ResourceUtil.getString(R.string.common_holding_trend),
                ResourceUtil.getString(R.string.common_changes)
            ))
            // A new listener with the current data replaces the old one on each bind. Only the
            // first bind selects index 0; later binds keep the user's selection.
            single_choice.onChoiceChangedListener = ShareHolderChartChoiceListener(
                line_chart_legend_view,
                this,
                pie_chart_layout,
                line_chart,
                bar_chart,
                this@USStockDetailMaterialFragment,
                shareHolderCount,
                pie_chart,
                legend_list)
            if (isFirstBindData) {
                single_choice.setSelectedPos(0)
                isFirstBindData = false
            }
        }

        /**
         * Bars walk the list from its last element to its first. For example, [n0, n1, n2] puts n2
         * at x=0 and n0 at x=2. Labels are formatted as year/month.
         */
        fun drawBarChart(shareHolderCount: ShareHolderCount, bar_chart: Chart, line_chart_legend_view: HorizontalLegendView) {
            var holderNums = shareHolderCount.data.shareHolderNums
            val x_values = ArrayList<String>()
            val y_values = ArrayList<BarEntry>()
            // No data hides the chart and its legend and shows the shared empty view instead.
            if (CollectionUtil.isEmpty(holderNums)) {
                ViewUtil.hideViews(bar_chart, line_chart_legend_view)
                chartEmptyView.visibility = View.VISIBLE
                return
            }

            line_chart_legend_view.addElement(FormEle(Shape.RECT, colorMap["1003"]!!, 10, 10))
            line_chart_legend_view.addElement(LabelEle(ResourceUtil.getString(R.string.common_number_of_shareholders_1), 20))

            var count = 0
            var numsDTO: ShareHolderCount.DataBean.ShareHolderNumsBean
            for (i in holderNums.indices.reversed()) {
                numsDTO = holderNums[i]
                x_values.add(TimeUtil.toString(numsDTO.periodEndDate, "yyyy/MM"))
                y_values.add(BarEntry((count++).toFloat(), numsDTO.num.toDouble()))
            }

            val dataSet = DataSet(y_values)
            dataSet.setValueFormatter { value -> NumberUtil.formatInteger(value, true) }
            dataSet.color = colorMap["1003"]!!

            val renderer = BarChartRenderer(dataSet)
            val xLabelRenderer = XLabelRenderer()
            xLabelRenderer.step = 2
            xLabelRenderer.setValueFormatter { x ->
                if (x < x_values.size) x_values[x.toInt()] else ""
            }
            renderer.addLabelRenderer(xLabelRenderer)

            val yLabelRenderer = LeftYLabelRenderer(4)
            yLabelRenderer.setValueFormatter { y -> NumberUtil.formatInteger(y, false) }
            renderer.addLabelRenderer(yLabelRenderer)

            bar_chart.chartRenderer = renderer
            bar_chart.animateXY()
        }

        /**
         * Draws one line per classification. Each line runs from the last summary at x=0 to
         * summary 0 at x=count. Every summary must hold at least as many classifications as
         * summary 0.
         */
        fun drawLineChart(line_chart: Chart, shareHolderCount: ShareHolderCount, line_chart_legend_view: HorizontalLegendView) {
            val classifyShareHeldSummarys = shareHolderCount.data.classifyShareHeldSummarys
            val dataSets = ArrayList<DataSet<Entry>>()
            val x_values = ArrayList<String>()
            val name_values = ArrayList<String>()
            if (CollectionUtil.isEmpty(classifyShareHeldSummarys)) {
                ViewUtil.hideViews(line_chart, line_chart_legend_view)
                chartEmptyView.visibility = View.VISIBLE
                return
            }

            val lineCount = if (CollectionUtil.isEmpty(classifyShareHeldSummarys)) 0 else classifyShareHeldSummarys[0].classifyShareHeldDTOS.size
            for (index in 0 until lineCount) {
                val line_values = ArrayList<Entry>()
                val count = classifyShareHeldSummarys.size - 1
                var classifyId = "1000"
                // For example, with three summaries, count is 2: x=0 takes summaries[2] and x=2
                // takes summaries[0]. Dates are collected only on the first line so that each x
                // gets one label.
                for (y in count downTo 0) {
                    val classifyShareHeldSummarysBean = classifyShareHeldSummarys[y]
                    val classifyShareHeldDTOSBean = classifyShareHeldSummarysBean.classifyShareHeldDTOS[index]
                    if (index == 0) {
                        x_values.add(TimeUtil.toString(classifyShareHeldSummarysBean.periodEndDate, "yyyy/MM"))
                    }
                    classifyId = classifyShareHeldDTOSBean.classifyId

                    // Legend names and colours come from summary 0, the last one visited. The
                    // colour of the finished line is also the classifyId seen last, which is from
                    // summary 0.
                    if (y == 0) {
                        name_values.add(classifyShareHeldDTOSBean.classify)
                        line_chart_legend_view.addElement(FormEle(Shape.LINE, colorMap[classifyId]!!, 10, 10))
                        line_chart_legend_view.addElement(LabelEle(classifyShareHeldDTOSBean.classify, 20))
                    }
                    val entry = Entry((count - y).toFloat(), classifyShareHeldDTOSBean.heldPercent * 100)
                    line_values.add(entry)
                }
                val line_dataSet = DataSet(line_values)
                line_dataSet.color = colorMap[classifyId]!!
                dataSets.add(line_dataSet)
            }

            val data = Data(dataSets)
            val renderer = LineChartRenderer(data)

            val xLabelRenderer = XLabelRenderer()
            xLabelRenderer.step = 2
            xLabelRenderer.setValueFormatter { x ->
                if (x < x_values.size) x_values[x.toInt()] else ""
            }

            renderer.addHighlightRenderer(LineChartMarkerRenderer(x_values, lineCount, dataSets, name_values))
            renderer.addHighlightRenderer(IntIndexVerticalHighlightLineRenderer())

            val yLabelRenderer = LeftYLabelRenderer(4)
            yLabelRenderer.setValueFormatter { NumberUtil.formatNumber(it, 0) + "%" }
            renderer.addLabelRenderer(yLabelRenderer)
            renderer.addLabelRenderer(xLabelRenderer)
            line_chart.chartRenderer = renderer
            line_chart.animateXY()
        }

        /**
         * Uses only summary 0 for the pie.
         */
        fun drawPieChart(shareHolderCount: ShareHolderCount, pie_chart: Chart, legend_list: ListView) {
            val classifyShareHeldSummarys = shareHolderCount.data.classifyShareHeldSummarys
            if (CollectionUtil.isEmpty(classifyShareHeldSummarys)) {
                ViewUtil.hideViews(pie_chart, legend_list)
                chartEmptyView.visibility = View.VISIBLE
                return
            }
            val classifyShareHeldSummarysBean = classifyShareHeldSummarys[0]
            val colors = ArrayList<Int>()
            val entryList = ArrayList<PieEntry>()
            val dataList = ArrayList<ShareHolderCount.DataBean.ClassifyShareHeldSummarysBean.ClassifyShareHeldDTOSBean>()

            for (classifyShareHeldDTOSBean in classifyShareHeldSummarysBean.classifyShareHeldDTOS) {
                // Drops classifications whose share formats as "0.00" percent. For example,
                // 0.00001 becomes 0.001%, which formats as "0.00" and is skipped.
                if ("0.00" == NumberUtil.formatNumber(classifyShareHeldDTOSBean.heldPercent * 100, 2)) continue
                colors.add(colorMap[classifyShareHeldDTOSBean.classifyId]!!)
                entryList.add(PieEntry(colorMap[classifyShareHeldDTOSBean.classifyId]!!,
                        classifyShareHeldDTOSBean.heldPercent * 100))
                dataList.add(classifyShareHeldDTOSBean)
            }
            // When every slice was dropped, nothing is drawn and the empty view is not shown
            // either.
            if (CollectionUtil.isEmpty(colors)) return

            val legendAdapter = LegendAdapter(context, colors)
            legendAdapter.addAll(dataList)
            legend_list.adapter = legendAdapter

            val renderer = PieChartRenderer(entryList)
            renderer.drawValue = false
            pie_chart.addRenderer(renderer)
            pie_chart.animateXY()
        }
    }

    /**
     * Institution breakdown list. Its layout manager is NonScrollLinearLayoutManager, and a title
     * click shows an explanation.
     */
    inner class ShareHolderInstitutionViewHolder(val itemView: View) {

        private val recyclerView: RecyclerView
        private var textDate: TextView

        init {
            recyclerView =
                itemView.findViewById<RecyclerView>(R.id.list).also {
                    it.layoutManager = NonScrollLinearLayoutManager(itemView.context)
                }
            textDate = itemView.findViewById(R.id.text_date)
            itemView.findViewById<View>(R.id.text_name).setOnClickListener {
                MessageDialogs.showMessage(this@USStockDetailMaterialFragment.context,
                        R.string.common_institution_holdings_1,
                        R.string.common_this_data_only_counts_shareholders, 0, 0, null, null)
            }
        }

        /**
         * Empty classifications leave the previous date and adapter. Otherwise the date comes from
         * the first entry, and a new adapter with an item-click listener replaces the old one.
         */
        fun bindData(data: ShareHolderCount.DataBean) {
            val institutionClassifys = data.institutionClassifys
            if (CollectionUtil.isEmpty(institutionClassifys)) {
                return
            }
            val date = institutionClassifys[0].periodEndDate
            textDate.text = TimeUtil.toDate(date)
            recyclerView.adapter =
                getShareHolderInstitutionAdapter(
                    itemView.context,
                    institutionClassifys,
                    InstitutionItemClickListener(institutionClassifys, this@USStockDetailMaterialFragment)
                )
        }
    }

    /**
     * Top-shareholder ranking table; the table title opens the full ranking page.
     */
    inner class ShareHolderRankViewHolder(val itemView: View) {
        private var shareHolderAdapter: ShareHolderAdapter

        init {
            shareHolderAdapter = ShareHolderAdapter()
            itemView.isEnabled = false
        }

        /**
         * The date rule is the same as in ShareHolderViewHolder: summaries override holders when
         * both exist.
         */
        fun bindData(shareHolderCount: ShareHolderCount) {
            val agencyName = itemView.findViewById<TextView>(R.id.text_agency_name)
            val agencyCount = itemView.findViewById<TextView>(R.id.text_agency_count)
            val agencyPercent = itemView.findViewById<TextView>(R.id.text_agency_percent)
            val ranking = itemView.findViewById<ListView>(R.id.list_share_holder)
            val date = itemView.findViewById<TextView>(R.id.text_date)
            itemView.findViewById<TextView>(R.id.text_name2).setOnClickListener {
                MessageDialogs.showMessage(
                    context,
                    R.string.common_shareholder_ranking,
                    R.string.common_this_data_only_counts_shareholders,
                    0, 0, null, null
                )
            }
            agencyName.setText(R.string.common_shareholder_name)
            agencyCount.setText(R.string.common_holding_qty)
            agencyPercent.setText(R.string.common_holding_ratio)
            val colorFromTheme = ResourceUtil.getColorFromTheme(context, android.R.attr.textColorTertiary)
            agencyName.setTextColor(colorFromTheme)
            agencyCount.setTextColor(colorFromTheme)
            agencyPercent.setTextColor(colorFromTheme)

            val holderList = shareHolderCount.data.holderList
            // Assigned before the adapter is set on the list, so the list reads the new holders
            // when it attaches.
            shareHolderAdapter.holderList = holderList // 股东持股排名
            ranking.adapter = shareHolderAdapter

            val classifyShareHeldSummarys = shareHolderCount.data.classifyShareHeldSummarys
            if (!CollectionUtil.isEmpty(shareHolderCount.data.holderList))
                date.text = TimeUtil.toDate(shareHolderCount.data.holderList[0].periodEndDate)

            if (!CollectionUtil.isEmpty(classifyShareHeldSummarys))
                date.text = TimeUtil.toDate(classifyShareHeldSummarys[0].periodEndDate)

            itemView.findViewById<View>(R.id.layout_table_title2).setOnClickListener {
                Navigations.startShareHolderRankActivity(context, contract as Contract)
            }
        }

        inner class ShareHolderAdapter : BaseAdapter() {
            var holderList: List<ShareHolderCount.DataBean.HolderListBean> = ArrayList()

            override fun getCount(): Int {
                // A null or empty holderList counts as zero rows.
                return  if (CollectionUtil.isEmpty(holderList )) 0 else holderList.size
            }

            override fun getItem(position: Int): ShareHolderCount.DataBean.HolderListBean {
                return holderList[position]
            }

            override fun getItemId(position: Int): Long {
                return position.toLong()
            }

            /**
             * Reuses convertView when given. Each row opens a holder detail page with the contract
             * and that holder's name and ownerId.
             */
            override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
                val view: View = (convertView
                    ?: LayoutInflater.from(context).inflate(R.layout.list_item_material_share_holder_rank, parent, false))!!
                getItem(position)?.let {
                    val name = view.findViewById<TextView>(R.id.text_agency_name)
                    val count = view.findViewById<TextView>(R.id.text_agency_count)
                    val percent = view.findViewById<TextView>(R.id.text_agency_percent)
                    name.text = it.name
                    count.text = it.held
                    percent.text = it.heldPercent
                    val holderBean = holderList[position]
                    view.setOnClickListener {
                        Navigations.startShareHolderDetailActivity(context,
                            contract.symbol,
                            contract.nameCN,
                            contract.region.toString(),
                            holderBean.name,
                            holderBean.ownerId)
                    }
                }
                return view
            }
        }
    }
}
