/*
 * Builds the Hong Kong warrants panel of a stock detail page: a header row of three tab labels
 * with a reload icon, a thin divider, two alternative filter bars of spinners, a floating header
 * view, and the base class's scroll view whose R.id.content slot hosts one of three child
 * fragments. Spinner choices in the first bar are pushed to the list child through
 * IMarketUiNavigations.updateFilter, while the second bar's choices go to OptionModel loads whose
 * results come back as broadcast events. Broadcast receivers registered in onCreateEventHandler
 * fill the spinners' option lists and defaults. The fields position and isScrollChangeVisible are
 * shared between the tab switcher and the scroll listener, and the click listeners built in
 * onCreateView dereference child fragments that exist only after onViewCreated has run.
 */
package com.quaroza.stockdetail.ui.fragment

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.fragment.app.Fragment

import base.stock.consts.Event
import base.stock.data.contract.Contract
import base.stock.tools.ResourceUtil
import base.stock.tools.gone
import base.stock.tools.visible
import base.stock.tools.component.IntentUtil
import base.stock.tools.data.CollectionUtil
import base.stock.tools.view.TextViewUtil

import com.quaroza.kernel.utils.TrackUtils
import com.quaroza.quote.data.WarrantDistribution
import com.quaroza.quote.data.WarrantsFilterResult
import com.quaroza.quote.model.OptionModel
import com.quaroza.stock.interfaces.BaseStockDetailFragment
import com.quaroza.stock.navigation.IMarketUiNavigations
import com.quaroza.stock.ui.BaseLoaderFragment
import com.quaroza.stock.ui.dialogs.EconomyProgressDialog
import com.quaroza.stock.ui.widget.KeyValueSpinner
import com.quaroza.stock.ui.widget.KeyValueSpinnerParent
import com.quaroza.stock.ui.widget.SyncScrollView
import com.quaroza.stockdetail.R

import kotlin.math.abs

class HKStockDetailWarrantsFragment : BaseStockDetailFragment() {

    override fun getRootLayoutId(): Int = R.layout.fragment_hk_warrants

    /**
     * Fixed option list for the type spinner, assigned when a WI_FILTER result arrives; its first
     * entry is the same "all" label used as the default for all three list filters.
     */
    private val wiType = arrayListOf(
            ResourceUtil.getString(R.string.mobile_comm_common_all),
            ResourceUtil.getString(R.string.common_call_3),
            ResourceUtil.getString(R.string.common_put_1),
            ResourceUtil.getString(R.string.common_bull),
            ResourceUtil.getString(R.string.common_bear))


    /**
     * Set by setCurrentFragment to the child shown in R.id.content; it stays null until a tab
     * label is clicked, because the first display in onViewCreated uses warrantFragment directly.
     */
    var currentFragment: Fragment? = null

    /**
     * The three children are created in onViewCreated; the listeners use them with !!, so they
     * must not fire before that.
     */
    private var warrantFragment: Fragment? = null
    private var warrantOSRatioFragment: Fragment? = null
    private var warrantTransactionStaticFragment: Fragment? = null

    private var spinnerWiType: KeyValueSpinner? = null
    private var spinnerWiPublisher: KeyValueSpinner? = null
    private var spinnerWiExpireDate: KeyValueSpinner? = null

    /**
     * Filter bar for the distribution tab, starting hidden and shown only while position is 1.
     */
    private var layoutExpiredMonths: KeyValueSpinner? = null
    private var layoutTradeDates: KeyValueSpinner? = null
    private var layoutPriceIntervals: KeyValueSpinner? = null

    private var btnMore: TextView? = null

    /**
     * Last parsed distribution filter response; its lists become the option sets of the three
     * spinners above.
     */
    private var warrantDistribution: WarrantDistribution? = null

    private var warrantSelections: View? = null
    private var warrantOsSections: View? = null
    private var qtyFloatVew: View? = null
    private var blockView: View? = null

    var tabContainer: LinearLayout? = null

    /**
     * Index of the selected tab, 0 to 2; the scroll listener acts only when it is 1.
     */
    private var position = 0

