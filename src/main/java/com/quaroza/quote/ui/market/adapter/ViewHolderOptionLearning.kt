/*
 * Shows cards as pages of three in a horizontally paged ViewPager2. Each page is a vertical
 * RecyclerView of rows, and tapping a row opens that post's detail page. bindData hands the list
 * to the page adapter. The page adapter cuts the list into slices by page position and passes each
 * slice to that page's inner list adapter. The inner view holder fills one row from the card's
 * Tweet2. initTimer starts a background Timer that moves the pager forward one page every ten
 * seconds and wraps back to the first page. stopTimer cancels that Timer.
 */
package com.quaroza.quote.ui.market.adapter

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2

import base.stock.tools.ResourceUtil
import base.stock.tools.component.AndroidUtil
import base.stock.tools.lazyFind
import base.stock.tools.media.ImageLoaderUtil
import base.stock.tools.view.ViewUtil
import base.stock.tools.visibleOrGone
import base.stock.widget.SimpleViewHolder

import com.quaroza.kernel.data.community.CardData
import com.quaroza.kernel.data.community.Tweet2
import com.quaroza.kernel.data.community.User2
import com.quaroza.kernel.utils.TrackUtils
import com.quaroza.market.R
import com.quaroza.stock.navigation.ICommunityNavigations
import com.quaroza.stock.ui.adapter.RecyclerArrayAdapter
import com.quaroza.stock.ui.widget.ViewPager2Indicator

import java.util.Timer
import java.util.TimerTask

/**
 * 期权学习
 */

class ViewHolderOptionLearning @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {
    private val tvTitle by lazyFind<TextView>(R.id.tv_option_learning)
    private val pagerOptionLearning by lazyFind<ViewPager2>(R.id.pager_option_learning)
    private val indicatorOptionLearning by lazyFind<ViewPager2Indicator>(
        R.id.indicator_option_learning
    )


    private var adapter: OptionLearningAdapter? = null
    private var timer: Timer? = null
    private var pause: Boolean = false
    /**
     * Delay before the first automatic page turn and the interval between later turns, in
     * milliseconds.
     */
    private val SCHEDULE_PERIOD: Long = 10 * 1000L

    init {
        FrameLayout.inflate(context, R.layout.layout_option_learning, this)

    }

    fun showOptionTitle(isShow:Boolean){
        tvTitle.visibleOrGone(isShow)

    }

    /**
     * The page adapter is created once and reused, so later calls only replace its list, and the
     * datas setter then refreshes every page.
     */
    fun bindData(data: List<CardData>) {
        if (adapter == null) {
            adapter = OptionLearningAdapter()
            pagerOptionLearning.adapter = adapter
        }
        adapter?.datas = data
        indicatorOptionLearning.setViewPager(pagerOptionLearning)

        // Fewer than four cards fit on one page (three cards give ceil(3/3) = 1 page), so the
        // indicator is hidden then.
        if(data.size<4){
            ViewUtil.hideView(indicatorOptionLearning)
        }else{
            ViewUtil.showView(indicatorOptionLearning)
        }
    }

    /**
     * Does nothing while a timer exists. stopTimer clears the field so a later call can build a
     * new Timer, because a cancelled Timer cannot be scheduled again.
     */
    fun initTimer() {
        if (timer == null) {
            timer = Timer().apply {
                schedule(object : TimerTask() {
                    override fun run() {
                        var count = (adapter?.datas?.size ?: 0)
                        // Same page count as getItemCount, rounded up: 7 cards give 7/3 = 2, plus
                        // 1 for the remainder, so 3 pages.
                        count = count / ITEM_COUNT + if (count % ITEM_COUNT != 0) 1 else 0
                        if (count <= 0 || pause) return
                        // run executes on the Timer's own thread, so the page change is posted to
                        // the activity's UI thread. When there is no current activity, that tick
                        // is skipped.
                        AndroidUtil.getCurrentActivity(context)?.runOnUiThread {
                            // The modulo makes the last page wrap back to page 0.
                            pagerOptionLearning.currentItem = (pagerOptionLearning.currentItem + 1) % count
                        }
                    }

                }, SCHEDULE_PERIOD, SCHEDULE_PERIOD)
            }
        }
    }

    fun stopTimer() {
        timer?.cancel()
        timer = null
    }

    inner class OptionLearningAdapter :
        RecyclerView.Adapter<OptionLearningAdapter.OptionLearningViewHolder>() {

        var datas: List<CardData>? = null
            set(value) {
                field = value
                notifyDataSetChanged()
            }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): OptionLearningViewHolder {
            val view = ViewUtil.newInstance(parent, R.layout.list_option_learning)
            return OptionLearningViewHolder(view)
        }

