/*
 * Shows a landscape bond ranking list whose filters, sort order and data live in a view model
 * shared with the host activity. Each of the four spinners writes its choice into that view model
 * and reloads from the start, and the adapter does the same for header sort changes.
 * Pull-to-refresh reloads, and scrolling to the end asks for the next page. Both the success and
 * failure LiveData observers close the refresh and load-more indicators. Tapping a row opens its
 * detail page and logs the current filter labels.
 */
package com.quaroza.quote.ui

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import base.stock.app.BaseFragment
import base.stock.data.Region
import base.stock.data.contract.SecType
import base.stock.tools.ClearableUnsafeLazyImpl
import base.stock.tools.createDefaultInstance
import base.stock.tools.ResourceUtil
import base.stock.tools.component.AndroidUtil
import base.stock.tools.view.setTextMedium
import base.stock.tools.visibleOrGone
import base.stock.tools.hardware.DensityUtil
import com.quaroza.kernel.data.IBContract
import com.quaroza.kernel.navigations.Navigations
import com.quaroza.kernel.utils.TrackUtils
import com.quaroza.quote.R
import com.quaroza.quote.ui.viewmodel.BondRankListViewModel
import com.quaroza.stock.ui.divider.HorizontalDividerDecoration
import com.quaroza.stock.ui.loadmore.PinnedRecyclerLoadMoreContainer
import com.quaroza.stock.ui.ptr.PtrPinnedRecyclerController
import com.quaroza.stock.ui.widget.KeyValueSpinner
import com.quaroza.stock.ui.widget.KeyValueSpinnerExpandHelper
import com.quaroza.stock.ui.widget.KeyValueSpinnerParent
import `in`.srain.cube.views.ptr.PtrClassicFrameLayout
import `in`.srain.cube.views.ptr.PtrDefaultHandler
import `in`.srain.cube.views.ptr.PtrFrameLayout
import `in`.srain.cube.views.ptr.PtrHandler

class BondRankListLandscapeFragment : BaseFragment() {

    /**
     * These initializers run while the fragment is being constructed, before it is attached, so
     * lazyFind picks its context from activity, then AndroidUtil.getCurrentActivity(), then
     * context; the !! throws if all three are null.
     */
    private val spinnerContainer: LinearLayout by lazyFind(R.id.spinner_container)
    private val spinnerType: KeyValueSpinner by lazyFind(R.id.bond_type)
    private val spinnerYtm: KeyValueSpinner by lazyFind(R.id.bond_ytm)
    private val spinnerCouponRate: KeyValueSpinner by lazyFind(R.id.bond_coupon_rate)
    private val spinnerTenor: KeyValueSpinner by lazyFind(R.id.bond_tenor)

    private val ptrFrameLayout: PtrClassicFrameLayout by lazyFind(R.id.ptr_frame_layout)
    private val loadMoreContainer: PinnedRecyclerLoadMoreContainer by lazyFind(R.id.load_more_container)
    private val list: RecyclerView by lazyFind(R.id.bond_rank_list)
    private val emptyHolder: View by lazyFind(R.id.list_layout_empty_data)
    private val tvEmpty: TextView by lazyFind(R.id.list_data_no_text)
    private val ivEmpty: ImageView by lazyFind(R.id.list_data_no_img)
    private val switchPortrait: View by lazyFind(R.id.iv_switch_portrait)

    /**
     * Scoped to the activity, so filter, sort and loaded data outlive this fragment's view.
     */
    val viewModel: BondRankListViewModel by activityViewModels()
    private lateinit var adapter: BondRankListAdapter
    private lateinit var ptrController: PtrPinnedRecyclerController