    /**
     * Mirrors whether qtyFloatVew is currently visible, so the scroll listener calls visible or
     * gone only when the state flips.
     */
    private var isScrollChangeVisible: Boolean = false

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {

        // Children are added top to bottom in this order: tab header, divider, list filters,
        // distribution filters, floating view, then the base scroll view.
        val layout = LinearLayout(context)
        layout.setBackgroundColor(ResourceUtil.getColorFromTheme(context, R.attr.colorA1))
        layout.orientation = LinearLayout.VERTICAL

        val topLayout = FrameLayout(context)
        tabContainer = LinearLayout(context)
        tabContainer?.gravity = Gravity.CENTER_VERTICAL
        // In these layout params -1 is MATCH_PARENT and -2 is WRAP_CONTENT.
        topLayout.addView(tabContainer, FrameLayout.LayoutParams(-1, ResourceUtil.getDimensionPixelSize(R.dimen.dp_48)))
        val rightView = ImageView(context)
        rightView.scaleType = ImageView.ScaleType.CENTER_CROP
        rightView.setImageResource(ResourceUtil.getResourceIdFromTheme(context, R.attr.icHkWarrantLoading))
        // Re-sends the current list filters; the loading dialog is hidden after a fixed 100 ms
        // delay, not when the list finishes loading.
        rightView.setOnClickListener {
            EconomyProgressDialog.showLoading(context)
            IMarketUiNavigations.updateFilter(warrantFragment!!, spinnerWiType!!.value,
                    if (spinnerWiPublisher?.selectIndex == 0) {
                        ""
                    } else {
                        spinnerWiPublisher!!.value
                    },
                    if (spinnerWiExpireDate?.selectIndex == 0) {
                        ""
                    } else {
                        spinnerWiExpireDate!!.value
                    })
            handler.postDelayed({ EconomyProgressDialog.hideLoading() }, 100)
        }
        val rightParam = FrameLayout.LayoutParams(-2, -2)
        rightParam.gravity = Gravity.END or Gravity.CENTER_VERTICAL
        rightParam.rightMargin = ResourceUtil.getDimensionPixelSize(R.dimen.dp_15)
        topLayout.addView(rightView, rightParam)
        layout.addView(topLayout, LinearLayout.LayoutParams(-1, ResourceUtil.getDimensionPixelSize(R.dimen.dp_48)))

        blockView = View(context)
        val parms = LinearLayout.LayoutParams(-1, ResourceUtil.getDimensionPixelSize(R.dimen.dp_0_5))
        blockView?.setBackgroundColor(ResourceUtil.getColorFromTheme(context, R.attr.dividerBlockBg))
        layout.addView(blockView, parms)

        warrantSelections = LayoutInflater.from(context).inflate(R.layout.layout_hk_warrant_filter, null)
        spinnerWiType = warrantSelections?.findViewById(R.id.spinner_wi_type)
        spinnerWiPublisher = warrantSelections?.findViewById(R.id.spinner_wi_publisher)
        spinnerWiExpireDate = warrantSelections?.findViewById(R.id.spinner_wi_expire_date)
        btnMore = warrantSelections?.findViewById(R.id.btn_more)
        // All three list spinners receive spinnerWiType as their init argument, and below the
        // three distribution spinners all receive layoutExpiredMonths.
        spinnerWiType?.init(spinnerWiType!!)
        spinnerWiPublisher?.init(spinnerWiType!!)
        spinnerWiExpireDate?.init(spinnerWiType!!)

        val itemClickListener = object : KeyValueSpinnerParent.OnItemSelectedListener {
            override fun onItemSelected(item: String) {
                // The update is posted, so it runs on a later turn of the handler's queue instead
                // of inside the selection callback.
                handler.post {
                    IMarketUiNavigations.updateFilter(warrantFragment!!, spinnerWiType!!.value,
                            if (spinnerWiPublisher?.selectIndex == 0) {
                                ""
                            } else {
                                spinnerWiPublisher!!.value
                            },
                            if (spinnerWiExpireDate?.selectIndex == 0) {
                                ""
                            } else {
                                spinnerWiExpireDate!!.value
                            })
                }
            }
        }
        spinnerWiType?.onItemSelectedListener = itemClickListener
        spinnerWiPublisher?.onItemSelectedListener = itemClickListener
        spinnerWiExpireDate?.onItemSelectedListener = itemClickListener
        // The more button only forwards to the list child through moreUpdate; it does not read the
        // spinners.
        btnMore?.setOnClickListener {
            IMarketUiNavigations.moreUpdate(warrantFragment!!)
        }


        layout.addView(warrantSelections, LinearLayout.LayoutParams(-1, -2))


        warrantOsSections = LayoutInflater.from(context).inflate(R.layout.layout_hk_warrant_os_radio, null)
        layoutExpiredMonths = warrantOsSections?.findViewById(R.id.layout_expired_months)
        layoutTradeDates = warrantOsSections?.findViewById(R.id.layout_trade_dates)
        layoutPriceIntervals = warrantOsSections?.findViewById(R.id.layout_price_intervals)
        layoutExpiredMonths?.init(layoutExpiredMonths!!)
        layoutTradeDates?.init(layoutExpiredMonths!!)
        layoutPriceIntervals?.init(layoutExpiredMonths!!)
        // A trade date change reloads the filter options under the FIX event, which reaches
        // onLoadRatioFilterComplete with updateData false and so keeps the date just picked.
        layoutTradeDates?.onItemSelectedListener = object : KeyValueSpinnerParent.OnItemSelectedListener {
            override fun onItemSelected(item: String) {
                OptionModel.loadHKWarrantOSFilter(Event.WI_OS_RATIO_FILTER_FIX, contract.symbol, item)
            }
        }
        // A month or price interval change requests the region data at once with the three current
        // values, without reloading the option lists.
        val keyValueSpinnerParent = object : KeyValueSpinnerParent.OnItemSelectedListener {
            override fun onItemSelected(item: String) {
                OptionModel.loadHKWarrantOSRegions(Event.WI_OS_REGIONS, contract.symbol,
                        layoutPriceIntervals?.value,
                        layoutExpiredMonths?.value,
                        layoutTradeDates?.value)
            }
        }
        layoutExpiredMonths?.onItemSelectedListener = keyValueSpinnerParent
        layoutPriceIntervals?.onItemSelectedListener = keyValueSpinnerParent
        layout.addView(warrantOsSections, LinearLayout.LayoutParams(-1, -2))
        // Hidden until tab 1 is chosen; setCurrentFragment toggles both filter bars and the
        // floating view.
        gone(warrantOsSections)

        qtyFloatVew = LayoutInflater.from(context).inflate(R.layout.layout_warrant_qty_float_view, null)
        layout.addView(qtyFloatVew, LinearLayout.LayoutParams(-1, -2))
        gone(qtyFloatVew)


        // The base class's root view is cast to SyncScrollView here, so its layout must produce
        // one.
        val root = super.onCreateView(inflater, container, savedInstanceState) as SyncScrollView
        // On the distribution tab, show the floating quantity header once scrolled past the chart
        root.setScrollChangeListener { v, scrollX, scrollY, oldScrollX, oldScrollY ->
            if (position == 1) {
                // The threshold comes from the distribution child; for example with a height of
                // 600, scrolling to 650 shows the floating view and scrolling back to 500 hides it
                // again.
                val height = if (warrantOSRatioFragment != null) {
                    IMarketUiNavigations.getWarrantScrollHeight(warrantOSRatioFragment!!)
                } else {
                    null
                }
                if (abs(scrollY) > height!!) {
                    if (!isScrollChangeVisible) {
                        visible(qtyFloatVew)
                        isScrollChangeVisible = true
                    }
                } else {
                    if (isScrollChangeVisible) {
                        isScrollChangeVisible = false
                        gone(qtyFloatVew)
                    }
                }
            }
        }

        layout.addView(root)

        return layout
    }


