/*
 * Shows a list of option or warrant P&L rows passed in as a JSON extra, with a header row whose
 * name column cycles the list through unsorted, descending and ascending order by code.
 * extractExtras parses the JSON into optionPnlList, puts an empty item at index 0 for the header
 * row, and copies everything into showOptionPnlList, which the adapter displays. A sort takes the
 * header item out, orders the rest with OptionsComparator, puts a new header item back at index 0
 * and rebinds the adapter. Going back to unsorted copies optionPnlList again, and the screen title
 * follows the sec type of the first real item.
 */
package com.quaroza.stock.pnl

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import base.stock.data.config.ColorConfigs
import base.stock.data.contract.SecType
import base.stock.tiger.trade.data.omnibus.OptionOrWarrantPnl
import base.stock.tools.GsonHelper
import base.stock.tools.NumberUtil
import base.stock.tools.ResourceUtil
import base.stock.tools.lazyFind
import base.stock.tools.view.ViewUtil
import base.stock.widget.FakeActionBar

import com.quaroza.stock.R
import com.quaroza.stock.ui.BaseStockActivity
import com.quaroza.stock.ui.recyclerview.PinnedSectionRecyclerView
import com.quaroza.stock.ui.table.TableAdapter

import java.util.Collections
import java.util.Comparator

private const val EXTRA_OPTIONS_LIST = "options_list"

class PnlOptionsActivity : BaseStockActivity() {
    companion object {
        const val VIEW_TYPE_HEADER = 1
        const val VIEW_TYPE_CONTENT_OPTION = 2

        const val SORT_ASC = "asc"
        const val SORT_DESC = "desc"

        /**
         * Callers pass the JSON list here, and extractExtras reads it back under the same key; a
         * null or empty list closes the screen.
         */
        fun addExtras(intent: Intent, optionsJson: String?) {
            intent.putExtra(EXTRA_OPTIONS_LIST, optionsJson)
        }
    }

    private val listView by lazyFind<RecyclerView>(R.id.recycler_view)

    private var adapter: PnlOptionsListAdapter? = null
    /**
     * Parsed items with the header item at index 0, kept in their parsed order so the unsorted
     * state can be restored after sorting.
     */
    private var optionPnlList: MutableList<OptionOrWarrantPnl>? = null
    /**
     * The list the adapter draws, with the header item at index 0; header clicks reorder it in
     * place.
     */
    private val showOptionPnlList: MutableList<OptionOrWarrantPnl> = arrayListOf()

    private fun extractExtras() {
        optionPnlList = GsonHelper.listFromJson(intent.getStringExtra(EXTRA_OPTIONS_LIST), OptionOrWarrantPnl::class.java)
        // With nothing to show, back navigation is triggered, but onCreate still goes on with an
        // empty list, so no title is set and the adapter gets no rows.
        if (optionPnlList.isNullOrEmpty()) {
            onBackPressed()
            return
        }
        // The empty item lines up with getItemViewType, which treats position 0 as the header, so
        // content rows can read showOptionPnlList[position] without an offset.
        optionPnlList!!.add(0, OptionOrWarrantPnl()) // add for header data
        showOptionPnlList.addAll(optionPnlList!!)
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_pnl_options_list)
        actionBarView.setBackEnabled(true)
        actionBarView.setOnActionListener(object : FakeActionBar.SimpleOnActionListener() {
            override fun onClickIconLeft() {
                onBackPressed()
            }
        })
        extractExtras()

        // Index 1 is the first real item because index 0 is the header item. For example, a list
        // of two OPT items has size 3 and gets the options title, while a first item of any other
        // sec type gets the warrants title.
        if (showOptionPnlList.size > 1)
            if (showOptionPnlList[1].secType == SecType.OPT.value)
                actionBarView.setTitle(R.string.common_options)
            else
                actionBarView.setTitle(R.string.common_warrants_2)