    // Looks the view up on first access; the cached reference is cleared when the fragment's view is destroyed
    private inline fun <reified T : View> lazyFind(id: Int): Lazy<T> {
        // Only the fallback factory on the next line uses this context; the real lookup uses
        // requireView(), so each view must first be read after onCreateView has returned.
        val ownerContext: Context = (activity ?: AndroidUtil.getCurrentActivity() ?: context)!!
        val impl = ClearableUnsafeLazyImpl<T>({ requireView().findViewById<T>(id) }, { createDefaultInstance<T>(ownerContext) })
        addOnDestroyViewListener { impl.clear() }
        return impl
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = inflater.inflate(R.layout.fragment_bond_rank_list_landscape, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The labels are built by mapping values() in order, so a spinner position is also the
        // enum ordinal used in the callback below.
        initKeyValueSpinner(spinnerType, BondRankListViewModel.BondSubType.values().map {
            ResourceUtil.getString(it.stringRes)
        }) {
            viewModel.subType = BondRankListViewModel.BondSubType.values()[it]
            // true is the same argument pull-to-refresh passes; load-more passes false.
            viewModel.loadBondRank(true)
        }

        initKeyValueSpinner(spinnerYtm, BondRankListViewModel.BondYTMRange.values().map {
            ResourceUtil.getString(it.stringRes)
        }) {
            viewModel.ytmRange = BondRankListViewModel.BondYTMRange.values()[it]
            viewModel.loadBondRank(true)
        }

        initKeyValueSpinner(spinnerCouponRate, BondRankListViewModel.BondCouponRateRange.values().map {
            ResourceUtil.getString(it.stringRes)
        }) {
            viewModel.couponRateRange = BondRankListViewModel.BondCouponRateRange.values()[it]
            viewModel.loadBondRank(true)
        }

        initKeyValueSpinner(spinnerTenor, BondRankListViewModel.BondTenorRange.values().map {
            ResourceUtil.getString(it.stringRes)
        }) {
            viewModel.tenorRange = BondRankListViewModel.BondTenorRange.values()[it]
            viewModel.loadBondRank(true)
        }
        KeyValueSpinnerExpandHelper(spinnerContainer)

        // Runs after the four init calls so the view model's current choices replace the
        // first-choice default each init sets.
        refreshSpinners()

        list.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        list.addItemDecoration(
            HorizontalDividerDecoration.Builder(context)
                .showLastDivider()
                .visibilityProvider {
                    // Draws a divider under every row but the last: with 5 items, indices 0 to 3
                    // get one and index 4 does not.
                    it + 1 < adapter.itemCount
                }
                .color(ResourceUtil.getColorFromTheme(context, android.R.attr.listDivider))
                .margin(ResourceUtil.getDimenPixelSize(base.stock.R.dimen.dp_15))
                .size(DensityUtil.dp2px(0.5f))
                .build()
        )
        adapter = BondRankListAdapter(viewModel, list, true)
        list.adapter = adapter
        // Sets both the sort column and the direction before a single reload, so the request sees
        // the pair together.
        adapter.setRankChangeListener { rankId: BondRankListViewModel.RankId, rankOrder: BondRankListViewModel.RankOrder ->
            viewModel.rankId = rankId
            viewModel.rankOrder = rankOrder
            viewModel.loadBondRank(true)
        }
        adapter.setOnBondRankItemClickListener {
            Navigations.startStockDetail(
                context,
                IBContract(it.symbol, it.name, Region.BOND.name, SecType.BOND.value)
            )
            //埋点
            TrackUtils.onActionClick(
                "财富Tab", "bond列表二级列表页标的点击", mapOf(
                    "symbol_name" to it.symbol,
                    "symbol_type" to SecType.BOND.value,
                    spinnerType.tvName.text.toString() to spinnerType.tvValue.text.toString(),
                    spinnerYtm.tvName.text.toString() to spinnerYtm.tvValue.text.toString(),
                    spinnerCouponRate.tvName.text.toString() to spinnerCouponRate.tvValue.text.toString(),
                    spinnerTenor.tvName.text.toString() to spinnerTenor.tvValue.text.toString()
                )
            )
        }


        tvEmpty.setText(R.string.common_no_data_1)
        ivEmpty.setImageResource(ResourceUtil.getDrawableResId(context, R.attr.commonEmptyNoContent))
        (ivEmpty.layoutParams as LinearLayout.LayoutParams).run {
            topMargin = DensityUtil.dp2px(50f)
        }

        ptrController = PtrPinnedRecyclerController(loadMoreContainer, ptrFrameLayout)


        // A null items list is shown as empty, and the empty placeholder is visible only when
        // items is null or empty.
        viewModel.bondRankData.observe(viewLifecycleOwner) {
            adapter.setData(it.items ?: listOf())
            emptyHolder.setPadding(0,0,0,0)
            emptyHolder.visibleOrGone(it.items.isNullOrEmpty())

            // Both indicators are closed on every result, and hasMore() decides whether load-more
            // stays enabled.
            ptrController.refreshComplete()
            ptrController.loadMoreFinish(false, viewModel.hasMore())
        }

        // On failure the list keeps its current rows; only the indicators are reset.
        viewModel.bondRankFailData.observe(viewLifecycleOwner) {
            ptrController.refreshComplete()
            ptrController.loadMoreFinish(false, viewModel.hasMore())
        }

        loadMoreContainer.setLoadMoreHandler { _ ->
            viewModel.loadBondRank(false)
        }

        ptrController.setPtrHandler(object : PtrHandler {
            override fun checkCanDoRefresh(
                frame: PtrFrameLayout,
                content: View,
                header: View
            ): Boolean {
                // Tests the RecyclerView instead of the content view, so a pull starts only when
                // the list is scrolled to its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, list, header)
            }

            override fun onRefreshBegin(frame: PtrFrameLayout) {
                viewModel.loadBondRank(true)
            }
        })

        switchPortrait.setOnClickListener {
            viewModel.switchPortrait()
        }

        // Because the data is activity-scoped, a recreated view reuses rows that are already
        // loaded and fetches only when none exist.
        if (viewModel.bondRankData.value?.items.isNullOrEmpty()) {
            viewModel.loadBondRank(true)
        }
    }

    /**
     * Sets only the displayed text from the view model's state; no selection callback runs, so no
     * reload is triggered.
     */
    private fun refreshSpinners() {
        spinnerType.value = ResourceUtil.getString(viewModel.subType.stringRes)
        spinnerYtm.value = ResourceUtil.getString(viewModel.ytmRange.stringRes)
        spinnerCouponRate.value = ResourceUtil.getString(viewModel.couponRateRange.stringRes)
        spinnerTenor.value = ResourceUtil.getString(viewModel.tenorRange.stringRes)
    }

    private fun initKeyValueSpinner(view: KeyValueSpinner, choice: List<String>, onItemSelected: (Int) -> Unit) {
        view.init(spinnerContainer)
        view.selection = choice
        // first() throws NoSuchElementException if choice is empty; each caller passes every value
        // of an enum.
        view.value = choice.first()
        view.onItemSelectedByPositionListener = KeyValueSpinnerParent.OnItemSelectedByPositionListener { _, position: Int ->
            onItemSelected.invoke(position)
            view.value = choice[position]
        }
        view.tvValue.setTextMedium(true)
    }
}
