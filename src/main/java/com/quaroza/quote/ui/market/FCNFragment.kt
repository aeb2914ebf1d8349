/*
 * Shows the FCN market tab: a hot list, a banner, an invest-guide strip, market-insight briefs,
 * FAQ panels, region-specific prompt and risk texts, and inquiry entry points. loadData asks the
 * shared view model for fresh data on resume and when the network comes back. The view model's
 * LiveData feeds observers registered in onCreateView, which push results into the adapters and
 * text views. Volatiles region checks pick texts, decide which inquiry entry shows, and build the
 * disclosure URL. Every tap goes through one onClick that dispatches by view id to tracking and
 * navigation.
 */
package com.quaroza.quote.ui.market

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.LinearLayoutManager
import base.stock.tools.ResourceUtil
import base.stock.tools.TimeUtil
import base.stock.tools.Volatiles
import base.stock.tools.gone
import base.stock.tools.visible
import base.stock.tools.visibleOrGone
import base.stock.tools.hardware.DensityUtil
import base.stock.tools.view.ViewUtil
import com.quaroza.kernel.KernelService
import com.quaroza.kernel.api.Api
import com.quaroza.kernel.navigations.Navigations
import com.quaroza.kernel.ui.MessageDialogs
import com.quaroza.kernel.utils.FragmentPageArriveFromUtil
import com.quaroza.kernel.utils.TrackPageUtils
import com.quaroza.kernel.utils.TrackUtils
import com.quaroza.market.R
import com.quaroza.quote.ui.market.adapter.FCNInvestGuileAdapter
import com.quaroza.quote.ui.market.adapter.FCNMarketInsightAdapter
import com.quaroza.quote.ui.viewmodel.FCNViewModel
import com.quaroza.stock.navigation.ICommunityNavigations
import com.quaroza.stock.navigation.IQuoteNavigations
import com.quaroza.stock.navigation.ITradeNavigations
import com.quaroza.stock.ui.BaseCheckNetTabFragment
import com.quaroza.stock.ui.adapter.FCNHotAdapter
import com.quaroza.stock.ui.adapter.OnClickItemListener
import com.quaroza.kernel.data.BannersItem
import com.quaroza.stock.ui.divider.HorizontalDividerDecoration
import com.quaroza.stock.ui.divider.VerticalDividerDecoration
import com.quaroza.stock.ui.fullheight.FullHeightRecyclerView
import com.quaroza.stock.ui.widget.CommonBannerView
import com.quaroza.stock.ui.widget.CommonEmptyView
import com.quaroza.stock.ui.widget.ExpandFoldView2
import com.quaroza.stock.ui.widget.ExpandableTextView3

/**
 * Overrides the base tab fragment's hooks (onVisible, loadDataOnResume, onNetworkOk) and handles
 * its own clicks, so it registers itself as the listener for every clickable entry.
 */
class FCNFragment : BaseCheckNetTabFragment(), View.OnClickListener {

