/*
 * Shows a list of currency exchange orders for one account segment, with a status filter dropdown,
 * a sortable time column and an explanation dialog. startMe passes the segment, onCreate wires the
 * list and header, and loadDataOnCreate requests orders tagged with Event.EXCHANGE_HISTORY. The
 * receiver registered for that event fills the adapter and hides the progress bar.
 * statusSelectedIdx is shared by the dropdown and the receiver, so newly loaded data keeps the
 * chosen filter.
 */
package base.stock.trade.ui

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.ListView
import android.widget.TextView
import android.view.View

import base.stock.consts.Event
import base.stock.data.SegType
import base.stock.tiger.trade.model.ElmeRioModel
import base.stock.tools.ResourceUtil
import base.stock.tools.lazyFind
import base.stock.tools.component.IntentUtil
import base.stock.tools.view.ViewUtil
import base.stock.widget.dialog.CommonDialog

import com.quaroza.kernel.data.trade.Order
import com.quaroza.kernel.navigations.Navigations
import com.quaroza.kernel.utils.FragmentPageArriveFromUtil
import com.quaroza.kernel.utils.TrackUtils
import com.quaroza.stock.ui.widget.DropdownPopupWindow

class CurrencyExchangeRecordActivity : BaseTradeActivity() {

    private val listView: ListView by lazyFind(R.id.list_exchange_record)
    private val adapter by lazy { CurrencyExchangeRecordAdapter(context, 0) }
    private val sortLabel by lazyFind<TextView>(R.id.time)
    private val convertedTo by lazyFind<TextView>(R.id.converted_to)
    private val explainIcon by lazyFind<View>(R.id.explain_icon)
    // The "is_fut" extra carries the SegType ordinal
    private val segType: SegType by lazy {
        // A null intent or a missing extra gives index 0, the first SegType constant.
        enumValues<SegType>()[intent?.getIntExtra("is_fut", 0) ?: 0]
    }
    /**
     * The order of these entries defines the indices stored in statusSelectedIdx. Index 0 is the
     * "all" entry.
     */
    val statusList: List<DropdownPopupWindow.ItemData> = listOf(
        DropdownPopupWindow.ItemData(text = ResourceUtil.getString(R.string.mobile_comm_common_all)),
        DropdownPopupWindow.ItemData(text = ResourceUtil.getString(R.string.common_pending_2)),
        DropdownPopupWindow.ItemData(text = ResourceUtil.getString(R.string.common_success)),
        DropdownPopupWindow.ItemData(text = ResourceUtil.getString(R.string.common_failure_1))
    )

    /**
     * Read back by the receiver after each load, so a reload applies the same filter again.
     */
    var statusSelectedIdx = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_currency_exchange_record)
        setTitle(getString(R.string.common_currency_conversion_history))
        setBackEnabled(true)
        // Assigned here so the base class show and hide calls act on this container.
        progressBar = findViewById(R.id.progress_container_solid)
        listView.divider = null
        listView.adapter = adapter
        initHeader()

        TrackUtils.onPageView("换汇记录页面", FragmentPageArriveFromUtil.getArriveFrom(activity))
    }

    private fun initHeader() {
        sortLabel.setOnClickListener {
            // The adapter does the sorting itself. It receives the label view.
            adapter.sort(sortLabel)
        }
        convertedTo.setOnClickListener {
            DropdownPopupWindow(context).run {
                setData(statusList, statusSelectedIdx)
                setOnDropdownItemClickIndexedListener { _, index ->
                    statusSelectedIdx = index
                    val text = statusList[statusSelectedIdx].text
                    // The filter is keyed by the item's displayed text, not its index.
                    adapter.filter.filter(text)
                }
                showAsDropDown(convertedTo)
            }
        }
        explainIcon.setOnClickListener {
            ViewUtil.showDialog(CommonDialog.Builder(this)
                    .setTitle(R.string.common_conversion_status_description)
                    .setContent(R.string.common_completed_the_conversion_request)
                    .setPositiveButton(R.string.mobile_comm_common_got_it) { _, _ ->
                    }.build())
        }
    }

    override fun loadDataOnCreate() {
        super.loadDataOnCreate()
        showProgressBar()
        // This has no else branch. If no mode matches, no request is sent and the progress bar
        // stays visible, because only the receiver hides it.
        when {
            ElmeRioModel.isUsingOmnibus() || ElmeRioModel.isUsingVirtual() -> {
                // Only this path uses segType. The other loader is not scoped by segment.
                ElmeRioModel.loadOmnibusExchangeOrderList(segType, Event.EXCHANGE_HISTORY)
            }
            ElmeRioModel.isUsingFdOrNd() -> {
                ElmeRioModel.loadIbExchangeOrderList(Event.EXCHANGE_HISTORY)
            }
        }
    }

    override fun onCreateEventHandler() {
        super.onCreateEventHandler()
        registerEvent(Event.EXCHANGE_HISTORY, object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                if (IntentUtil.isSuccess(intent)) {
                    // If parsing yields null, the adapter keeps its previous rows, but the filter
                    // below still runs.
                    Order.listFromJson(IntentUtil.extractMsg(intent))?.also {
                        adapter.set(it)
                    }
                    adapter.filter.filter(statusList[statusSelectedIdx].text)
                }
                // Runs on failure as well, so the spinner never stays up after a reply.
                hideProgressBar()
            }
        })
    }

    companion object {
        fun startMe(context: Context, segType: SegType) {
            val intent = Intent(context, CurrencyExchangeRecordActivity::class.java)
            // Read back by the lazy segType through its ordinal.
            intent.putExtra("is_fut", segType.ordinal)
            Navigations.startActivity(context, intent)
        }
    }
}
