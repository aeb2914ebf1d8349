/*
 * Shows a stock's FCN (fixed coupon note) tab: a banner, a list of popular products, a coupon
 * description, FAQ panels, a risk disclosure and links for quotation requests, history and chat.
 * Data flows one way: onRefresh calls loadData, which asks the activity-scoped view model for the
 * product list and the banner, and the LiveData observers registered in onCreateView fill the
 * views when results arrive. Texts that depend on the region (TBSG, TBHK, TBNZ or other) are
 * chosen in onViewCreated and in onClick. Each click on a registered view goes to onClick, which
 * tracks the action under the page name "个股页FCNtab" and opens the matching screen.
 */
package com.quaroza.stockdetail.ui.fragment

import com.quaroza.kernel.data.BannersItem
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.LinearLayoutManager
import base.stock.tools.ResourceUtil
import base.stock.tools.TimeUtil
import base.stock.tools.Volatiles
import base.stock.tools.gone
import base.stock.tools.hardware.DensityUtil
import base.stock.tools.lazyFind
import base.stock.tools.view.ViewUtil
import base.stock.tools.visible
import base.stock.tools.visibleOrGone
import com.quaroza.kernel.KernelService
import com.quaroza.kernel.api.Api
import com.quaroza.kernel.navigations.Navigations
import com.quaroza.kernel.ui.MessageDialogs
import com.quaroza.kernel.utils.FragmentPageArriveFromUtil
import com.quaroza.kernel.utils.TrackPageUtils
import com.quaroza.kernel.utils.TrackUtils
import com.quaroza.stock.interfaces.BaseStockDetailFragment
import com.quaroza.stock.navigation.IQuoteNavigations
import com.quaroza.stock.navigation.ITradeNavigations
import com.quaroza.stock.ui.adapter.FCNHotAdapter
import com.quaroza.stock.ui.adapter.OnClickItemListener
import com.quaroza.stock.ui.divider.HorizontalDividerDecoration
import com.quaroza.stock.ui.fullheight.FullHeightRecyclerView
import com.quaroza.stock.ui.widget.CommonBannerView
import com.quaroza.stock.ui.widget.CommonEmptyView
import com.quaroza.stock.ui.widget.ExpandFoldView2
import com.quaroza.stock.ui.widget.ExpandableTextView3
import com.quaroza.stockdetail.R
import com.quaroza.stockdetail.ui.viewmodel.StockDetailFCNViewModel

class StockDetailFCNFragment : BaseStockDetailFragment(), View.OnClickListener {

    private val bannerView by lazyFind<CommonBannerView>(R.id.fcn_banner)
    private val txtPrompt by lazyFind<TextView>(R.id.txt_prompt)
    private val txtHotTitle by lazyFind<TextView>(R.id.txt_hot_title)
    private val layoutHotHeader by lazyFind<LinearLayout>(R.id.layout_hot_header)
    private val listHot by lazyFind<FullHeightRecyclerView>(R.id.list_hot)
    private val viewEmpty by lazyFind<CommonEmptyView>(R.id.view_empty)
    private val txtHotDesc by lazyFind<ExpandableTextView3>(R.id.txt_hot_desc)
    private val txtHotDescSg by lazyFind<TextView>(R.id.txt_hot_desc_sg)
    private val viewFaq1 by lazyFind<ExpandFoldView2>(R.id.view_faq1)
    private val viewFaq2 by lazyFind<ExpandFoldView2>(R.id.view_faq2)
    private val viewFaq3 by lazyFind<ExpandFoldView2>(R.id.view_faq3)
    private val btnMoreProducts by lazyFind<Button>(R.id.more_popular_products)
    private val txtRisk by lazyFind<TextView>(R.id.txt_risk)
    private val viewMore by lazyFind<TextView>(R.id.see_all_content)
    private val txtAccreditedInvestor by lazyFind<TextView>(R.id.txt_accredited_investor)
    private val quotationRequest by lazyFind<TextView>(R.id.quotation_request)
    private val quotationHistory by lazyFind<TextView>(R.id.history)
    private val contactUs by lazyFind<TextView>(R.id.contact_us)
    private val hotAdapter by lazy(StockDetailFCNHotAdapterInit)
    /**
     * Scoped to the host activity, so this fragment shares the instance and its LiveData with
     * anything else in that activity that asks for StockDetailFCNViewModel.
     */
    private val viewModel by activityViewModels<StockDetailFCNViewModel>()

    override fun getRootLayoutId(): Int {
        return R.layout.fragment_fcn_detail_layout
    }

