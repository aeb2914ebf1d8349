package base.stock.trade.ui.optionexercise

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import base.stock.tools.ResourceUtil
import base.stock.tools.gone
import base.stock.tools.lazyFind
import base.stock.tools.visible
import base.stock.tools.visibleOrGone
import base.stock.tools.visibleOrInvisible
import base.stock.tools.view.ViewUtil
import base.stock.trade.ui.R
import com.quaroza.kernel.ui.commonBottomSheet
import com.quaroza.kernel.utils.TrackUtils
import com.quaroza.stock.navigation.ITradeNavigations
import com.quaroza.stock.ui.BaseStockFragment
import com.quaroza.stock.ui.widget.FixedPtrClassicFrameLayout
import `in`.srain.cube.views.ptr.PtrDefaultHandler
import `in`.srain.cube.views.ptr.PtrFrameLayout
import `in`.srain.cube.views.ptr.PtrHandler
import kotlin.collections.emptyList

class OptionExerciseFragment : BaseStockFragment(){

    companion object {
        /**
         * Argument key for the screen type; onCreate falls back to "Expire" when the key is
         * absent, and any other value leaves the pending title and cancel prompt text empty.
         */
        const val KEY_TYPE: String = "type"
    }

    /**
     * Shared by the adapter callbacks, the pending title and the cancel sheet, which all branch on
     * its type, so type must be set in onCreate before onViewCreated builds the views.
     */
    internal val viewModel: OptionExerciseViewModel by viewModels()

