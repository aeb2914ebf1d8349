/*
 * Shows a strip of selectable share tabs in a horizontal RecyclerView above share and cancel
 * buttons, and passes taps on to an OnShareClickListener. The constructor builds a lookup from
 * string keys to TabData. updateData then copies the entries for the caller's keys into dataList,
 * which ShareTabAdapter reads directly. Selection is stored in the TabData objects themselves, so
 * updateData, selectTabPosition and a tab tap all change the same flags. When fewer than two keys
 * are given, the strip is hidden and only the buttons remain.
 */
package com.quaroza.stock.ui.editshare

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import base.stock.tools.ResourceUtil
import base.stock.tools.gone
import base.stock.tools.lazyFind
import base.stock.tools.component.AndroidUtil
import com.quaroza.common.ui.R
import com.quaroza.stock.ui.ThemeManager

class PnlEditShareView : LinearLayout, View.OnClickListener {
    /**
     * Keys into the map built by the constructor. They are read only when a view is constructed,
     * so reassigning one later does not change the map of a view that already exists.
     */
    companion object {
        var positionTabShareTagPlRatio = "1"
        var positionTabShareTagPl = "2"
        var positionTabShareUnrealizedPl = "3"
        var positionTabShareUnrealizedRatio = "4"
        var positionTabShareRealizedPl = "5"
        var tabShareTagPlRatio = "6"
        var tabShareTagPl = "7"
        var tabShareTagPortfolioPl = "8"
        var tabShareTagPortfolioRatio = "9"
        var tabShareTagSecuritiesValue = "10"
        var tabShareTagTradesNumber = "11"
        var tabShareTagCalendarPnl = "12"
        var tabShareTagPlRatioUnselect = "13"
        var tabShareTagSingleFundDailyChange = "14"
        var tabShareTagSingleFundCurrentPnl = "15"
        var tabShareTagSingleFundCurrentPnlRatio = "16"
        var tabShareTagSingleFundAccumulatePnl = "17"
        var tabShareTagHomeTigerVault = "18"
        var tabShareTagRIAmount = "19"
        var tabShareTagRICount = "20"
        var tabShareTagRiPlRatio = "21"
        var tabShareTagPnl = "22"
        var tabPnlAnalysisTrendsInAssets = "23"
        var tabPnlAnalysisRateOfReturn = "24"
        var tabPnlAnalysisWinningRates = "25"
        var tabPnlAnalysisWinTop5 = "26"
        var tabPnlAnalysisLossTop5 = "27"
    }

    /**
     * Receives taps on the buttons and tabs. While it is null, tab taps still move the selection
     * but nothing is reported.
     */
    var onShareClickListener: OnShareClickListener? = null

    private val rv by lazyFind<RecyclerView>(R.id.rv)
    private
    val share by lazyFind<TextView>(R.id.share)
    private
    val cancel by lazyFind<TextView>(R.id.cancel)


