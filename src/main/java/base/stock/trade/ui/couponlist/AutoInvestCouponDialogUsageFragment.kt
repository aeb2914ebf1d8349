/*
 * Shows a bottom-sheet dialog that pages through coupon tabs supplied by a presenter, with one
 * child page per tab in a ViewPager2 linked to a tab strip. The presenter is set by newInstance
 * before the dialog is shown. onViewCreated uses it to size the sheet, the inner adapter uses it
 * for page count, titles and page creation, and onDestroy clears it. View properties are resolved
 * lazily through lazyFindView, and their cached lookups are cleared whenever the view is
 * destroyed.
 */
package base.stock.trade.ui.couponlist

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2

import base.stock.Contexts
import base.stock.tools.ClearableUnsafeLazyImpl
import base.stock.tools.Volatiles
import base.stock.tools.component.AndroidUtil
import base.stock.tools.getDefaultValueByClass
import base.stock.tools.view.ViewUtil
import base.stock.trade.ui.R
import base.stock.widget.PagerSlidingTabStrip

import com.google.android.material.bottomsheet.CustomBottomSheetDialog
import com.quaroza.stock.ui.LoaderDialogFragment

class AutoInvestCouponDialogUsageFragment : LoaderDialogFragment()  {

    private var pagerAdapter: ChooseCouponPagerAdapter? = null

    /**
     * Supplies tab names and per-tab data; while null, the adapter reports zero pages and empty
     * titles.
     */
    var presenter: IAutoInvestCouponUsagePresenter? = null

    private val vAbHolder: View by lazyFindView(R.id.ab_holder)

    // Cached view lookup, cleared on destroy view; falls back to a placeholder view built by reflection
    private inline fun <reified T : View> lazyFindView(id: Int): Lazy<T> {
        // The first lambda looks the view up in the inflated root, where requireView throws if no
        // view exists; the second builds a view by reflection instead.
        val clearable = ClearableUnsafeLazyImpl<T>({ requireView().findViewById<T>(id) }, {
            var ctx: Context? = context
            // Prefers an Activity context, then the current activity, then the app-wide context.
            if (ctx !is Activity) {
                ctx = AndroidUtil.getCurrentActivity()
            }
            val resolved = ctx ?: Contexts.getContext()
            if (!Volatiles.isOnlineVersion()) {
                throw IllegalStateException("\u5f53\u524d\u72b6\u6001\u4e0d\u5e94\u8be5\u8c03\u7528lazyFind")
            }
            // Each parameter of the first public constructor gets the resolved context if its type
            // accepts it, otherwise getDefaultValueByClass for that type.
            val constructor = T::class.java.constructors.first()
            val args = T::class.java.constructors.first().parameterTypes.map {
                if (it.isAssignableFrom(resolved.javaClass)) resolved else getDefaultValueByClass(it)
            }.toTypedArray()
            constructor.newInstance(*args) as T
        })
        // Clearing drops the cached view so a recreated view is looked up again rather than
        // reusing a detached one.
        addOnDestroyViewListener { clearable.clear() }
        return clearable
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return ViewUtil.newInstance(requireContext(), R.layout.dialog_fragment_auto_invest_coupon_usage)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // 根据页面最多有几个来调整弹窗高度
        val count = presenter?.tabs?.mapNotNull {
            // Example: tabs holding 1 and 2 coupons give a maximum of 2, so the sheet is set to
            // 68% of screen height; with no tabs the maximum is 0 and the same applies.
            presenter?.getData(it)?.count ?: 0
        }?.maxOrNull() ?: 0
        if (count <= 2) {
            view.layoutParams?.apply {
                height = (AndroidUtil.getScreenHeight() * 0.68f).toInt() // 68%的高度
            }
        }

        // Allowing state loss lets the tap dismiss even after instance state has been saved.
        vAbHolder.setOnClickListener {
            dismissAllowingStateLoss()
        }

        // Child fragment manager and this fragment's lifecycle tie the pages to the dialog.
        pagerAdapter = ChooseCouponPagerAdapter(childFragmentManager, lifecycle)
        viewPager2.adapter = pagerAdapter
        pagerTabStrip2.setViewPager(viewPager2)
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter = null
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return CustomBottomSheetDialog(this.requireContext()).apply {
            // A peek height of the full screen makes the sheet open at its full content height.
            behavior.peekHeight = AndroidUtil.getScreenHeight()
            setCanceledOnTouchOutside(true)
            setCancelable(true)
        }
    }

    private inner class ChooseCouponPagerAdapter(fm: FragmentManager, lifecycle: Lifecycle) :
            FragmentStateAdapter(fm, lifecycle), PagerSlidingTabStrip.IconTabProvider2 {

        /**
         * Pages created so far, indexed by position and grown to itemCount on demand.
         */
        private var fragments = emptyArray<AutoInvestCouponUsageFragment?>()
        private fun cacheFragment(position: Int, fragment: AutoInvestCouponUsageFragment) {
            // Example: an empty cache with 3 tabs becomes three nulls, with existing entries
            // copied to the front.
            if (fragments.size < itemCount) fragments = fragments.copyInto(arrayOfNulls(itemCount))
            fragments[position] = fragment
        }

        override fun getItemCount(): Int = presenter?.tabs?.size ?: 0

        override fun createFragment(position: Int): Fragment {
            // Reuses a cached page for the position; otherwise a page is built for the tab name,
            // which is null if the position is out of range.
            return fragments.getOrNull(position) ?: run {
                val type = presenter?.tabs?.getOrNull(position)
                AutoInvestCouponUsageFragment.newInstance(tab = type, presenter = presenter).also {
                    cacheFragment(position, it)
                }
            }
        }

        override fun getPageTitle(position: Int): String {
            // Example: tab "A" with 3 coupons shows "A (3)"; a missing or empty tab shows "".
            return presenter?.tabs?.getOrNull(position)?.takeIf { it.isNotEmpty() }?.let {
                val count = presenter?.getData(it)?.count ?: 0
                if (count > 0) {
                    "$it (${count})"
                } else {
                    it
                }
            } ?: ""
        }
    }

    private val pagerTabStrip2: PagerSlidingTabStrip by lazyFindView(R.id.choose_coupon_card_pager_tab)

    private val viewPager2: ViewPager2 by lazyFindView(R.id.choose_coupon_card_view_pager2)

    companion object {
        // The presenter is stored on the instance, not in the arguments Bundle.
        fun newInstance(presenter: IAutoInvestCouponUsagePresenter?): AutoInvestCouponDialogUsageFragment {
            return AutoInvestCouponDialogUsageFragment().apply {
                this.presenter = presenter
            }
        }
    }
}
