/*
 * Runs a pull-to-refresh ranked list whose data arrive by broadcast rather than as a return value.
 * Subclasses supply the region, the event and loadData to send the request. The receiver
 * registered for that event parses each reply, rebroadcasts its update time with this page's
 * position, and passes the list to addData. A Timer re-requests every 5 seconds while needPollData
 * holds; it starts on resume or on becoming visible and is cancelled on stop or on becoming
 * invisible. Progress changes are also passed, by position, to HotTradeRankListActivity.
 */
package base.stock.trade.ui.discovery

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import base.stock.R as Res
import base.stock.consts.Event
import base.stock.data.Region
import base.stock.tools.ResourceUtil
import base.stock.tools.component.BroadcastUtil
import base.stock.tools.component.IntentUtil
import base.stock.tools.component.extractMsg
import base.stock.tools.view.ViewUtil
import base.stock.trade.data.HotTradeRankList
import base.stock.trade.ui.HotTradeRankListActivity
import base.stock.trade.ui.R
import base.stock.trade.ui.RankListAdapter

import com.quaroza.common.QuoteTime
import com.quaroza.stock.ui.BasePtrRecyclerListFragment
import com.quaroza.stock.ui.ptr.PtrHeaderRecyclerView
import com.quaroza.stock.ui.widget.LoadMoreView

import java.util.Timer
import java.util.TimerTask

abstract class BaseHotListFragment : BasePtrRecyclerListFragment<RankListAdapter>() {

    /**
     * Created in onCreateRefreshableListView; getAdapter and the receiver read it, so neither may
     * run before that callback or lateinit throws.
     */
    private lateinit var adapter: RankListAdapter
    /**
     * Null while not polling; stopTimer cancels and clears it so initTimer builds a new Timer,
     * because a cancelled java.util.Timer rejects new tasks.
     */
    private var timer: Timer? = null
    /**
     * Set only after loadDataOnCreate has loaded; until then loadDataOnVisible starts the timer
     * without loading.
     */
    private var init = false

    override fun getAdapter(): RankListAdapter = adapter

    override fun getRootLayoutId(): Int = R.layout.fragment_hot_list

    override fun getRefreshableListResId(): Int = R.id.list_view

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = super.onCreateView(inflater, container, savedInstanceState)

        // The receiver shows this view whenever the adapter holds no rows after a reply.
        emptyView = view!!.findViewById(R.id.list_layout_empty_data)
        val iv_img: ImageView = view.findViewById(R.id.list_data_no_img)
        val tv: TextView = view.findViewById(R.id.list_data_no_text)
        // 数据为空
        iv_img.setImageResource(R.drawable.end_flag_new)
        tv.text = ResourceUtil.getString(Res.string.common_nan_118)

        return view
    }

    override fun onCreateRefreshableListView(refreshableListView: PtrHeaderRecyclerView<*>) {
        super.onCreateRefreshableListView(refreshableListView)
        // LoadMoreView may come back null, so the end-of-list footer is set only when it exists,
        // following the subclass's isShowNoMoreView.
        val loadMoreView = LoadMoreView.setLoadMoreView(context, refreshableListView.loadMoreContainer)
        loadMoreView?.showNoMoreView = isShowNoMoreView
        adapter = RankListAdapter(region, 0)
        refreshableListView.setAdapter(adapter)
    }

    override fun loadDataOnCreate() {
        super.loadDataOnCreate()
        showProgressBar()
        loadData()
        init = true
    }

    override fun loadDataOnVisible() {
        super.loadDataOnVisible()
        initTimer()
        if (init) {
            showProgressBar()
            loadData()
        }
    }

    override fun onResume() {
        super.onResume()
        initTimer()
    }

    override fun onStop() {
        super.onStop()
        stopTimer()
    }

    override fun onInvisible() {
        super.onInvisible()
        stopTimer()
    }

    override fun onCreateEventHandler() {
        super.onCreateEventHandler()
        // Listens for the subclass's event, the same one its loadData request is sent with.
        registerEvent(event, object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                if (IntentUtil.isSuccess(intent)) {
                    val raw = extractMsg(intent)
                    val hotList = HotTradeRankList.fromJson(raw)
                    // A reply that fails or does not parse skips the rebroadcast and addData but
                    // still reaches the completion steps below.
                    if (hotList != null) {
                        val refreshTime = hotList.getUpdateTimeString(region)
                        // Carries the region's update time, the tab position and the subclass's
                        // header text so listeners can label the matching tab.
                        val broadcastIntent = IntentUtil.makeIntent(Event.DISCOVERY_TRADE_RANK_REFRESH_TIME, true, refreshTime)
                        IntentUtil.addExtraInt(broadcastIntent, position)
                        IntentUtil.addExtraStringOther(broadcastIntent, getExtraString(hotList))
                        BroadcastUtil.sendBroadcast(broadcastIntent)
                        addData(hotList)
                    }
                }

                // Runs for every reply, failed ones included, so loading and refresh state always
                // end; for example, a failed first request leaves zero rows and shows the empty
                // view.
                ViewUtil.setVisibleOrGone(emptyView, adapter.itemCount == 0)
                onLoadDataComplete(IntentUtil.isSuccess(intent))
                onLoadMoreFinish(adapter.itemCount == 0, false)
            }
        })
    }

    override fun showProgressBar() {
        super.showProgressBar()
        // The position tells the host activity which tab's indicator to toggle.
        HotTradeRankListActivity.updateProgressBar(position, true)
    }

    override fun hideProgressBar() {
        super.hideProgressBar()
        HotTradeRankListActivity.updateProgressBar(position, false)
    }

    private fun initTimer() {
        if (timer == null) {
            timer = Timer()
        }
        // The first run comes 5000 ms after scheduling, then every 5000 ms, on the Timer's own
        // background thread.
        timer!!.schedule(object: TimerTask() {
            override fun run() {
                // Ticks outside the polling window do nothing, but the timer keeps running.
                if (needPollData()) {
                    loadData()
                }
            }
        }, 5000L, 5000L)
    }

    private fun stopTimer() {
        if (timer != null) {
            timer!!.cancel()
            timer = null
        }
    }

    /**
     * By default polling happens only during the region's extended market session.
     */
    open fun needPollData(): Boolean = QuoteTime.isDuringExtendedMarket(region)

    open val pageNum: Int = 0

    /**
     * Subclasses may enlarge this; the US list requests three times this size.
     */
    open val pageSize: Int = HotTradeRankList.PAGE_SIZE

    open val isShowNoMoreView: Boolean = false

    abstract val region: Region

    abstract val event: Event

    abstract fun loadData()

    /**
     * Receives only lists that parsed from a successful reply.
     */
    abstract fun addData(hotList: HotTradeRankList)

    /**
     * Sent in the refresh-time broadcast as its extra string.
     */
    abstract fun getExtraString(hotList: HotTradeRankList): String
}
