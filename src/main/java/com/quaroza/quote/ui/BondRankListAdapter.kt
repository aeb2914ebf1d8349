/*
 * Adapter for a bond ranking table with a pinned header row at position 0 and one row per bond
 * after it. Each row is split into a fixed name part and a horizontally scrollable part with seven
 * value columns. The column widths are computed once in init and applied by every holder. The
 * scrollable header registers its column titles with RankCompareController, which flips the sort
 * column or order on a tap and reports the result through rankChangeListener. Each time the header
 * is bound, refreshOrderIcon re-syncs that controller with the view model's rankId and rankOrder.
 */
package com.quaroza.quote.ui

import android.graphics.Paint
import android.util.TypedValue
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import base.stock.tools.NumberUtil
import base.stock.tools.ResourceUtil
import base.stock.tools.TimeUtil
import base.stock.tools.ifNullOrEmpty
import base.stock.tools.format
import base.stock.tools.orZero
import base.stock.tools.visibleOrGone
import base.stock.tools.component.AndroidUtil
import base.stock.tools.hardware.DensityUtil
import base.stock.tools.view.setTextMedium

import com.quaroza.kernel.data.quote.BondRankItem
import com.quaroza.kernel.utils.TrackUtils
import com.quaroza.quote.R
import com.quaroza.quote.ui.viewmodel.BondRankListViewModel
import com.quaroza.quote.ui.viewmodel.BondRankListViewModel.RankId
import com.quaroza.quote.ui.viewmodel.BondRankListViewModel.RankId.RANK_COUPON_RATE
import com.quaroza.quote.ui.viewmodel.BondRankListViewModel.RankId.RANK_CURRENCY
import com.quaroza.quote.ui.viewmodel.BondRankListViewModel.RankId.RANK_MATURITY_DATE
import com.quaroza.quote.ui.viewmodel.BondRankListViewModel.RankId.RANK_MID
import com.quaroza.quote.ui.viewmodel.BondRankListViewModel.RankId.RANK_MIN_PURCHASE_AMOUNT
import com.quaroza.quote.ui.viewmodel.BondRankListViewModel.RankId.RANK_REGION_RISK
import com.quaroza.quote.ui.viewmodel.BondRankListViewModel.RankId.RANK_YTM
import com.quaroza.quote.ui.viewmodel.BondRankListViewModel.RankOrder
import com.quaroza.stock.ui.hscroll.ItemDraggableLayout
import com.quaroza.stock.ui.hscroll.ItemScrollableRecyclerAdapter
import com.quaroza.stock.ui.recyclerview.PinnedSectionRecyclerView
import com.quaroza.stock.utils.UIUtils

import kotlin.math.abs
import kotlin.math.max

