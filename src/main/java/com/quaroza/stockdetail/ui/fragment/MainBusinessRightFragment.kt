/*
 * Shows one reporting period of main-business revenue as a list with start, end and publish dates,
 * and can keep its vertical scroll in step with another view through a ScrollPositionProvider.
 * newInstance stores the Period and Names as JSON strings in the arguments. onCreateView builds
 * the root view once, parses both values back and passes them to updateData, which fills the date
 * labels and either refills the existing adapter or creates one. Views are found lazily through
 * lazyFind, so rootView must be assigned before any of them is read.
 */
package com.quaroza.stockdetail.ui.fragment

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AbsListView
import android.widget.TextView
import base.stock.app.BaseFragment
import base.stock.tools.ClearableUnsafeLazyImpl
import base.stock.tools.GsonHelper
import base.stock.tools.NumberUtil
import base.stock.tools.TimeUtil
import base.stock.tools.Volatiles
import base.stock.tools.component.AndroidUtil
import base.stock.tools.getDefaultValueByClass
import base.stock.tools.invisible
import base.stock.tools.toJson
import base.stock.tools.visible
import base.stock.tools.hardware.DensityUtil
import base.stock.tools.view.ViewUtil
import com.quaroza.kernel.data.Names
import com.quaroza.kernel.data.Period
import com.quaroza.kernel.data.Revenue
import com.quaroza.stock.ui.BaseLoaderFragment
import com.quaroza.stock.ui.adapter.MyArrayAdapter
import com.quaroza.stock.ui.fullheight.FullHeightListView
import com.quaroza.stock.ui.widget.SyncScrollView
import com.quaroza.stock.ui.widget.ViewHolder
import com.quaroza.stockdetail.R
import com.quaroza.stockdetail.utils.MainBusinessUtils

class MainBusinessRightFragment : BaseLoaderFragment() {

    private val listRevenue: FullHeightListView by lazyFind { rootView.findViewById<FullHeightListView>(R.id.list_main_business_data) }

    private val startDate: TextView by lazyFind {
        rootView.findViewById<TextView>(R.id.txt_start_date)
    }

    private val endDate: TextView by lazyFind {
        rootView.findViewById<TextView>(R.id.txt_end_date)
    }

    private val publishDate: TextView by lazyFind {
        rootView.findViewById<TextView>(R.id.text_publish_date)
    }

    private val layoutScroller: SyncScrollView? by lazyFind<SyncScrollView> {
        rootView.findViewById<SyncScrollView>(R.id.layout_scroller)
    }

    private var period: Period? = null

    /**
     * When true, getView shows the year-on-year column; only updateCompare changes it.
     */
    private var compare = false

    private lateinit var rootView: View

    private var adapter: RevenueAdapter? = null

    var provider: ScrollPositionProvider? = null

    /**
     * Lazily looks a view up; the cached value is cleared when the fragment's view is destroyed.
     * The fallback builds an instance of [T] through its first public constructor.
     */
    private inline fun <reified T : View> lazyFind(noinline find: () -> T): Lazy<T> {
        // Resolved when the delegate is created, during property initialization; the fallback uses
        // it for constructor parameters that can accept its class.
        val ctx: Context = activity ?: AndroidUtil.getCurrentActivity() ?: context
        val clearable = ClearableUnsafeLazyImpl<T>(find) {
            // Outside the online version the fallback throws instead of building a substitute
            // view.
            if (!Volatiles.isOnlineVersion()) {
                throw IllegalStateException("\u5f53\u524d\u72b6\u6001\u4e0d\u5e94\u8be5\u8c03\u7528lazyFind")
            }
            val constructor = T::class.java.constructors.first()
            val args = T::class.java.constructors.first().parameterTypes.map {
                // Each parameter gets ctx if its type accepts the context's class, otherwise a
                // default for that type; for a (Context, AttributeSet) constructor that is ctx
                // plus the AttributeSet default.
                if (it.isAssignableFrom(ctx.javaClass)) ctx else getDefaultValueByClass(it)
            }.toTypedArray()
            constructor.newInstance(*args) as T
        }
        // Clearing the cache here means that after the view is destroyed, the next access runs
        // find again on rootView.
        addOnDestroyViewListener(object : BaseFragment.OnDestroyViewListener {
            override fun onDestroyView() {
                clearable.clear()
            }
        })
        return clearable
    }

