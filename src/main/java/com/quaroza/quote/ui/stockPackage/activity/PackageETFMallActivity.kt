/*
 * Shows a Hong Kong ETF list page by reusing PackageStockListActivity and swapping in an ETFMALL
 * adapter and an ETFMallPresenter when the header layout is requested. Above the list sit a
 * three-column grid of ETF indices, which is filled through setHeaderGridData, a banner loaded
 * from popup materials, and a community view with tabs. Pull-to-refresh runs the inherited
 * onRefresh and then the community load for the selected tab. A timer is started on every resume
 * and stopped on pause, so the two calls always come in pairs.
 */
package com.quaroza.quote.ui.stockPackage.activity

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import base.stock.data.Region
import base.stock.tools.gone
import base.stock.tools.lazyFind
import base.stock.tools.view.ViewUtil
import com.quaroza.kernel.KernelService
import com.quaroza.kernel.data.StreamPopupRequest
import com.quaroza.kernel.data.quote.MarketDataset
import com.quaroza.kernel.data.quote.PackageType
import com.quaroza.kernel.model.FeaturesConfigModel
import com.quaroza.kernel.retrofit.scheduleUIResumed
import com.quaroza.kernel.utils.TrackPageUtils
import com.quaroza.kernel.utils.TrackUtils
import com.quaroza.market.R
import com.quaroza.material.data.StreamPopupGroup
import com.quaroza.material.model.StreamPopupMaterialModel
import com.quaroza.quote.data.EtfIndice
import com.quaroza.quote.ui.market.adapter.ETFMallIndiceViewHolder
import com.quaroza.quote.ui.stockPackage.adapter.ETFMALL
import com.quaroza.quote.ui.stockPackage.presenter.ETFMallPresenter
import com.quaroza.quote.ui.stockPackage.view.ETFMallCommunityView
import com.quaroza.stock.navigation.IMarketUiNavigations
import com.quaroza.stock.ui.divider.GridMarginDecoration
import com.quaroza.stock.ui.widget.CommonBannerView
import `in`.srain.cube.views.ptr.PtrDefaultHandler
import `in`.srain.cube.views.ptr.PtrFrameLayout
import `in`.srain.cube.views.ptr.PtrHandler

/**
 * 港股ETFMall
 */
class PackageETFMallActivity : PackageStockListActivity() {

    companion object {
        const val communityTypeHotEtf = "1"
        const val communityTypeEtfNews = "2"         //ETF资讯
    }

    private val recyclerViewEtfMallHeader: RecyclerView by lazyFind(R.id.recyclerView_etf_mall_header)
    private val layoutMoreETFList: View by lazyFind(R.id.layout_more)
    private val etfIndexAdapter = ETFMallHeaderAdapter()

    private val etfMallCommunityView: ETFMallCommunityView by lazyFind(R.id.etf_mall_community)
    private val layoutBanner: CommonBannerView by lazyFind(R.id.image_material)
    /**
     * Set by the tab listener, so pull-to-refresh and onResume act on the tab the user last
     * picked.
     */
    private var communityViewTabPosition = 0        //默认选中是First

    /**
     * Events of the old presenter are unregistered before it is replaced. The adapter is built
     * first because the new presenter takes it. The presenter, not this class, decides which
     * header layout is used.
     */
    override fun getHeaderResourceId(): Int {
        presenter?.unregisterAllEvent()
        adapter = ETFMALL.ETFMALLAdapter(Region.HK)
        presenter = ETFMallPresenter(id, adapter as ETFMALL.ETFMALLAdapter, this)
        return presenter!!.getHeaderResourceId()
    }

