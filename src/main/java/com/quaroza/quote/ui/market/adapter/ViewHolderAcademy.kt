/*
 * Shows a horizontal, scrollable row of course cards inside a FrameLayout that is built on the
 * context returned by FontScaleUtil.createContextWithMaxScale. The view inflates layout_academy in
 * init, and bindData hands the list to the inner adapter. The adapter creates one VideoViewHolder
 * per card. Each holder fills in the thumbnail, duration, title and a status tag, then sets a
 * click listener that opens the video detail for the course gid and logs a tracking event.
 */
package com.quaroza.quote.ui.market.adapter

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import base.stock.tools.FontScaleType
import base.stock.tools.FontScaleUtil
import base.stock.tools.ResourceUtil
import base.stock.tools.TimeUtil
import base.stock.tools.gone
import base.stock.tools.lazyFind
import base.stock.tools.visible
import base.stock.tools.visibleOrGone
import base.stock.tools.media.ImageLoaderUtil
import base.stock.tools.view.ViewUtil
import base.stock.widget.SimpleViewHolder

import com.makeramen.roundedimageview.RoundedImageView
import com.quaroza.kernel.data.community.OptionCourse
import com.quaroza.kernel.utils.TrackUtils
import com.quaroza.market.R
import com.quaroza.stock.navigation.ICommunityNavigations
import com.quaroza.stock.ui.adapter.RecyclerArrayAdapter

/**
 * The wrapped context passed to the superclass is what getContext() later returns, so inflation
 * and child cards use it rather than the caller's context.
 */
class ViewHolderAcademy @JvmOverloads constructor (context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : FrameLayout(FontScaleUtil.createContextWithMaxScale(context, FontScaleType.Normal), attrs,defStyleAttr){

    /**
     * This is resolved on first access, so it works only after init has inflated layout_academy
     * into this view.
     */
    private val recyclerView by lazyFind<RecyclerView>(R.id.recycler_view)
    /**
     * With LazyThreadSafetyMode.NONE there is no synchronization, so the first access must come
     * from a single thread, which here is the init block.
     */
    private val adapter by lazy(LazyThreadSafetyMode.NONE) {
        TigerAcademyAdapter()
    }

    /**
     * Holds the list most recently passed to bindData.
     */
    private var data: List<OptionCourse>? = null

    init {
        // Inflate with the font-scale-limited context of this view
        inflate(getContext(), R.layout.layout_academy,this)
        // The cards scroll horizontally, and the false argument keeps them in their normal,
        // unreversed order.
        recyclerView.layoutManager= LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        recyclerView.adapter = adapter
    }

    /**
     * Each call replaces the adapter's items with the given list rather than appending to them.
     */
    fun bindData(data: List<OptionCourse>) {
        this.data = data
        adapter.setData(data)
    }

    inner class TigerAcademyAdapter: RecyclerArrayAdapter<OptionCourse, TigerAcademyAdapter.VideoViewHolder>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VideoViewHolder {
            // The outer view's context is used, so each card inflates with the same
            // font-scale-limited context.
            val view = ViewUtil.newInstance(this@ViewHolderAcademy.context, R.layout.list_item_academy)
            return VideoViewHolder(view)
        }

        override fun onBindViewHolder(holder: VideoViewHolder, position: Int) {
            holder.bindData(get(position))
        }

        inner class VideoViewHolder(itemView: View) : SimpleViewHolder(itemView) {

            private val container = itemView.findViewById<View>(R.id.container_course)
            private val status: TextView = itemView.findViewById(R.id.tag_status)
            private val videoThumb: RoundedImageView = itemView.findViewById(R.id.video_thumb)
            private val duration: TextView = itemView.findViewById(R.id.text_video_duration)
            private val courseName: TextView = itemView.findViewById(R.id.text_course_name)
            private val videoPlay: ImageView = itemView.findViewById(R.id.video_play)

            fun bindData(data: OptionCourse) {
                // A null url is passed as an empty string instead of null.
                ImageLoaderUtil.displayImageWithHolder(data.url ?: "", videoThumb)
                duration.text = TimeUtil.secondsToHMS(data.duration)
                // The text is set even when it is hidden. A duration of zero or less hides both
                // the duration text and the play icon, while any positive duration shows both.
                duration.visibleOrGone(if (data.duration > 0) true else false)
                videoPlay.visibleOrGone(if (data.duration > 0) true else false)
                courseName.text = data.title ?: ""

                // Only statuses 1, 2 and 3 show the tag. For any other value the helpers would
                // give null text, a transparent color and no background, so the tag is hidden
                // instead.
                if (data.status in intArrayOf(1, 2,3)) {
                    status.visible()
                    status.text = getStatusDisplayString(data.status) ?: ""
                    status.background = getStatusBgDrawable(data.status)
                    status.setTextColor(getStatusDisplayTextColor(data.status))
                } else {
                    status.gone()
                }

                // The listener is set again on every bind, so a recycled card opens the gid of the
                // item it currently shows.
                container.setOnClickListener {
                    ICommunityNavigations.startVideoDetail(this@ViewHolderAcademy.context, data.gid, null)
                    TrackUtils.onActionClick("期权Tab", "期权学习视频内容点击")
                }
            }


            private fun getStatusDisplayString(status: Int): String? {
                return when(status) {
                    1 -> ResourceUtil.getString(R.string.common_new)
                    2 -> ResourceUtil.getString(R.string.common_learned)
                    3 -> ResourceUtil.getString(R.string.common_learning)
                    else -> null
                }
            }

            /**
             * Statuses 1 and 2 share the same blue text color, and status 3 uses white.
             */
            private fun getStatusDisplayTextColor(status: Int): Int {
                return when(status) {
                    1 -> ResourceUtil.getColor(R.color.color_b1_blue)
                    2 -> ResourceUtil.getColor(R.color.color_b1_blue)
                    3 -> ResourceUtil.getColor(R.color.color_b1_white)
                    else -> ResourceUtil.getColor(R.color.transparent)
                }
            }

            private fun getStatusBgDrawable(status: Int): Drawable? {
                return when(status) {
                    1 -> ResourceUtil.getDrawable(R.drawable.bg_home_college_new)
                    2 -> ResourceUtil.getDrawable(R.drawable.bg_live_status_prepare)
                    3 -> ResourceUtil.getDrawable(R.drawable.bg_home_college_learning)
                    else -> null
                }
            }
        }
    }



}
