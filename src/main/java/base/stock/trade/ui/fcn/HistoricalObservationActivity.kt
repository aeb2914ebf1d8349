/*
 * Shows historical observation events for an id taken from the launching intent, or an empty-state
 * text. onCreate reads the id and subscribes to the view model's eventsData. loadDataOnResume then
 * asks the view model to fetch events, and the observer switches visibility and binds the list.
 */
package base.stock.trade.ui.fcn

import android.os.Bundle
import android.widget.TextView
import androidx.activity.viewModels
import base.stock.tools.isNull
import base.stock.tools.lazyFind
import base.stock.tools.view.ViewUtil
import base.stock.trade.ui.R
import base.stock.trade.ui.fcn.viewmodel.HistoricalObservationViewModel
import base.stock.trade.ui.fcn.widget.HistoricalObservationView
import com.quaroza.stock.ui.BaseStockActivity

class HistoricalObservationActivity : BaseStockActivity() {

    var id: Long? = null

    private val empty by lazyFind<TextView>(R.id.tv_historical_observation_empty)

    private val viewList by lazyFind<HistoricalObservationView>(R.id.view_historical_observation)

    val viewModel: HistoricalObservationViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_historical_observation)
        setBackEnabled(true)
        setTitle(R.string.mobile_comm_common_his_observation_events)
        extractBundleExtra()
        observeData()
    }

    private fun observeData() {
        viewModel.eventsData.observe(this) {
            // On null or empty data, only the empty text is made visible; the list's visibility is
            // not changed here.
            if (it.isNullOrEmpty()) {
                ViewUtil.setVisibleOrGone(empty, true)
            } else {
                ViewUtil.setVisibleOrGone(empty, false)
                ViewUtil.setVisibleOrGone(viewList, true)
                viewList.bindData(it, true)
            }
        }
    }

    override fun loadDataOnResume() {
        // With no id, no request is made and the empty text is shown directly.
        if (id.isNull()) {
            ViewUtil.setVisibleOrGone(empty, true)
            return
        }
        viewModel.getEvents(id!!)
    }

    private fun extractBundleExtra() {
        intent.extras?.run {
            // Bundle.getLong returns 0 when the key is absent, so any extras at all leave id
            // non-null.
            id = getLong("id")
        }
    }
}