    private val pendingMore: View by lazyFind(R.id.pending_more)
    private val pendingMoreIc: ImageView by lazyFind(R.id.pending_more_ic)
    /**
     * The adapter hands back the Long id of the tapped pending row, which is later passed to
     * cancelPendingData if the user confirms.
     */
    private val pendingRvAdapter = PendingRvAdapter {
        onCancelPendingClick(it)
    }
    private val pendingRv: RecyclerView by lazyFind(R.id.pending_rv)
    private val pendingEmptyView: View by lazyFind(R.id.pending_empty_view)
    private val holdingRvAdapter = HoldingRvAdapter {
        // Any type other than "Expire", including "Exercise", logs the early-exercise event name.
        TrackUtils.onActionClick(
            "期权行权",if (viewModel.type == "Expire") "option_dne_exercise_edit" else "option_early_exercise_edit")
        // Opens the add screen with the current type and the tapped holding item.
        ITradeNavigations.startAddOptionExerciseActivity(context, viewModel.type, it)
    }
    private val holdingRv: RecyclerView by lazyFind(R.id.positions_rv)
    private val holdingEmptyView: View by lazyFind(R.id.holding_empty_view)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The let only runs on a non-null result, so with no arguments bundle at all the view
        // model keeps its own default type.
        arguments?.getString(KEY_TYPE, "Expire")
            ?.let { viewModel.type = it }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        // With a null parent the root is not attached here, and its layout params are not derived
        // from the container.
        return inflater.inflate(R.layout.fragment_option_exercise, null)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView(view)
        // Both pending observers call updatePending, which reads both LiveData values, so
        // whichever fires last still draws a consistent state.
        observerPendingList()
        observerPendingListExpand()
        observerPositionsList()
    }

    override fun onResume() {
        super.onResume()
        // Reloading on each resume means data changed on the add or list screens shows up when the
        // user returns.
        viewModel.loadData()
    }

    private fun initView(view: View) {
        val rootView = view.findViewById<View>(R.id.scroll_view)
        val refreshLayout: FixedPtrClassicFrameLayout = view.findViewById(R.id.list_ptr_frame)
        refreshLayout.setPtrHandler(object : PtrHandler {
            override fun checkCanDoRefresh(frame: PtrFrameLayout, content: View, header: View): Boolean {
                // Checks scroll_view rather than the content view passed in, so a pull only starts
                // a refresh when the scroll view is already at its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, rootView, header)
            }

            override fun onRefreshBegin(frame: PtrFrameLayout) {
                // refreshComplete is reached only through the callback given to loadData, so the
                // header stays in its refreshing state until that callback runs.
                viewModel.loadData {
                    refreshLayout.refreshComplete()
                }
            }
        })
        view.findViewById<View>(R.id.pending_list_title).setOnClickListener {
            TrackUtils.onActionClick("期权行权", "option_exercise_view_all")
            ITradeNavigations.startOptionExerciseListActivity(context)
        }
        val pendingListTitleText = view.findViewById<TextView>(R.id.pending_list_title_text)
        // Title depends on type; an unknown type gives an empty title.
        pendingListTitleText.text = when (viewModel.type) {
            "Expire" -> ResourceUtil.getString(R.string.mobile_comm_common_pending_dne_contracts)
            "Exercise" -> ResourceUtil.getString(R.string.mobile_comm_common_pending_exercise_contracts)
            else -> ""
        }
        pendingMore.setOnClickListener {
            viewModel.togglePendingListExpand()
        }
        pendingRv.layoutManager = LinearLayoutManager(pendingRv.context)
        pendingRv.adapter = pendingRvAdapter
        holdingRv.layoutManager = LinearLayoutManager(holdingRv.context)
        holdingRv.adapter = holdingRvAdapter
    }

    private fun observerPendingList() {
        viewModel.pendingList.observe(this) {
            updatePending()
        }
    }

    private fun observerPendingListExpand() {
        viewModel.pendingListExpand.observe(this) {
            updatePending()
        }
    }

    /**
     * Redraws the pending section from both LiveData values. With pendingCountCollapsed 3 and 5
     * items, collapsed shows the first 3 with the down arrow, expanded shows all 5 with the up
     * arrow. With 2 items the toggle is hidden and both states show the whole list.
     */
    private fun updatePending() {
        val list = viewModel.pendingList.value ?: emptyList()
        if (list.isEmpty()) {
            pendingRv.gone()
            pendingEmptyView.visible()
            pendingMore.gone()
        } else {
            pendingRv.visible()
            pendingEmptyView.gone()
            // Invisible rather than gone keeps the toggle's space in the layout when the list fits
            // within the collapsed count.
            pendingMore.visibleOrInvisible(list.size > viewModel.pendingCountCollapsed)
            // A null expand value is treated as collapsed.
            if (viewModel.pendingListExpand.value ?: false) {
                pendingMoreIc.setImageDrawable(
                    ResourceUtil.getDrawableFromTheme(
                        context, R.attr.arrowUpIcon3
                    )
                )
                pendingRvAdapter.setData(list)
            } else {
                pendingMoreIc.setImageDrawable(
                    ResourceUtil.getDrawableFromTheme(
                        context, R.attr.arrowDownIcon3
                    )
                )
                pendingRvAdapter.setData(list.let {
                    if (it.size > viewModel.pendingCountCollapsed) {
                        // subList returns a view backed by the original list, not a copy.
                        it.subList(0, viewModel.pendingCountCollapsed)
                    } else {
                        it
                    }
                })
            }
        }
    }

    private fun observerPositionsList() {
        viewModel.positionsList.observe(this) {
            // An empty list swaps in the empty view, but is still passed to the adapter so old
            // rows are cleared.
            holdingRv.visibleOrGone(it.isNotEmpty())
            holdingEmptyView.visibleOrGone(it.isEmpty())
            holdingRvAdapter.setData(it)
        }
    }

    private fun onCancelPendingClick(id: Long) {
        // Returns early when ViewUtil.isFastClick reports true, so rapid repeated taps do not log
        // events or stack confirmation sheets.
        if (ViewUtil.isFastClick()) return
        TrackUtils.onActionClick("期权行权",if (viewModel.type == "Expire") "option_dne_exercise_cancel" else "option_early_exercise_cancel")
        commonBottomSheet {
            setTitle(ResourceUtil.getString(R.string.mobile_comm_common_cancel_request))
            setContent(
                when (viewModel.type) {
                    "Expire" -> ResourceUtil.getString(R.string.mobile_comm_common_are_you_sure_to_cancel_dne)
                    "Exercise" -> ResourceUtil.getString(R.string.mobile_comm_common_are_you_sure_to_cancel)
                    else -> ""
                }
            )
            setPositiveButton(R.string.mobile_comm_common_yes) {
                // Cancellation only happens on the positive button; the negative button has no
                // handler of its own.
                viewModel.cancelPendingData(id)
            }
            setNegativeButton(R.string.mobile_comm_common_no)
        }.show(context)
    }
}
