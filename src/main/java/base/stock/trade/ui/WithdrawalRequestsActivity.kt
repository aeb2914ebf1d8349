/*
 * Lists the user's withdrawal requests. A single fetch is made through loadDataOnCreate, and its
 * reply arrives as the GET_WITHDRAWAL_INFO broadcast handled in onCreateEventHandler. That reply
 * is handed to the adapter behind the ListView, while the empty view covers the case where the
 * adapter has nothing.
 */
package base.stock.trade.ui

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.ListView
import base.stock.consts.Event
import base.stock.tiger.trade.data.WithdrawalInfo
import base.stock.tiger.trade.model.ElmeRioModel
import base.stock.tools.component.IntentUtil

class WithdrawalRequestsActivity : BaseTradeActivity() {

    private val adapter = WithdrawalRequestsAdapter(this)
    private lateinit var listView: ListView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_withdrawal_application)
        setBackEnabled(true)
        setTitle(R.string.common_withdrawal_requests_history)

        progressBar = findViewById(R.id.progress_container_solid)
        listView = findViewById(R.id.list_view)
        listView.emptyView = findViewById(R.id.empty_view)
        listView.divider = null
        listView.adapter = adapter
    }

    /**
     * The fetch runs only from loadDataOnCreate and not on resume, so the list does not refresh
     * when returning from a detail screen.
     */
    override fun loadDataOnCreate() {
        super.loadDataOnCreate()
        showProgressBar()
        ElmeRioModel.getWithdrawalInfo(Event.GET_WITHDRAWAL_INFO)
    }

    override fun onCreateEventHandler() {
        super.onCreateEventHandler()
        registerEvent(Event.GET_WITHDRAWAL_INFO, object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                hideProgressBar()
                if (IntentUtil.isSuccess(intent)) {
                    val msg = IntentUtil.extractMsg(intent)
                    val list = WithdrawalInfo.listFromJson(msg)
                    // A failed, null or empty reply leaves the adapter as it was, so earlier rows
                    // (or the empty view) stay.
                    if (list != null && list.isNotEmpty()) {
                        // Null entries are dropped; a reply of three items with one null shows two
                        // rows.
                        adapter.updateInfo(list.filterNotNull())
                    }
                }
            }
        })
    }

}
