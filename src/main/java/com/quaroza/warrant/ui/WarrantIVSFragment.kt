/*
 * Shows a paged, horizontally scrollable table of per-warrant averages, where each row pairs a
 * fixed name column with seven value columns. Loading happens in two stages: loadDataOnCreate
 * requests page 0 through OptionModel, and the result arrives as an Event.WI_OS_IVS broadcast that
 * the receiver from onCreateEventHandler parses and appends to the adapter. Load-more requests
 * later pages, and every successful page also refreshes the update-time label. Inside the adapter,
 * position 0 is always the pinned column-title row, and data positions are shifted by one.
 */
package com.quaroza.warrant.ui

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import base.stock.consts.Event
import base.stock.tools.NumberUtil
import base.stock.tools.ResourceUtil
import base.stock.tools.TimeUtil
import base.stock.tools.component.IntentUtil
import base.stock.tools.hardware.DensityUtil

import com.quaroza.kernel.data.IBContract
import com.quaroza.kernel.navigations.Navigations
import com.quaroza.market.R
import com.quaroza.quote.data.WarrantIVSItem
import com.quaroza.quote.model.OptionModel
import com.quaroza.stock.ui.BaseLoaderFragment
import com.quaroza.stock.ui.hscroll.ItemDraggableLayout
import com.quaroza.stock.ui.hscroll.ItemScrollableRecyclerAdapter
import com.quaroza.stock.ui.loadmore.PinnedRecyclerLoadMoreContainer
import com.quaroza.stock.ui.recyclerview.PinnedSectionRecyclerView

class WarrantIVSFragment : BaseLoaderFragment() {

    /**
     * Created in loadDataOnCreate. It must exist before any WI_OS_IVS broadcast is handled,
     * because the receiver uses it without a check.
     */
    private lateinit var warrantIVSAdapter: WarrantIVSAdapter

