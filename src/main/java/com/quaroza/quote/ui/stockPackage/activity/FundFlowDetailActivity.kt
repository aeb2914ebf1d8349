/*
 * Shows two paged lists, fund inflow and fund outflow, for the connect id passed in the intent,
 * with data fetched through UniversalQuoteModel. The id picks one of two id pairs. The
 * single-choice view picks the entry in that pair, and the tab bar picks the period.
 * Pull-to-refresh, the right icon, a choice change and a tab change all restart from page 0, while
 * scrolling asks for the next page. Each load sends an inflow and an outflow request in parallel,
 * counted by pendingLoads. The last item each request returns decides which page that list asks
 * for next.
 */
package com.quaroza.quote.ui.stockPackage.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import base.stock.data.Region
import base.stock.tools.ResourceUtil
import base.stock.tools.lazyFind
import base.stock.tools.data.CollectionUtil
import com.quaroza.kernel.retrofit.scheduleUIResumed
import com.quaroza.market.R
import com.quaroza.quote.data.BoardFlowConnect
import com.quaroza.quote.data.isSuccess
import com.quaroza.quote.model.UniversalQuoteModel
import com.quaroza.quote.ui.stockPackage.adapter.FundFlowLayoutAdapter
import com.quaroza.stock.ui.BaseStockActivity
import com.quaroza.stock.ui.fullheight.FullHeightListView
import com.quaroza.stock.ui.loadmore.LoadMoreScrollView
import com.quaroza.stock.ui.widget.SingleChoiceView
import com.quaroza.stock.ui.widget.TabBar
import `in`.srain.cube.views.ptr.PtrDefaultHandler
import `in`.srain.cube.views.ptr.PtrFrameLayout
import `in`.srain.cube.views.ptr.PtrHandler

class FundFlowDetailActivity : BaseStockActivity() {

    companion object {

        fun putExtra(intent: Intent, id:String) {
            intent.putExtra("id", id)
        }

        /**
         * Reads the same "id" key that putExtra writes. A missing extra gives "", which is in
         * neither pair, so the activity then falls back to IDCN.
         */
        fun extraExtraId(intent: Intent): String {
            return intent.getStringExtra("id") ?: ""
        }

        /**
         * Each pair is indexed by the single-choice position, 0 or 1, so its order must match the
         * order of the menu labels built in initView.
         */
        private val IDHK = arrayOf("connect_sh_hk", "connect_sz_hk")
        private val IDCN = arrayOf("connect_hk_sh", "connect_hk_sz")
    }

    /**
     * A tab position maps to the period string sent with both requests.
     */
    private val FLOW_PERIOD = arrayOf("day", "week", "month", "quarter", "year")
    private val PAGE_SIZE = 20

