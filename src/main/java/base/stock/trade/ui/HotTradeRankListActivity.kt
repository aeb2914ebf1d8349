/*
 * Hosts the hot-trade ranking screen: a ViewPager with one list fragment per region that has
 * quotes enabled (chosen from US, SI, HK in that order), a tab strip, a buy/sell colour legend and
 * column headers. Control flows through broadcasts rather than direct calls. The refresh icon
 * broadcasts the current page index, and the companion's updateProgressBar broadcasts a page index
 * with a flag. The receivers registered in onCreateEventHandler act only when the index in the
 * intent equals the visible page. The receivers then toggle the action-bar progress, or update the
 * subtitle and headers.
 */
package base.stock.trade.ui

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import base.stock.consts.Event
import base.stock.data.Region
import base.stock.data.config.ColorConfigs
import base.stock.tools.NumberUtil
import base.stock.tools.ResourceUtil
import base.stock.tools.gone
import base.stock.tools.lazyFind
import base.stock.tools.visible
import base.stock.tools.component.BroadcastUtil
import base.stock.tools.component.IntentUtil
import base.stock.tools.view.ViewUtil
import base.stock.trade.ui.discovery.BaseHotListFragment
import base.stock.trade.ui.discovery.HKHotListFragment
import base.stock.trade.ui.discovery.SIHotListFragment
import base.stock.trade.ui.discovery.USHotListFragment
import base.stock.widget.PagerSlidingTabStrip
import com.quaroza.chart.legend.FormEle
import com.quaroza.chart.legend.HorizontalLegendView
import com.quaroza.chart.legend.LabelEle
import com.quaroza.chart.legend.Shape
import com.quaroza.kernel.ui.MessageDialogs
import com.quaroza.kernel.utils.TrackUtils
import com.quaroza.kernel.utils.getStockQuoteEnabled
import com.quaroza.stock.ui.BaseStockActivity
import com.quaroza.stock.ui.widget.PagesAdapter

class HotTradeRankListActivity : BaseStockActivity() {
    private val viewPager: ViewPager by lazyFind(R.id.vp)
    private val tabBar: PagerSlidingTabStrip by lazyFind(R.id.tabbar)
    private val legendView: HorizontalLegendView by lazyFind(R.id.legend_view)

