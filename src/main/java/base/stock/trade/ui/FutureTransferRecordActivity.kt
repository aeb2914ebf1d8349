/*
 * Shows the futures fund transfer history as a list. onCreate builds the screen and attaches a
 * FutureTransferRecordAdapter to the recycler view. loadDataOnCreate asks FutureTradeModel for all
 * transfer records under Event.FUTURE_TRANSFER_ALL_HISTORY. The receiver registered in
 * onCreateEventHandler listens for that same event, parses the reply and hands the rows to the
 * adapter. Because the receiver uses the lateinit adapter, onCreate must have run before a reply
 * is handled.
 */
package base.stock.trade.ui

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import base.stock.consts.Event
import base.stock.tiger.trade.data.SegmentFundsTransfer
import base.stock.tiger.trade.model.FutureTradeModel
import base.stock.tools.ResourceUtil
import base.stock.tools.component.IntentUtil
import com.quaroza.kernel.navigations.Navigations
import com.quaroza.stock.ui.BaseStockActivity
import com.quaroza.stock.ui.recyclerview.PinnedSectionRecyclerView

class FutureTransferRecordActivity : BaseStockActivity() {

    private lateinit var recyclerView: PinnedSectionRecyclerView
    private lateinit var adapter: FutureTransferRecordAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        useA1Mode()
        setContentView(R.layout.activity_future_transfer_history)
        setTitle(R.string.common_fund_transfer_history)
        setBackEnabled(true)
        // Sets the right-hand icon that onClickIconRight responds to.
        setIconRight(ResourceUtil.getResIdByAttr(this, R.attr.iconTradeExplain))
        recyclerView = findViewById(R.id.ptf_list_position)
        recyclerView.layoutManager = LinearLayoutManager(context,RecyclerView.VERTICAL, false)
        recyclerView.setShadowVisible(false)
        adapter = FutureTransferRecordAdapter(this)
        recyclerView.setAdapter(adapter)
    }

    override fun onClickIconRight() {
        Navigations.startIndexExplainPage(context, null, 15)
    }

    override fun loadDataOnCreate() {
        super.loadDataOnCreate()
        // The event passed here is the key the receiver below matches on, so the two must stay
        // identical.
        FutureTradeModel.getAllTransferHistory(Event.FUTURE_TRANSFER_ALL_HISTORY);
    }

    override fun onCreateEventHandler() {
        super.onCreateEventHandler()
        registerEvent(Event.FUTURE_TRANSFER_ALL_HISTORY, object : BroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent) {
                // Replies that fail or carry an error are dropped, and the list keeps whatever it
                // showed before.
                if (IntentUtil.isSuccessWithoutError(intent)) {
                    val data = IntentUtil.extractMsg(intent)
                    // setData ignores a null or empty list, so an empty history leaves any earlier
                    // rows on screen.
                    adapter.setData(SegmentFundsTransfer.listFromJson(data))
                }
            }
        })
    }
}
