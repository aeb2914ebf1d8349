/*
 * Shows a filterable, sortable list of bonds backed by a view model shared with the host activity.
 * Four spinners each map a picked position to an enum value on the view model and reload from the
 * start, and the adapter's sort callback does the same. Pull-to-refresh also reloads from the
 * start, while the load-more container asks for the next page. Observers of the rank, failure and
 * banner LiveData feed the adapter, the empty view, the banner and the refresh/load-more
 * controller. Views are found lazily and their cache is dropped when the fragment view is
 * destroyed.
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
import base.stock.tools.FontScaleType
import base.stock.tools.ResourceUtil
import base.stock.tools.component.AndroidUtil
import base.stock.tools.hardware.DensityUtil
import base.stock.tools.view.setTextMedium
import base.stock.tools.visible
import base.stock.tools.visibleOrGone
import base.stock.widget.FakeActionBar
import com.quaroza.kernel.data.IBContract
import com.quaroza.kernel.navigations.Navigations
import com.quaroza.kernel.utils.TrackUtils
import com.quaroza.quote.R
import com.quaroza.quote.ui.viewmodel.BondRankListViewModel
import com.quaroza.stock.ui.divider.HorizontalDividerDecoration
import com.quaroza.stock.ui.divider.VisibilityProvider
import com.quaroza.stock.ui.loadmore.PinnedRecyclerLoadMoreContainer
import com.quaroza.stock.ui.ptr.PtrPinnedRecyclerController
import com.quaroza.stock.ui.recyclerview.PinnedSectionRecyclerView
import com.quaroza.stock.ui.widget.CommonBannerView
import com.quaroza.stock.ui.widget.KeyValueSpinner
import com.quaroza.stock.ui.widget.KeyValueSpinnerExpandHelper
import com.quaroza.stock.ui.widget.KeyValueSpinnerParent
import `in`.srain.cube.views.ptr.PtrClassicFrameLayout
import `in`.srain.cube.views.ptr.PtrDefaultHandler
import `in`.srain.cube.views.ptr.PtrFrameLayout
import `in`.srain.cube.views.ptr.PtrHandler

class BondRankListPortraitFragment : BaseFragment() {

    /**
     * Scoped to the activity, so the filter, sort and loaded data outlive this fragment's view and
     * can be shared with other fragments of the same activity.
     */
    val viewModel: BondRankListViewModel by activityViewModels()

    private val actionBar by lazyFind<FakeActionBar>(R.id.fake_action_bar)
    private val banner by lazyFind<CommonBannerView>(R.id.bond_banner)

    private val spinnerContainer by lazyFind<LinearLayout>(R.id.spinner_container)
    private val spinnerType by lazyFind<KeyValueSpinner>(R.id.bond_type)
    private val spinnerYtm by lazyFind<KeyValueSpinner>(R.id.bond_ytm)
    private val spinnerCouponRate by lazyFind<KeyValueSpinner>(R.id.bond_coupon_rate)
    private val spinnerTenor by lazyFind<KeyValueSpinner>(R.id.bond_tenor)

    private val ptrFrameLayout by lazyFind<PtrClassicFrameLayout>(R.id.ptr_frame_layout)
    private val loadMoreContainer by lazyFind<PinnedRecyclerLoadMoreContainer>(R.id.load_more_container)
    private val list by lazyFind<PinnedSectionRecyclerView>(R.id.bond_rank_list)
    private val emptyHolder by lazyFind<View>(R.id.list_layout_empty_data)
    private val tvEmpty by lazyFind<TextView>(R.id.list_data_no_text)
    private val ivEmpty by lazyFind<ImageView>(R.id.list_data_no_img)

    /**
     * Assigned in onViewCreated; touching it or the adapter earlier, for example through
     * refresh(), throws UninitializedPropertyAccessException.
     */
    private lateinit var ptrController: PtrPinnedRecyclerController

    private lateinit var adapter: BondRankListAdapter

    override fun getMaxFontScaleType(): FontScaleType {
        return FontScaleType.Larger
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_bond_rank_list_portrait, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        actionBar.setTitle(ResourceUtil.getString(R.string.mobile_comm_common_us_treasury))
        actionBar.visible()
        actionBar.setOnClickIconLeftListener { activity?.finish() }

        // The labels are built from values() in declaration order, and the callback indexes
        // values() with the picked position. Picking the third label sets subType to values()[2].
        // Reordering or filtering one side without the other breaks this mapping, and the same
        // holds for the three spinners below.
        val subTypeList = BondRankListViewModel.BondSubType.values().map { ResourceUtil.getString(it.stringRes) }
        initKeyValueSpinner(spinnerType, subTypeList) {
            viewModel.subType = BondRankListViewModel.BondSubType.values()[it]
            // Passes true, the same flag pull-to-refresh uses; load-more passes false.
            viewModel.loadBondRank(true)
        }

        val ytmRangeList = BondRankListViewModel.BondYTMRange.values().map { ResourceUtil.getString(it.stringRes) }
        initKeyValueSpinner(spinnerYtm, ytmRangeList) {
            viewModel.ytmRange = BondRankListViewModel.BondYTMRange.values()[it]
            viewModel.loadBondRank(true)
        }

        val couponRateRangeList = BondRankListViewModel.BondCouponRateRange.values().map { ResourceUtil.getString(it.stringRes) }
        initKeyValueSpinner(spinnerCouponRate, couponRateRangeList) {
            viewModel.couponRateRange = BondRankListViewModel.BondCouponRateRange.values()[it]
            viewModel.loadBondRank(true)
        }

        val tenorRangeList = BondRankListViewModel.BondTenorRange.values().map { ResourceUtil.getString(it.stringRes) }
        initKeyValueSpinner(spinnerTenor, tenorRangeList) {
            viewModel.tenorRange = BondRankListViewModel.BondTenorRange.values()[it]
            viewModel.loadBondRank(true)
        }

        KeyValueSpinnerExpandHelper(spinnerContainer)
        // initKeyValueSpinner shows the first choice of each spinner. Running this afterwards
        // replaces those labels with the view model's current selections, so filters kept from an
        // earlier view are shown correctly.
        refreshSpinners()

        list.layoutManager = LinearLayoutManager(context)
        list.addItemDecoration(
            HorizontalDividerDecoration.Builder(context)
                .showLastDivider()
                .visibilityProvider(object : VisibilityProvider {
                    // Always false, so every row gets a divider, including the last one requested
                    // by showLastDivider.
                    override fun shouldHideDivider(position: Int, parent: RecyclerView): Boolean = false
                })
                .color(ResourceUtil.getColorFromTheme(context, android.R.attr.listDivider))
                .margin(ResourceUtil.getDimenPixelSize(context, base.stock.R.dimen.dp_15))
                .size(DensityUtil.dp2px(context, 0.5f))
                .build()
        )

        adapter = BondRankListAdapter(viewModel, list)
        list.setAdapter(adapter)

        // Stores the new sort column and direction on the view model, then reloads from the start
        // so the pages come back in the new order.
        adapter.setRankChangeListener { rankId, rankOrder ->
            viewModel.rankId = rankId
            viewModel.rankOrder = rankOrder
            viewModel.loadBondRank(true)
        }

        adapter.setOnBondRankItemClickListener {
            Navigations.startStockDetail(
                context,
                IBContract(
                    it.symbol,
                    it.name,
                    Region.BOND.name,
                    SecType.BOND.value
                )
            )
            // Each spinner adds its name label as a key and its shown selection as the value. In
            // mapOf, a later entry with the same key overwrites an earlier one.
            TrackUtils.onActionClick(
                "财富Tab",
                "bond列表二级列表页标的点击",
                mapOf(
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

        ptrController = PtrPinnedRecyclerController(loadMoreContainer, ptrFrameLayout)
        // A null item list is handed to the adapter as an empty list. Both null and empty lists
        // show the empty placeholder. Both indicators are stopped whichever path started the load,
        // and hasMore decides whether further load-more is allowed.
        viewModel.bondRankData.observe(viewLifecycleOwner) {
            adapter.setData(it.items ?: listOf())
            emptyHolder.visibleOrGone(it.items.isNullOrEmpty())
            ptrController.refreshComplete()
            ptrController.loadMoreFinish(false, viewModel.hasMore())
        }
        // On failure the adapter keeps its current rows; only the refresh and load-more indicators
        // are stopped.
        viewModel.bondRankFailData.observe(viewLifecycleOwner) {
            ptrController.refreshComplete()
            ptrController.loadMoreFinish(false, viewModel.hasMore())
        }

        viewModel.bannerData.observe(viewLifecycleOwner) {
            banner.showMaterials(it)
        }

        loadMoreContainer.setLoadMoreHandler {
            viewModel.loadBondRank(false)
        }

        ptrController.setPtrHandler(object : PtrHandler {
            override fun checkCanDoRefresh(
                frame: PtrFrameLayout,
                content: View,
                header: View
            ): Boolean {
                // Checks the list rather than the given content view, so a pull starts a refresh
                // only when the list is scrolled to its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, list, header)
            }

            override fun onRefreshBegin(frame: PtrFrameLayout) {
                viewModel.loadBondRank(true)
            }
        })

        // Both first loads are skipped when the shared view model already holds data, so a
        // recreated view reuses earlier results instead of fetching again.
        if (viewModel.bannerData.value.isNullOrEmpty()) {
            viewModel.loadBannerData()
        }
        if (viewModel.bondRankData.value?.items.isNullOrEmpty()) {
            viewModel.loadBondRank(true)
        }
    }

    /**
     * Pushes the view model's current state into the existing views without loading: spinner
     * labels, all rows and the pinned section header. It needs onViewCreated to have run, because
     * the adapter is lateinit.
     */
    fun refresh() {
        refreshSpinners()
        adapter.notifyDataSetChanged()
        list.updatePinnedSection()
    }

    private fun refreshSpinners() {
        spinnerType.value = ResourceUtil.getString(viewModel.subType.stringRes)
        spinnerYtm.value = ResourceUtil.getString(viewModel.ytmRange.stringRes)
        spinnerCouponRate.value = ResourceUtil.getString(viewModel.couponRateRange.stringRes)
        spinnerTenor.value = ResourceUtil.getString(viewModel.tenorRange.stringRes)
    }

    /**
     * Each spinner shows its first choice at the start, so choice must not be empty, since first()
     * throws on an empty list. A picked entry is forwarded only by its position, which callers
     * turn back into an enum value.
     */
    private fun initKeyValueSpinner(view: KeyValueSpinner, choice: List<String>, onItemSelected: (Int) -> Unit) {
        view.init(spinnerContainer, 200L)
        view.selection = choice
        view.value = choice.first()
        view.onItemSelectedByPositionListener = object : KeyValueSpinnerParent.OnItemSelectedByPositionListener {
            override fun onItemSelected(item: String, position: Int) {
                onItemSelected(position)
            }
        }
        view.tvValue.setTextMedium(true)
        val padding15 = DensityUtil.dp2px(context, 15f)
        view.tvName.setPadding(padding15, 0, padding15, 0)
        view.tvValue.setPadding(padding15, 0, 0, 0)
    }

    // Looks the view up on first access and drops the cached view when the fragment's view is destroyed
    private inline fun <reified T : View> lazyFind(id: Int): Lazy<T> {
        // This runs while the properties are being initialized, before the fragment is attached,
        // so activity is normally null here and the current activity from AndroidUtil is tried
        // next. context!! throws if every source is null.
        val hostContext: Context = activity ?: AndroidUtil.getCurrentActivity() ?: context!!
        // The first lambda looks the view up in the fragment's current view, and requireView
        // throws if it is accessed while no view exists. The second builds a default instance with
        // the host context.
        val lazyView = ClearableUnsafeLazyImpl<T>({ requireView().findViewById<T>(id) }, { createDefaultInstance<T>(hostContext) })
        // Clearing on view destruction makes the next access after the view is recreated find the
        // view in the new hierarchy instead of keeping one from the old hierarchy.
        addOnDestroyViewListener { lazyView.clear() }
        return lazyView
    }

}