        override fun onBindViewHolder(holder: OptionLearningViewHolder, position: Int) {
            var subList: List<CardData>? = null
            var list = datas
            // Full page: with 7 cards, page 1 takes indices 3 until 6.
            if (list!= null && list.isNotEmpty()&&position*ITEM_COUNT<datas!!.size && (position+1)*ITEM_COUNT<=datas!!.size){
                holder.bindData(datas!!.subList(position* ITEM_COUNT,(position+1)* ITEM_COUNT))
            }else if (list!= null && list.isNotEmpty()&&position* ITEM_COUNT<datas!!.size && (position+1)*ITEM_COUNT>datas!!.size){
                // Partial last page. When there is more than one page, it is padded with empty
                // cards up to three rows: 8 cards give 9 - 8 = 1 pad, and 7 cards give 9 - 7 = 2
                // pads. A lone page of one or two cards is bound without padding.
                if (datas!!.size>ITEM_COUNT){
                    if((position+1)* ITEM_COUNT-datas!!.size==1){
                        subList=datas!!.subList(position* ITEM_COUNT,datas!!.size)+ arrayListOf(CardData())
                    }else{
                        subList=datas!!.subList(position* ITEM_COUNT,datas!!.size)+ arrayListOf(CardData(),CardData())
                    }
                    holder.bindData(subList)
                }else{
                    holder.bindData(datas!!.subList(position* ITEM_COUNT,datas!!.size))
                }
            }
        }


        override fun getItemCount(): Int {
            // Pages of ITEM_COUNT cards, rounded up. The count is zero when datas is null or
            // empty.
            return Math.ceil((datas?.size ?: 0) / ITEM_COUNT.toDouble()).toInt()
        }

        /**
         * Each page holds its own vertical list with its own ListAdapter, so pages never share row
         * data.
         */
        inner class OptionLearningViewHolder(item: View) : RecyclerView.ViewHolder(item) {
            private val list: RecyclerView = item.findViewById(R.id.list)
            private val adapter: ListAdapter = ListAdapter()

            init {
                list.layoutManager = LinearLayoutManager(context)
                list.adapter = this@OptionLearningViewHolder.adapter
            }

            fun bindData(datas: List<CardData>) {
                this@OptionLearningViewHolder.adapter.setData(datas)
            }

        }
    }

    private inner class ListAdapter : RecyclerArrayAdapter<CardData, ListAdapter.OptionItemViewHolder>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): OptionItemViewHolder {
            val holder = ViewUtil.newInstance(context, R.layout.list_item_option_learning)
            return OptionItemViewHolder(holder)
        }

        override fun onBindViewHolder(holder: OptionItemViewHolder, position: Int) {
            val content = get(position)
            holder.bindData(content,position)
        }

        inner class OptionItemViewHolder(itemView: View) : SimpleViewHolder(itemView) {
            private val tvTitle: TextView = itemView.findViewById(R.id.tv_option_learning_title)
            private val ivThumbnail: ImageView = itemView.findViewById(R.id.iv_option_learning_thumbnail)
            private val tvAuthor: TextView = itemView.findViewById(R.id.tv_option_learning_author)
            private val tvView: TextView = itemView.findViewById(R.id.tv_option_learning_view)
            private val viewDivider: View = itemView.findViewById(R.id.view_option_learning_divider)

            /**
             * position is the row index within one page's list, from 0 to 2.
             */
            fun bindData(content: CardData,position: Int) {
                // A card that yields no Tweet2 clears the text, image and click listener left from
                // an earlier bind, then returns.
                val tweet2 = content.extractCardData()?.first() as Tweet2? ?: run {
                    tvTitle.text = null
                    tvAuthor.text = null
                    tvView.text = null
                    ivThumbnail.visibleOrGone(false)
                    itemView.setOnClickListener(null)
                    return
                }
                val author: User2? = tweet2.author
                tvTitle.text = tweet2.title
                tvAuthor.text = author?.name
                // The view count is followed by the localized word for views.
                tvView.text = "${tweet2.viewCount} ${ResourceUtil.getString(R.string.mobile_comm_common_views)}"
                tvView.visibleOrGone(true)
                val imageList = tweet2.images
                // The thumbnail is shown only when images is non-null and non-empty. It then loads
                // the first image with rounded corners of DRAW_RADIUS.
                ivThumbnail.visibleOrGone(imageList?.isEmpty()?.not() ?: false)
                if (imageList?.isEmpty() == false) {
                    ImageLoaderUtil.displayRoundImage(
                        imageList[0].url, ivThumbnail, DRAW_RADIUS
                    )
                }

                // The detail page opens only when the id is non-empty, but the click is tracked on
                // every tap.
                itemView.setOnClickListener {
                    //点击帖子内容跳转详情
                    if(!tweet2.id.isNullOrEmpty()){
                        ICommunityNavigations.startTweetDetailPage(itemView.context, tweet2.id)
                    }
                    TrackUtils.onActionClick("期权Tab", "期权学习帖子内容点击")
                }
                // Hides the divider under every third row, which is the last row of a full page.
                // On an unpadded page of two cards, the second row keeps its divider.
                viewDivider.visibleOrGone((position+1) % ITEM_COUNT != 0)
            }
        }

    }

    companion object {
        /**
         * Cards per page, used for slicing, for page counts and for divider placement.
         */
        private const val ITEM_COUNT = 3
        private const val DRAW_RADIUS = 8
    }
}