    fun scrollTo(x: Int, y: Int) {
        layoutScroller?.scrollTo(x, y)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // rootView is kept after the view is destroyed, so later onCreateView calls return the
        // same view and do not parse the arguments again.
        if (!::rootView.isInitialized) {
            rootView = ViewUtil.newInstance(context, R.layout.fragment_main_business_right)
            // updateData ignores a null period, so missing arguments leave the list and labels
            // unfilled.
            val p = GsonHelper.fromJson(arguments?.getString(INTENT_KEY_PERIOD), Period::class.java)
            val n = GsonHelper.fromJson(arguments?.getString(INTENT_KEY_NAMES), Names::class.java)
            updateData(p, n)
        }
        return rootView
    }

    /**
     * A null period leaves the current state unchanged; a non-null period requires non-null names
     * because of the assertion below. The first call creates and attaches the adapter, and later
     * calls replace its contents.
     */
    fun updateData(period: Period?, names: Names?) {
        if (period != null) {
            this.period = period
            startDate.text = TimeUtil.toDate(period.startDate)
            endDate.text = TimeUtil.toDate(period.endDate)
            publishDate.text = TimeUtil.toDate(period.announcementDate)
            val list = with(MainBusinessUtils) { period.value.toAdapterList(names!!) }
            adapter?.addAllAfterClear(list) ?: run {
                adapter = RevenueAdapter(context!!)
                adapter!!.addAll(list)
                listRevenue.adapter = adapter
            }
        }
    }

    /**
     * notifyDataSetChanged makes getView run again, so the year-on-year text is shown or hidden on
     * the visible rows.
     */
    fun updateCompare(isChecked: Boolean) {
        compare = isChecked
        adapter?.notifyDataSetChanged()
    }

    private inner class RevenueAdapter(context: Context) : MyArrayAdapter<Revenue>(context, 0) {

        /**
         * Three types match the getView branches: 0 is a revenue row, 1 is a spacer and any other
         * value is a divider. Revenue.type must stay within 0..2 for row recycling.
         */
        override fun getViewTypeCount(): Int {
            return 3
        }

        override fun getItemViewType(position: Int): Int {
            return getItem(position).type
        }

        override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
            return when (getItemViewType(position)) {
                0 -> {
                    // Recycling by view type means convertView here was inflated from this same
                    // row layout.
                    val view = convertView ?: LayoutInflater.from(context).inflate(R.layout.list_item_main_business_revenue, parent, false)
                    val revenueYoy = ViewHolder.get(view, R.id.txt_revenue_yoy) as TextView
                    val revenueValue = ViewHolder.get(view, R.id.txt_revenue_value) as TextView
                    val revenuePercent = ViewHolder.get(view, R.id.txt_revenue_percent) as TextView
                    (getItem(position))?.let {
                        if (compare) {
                            revenueYoy.visible()
                            // A yoy, value or percent of exactly 0.0 shows as "--", so a real zero
                            // looks the same as a missing number.
                            revenueYoy.text = (if (it.yoy == 0.0) "--" else it.getColoredYoy())
                        } else revenueYoy.invisible()
                        revenueValue.text = (if (it.value == 0.0) "--" else NumberUtil.doubleBigToStringWithUnit(it.value, false))
                        revenuePercent.text = (if (it.percent == 0.0) "--" else NumberUtil.doubleToPercentageString(it.percent))
                    }
                    view
                }
                1 -> {
                    // blank spacer row, 40dp high
                    val params = AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dp2px(40.0f))
                    // Spacer and divider rows ignore convertView and build a new view on each
                    // call.
                    View(context).apply { layoutParams = params }
                }
                else -> ViewUtil.newInstance(context, R.layout.list_item_main_business_divider)
            }
        }
    }

    /**
     * Jumps to the provider's current offset first, then registers its listener so this view's
     * later scrolls are reported. Does nothing if there is no provider or no scroller.
     */
    fun willShow() {
        provider?.let {
            layoutScroller?.let { scroller ->
                scroller.scrollTo(0, it.scrollY)
                scroller.setScrollChangeListener(it.scrollChangedListener)
            }
        }
    }

    /**
     * scrollY is the offset that willShow applies. scrollChangedListener is attached to this
     * fragment's scroller.
     */
    interface ScrollPositionProvider {
        val scrollChangedListener: SyncScrollView.OnScrollChangeListener
        val scrollY: Int
    }

    companion object {

        const val INTENT_KEY_PERIOD = "period"

        const val INTENT_KEY_NAMES = "names"

        /**
         * Both objects go into the Bundle as JSON strings under the keys that onCreateView reads
         * back.
         */
        fun newInstance(period: Period, names: Names): MainBusinessRightFragment {
            val fragment = MainBusinessRightFragment()
            val args = Bundle()
            args.putString(INTENT_KEY_PERIOD, period.toJson())
            args.putString(INTENT_KEY_NAMES, names.toJson())
            fragment.arguments = args
            return fragment
        }
    }
}