        adapter = PnlOptionsListAdapter(listView)
        listView.layoutManager = LinearLayoutManager(context)
        listView.adapter = adapter
        adapter?.setData(showOptionPnlList)

    }


    private inner class PnlOptionsListAdapter(recyclerView: RecyclerView) : TableAdapter<OptionOrWarrantPnl, RecyclerView.ViewHolder>(recyclerView)
        , PinnedSectionRecyclerView.Adapter {
        override fun isPinnedSectionItem(position: Int): Boolean {
            return false
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            return if (viewType == VIEW_TYPE_HEADER) {
                val itemView = ViewUtil.newInstance(parent, R.layout.list_item_pnl_options_header)
                HeaderViewHolder(itemView)
            } else {
                val itemView = ViewUtil.newInstance(parent, R.layout.list_item_pnl_options_content)
                ContentViewHolder(itemView)
            }
        }

        /**
         * The header binds nothing per position. Content rows index showOptionPnlList with the
         * adapter position directly, which relies on the header item being at index 0.
         */
        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            when (holder) {
                is HeaderViewHolder -> holder.bindData()
                is ContentViewHolder -> holder.bindData(showOptionPnlList[position])
            }
        }

        override fun getItemViewType(position: Int): Int =
                if (position == 0) VIEW_TYPE_HEADER else VIEW_TYPE_CONTENT_OPTION

        private inner class ContentViewHolder(itemView: View) : TableRowViewHolder(itemView, 0, itemView.findViewById(R.id.scrollable_columns)) {
            val mainTitleTv: TextView = itemView.findViewById(R.id.option_main_title)
            val subTitleTv: TextView = itemView.findViewById(R.id.option_sub_title)
            val pnlTv: TextView = itemView.findViewById(R.id.pnl_amount)

            /**
             * Options show symbol and right over expiry and strike. Any other sec type is shown as
             * a warrant: name and right over symbol, expiry and strike. P&L is formatted to 2
             * decimals and coloured from its value by ColorConfigs.
             */
            fun bindData(data: OptionOrWarrantPnl) {
                if (data.secType == SecType.OPT.value) {
                    mainTitleTv.text = "${data.symbol} ${data.right}"
                    subTitleTv.text = "${data.expiry} ${data.strike}"
                } else { // warrants
                    mainTitleTv.text = "${data.name} ${data.right}"
                    subTitleTv.text = "${data.symbol} ${data.expiry} ${data.strike}"
                }
                pnlTv.text = NumberUtil.formatNumber(data.totalPnl, 2)
                pnlTv.setTextColor(ColorConfigs.getColor(data.totalPnl))
            }

        }

        private inner class HeaderViewHolder(itemView: View) : TableRowViewHolder(itemView, 0, itemView.findViewById(R.id.scrollable_columns)) {
            val nameSymbolTv: TextView = itemView.findViewById(R.id.header_name_symbol)
            val orders = listOf(null, SORT_DESC, SORT_ASC) // cycled through on each click
            /**
             * Icons are matched to orders by index: the up/down icon for no sort, the down icon
             * for descending and the up icon for ascending.
             */
            val drawableIds = listOf(
                ResourceUtil.getDrawableResId(this@PnlOptionsActivity.context, R.attr.sortUpDownIcon),
                ResourceUtil.getDrawableResId(this@PnlOptionsActivity.context, R.attr.sortDownIcon),
                ResourceUtil.getDrawableResId(this@PnlOptionsActivity.context, R.attr.sortUpIcon))
            var compareOrder: String? = null

            init {
                nameSymbolTv.setOnClickListener {
                    // indexOf(null) is 0 at the start, so clicks step null → desc → asc → null.
                    // The modulo wraps index 3 back to 0.
                    compareOrder = orders[(orders.indexOf(compareOrder) + 1) % orders.size]
                    val order = compareOrder
                    nameSymbolTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, drawableIds[orders.indexOf(order)], 0)
                    // The header item is removed before sorting so it is not ordered among the
                    // real items and stays at position 0 afterwards.
                    if (order != null) {
                        // remove header at first
                        showOptionPnlList.removeAt(0)
                        // sort
                        Collections.sort(showOptionPnlList, OptionsComparator(order))
                        // add again
                        showOptionPnlList.add(0, OptionOrWarrantPnl())
                    } else {
                        // reset for old
                        showOptionPnlList.clear()
                        // Restores the order parsed from the JSON, with its header item at index
                        // 0.
                        showOptionPnlList.addAll(optionPnlList!!)
                    }
                    adapter?.setData(showOptionPnlList)

                }
            }

            fun bindData() {

            }
        }
    }

    /**
     * Orders items by codeStr. SORT_ASC keeps the result of String.compareTo, and any other order
     * value, null included, negates it. If either item is null, the two compare as equal.
     */
    class OptionsComparator(val order: String?) : Comparator<OptionOrWarrantPnl> { // asc desc

        override fun compare(o1: OptionOrWarrantPnl?, o2: OptionOrWarrantPnl?): Int {
            if (o1 != null && o2 != null) {
                val res = compare(o1.codeStr, o2.codeStr)
                return if (order == SORT_ASC) {
                    res
                } else { // asc ==> desc
                    -res
                }
            }
            return 0
        }

        /**
         * String.compareTo compares UTF-16 code units and is case-sensitive, so "B" sorts before
         * "a".
         */
        private fun compare(str1: String, str2: String): Int {
            return str1.compareTo(str2)
        }
    }

}