    /**
     * Backing list of ShareTabAdapter, which holds this same instance, so entries added here show
     * after notifyDataSetChanged. It holds the TabData objects from data, not copies of them.
     */
    lateinit var dataList: ArrayList<TabData>
    /**
     * Every key passed to updateData must have an entry here, because the lookups use !! and throw
     * on a missing key. The third TabData argument is a default selected state that updateData
     * overwrites.
     */
    private lateinit var data: Map<String, TabData>
    lateinit var adapter: ShareTabAdapter


    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        dataList = ArrayList()
        data = mapOf(
                tabShareTagPlRatio to TabData(R.drawable.share_pnl, ResourceUtil.getString(R.string.common_pl_ratio_1), true),
                tabShareTagPl to TabData(R.drawable.share_day_pnl, ResourceUtil.getString(R.string.common_pl_4), false),
                tabShareTagPortfolioPl to TabData(R.drawable.share_portfolio_pnl, ResourceUtil.getString(R.string.mobile_comm_common_portfolio_pl), false),
                tabShareTagPortfolioRatio to TabData(R.drawable.share_portfolio_radio, ResourceUtil.getString(R.string.mobile_comm_common_portfolio_ratio), false),
                tabShareTagSecuritiesValue to TabData(R.drawable.share_value, ResourceUtil.getString(R.string.mobile_comm_common_securities_value), false),
                tabShareTagTradesNumber to TabData(R.drawable.share_trades, ResourceUtil.getString(R.string.mobile_comm_common_trades_number), false),
                tabShareTagCalendarPnl to TabData(R.drawable.pnl_share_pnl, ResourceUtil.getString(R.string.mobile_comm_common_pnl_para), false),
                tabShareTagPlRatioUnselect to TabData(R.drawable.share_pnl, ResourceUtil.getString(R.string.common_pl_ratio_1), false),
                tabShareTagSingleFundDailyChange to TabData(R.drawable.share_daily_change, ResourceUtil.getString(R.string.mobile_comm_common_dod_pl), true),
                tabShareTagSingleFundCurrentPnl to TabData(R.drawable.share_day_pnl, ResourceUtil.getString(R.string.mobile_comm_common_unrealized_pl), false),
                tabShareTagSingleFundCurrentPnlRatio to TabData(R.drawable.share_pnl, ResourceUtil.getString(R.string.mobile_comm_common_unrealized_pl_rate), false),
                tabShareTagSingleFundAccumulatePnl to TabData(R.drawable.share_portfolio_radio, ResourceUtil.getString(R.string.mobile_comm_common_accum_pl), false),
                tabShareTagRIAmount to TabData(R.drawable.icon_ri_amount, ResourceUtil.getString(R.string.mobile_comm_common_cumulative_a_amount), true),
                tabShareTagRICount to TabData(R.drawable.icon_ri_count, ResourceUtil.getString(R.string.mobile_comm_common_installments_share), false),
                tabShareTagRiPlRatio to TabData(R.drawable.share_pnl, ResourceUtil.getString(R.string.mobile_comm_common_p_and_l_ratio), false),
                tabShareTagPnl to TabData(R.drawable.share_day_pnl, ResourceUtil.getString(R.string.mobile_comm_common_p_n_l), false),
                positionTabShareTagPlRatio to TabData(R.drawable.share_pnl, ResourceUtil.getString(R.string.mobile_comm_common_p_a_l_ratio), false),
                positionTabShareTagPl to TabData(R.drawable.share_day_pnl, ResourceUtil.getString(R.string.mobile_comm_common_p_l), true),
                positionTabShareUnrealizedPl to TabData(R.drawable.icon_position_tab_share_unrealized_pnl, ResourceUtil.getString(R.string.mobile_comm_common_unrealized_p_l), false),
                positionTabShareUnrealizedRatio to TabData(R.drawable.icon_position_tab_share_unrealized_ratio, ResourceUtil.getString(R.string.mobile_comm_common_unrealized_p_l_ratio), false),
                positionTabShareRealizedPl to TabData(R.drawable.icon_position_tab_share_realized_pnl, ResourceUtil.getString(R.string.mobile_comm_common_realized_p_l), false),
                tabPnlAnalysisTrendsInAssets to TabData(R.drawable.icon_trends_in_assets, ResourceUtil.getString(R.string.common_trends_in_account_assets), false),
                tabPnlAnalysisRateOfReturn to TabData(R.drawable.icon_rate_of_return, ResourceUtil.getString(R.string.common_rate_of_return_on_accoun), false),
                tabPnlAnalysisWinningRates to TabData(R.drawable.icon_winning_rate, ResourceUtil.getString(R.string.common_trading_winning_rate), false),
                tabPnlAnalysisWinTop5 to TabData(R.drawable.icon_win_top_5, ResourceUtil.getString(R.string.common_top_s_of_my_profi, 5), false),
                tabPnlAnalysisLossTop5 to TabData(R.drawable.icon_loss_top_5, ResourceUtil.getString(R.string.common_top_s_of_my_los, 5), false)
        )

