/*
 * Fills a course row with a thumbnail, formatted duration, title and an optional status tag, and
 * sets a click that records a tracking event and opens the course's video detail by its gid.
 * bindData replaces the click listener on each call, so a recycled row always opens the item bound
 * most recently. getStatusBgDrawable supplies the tag background for the three status codes that
 * bindData shows.
 */
package com.quaroza.quote.ui.market.adapter

import android.graphics.drawable.Drawable
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import base.stock.tools.ResourceUtil
import base.stock.tools.TimeUtil
import base.stock.tools.gone
import base.stock.tools.visible
import base.stock.tools.visibleOrGone
import base.stock.tools.media.ImageLoaderUtil
import base.stock.widget.SimpleViewHolder

import com.makeramen.roundedimageview.RoundedImageView
import com.quaroza.kernel.data.community.OptionCourse
import com.quaroza.kernel.utils.TrackUtils
import com.quaroza.market.R
import com.quaroza.stock.navigation.ICommunityNavigations

class FCNInvestGuileHolder(itemView: View) : SimpleViewHolder(itemView) {
    private val thumb = itemView.findViewById<RoundedImageView>(R.id.imv_thumb)
    private val status = itemView.findViewById<TextView>(R.id.txt_status)
    private val playIcon = itemView.findViewById<ImageView>(R.id.imv_play_icon)
    private val duration = itemView.findViewById<TextView>(R.id.txt_duration)
    private val title = itemView.findViewById<TextView>(R.id.txt_title)

    fun bindData(item: OptionCourse) {
        ImageLoaderUtil.displayImageWithHolder(item.url, thumb)
        duration.text = TimeUtil.secondsToHMS(item.duration)
        // Duration text and play icon share the same test, so a duration of zero or less hides
        // both and any positive duration shows both.
        duration.visibleOrGone(item.duration > 0)
        playIcon.visibleOrGone(item.duration > 0)
        title.text = item.title
        // 状态 1、2、3 显示状态标签
        when (item.status) {
            1, 2, 3 -> {
                status.visible()
                status.text = item.statusDisplayString
                status.background = getStatusBgDrawable(item.status)
                status.setTextColor(item.statusDisplayTextColor)
            }
            else -> {
                // status 隐藏
                status.gone()
            }
        }
        itemView.setOnClickListener {
            itemView.run {
                TrackUtils.onActionClick("FCN专区", "投资指引内容点击")
                ICommunityNavigations.startVideoDetail(context, item.gid, null)
            }
        }
    }

    /**
     * Maps status 1, 2 and 3 to their own tag backgrounds; any other code returns null. bindData
     * never asks for those other codes, because it hides the tag for them.
     */
    private fun getStatusBgDrawable(status: Int): Drawable? {
        return when (status) {
            1 -> {
                ResourceUtil.getDrawable(R.drawable.bg_home_college_new)
            }
            2 -> {
                ResourceUtil.getDrawable(R.drawable.bg_live_status_prepare)
            }
            3 -> {
                ResourceUtil.getDrawable(R.drawable.bg_home_college_learning)
            }
            else -> null
        }
    }

}