    private val ptrFrameLayout: PtrFrameLayout by lazyFind(R.id.ptr_frame)
    private val scrollFlowList: LoadMoreScrollView by lazyFind(R.id.scroll_flow_list)
    private val boardInflowList: FullHeightListView by lazyFind(R.id.board_inflow)
    private val boardOutflowList: FullHeightListView by lazyFind(R.id.board_outflow)
    /**
     * Assigned in initView, which onCreate calls after setContentView; reading these before that
     * throws.
     */
    private lateinit var singleChoice: SingleChoiceView
    private lateinit var tabBarFundFlowPeriod: TabBar
    private lateinit var layoutHeader: View
    private var flowPeriod = FLOW_PERIOD[0]
    /**
     * Holds the last successful response item for each list. Its page decides the next request:
     * null asks for page 0, because (-1) + 1 = 0.
     */
    private var boardFundFlowIn: BoardFlowConnect.ItemBean? = null
    private var boardFundFlowOut: BoardFlowConnect.ItemBean? = null
    private lateinit var fundInFlowLayoutAdapter: FundFlowLayoutAdapter
    private lateinit var fundOutFlowLayoutAdapter: FundFlowLayoutAdapter
    /**
     * Replaced in onCreate by the intent extra before initView reads it.
     */
    private var id_2:String = IDHK[0]
    /**
     * Number of requests still in flight. The scroll listener only loads when this is zero, which
     * keeps a page from being fetched twice.
     */
    private var pendingLoads = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setBackEnabled(true)
        setTitle(R.string.common_industries_cap)
        setIconRight(ResourceUtil.getResIdByAttr(this,R.attr.refreshIcon))
        // Must be read before initView, which picks the menu labels from id_2.
        this.id_2 = FundFlowDetailActivity.extraExtraId(intent)
        setContentView(R.layout.activity_board_fund_flow)
        initView()
        // The second argument is true for the inflow adapter and false for the outflow one. Each
        // adapter also acts as its list's item-click listener.
        fundInFlowLayoutAdapter = FundFlowLayoutAdapter(context, true)
        boardInflowList.adapter = fundInFlowLayoutAdapter
        boardInflowList.onItemClickListener = fundInFlowLayoutAdapter
        fundOutFlowLayoutAdapter = FundFlowLayoutAdapter(context, false)
        boardOutflowList.adapter = fundOutFlowLayoutAdapter
        boardOutflowList.onItemClickListener = fundOutFlowLayoutAdapter
    }

    fun initView() {

        val menuArr:ArrayList<String>
        // The labels follow the same pair test that loadBoardFlowFund uses to pick the ids.
        if (id_2 in IDHK){
            menuArr  = arrayListOf(ResourceUtil.getString(R.string.common_sh_to_hk),ResourceUtil.getString(R.string.common_sz_to_hk))
        }else{

            menuArr  = arrayListOf(ResourceUtil.getString(R.string.common_sh_connect),ResourceUtil.getString(R.string.common_sz_connect))
        }
        singleChoice = findViewById(R.id.single_choice_fund_flow)



        singleChoice.setData(menuArr)
        // The position is set before the listener is attached, so this call does not start a load.
        singleChoice.setSelectedPos(0)
        singleChoice.onChoiceChangedListener = object : SingleChoiceView.OnChoiceChangedListener {
            override fun onChoiceChanged(pos: Int, byUser: Boolean) = loadDataOnCreate()
        }
        tabBarFundFlowPeriod = findViewById(R.id.tabbar_fund_flow)

        layoutHeader = findViewById(R.id.layout_header)
        // The period is updated before the reload, so the new requests carry it.
        tabBarFundFlowPeriod.setTabSelectedListener(TabBar.OnTabSelectedListener { v, position ->
            onSelectFlowPeriodTab(position)
            loadDataOnCreate()
        })

        ptrFrameLayout.setPtrHandler(object : PtrHandler {
            // The pull check looks at scrollFlowList itself, not the content argument, so a pull
            // only starts while that list is scrolled to the top.
            override fun checkCanDoRefresh(frame: PtrFrameLayout, content: View, header: View): Boolean {
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, scrollFlowList, header)
            }

            override fun onRefreshBegin(frame: PtrFrameLayout) {
                loadDataOnCreate()
            }
        })

        // Any scroll event with nothing in flight loads the next page. For example, after page 0
        // arrives, the next scroll requests page 1 for each list.
        scrollFlowList.setScrollViewListener { scrollView, l, t, oldl, oldt -> if (pendingLoads == 0) loadBoardFlowFund() }
    }

    override fun loadDataOnCreate() {
        // Clearing both items restarts paging at 0. The adapters are only cleared once a page-0
        // response arrives, so the old rows stay on screen until then.
        boardFundFlowOut = null
        boardFundFlowIn = null
        loadBoardFlowFund()
    }

    private fun onSelectFlowPeriodTab(pos: Int) {
        // Out-of-range tab positions keep the previous period.
        if (pos < FLOW_PERIOD.size) {
            flowPeriod = FLOW_PERIOD[pos]
        }
    }

    // Requests the next page of inflow and outflow data; a cleared item restarts at page 0
    private fun loadBoardFlowFund() {
        val targetMarket: Array<String>
        targetMarket =
                if (id_2 in IDHK){
                    IDHK
                }else{
                    IDCN
                }


        // Raised by 2 up front because each of the two completions lowers it once.
        pendingLoads += 2
        UniversalQuoteModel.getBoardFlowFund(Region.HK, "inflow", flowPeriod, targetMarket[singleChoice.getSelectedPos()], (boardFundFlowIn?.page?:-1) + 1, PAGE_SIZE).scheduleUIResumed(this)
                .whenComplete { data, throwable ->
                    pendingLoads--
                    val result = data as? BoardFlowConnect
                    // A failed response, or one that is not a BoardFlowConnect, leaves
                    // boardFundFlowIn unchanged, so the next scroll retries the same page.
                    if (result != null && result.isSuccess()) {
                        boardFundFlowIn = result.item
                        // A page-0 response replaces the rows and sets maxValue from the first
                        // entry. For example, a first entry of -500 gives 500.
                        if (result.item?.page==0) {
                            fundInFlowLayoutAdapter.clear()
                            if (!CollectionUtil.isEmpty(result.item?.fundFlows)) {
                                val maxEntity = result.item?.fundFlows?.get(0)!!
                                fundInFlowLayoutAdapter.maxValue =  Math.abs(maxEntity.totalChangeShares)
                            }
                        }
                        // Set on every success from the current selection and period.
                        fundInFlowLayoutAdapter.connectId = targetMarket[singleChoice.getSelectedPos()]
                        fundInFlowLayoutAdapter.period = flowPeriod
                        fundInFlowLayoutAdapter.addAll(result.item?.fundFlows)

                    }

                    // This runs on every completion, success or not, so it happens twice per load.
                    hideActionBarProgress()
                    onRefreshCompleted()
                    scrollFlowList.onLoadFinished()
                }

        // Mirrors the inflow request, using the outflow state and adapter.
        UniversalQuoteModel.getBoardFlowFund(Region.HK, "outflow", flowPeriod, targetMarket[singleChoice.getSelectedPos()], (boardFundFlowOut?.page?:-1) + 1, PAGE_SIZE).scheduleUIResumed(this)
                .whenComplete{ data, throwable ->
                    pendingLoads--
                    val result = data as? BoardFlowConnect

                    if (result != null && result.isSuccess()) {
                        boardFundFlowOut = result.item
                        if (result.item?.page==0) {
                            fundOutFlowLayoutAdapter.clear()


                            if (!CollectionUtil.isEmpty(result.item?.fundFlows)) {
                                val maxEntity =  result.item?.fundFlows?.get(0)!!
                                fundOutFlowLayoutAdapter.maxValue =  Math.abs(maxEntity.totalChangeShares)
                            }
                        }
                        fundOutFlowLayoutAdapter.connectId = targetMarket[singleChoice.getSelectedPos()]
                        fundOutFlowLayoutAdapter.period = flowPeriod
                        fundOutFlowLayoutAdapter.addAll(result.item?.fundFlows)
                    }

                    hideActionBarProgress()
                    onRefreshCompleted()
                    scrollFlowList.onLoadFinished()
                }
    }

    override fun onClickIconRight() {
        loadDataOnCreate()
        // Each request completion hides this progress again.
        showActionBarProgress()
        boardFundFlowOut = null
        boardFundFlowIn = null
        loadBoardFlowFund()
    }

    /**
     * Ends the pull-to-refresh animation; called from each request completion.
     */
    protected fun onRefreshCompleted() {
        ptrFrameLayout.refreshComplete()
    }
}