    /**
     * Each of these getters runs findViewById through requireView on every access, so they throw
     * if used before the view exists or after it is destroyed.
     */
    private val bannerView: CommonBannerView get() = requireView().findViewById(R.id.fcn_banner)
    private val txtPrompt: TextView get() = requireView().findViewById(R.id.txt_prompt)
    private val txtHotTitle: TextView get() = requireView().findViewById(R.id.txt_hot_title)
    private val listHot: FullHeightRecyclerView get() = requireView().findViewById(R.id.list_hot)
    private val viewEmpty: CommonEmptyView get() = requireView().findViewById(R.id.view_empty)
    private val txtHotDesc: ExpandableTextView3 get() = requireView().findViewById(R.id.txt_hot_desc)
    private val txtHotDescSg: TextView get() = requireView().findViewById(R.id.txt_hot_desc_sg)
    private val txtAccreditedInvestor: TextView get() = requireView().findViewById(R.id.txt_accredited_investor)
    private val quotationRequest: TextView get() = requireView().findViewById(R.id.quotation_request)
    private val quotationHistory: TextView get() = requireView().findViewById(R.id.history)
    private val lifeCycleManager: TextView get() = requireView().findViewById(R.id.lcm)
    private val contactUs: TextView get() = requireView().findViewById(R.id.contact_us)
    private val viewFaq1: ExpandFoldView2 get() = requireView().findViewById(R.id.view_faq1)
    private val viewFaq2: ExpandFoldView2 get() = requireView().findViewById(R.id.view_faq2)
    private val viewFaq3: ExpandFoldView2 get() = requireView().findViewById(R.id.view_faq3)
    private val txtInvestGuide: TextView get() = requireView().findViewById(R.id.txt_invest_guide)
    private val listInvestGuide: FullHeightRecyclerView get() = requireView().findViewById(R.id.list_invest_guide)
    private val txtMarketInsight: TextView get() = requireView().findViewById(R.id.txt_market_insight)
    private val listMarketInsight: FullHeightRecyclerView get() = requireView().findViewById(R.id.list_market_insight)
    private val txtRisk: TextView get() = requireView().findViewById(R.id.txt_risk)
    private val viewMore: TextView get() = requireView().findViewById(R.id.see_all_content)

    /**
     * The hot-list adapter is built on first access by FCNHotAdapterProvider, which happens when
     * onViewCreated attaches it or an observer fills it.
     */
    private val hotAdapter: FCNHotAdapter by lazy(FCNHotAdapterProvider)

    private val investAdapter by lazy { FCNInvestGuileAdapter() }

    private val marketAdapter by lazy { FCNMarketInsightAdapter() }

    /**
     * Scoped to the activity, so the data can outlive this fragment's view, and an observer may
     * get a value as soon as the new view starts.
     */
    private val viewModel: FCNViewModel by activityViewModels()


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val fcnLiveData = viewModel.fcnLiveData
        // LiveData only calls observers once viewLifecycleOwner is at least STARTED, which is
        // after this method returns the inflated view, so the requireView lookups inside these
        // callbacks find their views.
        fcnLiveData.observe(viewLifecycleOwner) {
            // A null or empty result hides the list and shows the empty view instead; any
            // non-empty list does the reverse.
            listHot.visibleOrGone(!it.isNullOrEmpty())
            viewEmpty.visibleOrGone(it.isNullOrEmpty())
            hotAdapter.addAll(it, true)
        }

        val fcnCouponPercentageData = viewModel.fcnCouponPercentageData
        fcnCouponPercentageData.observe(viewLifecycleOwner){
            // When coupon data arrives, the expandable text replaces the dated TBSG line that
            // onViewCreated set up.
            txtHotDesc.visible()
            txtHotDescSg.gone()
            // The pair fills two formatted lines joined by a newline: first into the first string,
            // second into the second.
            txtHotDesc.setContent(ResourceUtil.getString(R.string.mobile_comm_common_content1_fcn_tbhk,it.first)+"\n"+ResourceUtil.getString(R.string.mobile_comm_common_content2_fcn_tbhk,it.second))
            // The expand/contract type is ignored, so both directions send the same tracking
            // event.
            txtHotDesc.setOnExpandOrContractClickListener { type ->
                //track参数设置
                TrackUtils.onActionClick("FCN专区", "今日热门展开按钮")
            }
        }

