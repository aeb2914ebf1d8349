/*
 * Lists the account's accrued-interest entries in a ListView and shows an empty-state view when
 * none come back. onCreate builds the views, and loadDataOnCreate requests the data tagged with
 * LOAD_ACCRUED_INTEREST. The receiver registered for that same event passes the reply to
 * onLoadDataCompleted, which refills the adapter.
 */
package base.stock.trade.ui

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ListView
import base.stock.consts.Event
import base.stock.tiger.trade.data.virtual.AccruedInterest
import base.stock.tiger.trade.model.ElmeRioModel
import base.stock.tools.ResourceUtil
import base.stock.tools.visibleOrGone
import base.stock.tools.component.IntentUtil
import com.quaroza.stock.ui.BaseStockActivity

class AccruedInterestActivity : BaseStockActivity() {
    private lateinit var listView: ListView
    private lateinit var emptyView: View
    /**
     * Constructed together with the activity, so it already exists when onCreate attaches it to
     * the list.
     */
    private val adapter = InterestAdapter(this)
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        useA1Mode()
        setContentView(R.layout.activity_accrued_interest)
        listView = findViewById(R.id.list_view)
        emptyView = findViewById(R.id.text_empty)
        listView.adapter = adapter
        listView.divider = null
        setBackEnabled(true)
        title = ResourceUtil.getString(R.string.common_accrued_interest)
    }

    override fun loadDataOnCreate() {
        super.loadDataOnCreate()
        ElmeRioModel.getAccruedInterest(Event.LOAD_ACCRUED_INTEREST)
    }

    override fun onCreateEventHandler() {
        super.onCreateEventHandler()
        registerEvent(Event.LOAD_ACCRUED_INTEREST, object : BroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent?) {
                onLoadDataCompleted(intent)
            }
        })
    }

    /**
     * A failed reply changes nothing and keeps the previous rows and empty-view state. On success
     * the rows are replaced, and a null parse result counts as an empty list, which shows the
     * empty view.
     */
    private fun onLoadDataCompleted(intent: Intent?) {
        if (IntentUtil.isSuccess(intent)) {
            adapter.data.clear()
            val list = AccruedInterest.listFromJson(IntentUtil.extractMsg(intent)) ?: mutableListOf()
            adapter.data.addAll(list)
            adapter.notifyDataSetChanged()
            emptyView.visibleOrGone(list.isEmpty())
        }
    }
}