    override val rootResourceId: Int get() {
        return R.layout.activity_etf_mall
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        TrackUtils.onPageView("ETF List", TrackPageUtils.getSourcePageName(this))
        setTitle(if (KernelService.tradeService.isTBSG) R.string.mobile_comm_common_etf_mall else R.string.mobile_comm_common_hk_etf)
        ViewUtil.setViewHeightByRatio(layoutBanner, 4.14)
        ptrController.setPtrHandler(object : PtrHandler {
            override fun checkCanDoRefresh(frame: PtrFrameLayout, content: View, header: View): Boolean {
                // The default check allows a refresh only when the content is scrolled to its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header)
            }

            override fun onRefreshBegin(frame: PtrFrameLayout) {
                onRefresh()
                loadEtfCommunityInfo(communityViewTabPosition)
            }
        })

        // Each topic becomes a Label built from its name and id. The list page opens, and the
        // click is tracked, only when at least one label exists; otherwise the click does nothing.
        layoutMoreETFList.setOnClickListener { _ ->
            val etfMallPresenter = presenter as ETFMallPresenter
            val etfTopic = etfMallPresenter.data?.etfTopic
            val etfTopics = etfMallPresenter.data?.etfTopics
            val labels = etfTopics?.map { topic ->
                MarketDataset.Label(topic.name, topic.id)
            }
            if (labels != null && labels.isNotEmpty()) {
                IMarketUiNavigations.startPackageListPage(
                    context,
                    PackageType.OTHER,
                    etfTopic!!.id,
                    etfTopic.name,
                    "etfTopic",
                    labels,
                    Region.HK
                )
                TrackUtils.onActionClick("HK首页", "ETF二级页btn")
            }
        }
        // The span count of 3 here matches the GridLayoutManager below, so the margins line up
        // with the columns.
        recyclerViewEtfMallHeader.addItemDecoration(GridMarginDecoration(3, R.dimen.dp_10, R.dimen.dp_10))
        // With nested scrolling off, the outer scrolling container moves this grid instead of the
        // grid scrolling on its own.
        recyclerViewEtfMallHeader.isNestedScrollingEnabled=false
        recyclerViewEtfMallHeader.layoutManager = GridLayoutManager(context, 3)
        // View type 0 is the default type; the header adapter never overrides getItemViewType, so
        // all its cells share this pool of 15.
        recyclerViewEtfMallHeader.recycledViewPool.setMaxRecycledViews(0, 15)
        recyclerViewEtfMallHeader.adapter = etfIndexAdapter

        pinnedSectionRecyclerView.setHasFixedSize(true)
        pinnedSectionRecyclerView.isNestedScrollingEnabled=false

        // The position is stored before the tab data is shown, so later reloads use the same tab.
        etfMallCommunityView.onTabSelectListener = object : ETFMallCommunityView.OnTabSelectListener {
            override fun onTabSelected(position: Int) {
                communityViewTabPosition = position
                showCommunityTabData(position)
            }
        }
    }

    /**
     * Community position 1 and the banner are requested before the inherited load. The other
     * loads, including community position 0, run 200 ms later on the handler.
     */
    override fun loadDataOnCreate() {
        loadEtfCommunityInfo(1)
        loadHKETFAdsBanner()
        super.loadDataOnCreate()
        handler.postDelayed({
            loadAcademyData()
            loadLiveData()
            loadEtfCommunityInfo(0)
        }, 200)
    }

    /**
     * The banner and the other sections are requested again on every resume, not only on the first
     * start.
     */
    override fun onResume() {
        super.onResume()
        loadHKETFAdsBanner()
        loadAcademyData()
        loadLiveData()
        showCommunityTabData(communityViewTabPosition)
        initTimer()
    }

    override fun onPause() {
        super.onPause()
        stopTimer()
    }

    private fun loadHKETFAdsBanner() {
        // The error argument is ignored. The banner changes only when the response holds at least
        // one group, and then it shows only the first group's materials; otherwise it keeps what
        // it showed before.
        StreamPopupMaterialModel.getPopupMaterials(StreamPopupRequest(StreamPopupGroup.HkETFAds)).scheduleUIResumed(this).whenComplete { popupData, _ ->
            val groupTypeList = popupData?.data?.groupTypeList
            if (!groupTypeList.isNullOrEmpty()) {
                val list = StreamPopupMaterialModel.getMaterials(groupTypeList[0])
                layoutBanner.showMaterials(list)
            }
        }
    }

    private fun loadAcademyData() {
        if (FeaturesConfigModel.isTrue("AcademyHide")) {
        }
    }

    private fun loadEtfCommunityInfo(position: Int) {
        // When the CommunityHide feature flag is true, the community view is hidden; otherwise
        // nothing changes here.
        if (FeaturesConfigModel.isTrue("CommunityHide")) {
            etfMallCommunityView.gone()
        }
    }

    private fun loadLiveData() {
    }


    private fun showCommunityTabData(index: Int) {
    }

    /**
     * Replaces the whole header grid with the given list.
     */
    fun setHeaderGridData(etfIndices: List<EtfIndice>) {
        etfIndexAdapter.setETFData(etfIndices)
    }


    /**
     * Holds no list until setETFData is first called; until then it reports zero items.
     */
    class ETFMallHeaderAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        private var etfIndices: List<EtfIndice>? = null

        fun setETFData(etfIndices: List<EtfIndice>) {
            this.etfIndices = etfIndices
            // Rebinds every cell, because the whole list was swapped at once.
            notifyDataSetChanged()
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            return ETFMallIndiceViewHolder(ViewUtil.newInstance(parent, R.layout.layout_etf_mall_quote))
        }

        /**
         * The cast holds because onCreateViewHolder only ever creates ETFMallIndiceViewHolder. The
         * list cannot be null here, since a null list gives a count of 0 and nothing is bound.
         */
        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            (holder as ETFMallIndiceViewHolder).bind(etfIndices!![position])
        }

        /**
         * For example, a list of 6 indices gives 6, which the three-column grid lays out as 2
         * rows.
         */
        override fun getItemCount(): Int {
            return if (etfIndices == null) {
                0
            } else {
                etfIndices!!.size
            }
        }
    }
}