        viewModel.bannerData.observe(viewLifecycleOwner) { model ->
            bannerView.showMaterials(model.data)

        }
        viewModel.investData.observe(viewLifecycleOwner) {
            investAdapter.addAll(it?.data, true)
            // The category id is kept on the title view's tag so the invest-guide click can pass
            // it on; a null result leaves the tag null.
            txtInvestGuide.tag = it?.categoryId
        }
        viewModel.marketQuoteData.observe(viewLifecycleOwner) {
            // Setting briefs alone does not refresh the list, so a full notifyDataSetChanged
            // follows.
            marketAdapter.briefs = it
            marketAdapter.notifyDataSetChanged()
        }
        return inflater.inflate(R.layout.fragment_fcn_home, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // TBSG gets its own prompt string; every other region shares the default one.
        txtPrompt.setText(if (Volatiles.isTBSG()) R.string.mobile_comm_common_for_pi_ai_service_tbsg else R.string.mobile_comm_common_for_pi_ai_service)

        listHot.layoutManager = LinearLayoutManager(context)
        listHot.addItemDecoration(HorizontalDividerDecoration.Builder(context)
                .size(DensityUtil.dp2px(0.5f))
                .color(ResourceUtil.getColorFromTheme(context, R.attr.colorA3))
                .build())
        listHot.adapter = hotAdapter
        // The date is taken once, when the view is created, from the current time, so it stays
        // fixed until the view is rebuilt.
        txtHotDescSg.text = ResourceUtil.getString(R.string.mobile_comm_common_content1_fcn_tbsg, TimeUtil.toDate(System.currentTimeMillis()))

        // TBSG starts with the accredited-investor entry shown until checkAi answers. The first
        // callback swaps in the quotation request, and the second keeps the default.
        if (Volatiles.isTBSG()) {
            txtAccreditedInvestor.visible()
            quotationRequest.gone()
            // The first lambda shows the quotation request and hides the investor entry; the
            // second restores the starting state.
            ITradeNavigations.checkAi(
                    {
                        txtAccreditedInvestor.gone()
                        quotationRequest.visible()
                    },
                    {
                        txtAccreditedInvestor.visible()
                        quotationRequest.gone()
                    })
        } else {
            quotationRequest.visible()
            txtAccreditedInvestor.gone()
        }

        listOf(viewFaq1, viewFaq2, viewFaq3).forEach {
            it.onStateChanged { }
        }

        // A horizontal strip with 12dp gaps in colorA1, unlike the vertical lists that use 0.5dp
        // colorA3 lines.
        listInvestGuide.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        listInvestGuide.addItemDecoration(VerticalDividerDecoration.Builder(context)
                .color(ResourceUtil.getColorFromTheme(context, R.attr.colorA1))
                .size(DensityUtil.dp2px(12f))
                .build())
        listInvestGuide.adapter = investAdapter


        listMarketInsight.layoutManager = LinearLayoutManager(context)
        listMarketInsight.addItemDecoration(HorizontalDividerDecoration.Builder(context)
                .size(DensityUtil.dp2px(0.5f))
                .color(ResourceUtil.getColorFromTheme(context, R.attr.colorA3))
                .build())
        listMarketInsight.adapter = marketAdapter

        // All these views share this fragment as listener; onClick tells them apart by id.
        lifeCycleManager.setOnClickListener(this)
        txtHotTitle.setOnClickListener(this)
        txtInvestGuide.setOnClickListener(this)
        txtMarketInsight.setOnClickListener(this)
        contactUs.setOnClickListener(this)
        txtAccreditedInvestor.setOnClickListener(this)
        quotationRequest.setOnClickListener(this)
        quotationHistory.setOnClickListener(this)
        viewMore.setOnClickListener(this)

        bannerView.onClickItemListener = object : OnClickItemListener {
            override fun onClickItem(item: BannersItem) {
            }
        }

        // TBHK is checked before TBSG; any other region gets the generic structured-notes text.
        txtRisk.setText(
                if (Volatiles.isTBHK()) R.string.mobile_comm_common_disclosure_tbhk
                else if (Volatiles.isTBSG()) R.string.mobile_comm_common_disclosure_tbsg
                else R.string.mobile_comm_common_structured_notes)
    }

    override fun onVisible() {
        super.onVisible()
        // Runs each time the tab becomes visible, so one page-view event is recorded per
        // appearance.
        TrackUtils.onPageView("FCN专区", FragmentPageArriveFromUtil.getArriveFrom(requireActivity()))
    }

