/*
 * Shows ETF rows as two vertical lists fed page by page by a presenter: a pinned list of symbol
 * and name rows (ETFAdapter) and a content list driven by GlobalEtfAdapter. onCreate sets the
 * layout, then initViews reads the region extra, sets up the optional topic tabs and market
 * picker, attaches both adapters, creates the presenter, builds the column header and links the
 * two lists' scrolling. The presenter calls back onETFTopicsComplete and onGlobalETFComplete. The
 * latter feeds the same items to both lists, so their rows line up. Tab selection, a market choice
 * and the refresh icon each start a new request through the presenter.
 */
package com.quaroza.quote.ui.stockPackage.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.quaroza.market.R
import base.stock.data.Region
import base.stock.discovery.data.ETFTopic
import base.stock.discovery.data.GlobalData
import base.stock.discovery.data.GlobalETF
import base.stock.discovery.model.DiscoveryLiteModel
import base.stock.tools.ResourceUtil
import base.stock.tools.gone
import base.stock.tools.lazyFind
import base.stock.tools.data.clearAndAddAll
import base.stock.tools.hardware.DensityUtil
import base.stock.tools.view.ViewUtil

import com.google.android.material.tabs.TabLayout
import com.quaroza.kernel.data.IBContract
import com.quaroza.kernel.navigations.Navigations
import com.quaroza.quote.ui.stockPackage.presenter.GlobalEtfPresenter
import com.quaroza.stock.navigation.IQuoteNavigations
import com.quaroza.stock.ui.BaseStockActivity
import com.quaroza.stock.ui.divider.HorizontalDividerDecoration
import com.quaroza.stock.ui.widget.DropdownPopupWindow
import com.quaroza.stock.utils.TabLayoutUtils
import com.quaroza.stock.utils.UIUtils

import kotlin.jvm.JvmStatic

open class GlobalETFActivity : BaseStockActivity() {

    companion object {

        @JvmStatic
        fun startThisActivity(context: Context, market: String = "us") {
            val intent = Intent(context, GlobalETFActivity::class.java)
            intent.putExtra("package_region", market)
            Navigations.startActivity(context, intent)
        }
    }

    /**
     * Stays null until initViews calls newPresenter, so every call goes through ?. and does
     * nothing before then.
     */
    var presenter: GlobalEtfPresenter? = null
    private val layoutTabs: LinearLayout by lazyFind(R.id.layout_tabs)
    private val tabTopics: TabLayout by lazyFind(R.id.tab_topics)
    private val viwGradient: View by lazyFind(R.id.viw_gradient)
    private val txtMarket: TextView by lazyFind(R.id.txt_market)
    /**
     * Set in switchListType from the inflated list_header_layout and handed to
     * presenter.renderHeaderView.
     */
    private lateinit var header: View
    private val headerRecyclerView: RecyclerView by lazyFind(R.id.pinned_section_header)
    private val contentRecyclerView: RecyclerView by lazyFind(R.id.recycler_view_content)
    /**
     * Passed to the presenter. When isGlobalETF is false, it also decides which tab
     * onETFTopicsComplete adds as selected.
     */
    protected var topicId: String = ""
    protected var curRegion: Region = Region.US
    lateinit var headerScrollListener: RecyclerView.OnScrollListener
    lateinit var contentScrollListener: RecyclerView.OnScrollListener
    private lateinit var etfAdapter: ETFAdapter
    /**
     * The initial sort, descending by changeRate, is passed to the presenter once in newPresenter.
     */
    var order: String = "desc"
    var compare: String = "changeRate"
    val topics: ArrayList<ETFTopic> = ArrayList<ETFTopic>()
    /**
     * Owned by the activity and shared by reference with ETFAdapter, so changing it and then
     * calling notifyDataSetChanged refreshes the pinned list.
     */
    private val headerAdapterData: MutableList<GlobalETF> = mutableListOf()
    lateinit var contentAdapter: GlobalEtfAdapter
    /**
     * Subclasses override these to hide the tab strip or the market picker.
     */
    protected open val showTabs: Boolean = true
    protected open val isGlobalETF: Boolean = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        useA1Mode()
        setContentView(R.layout.activity_layout_global_etf)
        title = titleString
        setBackEnabled(true)
        setIconRight(ResourceUtil.getResIdByAttr(this, base.stock.R.attr.refreshIcon))