    private lateinit var textData: TextView
    private lateinit var listIvs: PinnedSectionRecyclerView
    private lateinit var loadMoreContainer: PinnedRecyclerLoadMoreContainer
    /**
     * Holds the page number of the latest request. Load-more increments it before sending, so the
     * first load-more asks for page 1.
     */
    private var page = 0

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val root = inflater.inflate(R.layout.fragment_warrant_ivs, container, false)
        textData = root.findViewById(R.id.text_data)
        listIvs = root.findViewById(R.id.list_ivs)
        loadMoreContainer = root.findViewById(R.id.load_more_list_view_container)
        return root
    }

    override fun loadDataOnCreate() {
        super.loadDataOnCreate()
        listIvs.setShadowVisible(false)
        warrantIVSAdapter = WarrantIVSAdapter(listIvs)
        listIvs.setAdapter(warrantIVSAdapter)

        // The prefix increment happens before the request, so the handler never asks for the page
        // already loaded.
        loadMoreContainer.setLoadMoreHandler { OptionModel.loadHKWarrantIVS(Event.WI_OS_IVS, ++page) }

        OptionModel.loadHKWarrantIVS(Event.WI_OS_IVS, page)
    }

    override fun onCreateEventHandler() {
        super.onCreateEventHandler()
        // Every page, the first one included, comes back through this receiver and not as a return
        // value of loadHKWarrantIVS.
        registerEvent(Event.WI_OS_IVS, object : BroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent?) {
                if (IntentUtil.isSuccessWithoutError(intent)) {
                    val warrantIVSItem = WarrantIVSItem.fromJson(IntentUtil.extractMsg(intent))
                    // A successful page with items is appended after the rows already shown, and
                    // its updateDate replaces the label text each time.
                    if (warrantIVSItem != null && warrantIVSItem.items != null) {
                        warrantIVSAdapter.addAll(warrantIVSItem.items)
                        textData.text = TimeUtil.toStandard(warrantIVSItem.updateDate)
                        loadMoreContainer.loadMoreFinish(false, true)
                    }
                    // A successful reply that has no parsable body or no items list finishes
                    // load-more with different flags from the branch above.
                    if (warrantIVSItem == null || warrantIVSItem.items == null) {
                        loadMoreContainer.loadMoreFinish(true, false)
                    }
                } else {
                    // The failed page is asked for again by the next load-more; a failed first
                    // load leaves -1, so that load-more asks for page 0.
                    page--
                    loadMoreContainer.loadMoreFinish(false, true)
                }
            }
        })
    }

    /**
     * Formats any Double through NumberUtil.formatPrice. updateContentView uses it for all
     * fourteen cells.
     */
    fun Double.toPrice(): String = NumberUtil.formatPrice(this)

    private inner class WarrantIVSAdapter(listView: PinnedSectionRecyclerView) : ItemScrollableRecyclerAdapter(listView), PinnedSectionRecyclerView.Adapter, View.OnClickListener {

        // Width of one value column. Each value TextView gets this width, and value containers get
        // seven of them.
        private val itemWidth = DensityUtil.dp2px(90f)
        // Only addAll changes this list, and it only appends, so rows from earlier pages stay in
        // place.
        private var data: MutableList<WarrantIVSItem.ItemsBean> = ArrayList()

        init {
            // The fixed name column is 150dp wide, separate from the 90dp value columns.
            setHeaderWidth(DensityUtil.dp2px(150f))
        }

        fun addAll(data: List<WarrantIVSItem.ItemsBean>) {
            this.data.addAll(data)
            notifyDataSetChanged()
        }

        // Maps an adapter position to a data index by subtracting one for the pinned row. For
        // example, with 3 items, positions 1 to 3 map to indices 0 to 2, and position 0 or any
        // out-of-range position gives null.
        fun getItem(position: Int): WarrantIVSItem.ItemsBean? {
            return if (position == 0)
                null
            else data.getOrNull(position - 1)
        }

        override fun updateHeaderView(position: Int, header: ItemScrollableRecyclerAdapter.ViewHolder) {
            // Only item headers get a holder tag, in initItemHeader. The pinned header has none,
            // so this returns early for position 0.
            val tag = header.header.tag ?: return
            val holder = tag as ItemHeaderHolder
            val item = getItem(position)
            // The position is stored on the row so that a click can find its item again in
            // onClick.
            holder.itemView.setViewTag(position)
            if (item != null) {
                val contract = IBContract(item.ul, item.name)
                holder.stockName.text = contract.firstLineInfo
                holder.stockSymbol.text = contract.secondLineInfo
            }
        }

        override fun updateContentView(position: Int, content: ItemScrollableRecyclerAdapter.ViewHolder) {
            // As with headers, only item content carries a holder tag. The pinned content row is
            // left untouched here.
            val tag = content.content.tag ?: return
            val holder = tag as ItemContentHolder
            val item = getItem(position)
            holder.itemView.setViewTag(position)
            if (item != null) {
                // Fills the fourteen cells from four groups: ivAvg, then expireDateAvg, inPriceAvg
                // and outPriceAvg, each split into up and down. Every pair gives an ivCall value
                // and an ivPut value.
                holder.callAvg.text = item.ivAvg.ivCall.toPrice()
                holder.putAvg.text = item.ivAvg.ivPut.toPrice()
                holder.callUpExpireAvg.text = item.expireDateAvg.up.ivCall.toPrice()
                holder.putUpExpireAvg.text = item.expireDateAvg.up.ivPut.toPrice()
                holder.callDownExpireAvg.text = item.expireDateAvg.down.ivCall.toPrice()
                holder.putDownExpireAvg.text = item.expireDateAvg.down.ivPut.toPrice()
                holder.callUpInPrice.text = item.inPriceAvg.up.ivCall.toPrice()
                holder.putUpInPrice.text = item.inPriceAvg.up.ivPut.toPrice()
                holder.callDownInPrice.text = item.inPriceAvg.down.ivCall.toPrice()
                holder.putDownInPrice.text = item.inPriceAvg.down.ivPut.toPrice()
                holder.callUpOutPrice.text = item.outPriceAvg.up.ivCall.toPrice()
                holder.putUpOutPrice.text = item.outPriceAvg.up.ivPut.toPrice()
                holder.callDownOutPrice.text = item.outPriceAvg.down.ivCall.toPrice()
                holder.putDownOutPrice.text = item.outPriceAvg.down.ivPut.toPrice()
                holder.callAvg.setViewTag(position)
                holder.putAvg.setViewTag(position)
                holder.callUpExpireAvg.setViewTag(position)
                holder.putUpExpireAvg.setViewTag(position)
                holder.callDownExpireAvg.setViewTag(position)
                holder.putDownExpireAvg.setViewTag(position)
                holder.callUpInPrice.setViewTag(position)
                holder.putUpInPrice.setViewTag(position)
            }
        }

        // Adds one for the pinned title row, so an empty list still yields a count of 1 and shows
        // the titles.
        override fun getItemCount(): Int = data.size + 1

        // The view type comes from getItemViewType, so only position 0 builds the pinned header.
        override fun initHeaderView(viewType: Int, header: ViewGroup, layout: ItemDraggableLayout?) {
            if (viewType == PINNED) {
                initPinnedHeader(header)
            } else if (viewType == ITEM) {
                initItemHeader(header)
            }
        }

        private fun initPinnedHeader(vHeader: ViewGroup) {
            // Inflating with vHeader as the root attaches the layout to vHeader, so the view
            // returned here is vHeader itself.
            val view = View.inflate(context, R.layout.warrants_ivs_pinned_header, vHeader)
            view.findViewById<TextView>(R.id.text_option_pinned_header_1).setText(R.string.mobile_comm_common_name_symbol)
        }

        // Sets the container width to count column widths. With count 7 and 90dp columns, that is
        // 630dp converted to pixels.
        private fun initLayoutWidth(vHeader: ViewGroup, count: Int) {
            val params = vHeader.layoutParams
            params.width = itemWidth * count
            vHeader.layoutParams = params
        }

        // Gives each view a fixed column width and the full parent height. Null entries are
        // skipped, so a missing id does not stop the rest.
        private fun initTextViewWidth(vararg textViews: TextView?) {
            for (tv in textViews) {
                val params = LinearLayout.LayoutParams(itemWidth, LinearLayout.LayoutParams.MATCH_PARENT)
                tv?.layoutParams = params
            }
        }

        private fun initItemContent(vContent: ViewGroup) {
            val view = View.inflate(context, R.layout.warrants_ivs_item_content, vContent)
            // Disables the inflated content root, which here is vContent itself.
            view.isEnabled = false

            // Holds all fourteen cells for updateContentView. It is stored as the tag of vContent
            // at the end, and updateContentView reads that tag back.
            val holder = ItemContentHolder(vContent)
            holder.callAvg = view.findViewById(R.id.text_option_pinned_content_11)
            holder.putAvg = view.findViewById(R.id.text_option_pinned_content_21)
            holder.callUpExpireAvg = view.findViewById(R.id.text_option_pinned_content_12)
            holder.putUpExpireAvg = view.findViewById(R.id.text_option_pinned_content_22)
            holder.callDownExpireAvg = view.findViewById(R.id.text_option_pinned_content_13)
            holder.putDownExpireAvg = view.findViewById(R.id.text_option_pinned_content_23)
            holder.callUpInPrice = view.findViewById(R.id.text_option_pinned_content_14)
            holder.putUpInPrice = view.findViewById(R.id.text_option_pinned_content_24)
            holder.callDownInPrice = view.findViewById(R.id.text_option_pinned_content_15)
            holder.putDownInPrice = view.findViewById(R.id.text_option_pinned_content_25)
            holder.callUpOutPrice = view.findViewById(R.id.text_option_pinned_content_16)
            holder.putUpOutPrice = view.findViewById(R.id.text_option_pinned_content_26)
            holder.callDownOutPrice = view.findViewById(R.id.text_option_pinned_content_17)
            holder.putDownOutPrice = view.findViewById(R.id.text_option_pinned_content_27)

            // All fourteen cells get one column width each, while the container below is set to
            // seven columns.
            initTextViewWidth(
                    holder.callAvg,
                    holder.putAvg,
                    holder.callUpExpireAvg,
                    holder.putUpExpireAvg,
                    holder.callDownExpireAvg,
                    holder.putDownExpireAvg,
                    holder.callUpInPrice,
                    holder.putUpInPrice,
                    holder.callDownInPrice,
                    holder.putDownInPrice,
                    holder.callUpOutPrice,
                    holder.putUpOutPrice,
                    holder.callDownOutPrice,
                    holder.putDownOutPrice
            )

            // Seven columns, the same count used for the pinned title row, so the titles and
            // values share one total width.
            initLayoutWidth(vContent, 7)
            vContent.tag = holder
        }

        private fun initPinnedContent(vContent: ViewGroup) {
            // Builds the seven column titles once. The pinned row sets no tag, so
            // updateContentView leaves these texts alone.
            val view = View.inflate(context, R.layout.warrants_ivs_pinned_content, vContent)
            val text1 = view.findViewById<TextView>(R.id.text_option_pinned_content_1)
            val text2 = view.findViewById<TextView>(R.id.text_option_pinned_content_2)
            val text3 = view.findViewById<TextView>(R.id.text_option_pinned_content_3)
            val text4 = view.findViewById<TextView>(R.id.text_option_pinned_content_4)
            val text5 = view.findViewById<TextView>(R.id.text_option_pinned_content_5)
            val text6 = view.findViewById<TextView>(R.id.text_option_pinned_content_6)
            val text7 = view.findViewById<TextView>(R.id.text_option_pinned_content_7)

            initTextViewWidth(text1, text2, text3, text4, text5, text6, text7)
            initLayoutWidth(vContent, 7)

            text1.text = ResourceUtil.getString(R.string.common_iv_avg)
            text2.text = ResourceUtil.getString(R.string.common_avg_within_months_1)
            text3.text = ResourceUtil.getString(R.string.common_avg_after_months_1)
            text4.text = ResourceUtil.getString(R.string.common_avg_over_itm_1)
            text5.text = ResourceUtil.getString(R.string.common_avg_below_itm_1)
            text6.text = ResourceUtil.getString(R.string.common_avg_over_otm_1)
            text7.text = ResourceUtil.getString(R.string.common_avg_below_tm)
        }

        private fun initItemHeader(vHeader: ViewGroup) {
            // The holder wraps the container, and the inflated name and code views are attached to
            // it. updateHeaderView finds the holder through the tag.
            val holder = ItemHeaderHolder(vHeader)
            val view = View.inflate(context, R.layout.warrants_ivs_item_header, vHeader)
            holder.stockName = view.findViewById(R.id.tv_stock_name)
            holder.stockSymbol = view.findViewById(R.id.tv_stock_code)
            holder.layoutStockSymbol = view.findViewById(R.id.layout_stock_code)
            vHeader.tag = holder
        }

        override fun initContentView(viewType: Int, content: ViewGroup, layout: ItemDraggableLayout?) {
            if (viewType == PINNED) {
                initPinnedContent(content)
            } else if (viewType == ITEM) {
                initItemContent(content)
            }
        }

        // Horizontal drag changes need no action in this table.
        override fun onHorizontalPositionChanged(layout: ItemDraggableLayout?, changedView: View?, left: Int, top: Int, dx: Int, dy: Int) {}

        // Only position 0 is PINNED, matching isPinnedSectionItem, and every other position is
        // ITEM.
        override fun getItemViewType(position: Int): Int {
            if (position == 0) {
                return PINNED
            }
            return ITEM
        }

        // Stores the position under the R.integer.tag_position key and makes the adapter the click
        // handler, so a click on the row or on a tagged cell reaches onClick.
        private fun View.setViewTag(position: Int) {
            this.setTag(R.integer.tag_position, position)
            this.setOnClickListener(this@WarrantIVSAdapter)
        }

        // Reads back the stored position. Position 0 or a stale out-of-range position gives no
        // item, so nothing opens. Otherwise the item's ul and name go to the detail screen.
        override fun onClick(v: View) {
            val position = v.getTag(R.integer.tag_position) as Int
            getItem(position)?.let {
                Navigations.startWarrantIVSActivity(context, it.ul, it.name)
            }
        }

        // Pins only the title row, the same position that getItemViewType reports as PINNED.
        override fun isPinnedSectionItem(position: Int): Boolean {
            return position == 0
        }

        private inner class ItemHeaderHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            /**
             * 股票名字
             */
            lateinit var stockName: TextView
            /**
             * 股票代码
             */
            lateinit var stockSymbol: TextView
            lateinit var layoutStockSymbol: View
        }

        // One field per cell. The fields are filled in initItemContent and read in
        // updateContentView.
        private inner class ItemContentHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            lateinit var callAvg: TextView
            lateinit var putAvg: TextView
            lateinit var callUpExpireAvg: TextView
            lateinit var putUpExpireAvg: TextView
            lateinit var callDownExpireAvg: TextView
            lateinit var putDownExpireAvg: TextView
            lateinit var callUpInPrice: TextView
            lateinit var putUpInPrice: TextView
            lateinit var callDownInPrice: TextView
            lateinit var putDownInPrice: TextView
            lateinit var callUpOutPrice: TextView
            lateinit var putUpOutPrice: TextView
            lateinit var callDownOutPrice: TextView
            lateinit var putDownOutPrice: TextView
        }
    }

    companion object {
        /**
         * These values are compared with the viewType passed to initHeaderView and
         * initContentView, so they must match what getItemViewType returns.
         */
        private val PINNED = 1
        private val ITEM = 0
    }
}