    override fun loadDataOnResume() {
        super.loadDataOnResume()
        // Each resume fires all four requests again; results come back through the observers, not
        // return values.
        loadData()
    }

    override fun onNetworkOk() {
        // Refetches everything once connectivity returns, the same as a resume.
        loadData()
    }

    private fun loadData() {
        viewModel.getFCNData()
        viewModel.getFCNBannerData()
        viewModel.requestFCNInvestGuide()
        viewModel.requestFCNMarketInsight()
    }


    /**
     * A null view matches no branch and does nothing. The branches that open chat, certification,
     * the lifecycle screen or the inquiry screens skip taps that ViewUtil.isFastClick reports as
     * too quick; the title links and the disclosure link do not.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.txt_hot_title -> {
                TrackUtils.onActionClick("FCN专区", "今日热门二级Btn")
                IQuoteNavigations.startFCNHotActivity(requireContext(), "FCN专区")
            }
            R.id.txt_invest_guide -> {
                TrackUtils.onActionClick("FCN专区", "投资指引二级Btn")
                // A missing or non-String tag becomes an empty category id.
                ICommunityNavigations.startAllCourses(requireContext(), txtInvestGuide.tag as? String ?: "")
            }
            R.id.txt_market_insight -> {
                TrackUtils.onActionClick("FCN专区", "市场洞察二级Btn")
                ICommunityNavigations.startCommunityNewsTopPage(requireContext())
            }
            R.id.contact_us -> {
                if (!ViewUtil.isFastClick()) {
                    Navigations.startChat(activity, null, "NOTES_Page", hashMapOf(Pair("groupNo", "NOTES")))
                    TrackUtils.onActionClick("FCN专区", "联系我们点击")
                }
            }
            R.id.txt_accredited_investor -> {
                if (!ViewUtil.isFastClick()) {
                    //track参数设置
                    TrackUtils.onActionClick("FCN专区", "AI认证")
                    // Individual accounts go straight to certification; any other account status
                    // only gets an explanatory dialog.
                    if (KernelService.getTradeService().actualCurrentStatus.isIndividual) {
                        KernelService.getTradeService().aiCertification(requireContext())
                    } else {
                        MessageDialogs.showMessage(context, R.string.common_accreditedninvestor, R.string.mobile_comm_common_ai, R.string.mobile_comm_common_ai_ok, null)
                    }
                }
            }
            R.id.lcm -> {
                if (!ViewUtil.isFastClick()) {
                    ITradeNavigations.startFCNLifeCycleActivity(requireContext())
                }
            }
            R.id.quotation_request -> {
                if (!ViewUtil.isFastClick()) {
                    // The page position is set before the inquiry screen starts, so that screen
                    // can read it.
                    TrackPageUtils.setPagePosition(requireActivity(), { "FCN专区" })
                    ITradeNavigations.startStructuredNotesInquiryActivity(requireContext(), null, "")
                    //track参数设置
                    TrackUtils.onActionClick("FCN专区", "主动询价点击")
                }
            }
            R.id.history -> {
                if (!ViewUtil.isFastClick()) {
                    ITradeNavigations.startStructuredNotesInquiryHistoryActivity(requireContext())
                }
            }
            R.id.see_all_content -> {
                //track参数设置
                TrackUtils.onActionClick("FCN专区", "查看更多内容-风险披露")
                // The "?lang=en_US" suffix binds only to the last branch. For example, TBNZ gives
                // BASE_STOCK_WEB_URL + "/activity/forapp/stock-docs#/fcn-disclaimer", TBHK gives
                // "/info/FCN", and any other region gives "/info/FCN?lang=en_US".
                val url = Api.BASE_STOCK_WEB_URL + if (Volatiles.isTBNZ()) "/activity/forapp/stock-docs#/fcn-disclaimer" else if (Volatiles.isTBHK()) "/info/FCN" else "/info/FCN" + "?lang=en_US"
                Navigations.startInnerBrowser(context, url, false, false)
            }
        }
    }

}