    private val textHeaderRank: TextView by lazyFind(R.id.text_header_rank)
    private val textHeaderChangeRatio: TextView by lazyFind(R.id.text_header_change_ratio)
    private val layoutHeaderAskBid: View by lazyFind(R.id.layout_ask_bid)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // setContentView must run before init(), because the lazyFind views are resolved on first
        // access.
        useA1Mode()
        setContentView(R.layout.activity_hot_trade_rank_list)
        setTitle(base.stock.R.string.common_top_buys_and_sells)
        setBackEnabled(true)
        setIconRight(ResourceUtil.getDrawableResId(context, base.stock.R.attr.refreshIcon))
        init()
    }

    /**
     * Besides the base behaviour, asks the visible page to reload by broadcasting its index.
     */
    override fun onClickIconRight() {
        super.onClickIconRight()
        refreshSubPage()
    }

    /**
     * Builds the legend, the pages and the tabs, then opens the page index passed in the launching
     * intent. Index 0 is used when the intent carries none.
     */
    private fun init() {
        // Adds an explanation icon to the title. Tapping the title opens a dialog that explains
        // the ranking.
        ViewUtil.setTextViewDrawable(titleView,
                ResourceUtil.getDrawableResId(context, base.stock.R.attr.explanationIcon), 2)
        titleView.setOnClickListener {
            MessageDialogs.showMessage(context, base.stock.R.string.common_top_buys_and_sells, base.stock.R.string.common_top_buys_and_sells_is)
        }

        // The legend has two coloured circles. Each takes the colour ColorConfigs returns for a
        // positive or a negative value, so it matches the buy and sell colouring.
        legendView.addElement(FormEle(Shape.CIRCLE, ColorConfigs.getColor(+1.0), 5, 10))
        legendView.addElement(LabelEle("${ResourceUtil.getString(base.stock.R.string.common_buy_2)}/", 0))
        legendView.addElement(FormEle(Shape.CIRCLE, ColorConfigs.getColor(-1.0), 5, 10))
        legendView.addElement(LabelEle(ResourceUtil.getString(base.stock.R.string.common_sell_3), 0))

        // Fragments and tab titles are built from the same filtered list, so page index i and tab
        // i always refer to the same region.
        val enableRegions = listOf(Region.US, Region.SI, Region.HK).getStockQuoteEnabled()
        val fragments: List<BaseHotListFragment> = enableRegions.map { initFragment(it) }
        val tabs: List<String> = enableRegions.map { it.marketString }

        val adapter = PagesAdapter(supportFragmentManager, fragments, tabs)
        viewPager.adapter = adapter
        viewPager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                // Index 2 is a fixed position, not tied to a region. When fewer regions are
                // enabled, a different page sits at index 2 or none does.
                if (position == 2) {
                    TrackUtils.onAppBehavior("热门Tab", "热门交易榜-基金tab")
                }
            }
        })
        tabBar.setViewPager(viewPager)
        // A limit of 2 keeps up to two pages on each side of the current one alive. With at most
        // three regions, every page stays created while the user swipes.
        viewPager.offscreenPageLimit = 2
        val intent = intent
        val position = extractPosition(intent)
        viewPager.currentItem = position
    }

    /**
     * Maps a region to its list fragment, using the US fragment for any other value. Every
     * fragment is given the sub-tab refresh event, which is the same event refreshSubPage
     * broadcasts.
     */
    private fun initFragment(region: Region): BaseHotListFragment {
        val fragment: BaseHotListFragment = when (region) {
            Region.HK -> HKHotListFragment()
            Region.US -> USHotListFragment()
            Region.SI -> SIHotListFragment()
            else -> USHotListFragment()
        }
        fragment.setEvent(Event.DISCOVERY_TRADE_RANK_SUB_TAB_REFRESH)
        return fragment
    }

    override fun onCreateEventHandler() {
        super.onCreateEventHandler()
        // The message holds a page index as text. Progress is shown when the intent reports
        // success and hidden otherwise, and only for the page being viewed. This keeps background
        // pages from driving the shared action bar.
        registerEvent(Event.DISCOVERY_TRADE_RANK_TAB_REFRESH, object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                if (NumberUtil.parseInt(IntentUtil.extractMsg(intent)) == viewPager.currentItem) {
                    if (IntentUtil.isSuccessWithoutError(intent)) {
                        showActionBarProgress()
                    } else {
                        hideActionBarProgress()
                    }
                }
            }
        })

        // Applies a page's refresh time and header texts, but only when the page index in the
        // extras matches the visible page. Updates from off-screen pages are ignored.
        registerEvent(Event.DISCOVERY_TRADE_RANK_REFRESH_TIME, object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                val refreshTimeText = IntentUtil.extractMsg(intent)
                val position = IntentUtil.getExtraInt(intent)
                val percentDiff = IntentUtil.getExtraStringOther(intent)
                if (position == viewPager.currentItem) {
                    subtitle = refreshTimeText
                    // An empty or null diff leaves the previous change-ratio header text in place.
                    if (!percentDiff.isNullOrEmpty()) textHeaderChangeRatio.text = percentDiff

                    val pagerAdapter = viewPager.adapter as? PagesAdapter
                    val page = pagerAdapter?.getItem(position) as? BaseHotListFragment
                    val region = page?.region
                    // A page whose fragment region is MF drops the ask/bid columns and uses a
                    // different rank title. The early return skips the restore that follows.
                    if (region == Region.MF) {
                        layoutHeaderAskBid.gone()
                        textHeaderRank.text = ResourceUtil.getString(base.stock.R.string.common_subscription_ranking_in_the_past)
                        return
                    }

                    // Restores the default headers, in case an MF page changed them earlier.
                    layoutHeaderAskBid.visible()
                    textHeaderRank.text = ResourceUtil.getString(base.stock.R.string.common_ranking)
                }
            }
        })
    }
    private fun refreshSubPage() {
        val position = viewPager.currentItem
        BroadcastUtil.sendBroadcast(IntentUtil.makeIntent(Event.DISCOVERY_TRADE_RANK_SUB_TAB_REFRESH, true, position.toString()))
    }

    companion object {
        private const val POSITION = "position"

        /**
         * Callers set the initial page with this before starting the activity. extractPosition
         * reads the value back under the same key.
         */
        @JvmStatic
        fun addPosition(intent: Intent, position: Int) {
            intent.putExtra(POSITION, position)
        }

        fun extractPosition(intent: Intent): Int {
            return intent.getIntExtra(POSITION, 0)
        }

        /**
         * Lets code outside the activity toggle the progress indicator for the page at the given
         * index. The flag is sent as the broadcast's success state.
         */
        fun updateProgressBar(position: Int, show: Boolean) {
            BroadcastUtil.sendBroadcast(IntentUtil.makeIntent(Event.DISCOVERY_TRADE_RANK_TAB_REFRESH, show, position.toString()))
        }
    }
}