        // initViews runs after setContentView because every view it looks up comes from this
        // layout.
        initViews()
    }

    private fun initViews() {
        curRegion = Region.fromString(intent.getStringExtra("package_region"))
        if (showTabs) {
            tabTopics.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
                override fun onTabSelected(tab: TabLayout.Tab?) {
                    // The tag is the topic id that onETFTopicsComplete stored on the tab.
                    presenter?.requestGlobalETF(tab?.tag as String)
                }

                override fun onTabUnselected(tab: TabLayout.Tab?) {}
                override fun onTabReselected(tab: TabLayout.Tab?) {}
            })
            ViewUtil.showViews(layoutTabs, tabTopics)

            // The market label and its dropdown appear only when tabs are shown and isGlobalETF is
            // true.
            if (isGlobalETF) {
                txtMarket.text = curRegion.marketString
                txtMarket.setOnClickListener {
                    showMarketPop(it)
                }
                ViewUtil.showViews(viwGradient, txtMarket)
            } else {
                ViewUtil.hideViews(viwGradient, txtMarket)
            }

        } else {
            layoutTabs.gone()
        }

        headerRecyclerView.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        headerRecyclerView.addItemDecoration(HorizontalDividerDecoration.Builder(context)
                .size(DensityUtil.dp2px(0.5f))
                .color(ResourceUtil.getColorFromTheme(context, R.attr.colorA3))
                .build())
        etfAdapter = ETFAdapter(headerAdapterData)
        headerRecyclerView.adapter = etfAdapter

        contentRecyclerView.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        contentRecyclerView.addItemDecoration(HorizontalDividerDecoration.Builder(context)
                .size(DensityUtil.dp2px(0.5f))
                .color(ResourceUtil.getColorFromTheme(context, R.attr.colorA3))
                .build())
        // The content adapter keeps its own region, which showMarketPop updates when the market
        // changes.
        contentAdapter = GlobalEtfAdapter(curRegion)
        contentRecyclerView.adapter = contentAdapter
        // The presenter must exist before switchListType, which asks it for the header layout and
        // registers its lifecycle. syncScroll comes last, once both lists have adapters.
        presenter = newPresenter()
        switchListType()
        syncScroll()
    }

    open fun newPresenter(): GlobalEtfPresenter {
        return GlobalEtfPresenter(topicId, curRegion, this, order, compare)
    }

    private fun switchListType() {
        val resources = mutableListOf(ResourceUtil.getString(base.stock.R.string.common_latest_price_1),
                ResourceUtil.getString(base.stock.R.string.common_chg),
                ResourceUtil.getString(base.stock.R.string.mobile_comm_common_volume),
                ResourceUtil.getString(base.stock.R.string.mobile_comm_common_to),
                ResourceUtil.getString(base.stock.R.string.mobile_comm_common_aum_net),
                ResourceUtil.getString(base.stock.R.string.mobile_comm_common_div_yield),
                ResourceUtil.getString(base.stock.R.string.mobile_comm_common_desc_prem),
                ResourceUtil.getString(base.stock.R.string.mobile_comm_common_5_day_chg),
                ResourceUtil.getString(base.stock.R.string.mobile_comm_common_20_day_chg),
                ResourceUtil.getString(base.stock.R.string.mobile_comm_common_ytd_chg),
                ResourceUtil.getString(base.stock.R.string.mobile_comm_common_inception_date))

        val header = findViewById<FrameLayout>(R.id.list_header_frame_layout)
        // Falls back to 0 when the presenter is null or reports no layout, which skips inflating a
        // header.
        val resourceId = presenter?.getHeaderResourceId() ?: 0
        if (resourceId > 0 && header != null) {
            // Clearing the frame first keeps a repeated call from stacking a second header.
            header.removeAllViews()
            val headerView = ViewUtil.newInstance(header, resourceId) as ViewGroup
            this.header = headerView.findViewById(R.id.list_header_layout)
            header.addView(headerView)
        }

        presenter?.renderHeaderView(this.header, resources)
        presenter?.registerLifeCycle(lifecycle)
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter?.unregisterAllEvent()
    }

    private fun onLoadMore() {
        presenter?.onLoadMore()
    }

    // Keeps the pinned header list and the content list scrolling together,
    // and loads the next page when the content list nears its end.
    private fun syncScroll() {
        // Reads the content list's layout manager even when attached to the pinned list, so both
        // lists trigger at the same row. For example, with 20 loaded items it requests more once
        // the last visible position exceeds 15. With fewer than 20 items it never requests, so a
        // short first page means no further paging.
        val loadMoreListener = object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                val layoutManager = contentRecyclerView.layoutManager
                if (layoutManager is LinearLayoutManager) {
                    val lastVisibleItemPosition = layoutManager
                            .findLastVisibleItemPosition()
                    if (contentAdapter.size() >= 20
                            && lastVisibleItemPosition > contentAdapter.size() - 5) {
                        onLoadMore()
                    }
                }
            }
        };
        contentScrollListener = object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {}
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // Listeners are removed before scrollBy so the pinned list's own onScrolled
                // doesn't scroll the content list back and loop. Both listeners are then
                // reattached. Only dy is forwarded, so the pinned list moves vertically only.
                headerRecyclerView.clearOnScrollListeners()
                headerRecyclerView.scrollBy(0, dy)
                headerRecyclerView.addOnScrollListener(headerScrollListener)
                headerRecyclerView.addOnScrollListener(loadMoreListener)
            }
        }
        headerScrollListener = object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // This mirrors the content listener. It detaches first so the forwarded scroll
                // doesn't bounce back, and it passes both dx and dy.
                contentRecyclerView.clearOnScrollListeners()
                contentRecyclerView.scrollBy(dx, dy)
                contentRecyclerView.addOnScrollListener(contentScrollListener)
                contentRecyclerView.addOnScrollListener(loadMoreListener)
            }
        }

        // Both lists carry loadMoreListener, so scrolling either one can trigger paging.
        headerRecyclerView.addOnScrollListener(headerScrollListener)
        contentRecyclerView.addOnScrollListener(contentScrollListener)
        contentRecyclerView.addOnScrollListener(loadMoreListener)
        headerRecyclerView.addOnScrollListener(loadMoreListener)
    }

    override fun loadDataOnCreate() {
        super.loadDataOnCreate()
        // The first page is requested as soon as the base class loads data on create.
        presenter?.onRefresh()
    }

    fun onGlobalETFComplete(data: GlobalData, isFirstPage: Boolean) {
        // A first page replaces the pinned rows and later pages append. The same items and flag go
        // to contentAdapter, so both lists keep the same length and order.
        if (isFirstPage) {
            headerAdapterData.clearAndAddAll(data.items)
        } else {
            headerAdapterData.addAll(data.items)
        }
        etfAdapter.notifyDataSetChanged()
        contentAdapter.addAll(data.items, isFirstPage)
    }

    open fun onETFTopicsComplete(topics: List<ETFTopic>) {
        // An empty result keeps the current tabs instead of clearing them.
        if (topics.isNotEmpty()) {
            tabTopics.removeAllTabs()
            for (topic in topics) {
                val tab = tabTopics.newTab()
                tab.text = topic.name
                tab.tag = topic.id
                // For global ETFs every tab is added unselected and the first is selected
                // afterwards. Otherwise only the tab whose id equals topicId is added as selected.
                // Selecting a tab fires the listener set in initViews when showTabs is on, and
                // that listener requests the topic.
                tabTopics.addTab(tab, if(isGlobalETF) false else topic.id == topicId)
            }
            if (isGlobalETF) {
                // Selects position 0 through the TabLayoutUtils extension, then scrolls the tab
                // strip back to its start.
                with(TabLayoutUtils) { tabTopics.selectTab(0) }
                tabTopics.scrollTo(0, 0)
            }
            this.topics.clearAndAddAll(topics)
        }
    }

    private fun showMarketPop(view: View) {
        val window = DropdownPopupWindow(this)

        // Each dropdown entry keeps its Region as the tag. The current region's index in the same
        // list marks the preselected entry.
        val list = DiscoveryLiteModel.getDiscoveryLiteMarkets2().map { DropdownPopupWindow.ItemData(text = it.marketString, tag = it) }
        window.setData(list, DiscoveryLiteModel.getDiscoveryLiteMarkets2().indexOf(curRegion))
        // A pick updates the label, the region in both presenter and content adapter, and then
        // refreshes. Pinned rows take their icon from curRegion when they are next bound.
        window.setOnDropdownItemClickListener {
            txtMarket.text = it.text
            curRegion = it.tag as Region
            presenter?.region = curRegion
            contentAdapter.region = curRegion
            presenter?.onRefresh()
        }
        window.showAsDropDown(view)
    }

    override fun onClickIconRight() {
        // Requests the selected tab's topic from page 0. If no tab is selected, getTabAt returns
        // null and no request is made.
        showActionBarProgress()
        val tab = tabTopics.getTabAt(tabTopics.selectedTabPosition)
        val topic = tab?.tag as String?
        if (topic != null) {
            presenter?.requestGlobalETF(topic, 0)
        }
    }

    /**
     * Reads the shared list directly and keeps no copy of its own, so the activity controls its
     * contents.
     */
    inner class ETFAdapter(val data: List<GlobalETF>) : RecyclerView.Adapter<ETFHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ETFHolder {
            val itemView = LayoutInflater.from(context).inflate(R.layout.list_item_global_etf, parent, false)
            return ETFHolder(itemView)
        }

        override fun onBindViewHolder(holder: ETFHolder, position: Int) {
            holder.bindDataToView(data[position])
        }

        override fun getItemCount(): Int {
            return data.size
        }

    }

    open val titleString: String
        get() = ResourceUtil.getString(base.stock.R.string.common_global_etf)

    inner class ETFHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val line1: TextView = itemView.findViewById(R.id.txt_line1)
        private val region: ImageView = itemView.findViewById(R.id.img_region)
        private val line2: TextView = itemView.findViewById(R.id.txt_line2)

        fun bindDataToView(globalETF: GlobalETF) {
            // Builds a contract from the row's symbol and name. That contract supplies both text
            // lines and is what a tap opens in stock detail.
            val contract = IBContract(globalETF.symbol, globalETF.name)
            line1.text = contract.firstLineInfo
            // The icon follows the activity's current market, not a field of the row.
            UIUtils.setRegionIcon(region, curRegion)
            line2.text = contract.secondLineInfo
            itemView.setOnClickListener {
                IQuoteNavigations.startStockDetail(context, contract)
            }
        }
    }

}
