package com.quaroza.quote.ui.stockPackage.view

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2

import base.stock.tools.ResourceUtil
import base.stock.tools.TimeUtil
import base.stock.tools.gone
import base.stock.tools.lazyFind
import base.stock.tools.softenShadows
import base.stock.tools.visible
import base.stock.tools.visibleOrGone
import base.stock.tools.media.ImageLoaderUtil
import base.stock.tools.view.ViewUtil
import base.stock.widget.PagerSlidingTabStrip
import base.stock.widget.SimpleViewHolder

import com.quaroza.kernel.KernelService
import com.quaroza.kernel.data.community.CardData
import com.quaroza.kernel.data.community.CommunityResponse
import com.quaroza.kernel.data.community.Tweet2
import com.quaroza.kernel.utils.ActionPropes
import com.quaroza.kernel.utils.TrackUtils
import com.quaroza.market.R
import com.quaroza.stock.interfaces.SimplePAGViewListener
import com.quaroza.stock.navigation.ICommunityNavigations
import com.quaroza.stock.ui.adapter.RecyclerArrayAdapter
import com.quaroza.stock.ui.widget.ViewPager2Indicator

import kotlin.math.ceil

import org.libpag.PAGFile
import org.libpag.PAGView

/**
 * Inflates its layout into itself during construction, so the lazily found tab strip, posts pager
 * and indicator below resolve against that inflated content.
 */
class ETFMallCommunityView constructor(context: Context, attrs: AttributeSet) : LinearLayout(context, attrs) {

    private val pagerTabStrip2 by lazyFind<PagerSlidingTabStrip>(R.id.trade_tab_layout)
    private val pagerPosts by lazyFind<ViewPager2>(R.id.pager_posts)
    private val indicatorPosts by lazyFind<ViewPager2Indicator>(R.id.indicator_posts)

    /**
     * Holds tab labels by key; only keys "1" and "2" are ever shown, in that order, and a repeated
     * key overwrites its earlier label.
     */
    private var pagerTabStrip2Map = mutableMapOf<String, String>()
    var onTabSelectListener: OnTabSelectListener? = null
    private var postsAdapter: PostsAdapter? = null

    init {
        View.inflate(context, R.layout.layout_etf_mall_community, this)

        val cardView = findViewById<View>(R.id.layout_card)
        cardView.softenShadows()

        // A tab click logs a tracking label chosen by whether the index is 0, tells the listener,
        // selects the tab and returns the posts pager to its first page.
        pagerTabStrip2.setOnTabClickListener { index ->
            TrackUtils.onActionClick(ActionPropes("社区内容",
                    if (index == 0) "社区内容Hot ETF" else "社区内容ETF News"))
            onTabSelectListener?.onTabSelected(index)
            pagerTabStrip2.selectTab(index)
            pagerPosts.setCurrentItem(0)
        }
    }

    /**
     * Rebuilds the full tab list on every call, so calls may come in any order: initTab("2", b)
     * then initTab("1", a) still gives tabs [a, b], while a key such as "3" is stored but never
     * shown.
     */
    fun initTab(tabKey: String, tabValue: String) {
        pagerTabStrip2Map[tabKey] = tabValue
        val list = mutableListOf<String>()
        pagerTabStrip2Map["1"]?.let { list.add(it) }
        pagerTabStrip2Map["2"]?.let { list.add(it) }
        pagerTabStrip2.setTabs(list)
    }

    fun bindDataToView(data: List<CardData>?) {
    }

    /**
     * Receives the index of the tab that was clicked, before the strip switches to it.
     */
    interface OnTabSelectListener {
        fun onTabSelected(position: Int)
    }

    /**
     * Pages the tweets in groups of four per page.
     */
    inner class PostsAdapter : RecyclerView.Adapter<PostsAdapter.PostsViewHolder>() {

        /**
         * Each assignment refreshes every page; changing the list in place does not notify the
         * pager.
         */
        var datas: MutableList<Tweet2>? = null
            set(value) {
                field = value
                notifyDataSetChanged()
            }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PostsViewHolder {
            return PostsViewHolder(ViewUtil.newInstance(parent, R.layout.item_home_community_pager_posts))
        }

        /**
         * Page p shows tweets from index 4p up to 4p+4, or up to the end if fewer remain: with 10
         * tweets, page 0 gets 0 to 4, page 1 gets 4 to 8 and page 2 gets 8 to 10. A position past
         * the data binds nothing, and the holder keeps whatever it showed before.
         */
        override fun onBindViewHolder(holder: PostsViewHolder, position: Int) {
            datas?.let {
                if (!it.isNullOrEmpty()) {
                    if (position * 4 < it.size && (position + 1) * 4 <= it.size) {
                        holder.bindData(it.subList(position * 4, (position + 1) * 4))
                    } else if (position * 4 < it.size && (position + 1) * 4 > it.size) {
                        holder.bindData(it.subList(position * 4, it.size))
                    }
                }
            }
        }

        override fun getItemCount(): Int {
            // Rounds up so a partial last page still counts: 10 tweets give 3 pages, while null or
            // empty data gives 0.
            return ceil((datas?.size ?: 0) / 4.0).toInt()
        }

        inner class PostsViewHolder(item: View) : RecyclerView.ViewHolder(item) {
            private val list: RecyclerView = item.findViewById(R.id.list)
            /**
             * Each page holder owns its own inner adapter, so pages never share a row list.
             */
            private val adapter = ListAdapter()

            init {
                // Uses the outer view's context for the inner list's layout manager.
                list.layoutManager = LinearLayoutManager(context)
                list.adapter = adapter
            }

            fun bindData(datas: List<Tweet2>) {
                adapter.setData(datas)
            }
        }
    }

