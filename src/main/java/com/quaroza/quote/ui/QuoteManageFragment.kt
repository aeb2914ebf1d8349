/*
 * Lets the user reorder and show or hide the quote tabs, then saves the result for the "quoteTab"
 * module. The tab list comes from the server; if the request fails or returns no tabs, it comes
 * from the JSON cached in QuotePrefs. quoteTabs and the adapter hold the same order, so a list
 * position indexes both. Drags rebuild quoteTabs from the adapter, and clicks flip a tab's visible
 * flag. Confirm posts quoteTabs, and only on success caches it, broadcasts the change and leaves
 * the screen.
 */
package com.quaroza.quote.ui

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import base.stock.consts.Event
import base.stock.tools.GsonHelper
import base.stock.tools.ResourceUtil
import base.stock.tools.component.BroadcastUtil
import base.stock.tools.component.IntentUtil
import base.stock.tools.data.clearAndAddAll
import base.stock.tools.gone
import base.stock.tools.quickLazy
import base.stock.tools.toJson
import base.stock.tools.view.Toasts

import com.mobeta.android.dslv.DragSortListView
import com.quaroza.kernel.data.config.BFFConfig
import com.quaroza.kernel.data.config.ConfigAll
import com.quaroza.kernel.data.user.BFFModel
import com.quaroza.kernel.retrofit.scheduleUIResumed
import com.quaroza.kernel.utils.TrackPageUtils
import com.quaroza.kernel.utils.TrackUtils
import com.quaroza.quote.QuotePrefs
import com.quaroza.quote.R
import com.quaroza.stock.ui.BaseStockFragment
import com.quaroza.stock.ui.adapter.MyArrayAdapter
import com.quaroza.stock.ui.widget.ViewHolder

class QuoteManageFragment : BaseStockFragment() {

    /**
     * Kept across view recreation, so the layout is inflated and initViews runs only once per
     * fragment instance.
     */
    private lateinit var rootView: View

    /**
     * These lazy lookups read rootView, so they must not be touched before onCreateView has set
     * it.
     */
    private val listGroups: DragSortListView by quickLazy { rootView.findViewById<DragSortListView>(R.id.list_groups) }

    private val txtConfirm: TextView by quickLazy { rootView.findViewById<TextView>(R.id.txt_confirm) }

    private val adapter by quickLazy { MarketAdapter(requireContext()) }