    override fun onCreateView() {
        // observe data changed
        viewModel.stockDetailFCNLiveData.observe(viewLifecycleOwner) {
            // The empty view and the list with its header are exclusive: a null or empty result
            // shows only viewEmpty, and one or more items show only the list and header.
            viewEmpty.visibleOrGone(it == null || it.isEmpty())
            listHot.visibleOrGone(it != null && it.isNotEmpty())
            layoutHotHeader.visibleOrGone(it != null && it.isNotEmpty())

            hotAdapter.addAll(it, true)
        }
        viewModel.bannerData.observe(viewLifecycleOwner) {
            // Only the data field of the banner result is passed on to the banner widget.
            bannerView.showMaterials(it.data)
        }
        viewModel.fcnCouponPercentageData.observe(viewLifecycleOwner) {
            // When coupon data arrives, the expandable description replaces the plain TBSG text
            // set in onViewCreated.
            txtHotDesc.visible()
            txtHotDescSg.gone()
            // The pair's first value fills the first line's string and its second value fills the
            // second line's, joined by a newline.
            txtHotDesc.content = 
                "${
                    ResourceUtil.getString(
                        R.string.mobile_comm_common_content1_fcn_tbhk, it.first
                    )
                }\n${ResourceUtil.getString(R.string.mobile_comm_common_content2_fcn_tbhk, it.second)}"
            
            // The listener only records a tracking event; expanding and folding is left to the
            // widget.
            txtHotDesc.setOnExpandOrContractClickListener {
                TrackUtils.onActionClick(
                    "个股页FCNtab",
                    "今日热门展开按钮",
                )
            }
        }
        // The observers above are registered before the base class call, and they are bound to
        // viewLifecycleOwner so they stop when the view is destroyed.
        super.onCreateView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // TBSG gets its own prompt string, and every other region shares the default one.
        txtPrompt.setText(
            if (Volatiles.isTBSG()) R.string.mobile_comm_common_for_pi_ai_service_tbsg else R.string.mobile_comm_common_for_pi_ai_service
        )
        // A vertical list with a 0.5dp divider in the theme's colorA3.
        listHot.layoutManager = LinearLayoutManager(context)
        listHot.addItemDecoration(
            HorizontalDividerDecoration.Builder(context).size(DensityUtil.dp2px(0.5f))
                .color(ResourceUtil.getColorFromTheme(context, R.attr.colorA3)).build()
        )
        listHot.adapter = hotAdapter

