/*
 * RecyclerView adapter that lists Tweet3 posts as sell-to-open order rows. Each row shows the
 * author's avatar, name and win rate, the post digest, and a line with the fill price and order
 * time. setData replaces the whole list and rebinds every row. The owner supplies two callbacks:
 * one reports whether more orders exist, and one handles a tap on the "view more" control, which
 * only the last row can show.
 */
package com.quaroza.stockdetail.ui.adapter

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import base.stock.tools.NumberUtil
import base.stock.tools.ResourceUtil
import base.stock.tools.StringUtil
import base.stock.tools.TimeUtil
import base.stock.tools.gone
import base.stock.tools.invisible
import base.stock.tools.visible
import base.stock.tools.hardware.DensityUtil
import base.stock.tools.media.ImageLoaderUtil

import com.quaroza.kernel.data.community.Tweet3
import com.quaroza.stock.navigation.ICommunityNavigations
import com.quaroza.stock.ui.drawable.RoundedRectColorDrawable
import com.quaroza.stockdetail.R

class OptionSellScenarioTransactionOrdersAdapter(
    val transactionOrdersShowHasMore: () -> Boolean,
    val onViewMoreClick: () -> Unit
) : RecyclerView.Adapter<OptionSellScenarioTransactionOrdersAdapter.ViewHolder>() {
    /**
     * Owned copy of the rows; setData copies the elements in, so later changes to the caller's
     * list do not reach the adapter.
     */
    private val list: MutableList<Tweet3> = mutableListOf()

    fun setData(list: List<Tweet3>) {
        this.list.clear()
        this.list.addAll(list)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.list_item_option_sell_scenario_transaction_order, parent, false))
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // isLast is worked out at bind time, so the full rebind from setData moves the "view more"
        // control to the new last row.
        holder.bind(list[position], position == itemCount - 1)
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val avatar = itemView.findViewById<ImageView>(R.id.avatar)
        private val name = itemView.findViewById<TextView>(R.id.name)
        private val winRate = itemView.findViewById<TextView>(R.id.win_rate)
        private val chatFirstLine = itemView.findViewById<TextView>(R.id.chat_first_line)
        private val chatSecondLine = itemView.findViewById<TextView>(R.id.chat_second_line)
        private val viewMore = itemView.findViewById<View>(R.id.view_more)

        init {
            itemView.findViewById<View>(R.id.chart_content).background = RoundedRectColorDrawable(
                ResourceUtil.getColorFromTheme(itemView.context, R.attr.colorA5),
                DensityUtil.dp2px(8f)
            )
        }

        fun bind(data: Tweet3, isLast: Boolean) {
            // Rows are recycled, so every branch sets both visibility and listener. Non-last rows
            // use gone and take no space. A last row with nothing more uses invisible, which keeps
            // its height, and its listener is cleared so a reused holder cannot fire
            // onViewMoreClick.
            if (!isLast) {
                viewMore.gone()
            } else {
                if (transactionOrdersShowHasMore.invoke()) {
                    viewMore.visible()
                    viewMore.setOnClickListener {
                        onViewMoreClick.invoke()
                    }
                } else {
                    viewMore.invisible()
                    viewMore.setOnClickListener(null)
                }
            }

            // A null or empty avatar URL becomes null, so the ic_head placeholder is shown
            // instead.
            if (!TextUtils.isEmpty(data.author?.avatar)) {
                ImageLoaderUtil.displayRoundImageWithHolder(data.author?.avatar, avatar, R.drawable.ic_head)
            } else {
                ImageLoaderUtil.displayRoundImageWithHolder(null, avatar, R.drawable.ic_head)
            }
            // With no author id the navigation still runs, with an empty uid.
            avatar.setOnClickListener {
                enterUserMainPage(data.author?.id ?: "")
            }
            name.text = data.author?.name ?: ""
            name.setOnClickListener {
                enterUserMainPage(data.author?.id ?: "")
            }

            // A null win rate gives the placeholder "--". Otherwise the value is formatted by
            // NumberUtil.formatNumber with 2 as its second argument, and a percent sign is added.
            val target = data.author?.winRationPercentage?.let {
                "${NumberUtil.formatNumber(it, 2)}%"
            } ?: "--"
            val text = "${ResourceUtil.getString(R.string.mobile_comm_common_win_rate)}: $target"
            // Only a real value gets coloured with colorB30, and only the target substring within
            // "label: target" is coloured. A formatted value always ends in "%", so it can never
            // equal "--".
            winRate.text = if (target != "--") {
                StringUtil.getColorTextSpannable(text, ResourceUtil.getColorFromTheme(itemView.context, R.attr.colorB30), false, target, false)
            } else {
                text
            }

            chatFirstLine.text = data.digest ?: ""

            val orderData = data.orderData
            val price = orderData?.avgFillPrice
            // The seconds value is multiplied by 1000 to get milliseconds, e.g. 1_700_000_000
            // becomes 1_700_000_000_000. Zero gives an empty string. A time in the current year
            // drops the year from the pattern.
            val time = orderData?.createTime?.let {
                // createTime is in seconds
                val isThisYear = TimeUtil.isInSameYear(1000L * it, System.currentTimeMillis())
                if (it == 0L) {
                    ""
                } else {
                    TimeUtil.toString(1000L * it, if (isThisYear) "MM/dd HH:mm" else "MM/dd/yyyy HH:mm")
                }
            }
            // A missing price or time leaves its slot blank, but the label and "@" are always
            // written.
            chatSecondLine.text = "${ResourceUtil.getString(R.string.mobile_comm_common_sell_to_open)} @ ${price ?: ""}   ${time ?: ""}"
        }

        private fun enterUserMainPage(uid: String) {
            ICommunityNavigations.Companion.startStarInvestorUserInfo(itemView.context, uid, null)
        }
    }
}