    /**
     * Creates the three children, shows the list child first, then builds one tab label per title
     * with its index stored as the tag.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val titles = arrayOf(ResourceUtil.getString(R.string.mobile_comm_common_warrants_cbbcs_lists),
                ResourceUtil.getString(R.string.common_outstanding_qty_distribution),
                ResourceUtil.getString(R.string.common_transaction_statistics)).asList()

        warrantFragment = Fragment.instantiate(context, IMarketUiNavigations.getStockWarrantFragment())
        warrantOSRatioFragment = BaseLoaderFragment.instantiate(context, IMarketUiNavigations.getStockWarrantOSRatioFragment())
        warrantTransactionStaticFragment = BaseLoaderFragment.instantiate(context, IMarketUiNavigations.getStockWarrantTransactionStaticFragment())

        //默认显示流通轮证
        childFragmentManager.beginTransaction().replace(R.id.content, warrantFragment!!).commitNow()

        // Tags 0, 1 and 2 match the three cases of setCurrentFragment.
        for (i in 0 until titles.size) {
            val tabView = LayoutInflater.from(context).inflate(R.layout.text_view_watchlist_group_warrant, null) as TextView
            val layoutParams = LinearLayout.LayoutParams(-2, -2)
            layoutParams.marginStart = ResourceUtil.getDimensionPixelSize(R.dimen.dp_10)
            tabView.text = titles[i]
            if (i == 0) {
                tabView.isSelected = true
                TextViewUtil.setTextMedium(tabView, true)
            }
            tabView.tag = i
            tabView.setOnClickListener {
                // Marks only the clicked label as selected before swapping the content fragment.
                for (i in 0 until tabContainer!!.childCount) {
                    val tv = tabContainer!!.getChildAt(i) as TextView
                    tv.isSelected = tv == it
                }
                setCurrentFragment((it.tag as Int))
            }
            tabContainer!!.addView(tabView, layoutParams)
        }

    }

    /**
     * An empty publisher selection means no WI_FILTER result has filled the spinners yet, so the
     * contract is handed to the list child to start its load.
     */
    override fun loadDataOnVisible() {
        super.loadDataOnVisible()
        if (spinnerWiPublisher?.selection?.isEmpty() == true) {
            IMarketUiNavigations.updateWarrantFragmentBySymbol(warrantFragment!!, contract as Contract)
        }
    }

