/*
 * Shows a pull-to-refresh list of price alerts for one region and lets the user select and delete
 * them in an edit mode. Each fetch goes out through AlertModel.getMarketQuoteAlerts tagged with
 * this fragment's event, and the reply comes back as a broadcast on that event, which fills the
 * adapter and switches between the list and the empty view. A successful broadcast on the delete
 * event sets clearSelected and fetches again after 500 ms, so that the next load drops the
 * selection. setAlertEditable uses views bound in onCreateView, so it must not be called before
 * that.
 */
package com.quaroza.alert.ui

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import base.stock.consts.Event
import base.stock.data.Region
import base.stock.tools.ResourceUtil
import base.stock.tools.component.IntentUtil

import com.quaroza.quote.data.AlertMarket
import com.quaroza.quote.model.AlertModel
import com.quaroza.stock.ui.BaseLoaderFragment
import com.quaroza.stock.ui.divider.SimpleItemDecoration
import com.quaroza.stock.utils.horizontalMoveOptimized
import com.quaroza.stockdetail.R

import `in`.srain.cube.views.ptr.PtrClassicFrameLayout
import `in`.srain.cube.views.ptr.PtrDefaultHandler
import `in`.srain.cube.views.ptr.PtrFrameLayout
import `in`.srain.cube.views.ptr.PtrHandler

class ManageAlertsFragment : BaseLoaderFragment() {

    companion object {
        private const val EXTRA_REGION = "extra_region"
        private const val EXTRA_EVENT = "extra_event"
        private const val EXTRA_EVENT_DELETE = "extra_event_delete"
        /**
         * Enums are stored by ordinal, and the lazy properties below index values() with them, so
         * the enum order must match between writing and reading.
         */
        fun newInstance(region: Region, event: Event, deleteEvent: Event): ManageAlertsFragment {
            val fragment = ManageAlertsFragment()
            val args = Bundle()
            args.putInt(EXTRA_REGION, region.ordinal)
            args.putInt(EXTRA_EVENT, event.ordinal)
            args.putInt(EXTRA_EVENT_DELETE, deleteEvent.ordinal)
            fragment.arguments = args
            return fragment
        }
    }

    private lateinit var refreshLayout: PtrClassicFrameLayout
    private lateinit var alertRV: RecyclerView
    private lateinit var emptyView: View
    private lateinit var editLayout: LinearLayout
    private lateinit var selectAllCB: CheckBox
    private lateinit var deleteTV: TextView

    private var isEditable = false
    private var isAllSelected = false
    private var clearSelected = false

    private val adapter by lazy {
        AlertQuoteAdapter(activity as AppCompatActivity)
    }

    private val region: Region by lazy {
        // A missing bundle or key both give ordinal 0, so the first Region is used.
        Region.values()[arguments?.getInt(EXTRA_REGION) ?: 0]
    }
    private val event: Event by lazy {
        Event.values()[arguments?.getInt(EXTRA_EVENT) ?: 0]
    }
    private val deleteEvent: Event by lazy {
        Event.values()[arguments?.getInt(EXTRA_EVENT_DELETE) ?: 0]
    }

    /**
     * Held as one instance so setAlertEditable can detach and reattach the same listener around a
     * programmatic isChecked change.
     */
    private val onCheckedChangeListener: CompoundButton.OnCheckedChangeListener by lazy {
        CompoundButton.OnCheckedChangeListener { _, isChecked -> adapter.setAllSelected(isChecked) }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflated without a parent, so the root's layout attributes are not resolved against
        // container.
        val rootView = inflater.inflate(R.layout.fragment_manage_alerts, null)
        refreshLayout = rootView.findViewById(R.id.alerts_manage_refresh)
        alertRV = rootView.findViewById(R.id.alerts_manage_recycler_view)
        emptyView = rootView.findViewById(R.id.layout_alert_empty)
        editLayout = rootView.findViewById(R.id.alerts_manage_edit)
        selectAllCB = rootView.findViewById(R.id.alerts_manage_select_all)
        deleteTV = rootView.findViewById(R.id.alerts_manage_delete)

        refreshLayout.horizontalMoveOptimized()
        refreshLayout.setPtrHandler(object : PtrHandler {
            override fun checkCanDoRefresh(frame: PtrFrameLayout, content: View, header: View): Boolean {
                // Checks the recycler view rather than the content argument, so a pull only starts
                // refreshing when the list is scrolled to its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, alertRV, header)
            }

            override fun onRefreshBegin(frame: PtrFrameLayout) {
                // The refresh is ended in the event receiver, which calls refreshComplete when the
                // reply broadcast arrives.
                updateAlerts()
            }
        })

        val dividerDrawable: Drawable = ResourceUtil.getDrawable(ResourceUtil.getDrawableResId(context, R.attr.dividerBlockDrawable))
        val itemDecoration = SimpleItemDecoration(dividerDrawable)
        itemDecoration.setShowFooterDivider(true)
        alertRV.addItemDecoration(itemDecoration)
        alertRV.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)