    /**
     * Must stay in the same order as the adapter, because the click listener indexes it by list
     * position.
     */
    var quoteTabs: MutableList<BFFConfig> = ArrayList()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        if (!::rootView.isInitialized) {
            rootView = inflater.inflate(R.layout.dialog_main_quote_manage, container, false)
            initViews()
        }
        return rootView
    }

    private fun initViews() {
        rootView.findViewById<View>(R.id.txt_title).gone()

        // A successful response with a non-empty quoteTab list is cached and shown. An error, or a
        // null or empty list, falls through to the cached copy.
        BFFModel.getConfigByModuleType("quoteTab").scheduleUIResumed(this)
            .whenComplete { all, e ->
                if (e == null) {
                    val quoteTab = all.quoteTab
                    val hasQuoteTabs = quoteTab != null && quoteTab.isNotEmpty()
                    if (hasQuoteTabs) {
                        val quoteTabs = all.quoteTab
                        QuotePrefs.setQuoteConfig(quoteTabs?.toJson())
                        onQuoteSeqComplete(all.quoteTab ?: emptyList())
                        return@whenComplete
                    }
                }
                // Fall back to the locally cached tab configuration
                onQuoteSeqComplete(GsonHelper.listFromJson(QuotePrefs.getQuoteConfig(), BFFConfig::class.java) ?: emptyList<BFFConfig>())
            }

        // Equal from and to values are ignored. After the adapter moves the item, quoteTabs is
        // rebuilt from the adapter order.
        listGroups.setDropListener { from, to ->
            if (from != to) {
                val item = adapter.getItem(from)
                adapter.remove(item)
                adapter.insert(item, to)
                quoteTabs.clearAndAddAll(adapter.list)
                txtConfirm.isEnabled = true
                // The ListView keeps checked state per position, and that state does not move with
                // the item. For example, after dragging the row at 0 to 2, position 0 would stay
                // checked, so the checks are re-derived from each item's visible flag.
                syncCheckState()
                TrackUtils.onActionSlide("行情导航设置", "市场拖拽排序")
            }
        }

        listGroups.setOnItemClickListener { _, _, position, _ ->
            val item = listGroups.getItemAtPosition(position) as BFFConfig
            // Fixed tabs cannot be hidden. The adapter also reports them as disabled.
            if (!item.removable) {
                return@setOnItemClickListener
            }

            TrackUtils.onActionClick("行情导航设置", "checkbox点击")
            // Relies on quoteTabs matching the list positions, which the drop listener keeps true.
            quoteTabs[position].visible = !quoteTabs[position].visible
            txtConfirm.isEnabled = true
        }

        // The whole current list is sent, including order and visibility.
        txtConfirm.setOnClickListener {
            val confirmRequest = BFFModel.setConfigByModuleType("quoteTab", ConfigAll(
                    quoteTab = quoteTabs))
            confirmRequest.scheduleUIResumed(this)
                    .whenComplete { data, e ->
                        if (e == null) {
                            QuotePrefs.setQuoteConfig(quoteTabs.toJson())
                            BroadcastUtil.sendBroadcast(IntentUtil.makeIntent(Event.DISCOVERY_PRO_LITE_CHANGED))
                            activity?.onBackPressed()
                            return@whenComplete
                        }
                        // On failure the edited list is kept on screen, so pressing confirm again
                        // resends it.
                        Toasts.show(R.string.common_network_error_toast)
                    }
            // Tracked on every press, whatever the request's outcome.
            TrackUtils.onActionClick("行情导航设置", "行情导航设置_Done")
        }
    }

    /**
     * Appends to quoteTabs rather than replacing it. The adapter is attached only after it holds
     * the data. Visible tabs are then checked by index.
     */
    private fun onQuoteSeqComplete(list: List<BFFConfig>) {
        quoteTabs.addAll(list)
        adapter.addAllAfterClear(quoteTabs)
        listGroups.adapter = adapter
        quoteTabs.forEachIndexed { index, it ->
            if (it.visible) {
                listGroups.setItemChecked(index, true)
            }
        }
    }

    private fun syncCheckState() {
        // indexOf returns the first element equal to the item, so each tab's row is found by
        // equality.
        val (visible, invisible) = adapter.list.partition { it.visible }
        visible.map { adapter.list.indexOf(it) }.forEach { listGroups.setItemChecked(it, true) }
        invisible.map { adapter.list.indexOf(it) }.forEach { listGroups.setItemChecked(it, false) }
    }

    companion object {

        @JvmStatic
        fun newInstance(init: QuoteManageFragment.() -> Unit) = QuoteManageFragment().apply(init)
    }

    override fun onResume() {
        super.onResume()
        // Falls back to an empty page position when none is found.
        TrackUtils.onPageView("行情导航设置", TrackPageUtils.getPagePosition(requireActivity()) ?: "")
    }

    inner class MarketAdapter(context: Context) : MyArrayAdapter<BFFConfig>(context, 0) {

        override fun isEnabled(position: Int): Boolean {
            // A ListView does not deliver clicks for disabled rows, so fixed tabs never reach the
            // item click listener.
            return (getItem(position) as BFFConfig).removable
        }

        override fun getView(position: Int, convertView: View?,
                             parent: ViewGroup?): View {
            val convertView = convertView ?: LayoutInflater.from(context)
                    .inflate(R.layout.list_item_system_group_manage, parent, false)
            val txtName = ViewHolder.get(convertView, R.id.txt_name) as TextView
            val imvCheck = ViewHolder.get(convertView, R.id.imv_check) as ImageView
            getItem(position)?.let { item ->
                txtName.text = getText(item.name)
                // The check icon appears disabled for tabs that cannot be hidden.
                imvCheck.isEnabled = item.removable
            }

            return convertView
        }

        /**
         * Maps the server tab name to a localized label. Any name not listed, not only the crypto
         * tab, gets the Cryptos string.
         */
        fun getText(s: String): String = when (s) {
            "Watchlist" -> ResourceUtil.getString(com.quaroza.tigerkernel.R.string.common_watchlist_tab)
            "Stocks" -> ResourceUtil.getString(com.quaroza.tigerkernel.R.string.mobile_comm_common_stock)
            "Funds" -> ResourceUtil.getString(com.quaroza.tigerkernel.R.string.common_fund_2)
            "Global" -> ResourceUtil.getString(com.quaroza.tigerkernel.R.string.common_global)
            "Discover" -> ResourceUtil.getString(com.quaroza.tigerkernel.R.string.common_discover)
            "Futures" -> ResourceUtil.getString(com.quaroza.tigerkernel.R.string.common_futures)
            else -> ResourceUtil.getString(com.quaroza.tigerkernel.R.string.common_Cryptos)
        }
    }
}