    /**
     * Two events share onLoadRatioFilterComplete and differ only in whether the trade date is
     * reset; the third fills the list filter bar.
     */
    override fun onCreateEventHandler() {
        super.onCreateEventHandler()
        registerEvent(Event.WI_OS_RATIO_FILTER, object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                onLoadRatioFilterComplete(intent, true)
            }
        })

        registerEvent(Event.WI_OS_RATIO_FILTER_FIX, object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                onLoadRatioFilterComplete(intent, false)
            }
        })
        registerEvent(Event.WI_FILTER, object : BroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent?) {
                if (IntentUtil.isSuccessWithoutError(intent)) {
                    val msg = IntentUtil.extractMsg(intent)
                    val result = WarrantsFilterResult.fromJson(msg)
                    // Only the bounds of the first topic are read.
                    val bounds = (result.topics[0] as WarrantsFilterResult.TopicsBean).bounds
                    if (bounds != null) {
                        // The "all" label is inserted at index 0 of issuerName and expireDate
                        // after these lists are assigned as selections, which matches the index 0
                        // check in the filter listeners.
                        spinnerWiType?.selection = wiType
                        spinnerWiPublisher?.selection = bounds.issuerName
                        spinnerWiExpireDate?.selection = bounds.expireDate
                        // Defaults are applied only while the type spinner has no value, so a
                        // later result keeps choices the user has made.
                        if (spinnerWiType?.value?.isEmpty() == true) {
                            spinnerWiType?.value = ResourceUtil.getString(R.string.mobile_comm_common_all)
                            spinnerWiPublisher?.value = ResourceUtil.getString(R.string.mobile_comm_common_all)
                            spinnerWiExpireDate?.value = ResourceUtil.getString(R.string.mobile_comm_common_all)
                        }
                        bounds.issuerName.add(0, ResourceUtil.getString(R.string.mobile_comm_common_all))
                        bounds.expireDate.add(0, ResourceUtil.getString(R.string.mobile_comm_common_all))
                    }
                }
            }
        })

    }

    /**
     * On success, enables and fills the three distribution spinners, picks defaults, and requests
     * region data only when both a default interval and at least one expiry month exist. For
     * example, an empty defaultInterval shows "--", disables that spinner, sets isEmpty and skips
     * the request. When updateData is true the trade date is reset to the first entry; when false
     * the current one is kept. On failure all three show "--" and are disabled.
     */
    private fun onLoadRatioFilterComplete(intent: Intent, updateData: Boolean) {
        var isEmpty = false
        if (IntentUtil.isSuccessWithoutError(intent)) {
            layoutExpiredMonths?.isEnabled = true
            layoutTradeDates?.isEnabled = true
            layoutPriceIntervals?.isEnabled = true
            warrantDistribution = WarrantDistribution.fromJson(IntentUtil.extractMsg(intent))
            layoutExpiredMonths?.selection = warrantDistribution?.expiredMonths
            layoutTradeDates?.selection = warrantDistribution?.tradeDates
            layoutPriceIntervals?.selection = warrantDistribution?.intervals
            var date: String? = null
            if (TextUtils.isEmpty(warrantDistribution?.defaultInterval)) {
                layoutPriceIntervals?.value = "--"
                layoutPriceIntervals?.isEnabled = false
                isEmpty = true
            } else {
                layoutPriceIntervals?.value = warrantDistribution?.defaultInterval!!
            }
            if (CollectionUtil.isEmpty(warrantDistribution?.expiredMonths)) {
                layoutExpiredMonths?.value = "--"
                layoutExpiredMonths?.isEnabled = false
                isEmpty = true
            } else {
                layoutExpiredMonths?.value = warrantDistribution?.expiredMonths?.get(0)!!
            }
            if (updateData) {
                layoutTradeDates?.value = warrantDistribution?.tradeDates?.get(0)!!
            }
            if (!isEmpty) {
                OptionModel.loadHKWarrantOSRegions(Event.WI_OS_REGIONS, contract.symbol,
                        layoutPriceIntervals?.value,
                        layoutExpiredMonths?.value,
                        layoutTradeDates?.value ?: date)

            }
        } else {
            layoutPriceIntervals?.value = "--"
            layoutExpiredMonths?.value = "--"
            layoutTradeDates?.value = "--"
            layoutExpiredMonths?.isEnabled = false
            layoutTradeDates?.isEnabled = false
            layoutPriceIntervals?.isEnabled = false
        }
    }

    /**
     * Does nothing in this class.
     */
    override fun onUIRender() {

    }

    override fun onRefresh() {

    }

    /**
     * Name and security type of the current contract, attached to each tab click tracking event.
     */
    fun getTrackParams(): MutableMap<String, String> {
        var map = HashMap<String, String>()
        map.put("symbol_name", contract.nameString)
        map.put("symbol_type", contract.secTypeString)
        return map
    }

    /**
     * Switches the visible filter bars and the content child for a tab index. Tab 0 shows the list
     * filters, tab 1 shows the distribution filters and floating view and sets
     * isScrollChangeVisible to match, and tab 2 hides both bars, the floating view and the
     * divider. After the swap the child is given the contract again through
     * updateWarrantFragmentBySymbol.
     */
    private fun setCurrentFragment(position: Int) {
        when (position) {
            0 -> {
                currentFragment = warrantFragment
                visible(warrantSelections)
                gone(warrantOsSections)
                gone(qtyFloatVew)
                visible(blockView)
                this.position = 0
                TrackUtils.onActionClick("标的详情页", "标的详情页-轮证-涡轮牛熊", getTrackParams())

            }
            1 -> {
                currentFragment = warrantOSRatioFragment
                gone(warrantSelections)
                visible(warrantOsSections)
                visible(qtyFloatVew)
                isScrollChangeVisible = true
                visible(blockView)
                this.position = 1
                TrackUtils.onActionClick("标的详情页", "标的详情页-轮证-街货分布", getTrackParams())
            }
            2 -> {
                currentFragment = warrantTransactionStaticFragment
                this.position = 2
                gone(warrantSelections)
                gone(warrantOsSections)
                gone(qtyFloatVew)
                gone(blockView)
                TrackUtils.onActionClick("标的详情页", "标的详情页-轮证-成交统计", getTrackParams())
            }
        }
        // Replacement is committed with commitNow so the child is attached before it receives the
        // contract.
        if (currentFragment != null) {
            childFragmentManager.beginTransaction().replace(R.id.content, currentFragment!!).commitNow()
            IMarketUiNavigations.updateWarrantFragmentBySymbol(currentFragment!!, contract as Contract)

        }
    }
}