        adapter.setOnDataSetChangeListener(object : AlertQuoteAdapter.OnDataSetChangeListener {
            override fun onChange(selectedCount: Int) {
                // Called by the adapter whenever its selection changes, so the delete label always
                // shows the current count.
                deleteTV.text = getString(R.string.common_deleted, selectedCount)
            }
        })

        alertRV.adapter = adapter

        selectAllCB.setOnCheckedChangeListener(onCheckedChangeListener)
        // The delete result arrives as a broadcast on deleteEvent, which is handled in
        // onCreateEventHandler.
        deleteTV.setOnClickListener { adapter.removeSelectedAlerts(deleteEvent) }

        return rootView
    }

    private fun isOthers(): Boolean {
        return region == Region.OTHER
    }

    fun setAlertEditable(editable: Boolean) {
        // Repeating the current mode returns early, so an existing selection is not reset.
        if (this.isEditable == editable) return
        isEditable = editable
        isAllSelected = false
        // The listener is removed so that unchecking here does not call adapter.setAllSelected.
        // The adapter is reset through updateStatus instead.
        selectAllCB.setOnCheckedChangeListener(null)
        selectAllCB.isChecked = isAllSelected
        selectAllCB.setOnCheckedChangeListener(onCheckedChangeListener)
        editLayout.visibility = if (isEditable) View.VISIBLE else View.GONE
        updateEmptyView()
        adapter.updateStatus(isEditable, isAllSelected)
        adapter.inEditorMode(isEditable)
    }

    override fun onCreateEventHandler() {
        super.onCreateEventHandler()
        registerEvent(event, object : BroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent?) {
                // Any reply, whether it succeeded or failed, ends a running pull-to-refresh.
                if (refreshLayout.isRefreshing) {
                    refreshLayout.refreshComplete()
                }
                if (IntentUtil.isSuccessWithoutError(intent)) {
                    val market = AlertMarket.fromJson(IntentUtil.extractMsg(intent))
                    if (market != null) {
                        // Region OTHER has no query of its own. updateAlerts asks for ALL, and the
                        // result is narrowed here.
                        if (isOthers()) {
                            // Keep only alerts whose market is none of the main regions
                            adapter.setData(market.items?.filter { it.market != Region.ALL.name && it.market != Region.US.name && it.market != Region.HK.name && it.market != Region.CN.name && it.market != Region.FUT.name }, clearSelected)
                        } else {
                            adapter.setData(market.items, clearSelected)
                        }
                    } else {
                        // An unparsable payload clears the list in the same way a failed request
                        // does.
                        adapter.setData(null, clearSelected)
                    }
                } else {
                    adapter.setData(null, clearSelected)
                }
                // The flag applies only to the first load after a delete, so later refreshes keep
                // the user's selection.
                clearSelected = false
                updateEmptyView()
            }
        })

        registerEvent(deleteEvent, object : BroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent?) {
                if (IntentUtil.isSuccessWithoutError(intent)) {
                    clearSelected = true
                    // Posting through refreshLayout runs the fetch on the main thread 500 ms
                    // later. The reply then goes through the event receiver above.
                    refreshLayout.postDelayed({ updateAlerts() }, 500)
                }
            }
        })

        registerEvent(Event.PUSH_ALERT_MODIFY, object : BroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent?) {
                if (IntentUtil.isSuccessWithoutError(intent)) {
                    // Any successful alert change pushed elsewhere triggers a full refetch for
                    // this region.
                    updateAlerts()
                }
            }
        })
    }

    private fun updateAlerts() {
        // For example, region OTHER sends "ALL" and region US sends "US". The reply is always
        // broadcast on this fragment's event.
        AlertModel.getMarketQuoteAlerts((if (isOthers()) Region.ALL else region).name, event = event)
    }

    override fun loadDataOnResume() {
        super.loadDataOnResume()
        // Fetching on every resume keeps the list current after returning from other screens.
        updateAlerts()
    }

    private fun updateEmptyView() {
        val isEmpty = adapter.isEmpty()
        emptyView.visibility = if (isEmpty) View.VISIBLE else View.GONE
        alertRV.visibility = if (adapter.isEmpty()) View.GONE else View.VISIBLE
    }

    data class FragmentParams(val region: Region, val event: Event, val deleteEvent: Event)

}
