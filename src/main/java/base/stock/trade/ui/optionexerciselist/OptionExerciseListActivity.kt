/*
 * Screen that lists all submissions from OptionExerciseListViewModel, with pull-to-refresh and
 * loading more pages on scroll. The view model owns the data and paging state, and this activity
 * only starts loads. A refresh reloads through loadData and closes the refresh header in its
 * callback. Reaching the bottom calls loadData(true). The observed list switches between the empty
 * view and the RecyclerView and feeds the adapter.
 */
package base.stock.trade.ui.optionexerciselist

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.activity.viewModels
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import base.stock.tools.ResourceUtil
import base.stock.tools.lazyFind
import base.stock.tools.visibleOrGone
import base.stock.trade.ui.R
import com.quaroza.stock.ui.BaseStockActivity
import com.quaroza.stock.ui.widget.FixedPtrClassicFrameLayout
import `in`.srain.cube.views.ptr.PtrDefaultHandler
import `in`.srain.cube.views.ptr.PtrFrameLayout
import `in`.srain.cube.views.ptr.PtrHandler

class OptionExerciseListActivity : BaseStockActivity() {

    private val viewModel by viewModels<OptionExerciseListViewModel>()

    private val rv: RecyclerView by lazyFind(R.id.rv)

    /**
     * The lambda reads hasNextPage only when the adapter calls it, so the lazily created view
     * model is not touched while the activity is being constructed.
     */
    private val adapter = OptionExerciseListAdapter { viewModel.hasNextPage }

    private val emptyView: View by lazyFind(R.id.empty_view)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle(ResourceUtil.getString(R.string.mobile_comm_common_all_submissions))
        setBackEnabled(true)
        setActionBarBackgroundColor(
            ResourceUtil.getColorFromTheme(this, R.attr.colorA1)
        )
        // The layout must be set before initView and observerList, because both look up views from
        // it.
        setContentView(R.layout.activity_option_exercise_list)
        initView()
        observerList()
    }

    override fun loadDataOnCreate() {
        super.loadDataOnCreate()
        viewModel.loadData()
    }

    private fun initView() {
        findViewById<TextView>(R.id.list_header_type_status).text =
            ResourceUtil.getString(R.string.mobile_comm_common_type) + " | " +
                ResourceUtil.getString(R.string.mobile_comm_common_status)

        findViewById<TextView>(R.id.list_header_applied_completed).text =
            ResourceUtil.getString(R.string.mobile_comm_common_applied) + " |\n" +
                ResourceUtil.getString(R.string.mobile_comm_common_completed)

        val ptrFrame = findViewById<FixedPtrClassicFrameLayout>(R.id.list_ptr_frame)
        ptrFrame.setPtrHandler(object : PtrHandler {
            override fun checkCanDoRefresh(
                ptr: PtrFrameLayout?,
                content: View?,
                header: View?
            ): Boolean {
                // Tests the RecyclerView rather than the given content view, so a pull starts only
                // when the list is scrolled to its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(ptr, rv, header)
            }

            override fun onRefreshBegin(ptr: PtrFrameLayout?) {
                viewModel.loadData {
                    // The header stays showing until the load reports completion.
                    ptrFrame.refreshComplete()
                }
            }
        })

        rv.layoutManager = LinearLayoutManager(this)
        rv.adapter = adapter
        // Load the next page once the list is scrolled to the bottom.
        rv.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(rv: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(rv, dx, dy)
                // True when the visible extent reaches the end of the content, e.g. extent 800 +
                // offset 1200 >= range 2000. Every scroll event at the bottom triggers this, so it
                // may fire several times in a row.
                if (rv.computeVerticalScrollExtent() + rv.computeVerticalScrollOffset() >= rv.computeVerticalScrollRange()) {
                    viewModel.loadData(true)
                }
            }
        })
    }

    private fun observerList() {
        viewModel.list.observe(this, Observer { list ->
            emptyView.visibleOrGone(list.isEmpty())
            // The empty view and the list are never shown together.
            rv.visibleOrGone(list.isEmpty().not())
            adapter.setData(list)
        })
    }
}