        // The plain description is filled with the current date from TimeUtil.toDate. It stays
        // hidden once coupon data arrives and the observer shows txtHotDesc instead.
        txtHotDescSg.apply {
            text = ResourceUtil.getString(
                R.string.mobile_comm_common_content1_fcn_tbsg, TimeUtil.toDate(
                    System.currentTimeMillis()
                )
            )
        }
        // On TBSG the accredited-investor prompt shows by default and quotation request stays
        // hidden until checkAi answers. Its first callback swaps them and its second restores the
        // default. Other regions always get quotation request.
        if (Volatiles.isTBSG()) {
            txtAccreditedInvestor.visible()
            quotationRequest.gone()
            ITradeNavigations.checkAi({
                txtAccreditedInvestor.gone()
                quotationRequest.visible()
            }, {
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
        quotationRequest.setOnClickListener {
            if (!ViewUtil.isFastClick()) {
                TrackPageUtils.setPagePosition(
                    requireActivity(),
                    { "个股页FCNtab" }
                )
                ITradeNavigations.startStructuredNotesInquiryActivity(
                    context, arrayListOf(contract.symbol), ""
                )
                TrackUtils.onActionClick(
                    "个股页FCNtab",
                    "主动询价点击",
                )
            }
        }
        quotationHistory.setOnClickListener {
            if (!ViewUtil.isFastClick()) {
                ITradeNavigations.startStructuredNotesInquiryHistoryActivity(context)
            }
        }
        bannerView.onClickItemListener = object : OnClickItemListener {
            override fun onClickItem(item: BannersItem) {
            }
        }

        // Three-way choice of disclosure: TBHK and TBSG each have their own text, and every other
        // region gets the generic structured-notes text.
        txtRisk.setText(
            if (Volatiles.isTBHK()) {
                R.string.mobile_comm_common_disclosure_tbhk
            } else if (Volatiles.isTBSG()) {
                R.string.mobile_comm_common_disclosure_tbsg
            } else R.string.mobile_comm_common_structured_notes
        )

        // These registrations send taps on all seven views to onClick, where they are told apart
        // by view id.
        txtHotTitle.setOnClickListener(this)
        txtAccreditedInvestor.setOnClickListener(this)
        quotationRequest.setOnClickListener(this)
        quotationHistory.setOnClickListener(this)
        contactUs.setOnClickListener(this)
        btnMoreProducts.setOnClickListener(this)
        viewMore.setOnClickListener(this)
    }

    /**
     * Sends a page-view event each time the tab becomes visible, with the source taken from the
     * host activity.
     */
    override fun onVisible() {
        super.onVisible()
        TrackUtils.onPageView(
            "个股页FCNtab",
            FragmentPageArriveFromUtil.getArriveFrom(requireActivity()),
            mapOf(
                "page" to "标的详情页"
            )
        )
    }

    /**
     * In the code shown, this is the only caller of loadData, so the tab fetches its data only
     * when the base class triggers a refresh.
     */
    override fun onRefresh() {
        loadData()
    }

    override fun onUIRender() {
    }

    /**
     * Both requests use the view model and return their results through the LiveData observed in
     * onCreateView. The list request is keyed by the current contract's symbol.
     */
    private fun loadData() {
        viewModel.getStockDetailFCNData(contract.symbol)
        viewModel.getFCNBannerData()
    }

    override fun onClick(v: View?) {
        // The id of the tapped view picks the branch. A null view or an id not listed here does
        // nothing.
        when (v?.id) {
            R.id.txt_hot_title -> {
                TrackUtils.onActionClick(
                    "个股页FCNtab",
                    "今日热门二级Btn",
                )
                // Opens the full popular-products screen and passes this tab's page name as the
                // source.
                IQuoteNavigations.startFCNHotActivity(
                    context, "个股页FCNtab"
                )
            }
            R.id.txt_accredited_investor -> {
                if (!ViewUtil.isFastClick()) {
                    TrackUtils.onActionClick("个股页FCNtab", "AI认证")
                    // Individual accounts go straight into the accredited-investor certification
                    // flow. Any other account type only sees an explanatory message dialog with no
                    // follow-up action.
                    if (KernelService.getTradeService().actualCurrentStatus.isIndividual) {
                        KernelService.getTradeService().aiCertification(context)
                    } else {
                        MessageDialogs.showMessage(
                            context,
                            R.string.common_accreditedninvestor,
                            R.string.mobile_comm_common_ai,
                            R.string.mobile_comm_common_ai_ok,
                            null
                        )
                    }
                }
            }
            R.id.quotation_request -> {
                if (!ViewUtil.isFastClick()) {
                    // The page position is set before the inquiry screen starts, so that screen is
                    // opened with this tab's name already recorded.
                    TrackPageUtils.setPagePosition(
                        requireActivity(),
                        { "个股页FCNtab" }
                    )
                    // The inquiry is prefilled with a one-element list holding the current
                    // contract's symbol, plus an empty string as the third argument.
                    ITradeNavigations.startStructuredNotesInquiryActivity(
                        context, arrayListOf(contract.symbol), ""
                    )
                    TrackUtils.onActionClick(
                        "个股页FCNtab",
                        "主动询价点击",
                    )
                }
            }
            R.id.history -> {
                if (!ViewUtil.isFastClick()) {
                    ITradeNavigations.startStructuredNotesInquiryHistoryActivity(context)
                }
            }
            R.id.contact_us -> {
                if (!ViewUtil.isFastClick()) {
                    // Opens the chat with a "NOTES_Page" source and the extra "groupNo" set to
                    // "NOTES".
                    Navigations.startChat(
                        activity, null, "NOTES_Page", hashMapOf("groupNo" to "NOTES")
                    )
                    TrackUtils.onActionClick(
                        "个股页FCNtab",
                        "联系我们点击",
                    )
                }
            }
            R.id.more_popular_products -> {
                // Unlike the other branches, this one has no fast-click check, and it leaves the
                // navigation to the view model.
                viewModel.startFCNFragment(context)
                TrackUtils.onActionClick(
                    "个股页FCNtab",
                    "更多热门产品点击",
                )
            }
            R.id.see_all_content -> {
                // The path added to the base web URL depends on the region. TBNZ opens the FCN
                // disclaimer anchor, TBHK opens "/info/FCN", and every other region opens
                // "/info/FCN?lang=en_US". For example, a TBHK user gets BASE_STOCK_WEB_URL +
                // "/info/FCN".
                Navigations.startInnerBrowser(
                    context,
                    Api.BASE_STOCK_WEB_URL + if (Volatiles.isTBNZ()) {
                        "/activity/forapp/stock-docs#/fcn-disclaimer"
                    } else if (Volatiles.isTBHK()) {
                        "/info/FCN"
                    } else {
                        "/info/FCN?lang=en_US"
                    },
                    false,
                    false,
                )
                TrackUtils.onActionClick(
                    "个股页FCNtab",
                    "查看更多内容-风险披露",
                )
            }
        }
    }
}