class BondRankListAdapter(
    private val viewModel: BondRankListViewModel,
    recyclerView: RecyclerView,
    private val landscape: Boolean = false,
) :
    ItemScrollableRecyclerAdapter(recyclerView), PinnedSectionRecyclerView.Adapter {

    /**
     * Holds bond rows only: adapter position p shows mData[p - 1] because position 0 is always the
     * header.
     */
    private val mData = mutableListOf<BondRankItem>()
    /**
     * Pixel widths: index 0 is the fixed name column and indices 1 to 7 are the scrollable
     * columns, in the same order in header and content holders. They are filled in init before any
     * holder is created, so holders read final values.
     */
    private val mColumnWidth = IntArray(8)
    /**
     * Starts from the view model's sort state and is shared by every HeaderScrollableHolder, so
     * sort state survives header rebinding.
     */
    private val rankController: RankCompareController

    /**
     * Stays null until set; until then, row clicks are ignored in BaseContentHolder.
     */
    private var onBondRankItemClickListener: ((item: BondRankItem) -> Unit)? = null
    private var rankChangeListener: ((rankId: RankId, rankOrder: RankOrder) -> Unit)? = null

    /**
     * The listener runs from RankCompareController.update, both after a column tap and when
     * refreshOrderIcon finds the controller out of step with the view model.
     */
    fun setRankChangeListener(listener: ((rankId: RankId, rankOrder: RankOrder) -> Unit)) {
        this.rankChangeListener = listener
    }

    fun setOnBondRankItemClickListener(listener: ((item: BondRankItem) -> Unit)) {
        this.onBondRankItemClickListener = listener
    }

    companion object {
        const val VIEW_TYPE_HEAD = 0
        const val VIEW_TYPE_CONTENT = 1

        /**
         * Sample text measured at 16sp to find a minimum width for the name column.
         */
        private const val TEXT_MAX_LENGTH_DEMO = "美国长期国债 7.555% 2023/09/25"

        private const val CONTENT_NAME_INDEX = 0
        private const val CONTENT_YTM_INDEX = 1
        private const val CONTENT_MID_INDEX = 2
        private const val CONTENT_COUPON_RATE_INDEX = 3
        private const val CONTENT_MATURITY_RATE_INDEX = 4
        private const val CONTENT_REGION_RISK_INDEX = 5
        private const val CONTENT_CURRENCY_INDEX = 6
        private const val CONTENT_MIN_PURCHASE_INDEX = 7
    }

    init {
        val paint = Paint().apply {
            textSize = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_SP,
                16f,
                context.resources.displayMetrics
            );
        }
        // Text width plus 15dp of padding; adding 0.5f before toInt rounds to the nearest pixel
        // instead of truncating.
        val contentNameWidth = (paint.measureText(TEXT_MAX_LENGTH_DEMO) + DensityUtil.dp2px(context, 15f) + 0.5f).toInt()

        // The name column never gets narrower than the measured sample in either branch.
        if (landscape) {
            // 横屏直接指定精确宽度，不用按比例压缩
            mColumnWidth[0] = max(DensityUtil.dp2px(context, 265f), contentNameWidth)
            mColumnWidth[1] = DensityUtil.dp2px(context, 106f)
            mColumnWidth[2] = DensityUtil.dp2px(context, 106f)
            mColumnWidth[3] = DensityUtil.dp2px(context, 106f)
            mColumnWidth[4] = DensityUtil.dp2px(context, 120f)
            mColumnWidth[5] = DensityUtil.dp2px(context, 120f)
            mColumnWidth[6] = DensityUtil.dp2px(context, 106f)
            mColumnWidth[7] = DensityUtil.dp2px(context, 106f)
        } else {
            // Scales design units to a 374-unit screen width. For example, a 1080px screen gives
            // about 2.888px per unit, so the name column is about 722px and each 80-unit column
            // about 231px. The eight columns total 862 units, which is wider than the screen, so
            // the scrollable part must scroll.
            val density = AndroidUtil.getScreenWidth() / 374f // 基准值
            mColumnWidth[0] = max((250 * density).toInt(), contentNameWidth)
            mColumnWidth[1] = (80 * density).toInt()
            mColumnWidth[2] = (80 * density).toInt()
            mColumnWidth[3] = (80 * density).toInt()
            mColumnWidth[4] = (106 * density).toInt()
            mColumnWidth[5] = (106 * density).toInt()
            mColumnWidth[6] = (80 * density).toInt()
            mColumnWidth[7] = (80 * density).toInt()
        }

        // Hands the fixed column width to the base scrolling adapter.
        setHeaderWidth(mColumnWidth[0])
        rankController = RankCompareController(viewModel.rankId, viewModel.rankOrder)
    }

    /**
     * Copies the items into the adapter's own list and redraws every row, the header included.
     */
    fun setData(list: List<BondRankItem>) {
        mData.clear()
        mData.addAll(list)
        notifyDataSetChanged()
    }

    /**
     * Returns null for the header and for positions past the data. For example, with 3 items,
     * position 3 gives mData[2] and position 4 gives null.
     */
    fun get(position: Int): BondRankItem? {
        if (position == 0) return null
        val size = mData.size
        val contentIndex = position - 1
        if (contentIndex in 0 until size) {
            return mData[contentIndex]
        }
        return null
    }

    /**
     * The extra slot is the header, so an empty list still shows one header row.
     */
    override fun getItemCount() = mData.size + 1

    override fun getItemViewType(position: Int): Int {
        return if (position == 0) VIEW_TYPE_HEAD else VIEW_TYPE_CONTENT
    }

    override fun onHorizontalPositionChanged(
        layout: ItemDraggableLayout,
        changedView: View,
        newSrcollX: Int,
        newScrollY: Int,
        dx: Int,
        dy: Int
    ) {

    }

    /**
     * Inflates the fixed-side layout into header and keeps its holder in the tag, where
     * updateHeaderView finds it again.
     */
    override fun initHeaderView(viewType: Int, header: ViewGroup, layout: ItemDraggableLayout) {
        when (viewType) {
            VIEW_TYPE_HEAD -> {
                val view = View.inflate(header.context, R.layout.item_bond_rank_list_header_fixed, header)
                header.tag = HeaderFixedHolder(view)
            }

            VIEW_TYPE_CONTENT -> {
                val view = View.inflate(header.context, R.layout.item_bond_rank_list_content_fixed, header)
                header.tag = ContentFixedHolder(view)
            }
        }
    }

    /**
     * Same as initHeaderView, but for the scrollable side of the row.
     */
    override fun initContentView(viewType: Int, content: ViewGroup, layout: ItemDraggableLayout) {
        when (viewType) {
            VIEW_TYPE_HEAD -> {
                val view = View.inflate(content.context, R.layout.item_bond_rank_list_header_scrollable, content)
                content.tag = HeaderScrollableHolder(view)
            }

            VIEW_TYPE_CONTENT -> {
                val view = View.inflate(content.context, R.layout.item_bond_rank_list_content_scrollable, content)
                content.tag = ContentScrollableHolder(view)
            }
        }
    }

    /**
     * The fixed header needs no per-position data, while content rows bind the item found by
     * get(position).
     */
    override fun updateHeaderView(position: Int, header: ViewHolder) {
        when (val holder = header.header.tag) {
            is HeaderFixedHolder -> {

            }

            is ContentFixedHolder -> {
                holder.bindView(get(position))
            }
        }
    }

    override fun updateContentView(position: Int, content: ViewHolder) {
        when (val holder = content.content.tag) {
            is HeaderScrollableHolder -> {
                // Re-reads the view model's sort state on every header bind, so the arrows follow
                // external changes.
                holder.refreshOrderIcon()
            }

            is ContentScrollableHolder -> {
                holder.bindView(get(position))
            }
        }
    }

    override fun isPinnedSectionItem(position: Int): Boolean {
        // Only position 0 has type 0 (VIEW_TYPE_HEAD), so only the header is pinned.
        return getItemViewType(position) == 0
    }

    private inner class HeaderFixedHolder(val itemView: View) {
        private val layoutLandscape by lazy { itemView.findViewById<View>(R.id.layout_landscape) }

        init {
            setViewWidth(itemView, mColumnWidth[0])
            // The landscape button is shown only in portrait.
            layoutLandscape.visibleOrGone(!landscape)
            layoutLandscape.setOnClickListener {
                viewModel.switchLandscape()
                TrackUtils.onActionClick("财富Tab", "二级列表页横屏按钮点击")
            }

            // 强制消费触摸事件，未滑动超过阈值时抬起才触发点击
            layoutLandscape.setOnTouchListener(createTouchListenerForClick())
        }
    }

    /**
     * Fixed part of a bond row, showing the name, currency icon and symbol.
     */
    private inner class ContentFixedHolder(val itemView: View) : BaseContentHolder(itemView) {
        private val tvBondName by lazy { itemView.findViewById<TextView>(R.id.tv_content_bond_name) }
        private val ivBondCurrency by lazy { itemView.findViewById<ImageView>(R.id.iv_content_bond_currency) }
        private val tvBondSymbol by lazy { itemView.findViewById<TextView>(R.id.tv_content_bond_symbol) }

        init {
            setViewWidth(itemView, mColumnWidth[0])
            tvBondName.setTextMedium(true)
        }

        override fun bindView(item: BondRankItem?) {
            // Calls super before the null check, so a null item clears the click target but leaves
            // the previous texts in place.
            super.bindView(item)
            item ?: return
            tvBondName.text = item.name
            UIUtils.setCurrencyIcon(ivBondCurrency, item.currency)
            // Strips every ".BOND" from the symbol, so "ABC.BOND" shows as "ABC".
            tvBondSymbol.text = item.symbol.replace(".BOND", "")
        }
    }

    /**
     * Scrollable part of a bond row; its seven cells use widths 1 to 7, matching the header
     * columns above them.
     */
    private inner class ContentScrollableHolder(val itemView: View) : BaseContentHolder(itemView) {
        private val tvContentYtm by lazy { itemView.findViewById<TextView>(R.id.tv_content_bond_ytm) }
        private val tvContentMid by lazy { itemView.findViewById<TextView>(R.id.tv_content_bond_mid) }
        private val tvContentCouponRate by lazy { itemView.findViewById<TextView>(R.id.tv_content_bond_coupon_rate) }
        private val tvContentMaturityRate by lazy { itemView.findViewById<TextView>(R.id.tv_content_bond_maturity_rate) }
        private val tvContentRegionRisk by lazy { itemView.findViewById<TextView>(R.id.tv_content_bond_region_risk) }
        private val tvContentCurrency by lazy { itemView.findViewById<TextView>(R.id.tv_content_bond_currency) }
        private val tvContentMinPurchase by lazy { itemView.findViewById<TextView>(R.id.tv_content_bond_min_purchase) }

        init {
            init(tvContentYtm, mColumnWidth[1])
            init(tvContentMid, mColumnWidth[2])
            init(tvContentCouponRate, mColumnWidth[3])
            init(tvContentMaturityRate, mColumnWidth[4])
            init(tvContentRegionRisk, mColumnWidth[5])
            init(tvContentCurrency, mColumnWidth[6])
            init(tvContentMinPurchase, mColumnWidth[7])
        }

        private fun init(view: TextView, width: Int) {
            setViewWidth(view, width)
            view.setTextMedium(true)
        }

        override fun bindView(item: BondRankItem?) {
            super.bindView(item)
            item ?: return

            // A missing yield shows the common_22 placeholder, while the number passed for
            // colouring falls back to 0.0.
            UIUtils.setTextWithColor(
                tvContentYtm,
                item.ytm?.format(3)?.plus("%")
                    .ifNullOrEmpty { ResourceUtil.getString(R.string.common_22) },
                item.ytm ?: 0.0
            )

            // The number of price digits comes from the item's maxScale, or 5 if it is absent, and
            // is used as both scale arguments.
            val scale = item.maxScale ?: 5
            tvContentMid.text = NumberUtil.formatPrice(item.mid.orZero(), scale, scale)

            tvContentCouponRate.text =
                item.couponRate?.format(3)?.plus("%")
                    .ifNullOrEmpty { ResourceUtil.getString(R.string.common_22) }
            // A missing maturity date is formatted from 0L instead of showing the placeholder.
            tvContentMaturityRate.text = TimeUtil.toString(item.maturityDate ?: 0L, "yyyy/MM/dd")
            tvContentRegionRisk.text =
                item.regionRisk.ifNullOrEmpty { ResourceUtil.getString(R.string.common_22) }
            tvContentCurrency.text =
                item.currency.ifNullOrEmpty { ResourceUtil.getString(R.string.common_22) }
            tvContentMinPurchase.text = item.minPurchaseAmount.format(0)
        }
    }

    /**
     * Scrollable header row: the column titles are sort buttons, and their end drawables show the
     * sort direction.
     */
    private inner class HeaderScrollableHolder(val itemView: View) {
        private val tvColumnYtm by lazy { itemView.findViewById<TextView>(R.id.tv_header_bond_ytm) }
        private val tvColumnMid by lazy { itemView.findViewById<TextView>(R.id.tv_header_bond_mid) }
        private val tvColumnCouponRate by lazy { itemView.findViewById<TextView>(R.id.tv_header_bond_coupon_rate) }
        private val tvColumnMaturityDate by lazy { itemView.findViewById<TextView>(R.id.tv_header_bond_maturity_date) }
        private val tvColumnRegionRisk by lazy { itemView.findViewById<TextView>(R.id.tv_header_bond_region_risk) }
        private val tvColumnCurrency by lazy { itemView.findViewById<TextView>(R.id.tv_header_bond_currency) }
        private val tvColumnMinPurchase by lazy { itemView.findViewById<TextView>(R.id.tv_header_bond_min_purchase) }

        init {
            setViewWidth(tvColumnYtm, mColumnWidth[1])
            setViewWidth(tvColumnMid, mColumnWidth[2])
            setViewWidth(tvColumnCouponRate, mColumnWidth[3])
            setViewWidth(tvColumnMaturityDate, mColumnWidth[4])
            setViewWidth(tvColumnRegionRisk, mColumnWidth[5])
            setViewWidth(tvColumnCurrency, mColumnWidth[6])
            setViewWidth(tvColumnMinPurchase, mColumnWidth[7])

            // Pairs each title view with the RankId it sorts by; the controller keys on the view's
            // id.
            val rankViews = listOf(
                tvColumnYtm to RANK_YTM,
                tvColumnMid to RANK_MID,
                tvColumnCouponRate to RANK_COUPON_RATE,
                tvColumnMaturityDate to RANK_MATURITY_DATE,
                tvColumnRegionRisk to RANK_REGION_RISK,
                tvColumnCurrency to RANK_CURRENCY,
                tvColumnMinPurchase to RANK_MIN_PURCHASE_AMOUNT,
            )

            // A tap changes the controller's state and then redraws the arrows through
            // refreshOrderIcon.
            rankViews.forEach { pair -> rankController.add(pair.first, pair.second) { refreshOrderIcon() } }

            // One listener instance, and its saved touch state, is shared by all seven title
            // views.
            val touchListener = createTouchListenerForClick()
            rankViews.forEach { pair -> pair.first.setOnTouchListener(touchListener) }
            refreshOrderIcon()
        }

        fun refreshOrderIcon() {
            // changeOrder is true only when the view model's order differs from the controller's.
            // Because there are two orders, flipping makes them match. If both the column and the
            // order already agree, nothing is reported to rankChangeListener.
            rankController.update(viewModel.rankId, viewModel.rankOrder != rankController.curRankOrder)
            // Each title gets its arrow as the right-hand drawable, with no left, top or bottom
            // drawable.
            tvColumnYtm.setCompoundDrawablesWithIntrinsicBounds(
                0,
                0,
                rankController.getViewRankOrderIcon(tvColumnYtm),
                0
            )
            tvColumnMid.setCompoundDrawablesWithIntrinsicBounds(
                0,
                0,
                rankController.getViewRankOrderIcon(tvColumnMid),
                0
            )
            tvColumnCouponRate.setCompoundDrawablesWithIntrinsicBounds(
                0,
                0,
                rankController.getViewRankOrderIcon(tvColumnCouponRate),
                0
            )
            tvColumnMaturityDate.setCompoundDrawablesWithIntrinsicBounds(
                0,
                0,
                rankController.getViewRankOrderIcon(tvColumnMaturityDate),
                0
            )
            tvColumnRegionRisk.setCompoundDrawablesWithIntrinsicBounds(
                0,
                0,
                rankController.getViewRankOrderIcon(tvColumnRegionRisk),
                0
            )
            tvColumnCurrency.setCompoundDrawablesWithIntrinsicBounds(
                0,
                0,
                rankController.getViewRankOrderIcon(tvColumnCurrency),
                0
            )
            tvColumnMinPurchase.setCompoundDrawablesWithIntrinsicBounds(
                0,
                0,
                rankController.getViewRankOrderIcon(tvColumnMinPurchase),
                0
            )
        }
    }

    /**
     * Maps view ids to RankIds, so each registered view needs a distinct id; a later add with the
     * same id replaces the earlier one.
     */
    private inner class RankCompareController(defaultRankId: RankId, defaultRankOrder: RankOrder) {
        private val rankIdViews = mutableMapOf<Int, RankId>() // viewId - rankId

        var curRankId = defaultRankId
        var curRankOrder = defaultRankOrder

        fun add(view: View, rankId: RankId, onRefresh: () -> Unit) {
            rankIdViews[view.id] = rankId
            // Replaces any click listener the view already had.
            view.setOnClickListener { view ->
                triggerChangeBy(view)
                onRefresh.invoke()
            }
        }

        private fun triggerChangeBy(view: View) {
            val rankId = rankIdViews[view.id]
            rankId ?: return
            // Tapping the current column flips its order. Tapping another column flips only when
            // the order is not DESC, so a newly chosen column always starts DESC. Trace: YTM DESC,
            // tap MID gives MID DESC; tap MID again gives MID ASC; then tap YTM gives YTM DESC.
            update(rankId, curRankId == rankId || curRankOrder != RankOrder.DESC)
        }

        /**
         * Reports once when the column changes, the order flips, or both.
         */
        fun update(newRankId: RankId, changeOrder: Boolean) {
            var notify = curRankId != newRankId
            curRankId = newRankId

            if (changeOrder) {
                notify = true
                curRankOrder = if (curRankOrder == RankOrder.DESC) {
                    RankOrder.ASC
                } else {
                    RankOrder.DESC
                }
            }

            if (notify) rankChangeListener?.invoke(curRankId, curRankOrder)
        }

        fun getViewRankOrderIcon(view: View): Int {
            val rankId = rankIdViews[view.id]
            // Columns other than the current one, and views never passed to add (null RankId), get
            // the neutral up-down icon.
            if (curRankId != rankId) {
                return ResourceUtil.getDrawableResId(context, R.attr.sortUpDownIcon)
            }
            return if (curRankOrder == RankOrder.DESC) {
                ResourceUtil.getDrawableResId(context, R.attr.sortDownIcon)
            } else {
                ResourceUtil.getDrawableResId(context, R.attr.sortUpIcon)
            }
        }
    }

    /**
     * Builds a listener that consumes every touch event and turns it into a click only when the
     * finger stays within the touch slop.
     */
    private fun createTouchListenerForClick(): View.OnTouchListener {
        // 按下时的 x、y，以及是否仍视为点击（1f 为是）
        val pos = FloatArray(3)
        val touchSlop: Int = ViewConfiguration.get(context).scaledTouchSlop

        return View.OnTouchListener { v: View, event: MotionEvent ->
            when (event.actionMasked) {
                MotionEvent.ACTION_DOWN -> {
                    pos[0] = event.x
                    pos[1] = event.y
                    pos[2] = 1f
                }
                MotionEvent.ACTION_MOVE -> {
                    val moveX: Float = event.x - pos[0]
                    val moveY: Float = event.y - pos[1]
                    // Movement that reaches the slop on either axis cancels the click until the
                    // next ACTION_DOWN. For example, with a 24px slop, a 10px x and 30px y drift
                    // cancels it.
                    if (abs(moveX) >= touchSlop || abs(moveY) >= touchSlop) {
                        pos[2] = 0f
                    }
                }
                MotionEvent.ACTION_UP -> if (pos[2] == 1f) {
                    // performClick runs the view's click listener, which is the only way clicks
                    // arrive, because returning true below keeps the default click handling from
                    // seeing the gesture.
                    v.performClick()
                }
            }
            true
        }
    }

    /**
     * Base for content holders that installs the row click listener once and swaps the bound item
     * on each bind.
     */
    private abstract inner class BaseContentHolder(itemView: View) {
        private var item: BondRankItem? = null

        init {
            itemView.setOnClickListener {
                val bondRankItem = item
                // Does nothing for header rows, for positions past the data, or before a listener
                // is set.
                if (bondRankItem != null && onBondRankItemClickListener != null) {
                    onBondRankItemClickListener?.invoke(bondRankItem)
                }
            }
        }

        open fun bindView(item: BondRankItem?) {
            this.item = item
        }
    }

    private fun setViewWidth(view: View, width: Int) {
        // Keeps existing layout params and only overrides their width. A view without params gets
        // new ones with MATCH_PARENT height.
        val layoutParams = view.layoutParams ?: ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        layoutParams.width = width
        view.layoutParams = layoutParams
    }
}
