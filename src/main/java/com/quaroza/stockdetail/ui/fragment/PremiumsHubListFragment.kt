/*
 * Shows a list of option premium items for one symbol and option right, with an optional row of
 * tabs above it. onCreate copies the fragment arguments into PremiumsHubListViewModel.
 * onViewCreated asks it for initial data and observes two LiveData streams. Hub data becomes tabs,
 * which pick the id the view model loads by. The list stream fills the adapter or shows the empty
 * view. Scrolling to the end, pull-to-refresh and tab clicks all go back to the view model for
 * reloads. Item clicks record the page position and open OptionSellScenarioActivity.
 */
package com.quaroza.stockdetail.ui.fragment

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.widget.TextViewCompat
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import base.stock.data.Currency
import base.stock.data.Region
import base.stock.data.contract.OptRight
import base.stock.tools.ResourceUtil
import base.stock.tools.hardware.DensityUtil
import base.stock.tools.lazyFind
import base.stock.tools.unwrapTigerContext
import base.stock.tools.view.TextViewUtil
import base.stock.tools.view.compoundDrawable
import base.stock.tools.visibleOrGone
import com.quaroza.kernel.utils.TrackPageUtils
import com.quaroza.kernel.utils.TrackUtils
import com.quaroza.quote.model.PremiumsItem
import com.quaroza.stock.model.CommonPrefs
import com.quaroza.stock.ui.BaseStockFragment
import com.quaroza.stock.ui.drawable.RoundedRectColorDrawable
import com.quaroza.stock.ui.widget.FixedPtrClassicFrameLayout
import com.quaroza.stockdetail.R
import com.quaroza.stockdetail.ui.activity.OptionSellScenarioActivity
import com.quaroza.stockdetail.ui.viewmodel.PremiumsHubListViewModel
import `in`.srain.cube.views.ptr.PtrDefaultHandler
import `in`.srain.cube.views.ptr.PtrFrameLayout
import `in`.srain.cube.views.ptr.PtrHandler

class PremiumsHubListFragment : BaseStockFragment() {

    private val emptyView by lazyFind<View>(R.id.list_layout_empty_data)
    private val tabRv by lazyFind<RecyclerView>(R.id.tab_rv)
    private val listPtrFrame by lazyFind<FixedPtrClassicFrameLayout>(R.id.list_ptr_frame)

    private val listAdapter = PremiumsHubListAdapter()
    private val rv by lazyFind<RecyclerView>(R.id.rv)