    private inner class ListAdapter : RecyclerArrayAdapter<Tweet2, ListAdapter.HomeTweetViewHolder>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): HomeTweetViewHolder {
            // Rows are inflated from the outer view's context rather than from parent.
            return HomeTweetViewHolder(ViewUtil.newInstance(context, R.layout.list_item_etf_community))
        }

        override fun onBindViewHolder(holder: HomeTweetViewHolder, position: Int) = holder.bindData(get(position))

        inner class HomeTweetViewHolder(itemView: View) : SimpleViewHolder(itemView) {

            private val portrait: ImageView = itemView.findViewById(R.id.imv_portrait)
            // The follow button and its animation view are swapped against each other when a
            // follow succeeds.
            val follow: View = itemView.findViewById(R.id.imv_follow)
            val followPag: PAGView = itemView.findViewById(R.id.follow_pag_view)
            private val title: TextView = itemView.findViewById(R.id.txt_title)
            private val postTime: TextView = itemView.findViewById(R.id.txt_post_time)
            private val pageFile: PAGFile

            init {
                // Each row loads its own animation file from assets, named by the theme attribute.
                // The view starts hidden and is hidden again when playback ends or is cancelled,
                // so it is visible only while the animation runs.
                pageFile = PAGFile.Load(context?.assets, ResourceUtil.getTypedValue(itemView.context, R.attr.communityFollowPagFile).string.toString())
                followPag.gone()
                followPag.setComposition(pageFile)
                followPag.addListener(object : SimplePAGViewListener() {
                    override fun onAnimationEnd(pagView: PAGView?) {
                        followPag.gone()
                    }

                    override fun onAnimationCancel(pagView: PAGView?) {
                        followPag.gone()
                    }
                })
            }

            private fun startTweetDetailPage(tweetId: String?) {
                TrackUtils.onActionClick("社区内容", "社区内容帖子主题")
                ICommunityNavigations.startTweetDetailPage(this@ETFMallCommunityView.context, tweetId)
            }

            fun bindData(tweet: Tweet2) {
                // An empty title counts as missing, so the digest is used instead, and an empty
                // string if the digest is null too.
                val title = if (!TextUtils.isEmpty(tweet.title)) tweet.title else tweet.plainDigest ?: ""
                this.title.text = title

                ImageLoaderUtil.displayRoundImage(tweet.author?.avatar, portrait)
                postTime.text = TimeUtil.formatCommunityTime(tweet.gmtCreate)

                this.portrait.setOnClickListener {
                    TrackUtils.onActionClick("社区内容", "社区内容帖子头像")
                    // The profile page opens only when the tweet carries a numeric author id.
                    tweet.authorId?.toLongOrNull()?.let {
                        ICommunityNavigations.startUserInfoPage(this@ETFMallCommunityView.context, it)
                    }
                }
                // Tapping anywhere else on the row opens the tweet detail by the tweet's id.
                itemView.setOnClickListener { startTweetDetailPage(tweet.id) }

                // The button shows unless boolIsFan is exactly true, so a null author or a null
                // flag both leave it visible.
                follow.visibleOrGone(tweet.author?.boolIsFan != true)

                follow.setOnClickListener {
                    // With no author or a limited account, the tap does nothing at all.
                    if (tweet.author != null && !KernelService.getAccountService().isAccountPermissionLimited(context)) {
                        // On success the author is marked as a fan in the tweet model itself, so
                        // later rebinds keep the button hidden; a failure only shows a toast built
                        // from the error.
                        ICommunityNavigations.followUser(tweet.author?.id?.toLongOrNull(), { response ->
                            tweet.author?.boolIsFan = true
                            follow.gone()
                            followPag.visible()
                            // After 200 ms the animation plays and the row list is redrawn; that
                            // rebind reads the updated flag and hides the follow button.
                            followPag.postDelayed({
                                followPag.play()
                                notifyDataSetChanged()
                            }, 200)

                            // Hands the author, converted to a user, to the follow callback and
                            // logs the click, which runs right away rather than after the delay.
                            ICommunityNavigations.onFollow(this@ETFMallCommunityView.context, tweet.author?.parseToUser())
                            TrackUtils.onActionClick("社区内容", "社区内容帖子+关注")
                        }, { error -> CommunityResponse.toastMessage(error) })
                    }
                }
            }
        }
    }
}