        adapter = ShareTabAdapter(dataList)
        // rv, share and cancel refer to views that this inflation adds, so initView must run after
        // it.
        LayoutInflater.from(context).inflate(R.layout.layout_pnl_share_view, this)
        initView()
    }

    private fun initView() {
        share.setOnClickListener(this)
        cancel.setOnClickListener(this)

        // Replaces the layout params set in XML with wrap-content width and a fixed dp_75 height.
        rv.layoutParams = LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ResourceUtil.getDimensionPixelSize(R.dimen.dp_75))
        rv.setPadding(ResourceUtil.getDimensionPixelSize(R.dimen.dp_20), 0, ResourceUtil.getDimensionPixelSize(R.dimen.dp_20), 0)

        // Leftover width after the side padding and five dp_70 items, split into twentieths. For
        // example, a 1080 px screen with dp_20 = 40 px and dp_70 = 140 px gives (1080 - 80 - 700)
        // / 20 = 15 px, with integer division truncating.
        val space = (AndroidUtil.getScreenWidth() - ResourceUtil.getDimensionPixelSize(R.dimen.dp_20) * 2 - ResourceUtil.getDimensionPixelSize(R.dimen.dp_70) * 5) / 20

        // With column 5 the offsets are 0 to 4 spaces, ten spaces in all, so in the example above
        // 150 px of the 300 px leftover goes into gaps.
        rv.addItemDecoration(SpaceItemDecoration(space, 5))

        rv.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        rv.adapter = adapter

    }

    /**
     * Appends one entry per key to dataList and marks only the first one selected. Because the
     * entries are the map's shared objects, the flags set here stay in data as well.
     */
    fun updateData(keys: List<String>) {
        // With one key or none, no tab strip is shown and the RecyclerView is hidden instead.
        if (keys.size > 1) {

            keys.forEachIndexed { index, s ->
                if (index == 0) {
                    data[s]!!.isSelected = true
                } else {
                    data[s]!!.isSelected = false
                }
                dataList.add(data[s]!!)
            }

            adapter.notifyDataSetChanged()
        } else {
            rv.gone()
        }
    }

    /**
     * Moves the selection to position and scrolls it into view. A position outside dataList leaves
     * every tab unselected. Only the size of keys is checked, to decide whether the strip is shown
     * at all.
     */
    fun selectTabPosition(keys: List<String>, position: Int) {
        if (keys.size > 1) {
            rv.smoothScrollToPosition(position)
            dataList.forEachIndexed { index, _ ->
                dataList[index].isSelected = false
                if (index == position) {
                    dataList[index].isSelected = true
                }
            }
            // A single tab keeps whatever was last drawn, because no redraw is requested for it.
            if (dataList.size > 1) {
                adapter.notifyDataSetChanged()
            }
        } else {
            rv.gone()
        }
    }

    /**
     * Routes button taps by view id. Taps from any other view are ignored.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.share -> {
                onShareClickListener?.onShareClick()
            }
            R.id.cancel -> {
                onShareClickListener?.onCancelClick()
            }
        }
    }


    /**
     * Declared inner so it can reach onShareClickListener, rv and the outer adapter field. Its own
     * dataList shadows the outer one, but when built in the constructor it is the same list
     * instance.
     */
    inner class ShareTabAdapter(var dataList: List<PnlEditShareView.TabData>) : RecyclerView.Adapter<PnlEditShareView.ShareTabViewHolder>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PnlEditShareView.ShareTabViewHolder {
            return ShareTabViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_share_tab, parent, false))
        }

        override fun onBindViewHolder(holder: PnlEditShareView.ShareTabViewHolder, position: Int) {
            holder.iv.setImageDrawable(ResourceUtil.getDrawable(holder.itemView.context, dataList[position].icon))
            holder.tv.text = dataList[position].text
            // Only the selected tab gets a background, and its drawable depends on whether the
            // light theme is active.
            if (dataList[position].isSelected) {
                if (ThemeManager.isLightMode(this@PnlEditShareView.context)) {
                    holder.container.setBackgroundResource(R.drawable.bg_share_tab_white)
                } else {
                    holder.container.setBackgroundResource(R.drawable.bg_share_tab_blue)
                }
            } else {
                // Resource id 0 removes the background, which matters because a recycled holder
                // may still carry the selected drawable.
                holder.container.setBackgroundResource(0)
            }
            // A tap makes this tab the only selected one, reports its position, redraws and
            // scrolls. The position used is the one captured when this holder was bound.
            holder.itemView.setOnClickListener {
                dataList.forEach {
                    it.isSelected = false
                }
                dataList[position].isSelected = true

                onShareClickListener?.onShareTabClick(position)

                if (dataList.size > 1) {
                    adapter.notifyDataSetChanged()
                }

                // Taps on the fourth tab or later scroll toward the end of the list, and taps on
                // the first three scroll back to the start. For example, with five tabs, index 3
                // scrolls to the end and index 1 scrolls to 0.
                if (position >= 3) {
                    rv.smoothScrollToPosition(dataList.size)
                }
                if (position <= 2) {
                    rv.smoothScrollToPosition(0)
                }

            }

        }

        override fun getItemCount(): Int {
            return dataList.size
        }


    }

    /**
     * Holds the icon, label and background container views of one item_share_tab row.
     */
    inner class ShareTabViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val iv: ImageView = itemView.findViewById(R.id.iv)
        val tv: TextView = itemView.findViewById(R.id.tv)
        val container: LinearLayout = itemView.findViewById(R.id.container)
    }


    /**
     * Mutable so that selection can be flipped in place. The same instance is shared between data
     * and dataList.
     */
    data class TabData(var icon: Int, var text: String, var isSelected: Boolean)

    /**
     * Shifts each item right by space times its index within a group of column items, so offsets
     * grow 0, space, 2·space and restart after every column items. For example, with space 15 and
     * column 5, position 6 gets 15 px.
     */
    class SpaceItemDecoration(private val space: Int, private val column: Int) : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            val itemPosition = (parent.getChildAdapterPosition(view)) % column
            outRect.left = space * itemPosition
        }
    }

    /**
     * Implemented by the host to react to the share and cancel buttons and to tab taps.
     * onShareTabClick receives the adapter position of the tapped tab.
     */
    interface OnShareClickListener {
        fun onShareClick()

        fun onCancelClick()

        fun onShareTabClick(position: Int)
    }
}