    private val viewModel: PremiumsHubListViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The default PUT applies only when the key is missing. If there are no arguments at all,
        // viewModel.right keeps its own initial value.
        arguments?.getString(KEY_RIGHT, OptRight.PUT.value)?.let {
            viewModel.right = OptRight.get(it)
        }
        // A missing key gives an empty symbol. A null arguments bundle leaves viewModel.symbol
        // untouched.
        arguments?.getString(KEY_SYMBOL, "")?.let {
            viewModel.symbol = it
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_premiums_hub_list, null)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Both observers use the fragment itself as the lifecycle owner, so updates stop when the
        // fragment is destroyed.
        viewModel.loadInitData()
        observePremiumHubs()
        observePremiumsList()
    }

    /**
     * Turns each premiumHubs emission into tabs and then wires up the list, paging and refresh.
     * All of this setup runs again on every emission.
     */
    private fun observePremiumHubs() {
        viewModel.premiumHubs.observe(this) { premiumHubs ->
            val tabs = premiumHubs?.filter {
                (it.code == TAB_CODE_EXPIRATION || it.code == TAB_CODE_APY) && it.id != null
            }?.map {
                // Both `!!` are sound because the filter keeps only entries whose code matches one
                // of the two constants and whose id is non-null. Each pair is (code, id).
                it.code!! to it.id!!
            }
            // If no hub qualifies, the tab row gets no adapter and no tab-driven load starts here.
            if (!tabs.isNullOrEmpty()) {
                tabRv.layoutManager = LinearLayoutManager(tabRv.context, LinearLayoutManager.HORIZONTAL, false)
                // The first qualifying tab becomes the selection. For example, tabs
                // [("expiration", 3), ("apy", 7)] select id 3 and call setTabIdAndLoadData(3).
                tabRv.adapter = PremiumsHubTabListAdapter(tabs, tabs.first().second)
                viewModel.setTabIdAndLoadData(tabs.first().second)
            }

            rv.layoutManager = LinearLayoutManager(rv.context)
            rv.adapter = listAdapter
            rv.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(rv: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(rv, dx, dy)
                    // Treats the list as scrolled to the end when the visible extent plus the
                    // offset reaches the total range. For example, extent 1000 + offset 2000 >=
                    // range 3000 calls loadData(true). This check runs on every onScrolled
                    // callback while the condition holds.
                    if (rv.computeVerticalScrollExtent() + rv.computeVerticalScrollOffset() >= rv.computeVerticalScrollRange()) {
                        viewModel.loadData(true)
                    }
                }
            })

            listPtrFrame.apply {
                setPtrHandler(object : PtrHandler {
                    override fun checkCanDoRefresh(ptr: PtrFrameLayout, content: View, header: View): Boolean {
                        // Tests rv rather than the content argument, so a pull starts a refresh
                        // only when the list itself is at its top.
                        return PtrDefaultHandler.checkContentCanBePulledDown(ptr, rv, header)
                    }

                    override fun onRefreshBegin(frame: PtrFrameLayout) {
                        // refreshComplete resolves to listPtrFrame through apply. It runs when the
                        // view model invokes the callback, and it ends the refresh header.
                        viewModel.loadData(onPtrComplete = {
                            refreshComplete()
                        })
                    }
                })
            }
        }
    }

    private fun observePremiumsList() {
        viewModel.premiumsList.observe(this) { list ->
            emptyView.visibleOrGone(list.isEmpty())
            // An empty list shows emptyView and hides rv without clearing the adapter, so the old
            // rows stay in the adapter while hidden.
            rv.visibleOrGone(!list.isEmpty())
            if (!list.isEmpty()) {
                listAdapter.setData(list)
            }
        }
    }

    /**
     * Each tab is a (code, id) pair. selectedTabId is changed by clicks, and every holder compares
     * its tab's id against it.
     */
    inner class PremiumsHubTabListAdapter(val tabs: List<Pair<String, Int>>, var selectedTabId: Int) :
        RecyclerView.Adapter<PremiumsHubTabListAdapter.ViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            return ViewHolder(
                LayoutInflater.from(parent.context).inflate(R.layout.list_item_premiums_hub_tab, parent, false)
            )
        }

        override fun getItemCount(): Int {
            return tabs.size
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            holder.bind(tabs[position])
        }

        inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            private val tab: TextView = itemView.findViewById(R.id.tab)

            fun bind(data: Pair<String, Int>) {
                val selected = selectedTabId == data.second
                // Only the expiration and apy codes pass the filter upstream, so the blank
                // fallback applies only to other codes.
                tab.text = when (data.first) {
                    TAB_CODE_APY -> ResourceUtil.getString(R.string.mobile_comm_common_estapy)
                    TAB_CODE_EXPIRATION -> ResourceUtil.getString(R.string.mobile_comm_common_expiration)
                    else -> ""
                }
                tab.compoundDrawable(
                    null,
                    null,
                    when (data.first) {
                        TAB_CODE_APY -> ResourceUtil.getDrawableFromTheme(context, R.attr.icDirectionArrowDown1)
                        TAB_CODE_EXPIRATION -> ResourceUtil.getDrawableFromTheme(context, R.attr.icDirectionArrowRight1)
                        else -> null
                    },
                    null
                )
                // A selected tab passes a fill of 0 with a colorB3 value as the third argument. An
                // unselected tab passes colorA5 with null. Both use a 4dp radius value and a 0.5dp
                // width value.
                tab.background = RoundedRectColorDrawable(
                    if (selected) 0 else ResourceUtil.getColorFromTheme(context, R.attr.colorA5),
                    DensityUtil.dp2px(4f),
                    if (selected) ResourceUtil.getColorFromTheme(context, R.attr.colorB3) else null,
                    DensityUtil.dp2px(0.5f)
                )
                // One attribute drives both the text color and the arrow tint, so the icon always
                // matches the text for the current selection.
                val textColorAttr = if (selected) android.R.attr.textColorPrimary else android.R.attr.textColorSecondary
                val textColor = ResourceUtil.getColorFromTheme(context, textColorAttr)
                tab.setTextColor(textColor)
                TextViewCompat.setCompoundDrawableTintList(
                    tab, ContextCompat.getColorStateList(
                        context, ResourceUtil.getColorRes(context, textColorAttr)
                    )
                )
                TextViewUtil.setTextBold(tab, selected)

                // A click stores the new id, rebinds every tab, reloads data for that id and then
                // sends the tracking event for the tab's code.
                tab.setOnClickListener {
                    selectedTabId = data.second
                    // Rebinding every tab is what redraws the previously selected tab in its
                    // unselected style.
                    notifyDataSetChanged()
                    viewModel.setTabIdAndLoadData(selectedTabId)
                    when {
                        data.first == TAB_CODE_EXPIRATION -> {
                            TrackUtils.onActionClick(
                                "期权易上手权利金专区主页", TAB_CODE_EXPIRATION, mapOf(
                                    "requirement_id" to 149,
                                    "track_sign" to "adetails.b15918.c15923.behavior.action",
                                )
                            )
                        }
                        data.first == TAB_CODE_APY -> {
                            TrackUtils.onActionClick(
                                "期权易上手权利金专区主页", "Est.APY", mapOf(
                                    "requirement_id" to 149,
                                    "track_sign" to "adetails.b15918.c15922.behavior.action",
                                )
                            )
                        }
                    }
                }
            }
        }
    }

    /**
     * Holds its own copy of the items. setData replaces that copy in full rather than appending to
     * it.
     */
    inner class PremiumsHubListAdapter : RecyclerView.Adapter<PremiumsHubListAdapter.ViewHolder>() {
        private val list = arrayListOf<PremiumsItem>()

        fun setData(list: List<PremiumsItem>) {
            this.list.clear()
            this.list.addAll(list)
            notifyDataSetChanged()
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            return ViewHolder(
                LayoutInflater.from(parent.context).inflate(R.layout.list_item_premiums_hub, parent, false)
            )
        }

        override fun getItemCount(): Int {
            return list.size
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            // The last row is flagged so that it hides its divider and can reserve bottom padding.
            holder.bind(list[position], position == list.size - 1)
        }

        inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            private val leftTopTxt: TextView = itemView.findViewById(R.id.left_top_txt)
            private val leftBottomTxt: TextView = itemView.findViewById(R.id.left_bottom_txt)
            private val rightTopTxt: TextView = itemView.findViewById(R.id.right_top_txt)
            private val divider: View = itemView.findViewById(R.id.divider)

            fun bind(data: PremiumsItem, isLast: Boolean) {
                divider.visibleOrGone(!isLast)
                // All three fields must be non-empty, otherwise the row shows "--". For example,
                // symbol "AAPL", strike "150" and right "put" give "AAPL 150 PUT".
                val hasOptInfo = !data.symbol.isNullOrEmpty() && !data.strike.isNullOrEmpty() && !data.right.isNullOrEmpty()
                leftTopTxt.text = if (hasOptInfo) {
                    "${data.symbol} ${data.strike} ${data.right!!.uppercase()}"
                } else {
                    "--"
                }
                rightTopTxt.text = data.bxmProfitProbability ?: "--"
                rightTopTxt.setTextColor(CommonPrefs.getDisplayColor(true))
                // The currency symbol comes from the region derived from market and symbol. A null
                // premium still gets the symbol, followed by "--".
                val premium = Currency.getCurrencyByRegion(
                    Region.fromString(data.market, data.symbol)
                ).symbol + (data.premium ?: "--")
                val days = data.leftDays ?: "--"
                leftBottomTxt.text = ResourceUtil.getString(
                    R.string.mobile_comm_common_chance_to_earn_in_days,
                    premium, days
                )
                // Only the last row gets 40dp of bottom padding, and only while
                // viewModel.hasNextPage is true. Every other row has its bottom padding reset to
                // 0, which matters because recycled views may carry the 40dp.
                itemView.setPadding(
                    itemView.paddingLeft,
                    itemView.paddingTop,
                    itemView.paddingRight,
                    if (isLast && viewModel.hasNextPage) DensityUtil.dp2px(40f) else 0
                )
                itemView.setOnClickListener {
                    // Walk the ContextWrapper chain to find the hosting Activity
                    var ctx: Context? = context!!.unwrapTigerContext()
                    var activity: Activity? = null
                    while (ctx != null) {
                        if (ctx is Activity) {
                            activity = ctx
                            break
                        }
                        // Moves one level down the wrapper chain and unwraps again each time. The
                        // walk ends at an Activity, at a context that is not a ContextWrapper, or
                        // at a null base.
                        val baseContext = (ctx as? ContextWrapper)?.baseContext ?: break
                        ctx = baseContext.unwrapTigerContext()
                    }
                    // The page position is recorded only if an Activity was found. The screen
                    // launch and the tracking below happen either way.
                    activity?.let {
                        TrackPageUtils.setPagePosition(it, { "期权易上手权利金专区主页" })
                    }
                    // The whole PremiumsItem is handed to the next screen. The launch uses the
                    // row's own context, not the one found by the walk.
                    OptionSellScenarioActivity.startThisActivity(itemView.context, data)

                    TrackUtils.onActionClick(
                        "期权易上手权利金专区主页", "期权", mapOf(
                            "requirement_id" to 149,
                            "track_sign" to "adetails.b15918.c15924.behavior.action",
                        )
                    )
                }
            }
        }
    }

    /**
     * KEY_RIGHT and KEY_SYMBOL are the argument keys read in onCreate. The tab codes are matched
     * against each hub's code to decide which hubs become tabs.
     */
    companion object {

        const val KEY_RIGHT = "right"
        const val KEY_SYMBOL = "symbol"

        const val TAB_CODE_EXPIRATION = "expiration"
        const val TAB_CODE_APY = "apy"
    }
}
