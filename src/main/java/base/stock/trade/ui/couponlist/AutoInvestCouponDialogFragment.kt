/*
 * Shows a bottom sheet where the user picks coupons for automatic investing, with one pager page
 * per coupon category and a collapsible horizontal strip of the coupons picked so far. All data
 * and selection state come from the injected IAutoInvestCouponPresenter. The fragment registers
 * itself as the presenter's view in onViewCreated and unregisters in onDestroy. In between, the
 * presenter's onMaxDiscountSelectedTemp and onCouponSelectedTemp callbacks refresh the
 * max-discount button, the tips line and the strip. The selection stays temporary until OK copies
 * it and then notifies the listener.
 */
package base.stock.trade.ui.couponlist

import android.app.Dialog
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.text.style.RelativeSizeSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import base.stock.tiger.trade.data.omnibus.CouponTypeCategory
import base.stock.tiger.trade.data.omnibus.OrderCoupon
import base.stock.tools.ResourceUtil
import base.stock.tools.orDefault
import base.stock.tools.orFalse
import base.stock.tools.visible
import base.stock.tools.visibleOrGone
import base.stock.tools.component.AndroidUtil
import base.stock.tools.view.ViewUtil
import base.stock.trade.ui.R
import base.stock.widget.PagerSlidingTabStrip
import com.google.android.material.bottomsheet.CustomBottomSheetDialog
import com.quaroza.stock.ui.LoaderDialogFragment
import com.quaroza.stock.ui.adapter.RecyclerArrayAdapter
import com.quaroza.stock.ui.widget.ExpandCollapseLayout

class AutoInvestCouponDialogFragment : LoaderDialogFragment(), IAutoInvestCouponView {

    /**
     * Each view getter repeats the lookup through requireView, so reading one before the view
     * exists or after it is destroyed throws; the update methods check view == null before
     * touching them.
     */
    private val vAbHolder: View
        get() = requireView().findViewById(R.id.ab_holder)

    private val vMaxSelect: TextView
        get() = requireView().findViewById(R.id.max_select)

    private val pagerTabStrip: PagerSlidingTabStrip
        get() = requireView().findViewById(R.id.choose_coupon_card_pager_tab)

    private val viewPager: ViewPager2
        get() = requireView().findViewById(R.id.choose_coupon_card_view_pager2)

    private val vSelectedTips: TextView
        get() = requireView().findViewById(R.id.selected_tips)
    private val vSelectedTipsArrow: View
        get() = requireView().findViewById(R.id.selected_tips_arrow)
    private val vSelectedCouponsExpand: ExpandCollapseLayout
        get() = requireView().findViewById(R.id.selected_coupons_expand)
    private val vSelectedCoupons: RecyclerView
        get() = requireView().findViewById(R.id.selected_coupons)
    private val okButton: Button
        get() = requireView().findViewById(R.id.btn_ok)

    /**
     * Set through newInstance before the view is created and cleared in onDestroy; when it is null
     * the pager has no pages and every count reads as 0.
     */
    var presenter: IAutoInvestCouponPresenter? = null

    /**
     * Called only from the OK button, after the temporary selection has been copied, so the
     * receiver sees the committed coupons.
     */
    var listener: OnAutoInvestCouponDialogListener? = null

    interface OnAutoInvestCouponDialogListener {
        fun onOKListener(dialog: AutoInvestCouponDialogFragment)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return ViewUtil.newInstance(requireContext(), R.layout.dialog_fragment_auto_invest_coupon)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        presenter?.addView(this)

        vAbHolder.setOnClickListener { dismissAllowingStateLoss() }

        vMaxSelect.setOnClickListener {
            // 选中, 就不再响应
            if (presenter?.isMaxDiscountSelectedTemp().orDefault(true)) return@setOnClickListener
            presenter?.selectedMaxDiscountTemp()
        }
        updateMaxSelect()

        val categorySize = presenter?.categories?.size ?: 0
        // The tab strip appears only with two or more categories; with one category only the
        // single page shows.
        pagerTabStrip.visibleOrGone(categorySize > 1)
        // Uses childFragmentManager and this fragment's lifecycle, so the page fragments are
        // children of the dialog and are saved and destroyed with it.
        pagerAdapter = ChooseCouponPagerAdapter(childFragmentManager, lifecycle)
        viewPager.adapter = pagerAdapter
        pagerTabStrip.setViewPager(viewPager)

        vSelectedTipsArrow.setOnClickListener {
            if (vSelectedCouponsExpand.isExpand) {
                vSelectedCouponsExpand.collapse()
            } else {
                vSelectedCouponsExpand.expand()
            }
        }
        // Turns the arrow with the expansion; for example a fraction of 0.5 turns it 90 degrees.
        vSelectedCouponsExpand.onExpandListener = { _, expandFraction ->
            vSelectedTipsArrow.rotation = 180 * expandFraction
        }

        vSelectedCoupons.layoutManager = LinearLayoutManager(vSelectedCoupons.context, RecyclerView.HORIZONTAL, false)
        // The adapter must exist before updateSelectedCoupons runs, or setData has nowhere to go;
        // onCouponSelectedTemp also returns early while it is null.
        selectedCouponsAdapter = CouponListAdapter()
        vSelectedCoupons.adapter = selectedCouponsAdapter
        updateSelectedCoupons()

        // The dialog is dismissed first, then the temporary selection is copied, and only after
        // that is the listener told.
        okButton.setOnClickListener {
            dismissAllowingStateLoss()
            presenter?.copyCouponsSelected()
            listener?.onOKListener(this)
        }
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Unregistering happens in onDestroy rather than when the view goes away, so callbacks can
        // arrive with no view; the update methods return early in that case.
        presenter?.removeView(this)
        presenter = null
    }

    private fun updateMaxSelect() {
        if (view == null) return
        vMaxSelect.apply {
            val maxDiscountCount = presenter?.result?.t?.data?.bestUseCount ?: 0
            // Hidden when bestUseCount is 0 or unavailable; the label reflects only the temporary
            // max-discount flag.
            visibleOrGone(maxDiscountCount > 0)
            setText(when {
                presenter?.isMaxDiscountSelectedTemp().orFalse() -> R.string.common_max_discount_selected
                else -> R.string.common_max_discount
            })
        }
    }

    private fun updateSelectedCouponsTips() {
        if (view == null) return
        val selectedCouponsCount = presenter?.getCouponsSelectedTemp()?.size ?: 0
        val maxUseCount = presenter?.result?.t?.data?.bestUseCount ?: 0
        when {
            selectedCouponsCount == 0 -> {
                vSelectedTips.apply {
                    text = ResourceUtil.getString(R.string.common_you_have_not_selected_any_1)
                    setTextColor(ResourceUtil.getColorFromTheme(context, R.attr.colorB10))
                }
                // With nothing selected, the arrow stays visible only if the strip is still
                // expanded, so the user can still collapse it.
                vSelectedTipsArrow.visibleOrGone(vSelectedCouponsExpand.isExpand)
            }

            else -> {
                // For 2 coupons picked out of a best use count of 3 this is "2/3", and the text
                // becomes the selected label followed by " (2/3)".
                val number = "$selectedCouponsCount/$maxUseCount"
                val original = ResourceUtil.getString(R.string.mobile_comm_common_selected) + " (${number})"
                val index = original.indexOf(number)
                val color = ResourceUtil.getColorFromTheme(vSelectedTips.context, R.attr.colorB10)
                val result = SpannableString(original).apply {
                    if (index >= 0) {
                        val style = Spannable.SPAN_INCLUSIVE_EXCLUSIVE
                        ForegroundColorSpan(color).run {
                            // The span covers only the digits of the selected count, one character
                            // for 2 and two for 10, so only that part is colored and scaled 1.2
                            // times; the rest uses the secondary text color.
                            setSpan(this, index, index + selectedCouponsCount.toString().length, style)
                        }
                        RelativeSizeSpan(1.2f).run {
                            setSpan(this, index, index + selectedCouponsCount.toString().length, style)
                        }
                    }
                }
                vSelectedTips.text = result
                vSelectedTips.setTextColor(ResourceUtil.getColorFromTheme(vSelectedTips.context,
                    android.R.attr.textColorSecondary))
                vSelectedTipsArrow.visible()
            }
        }
    }

    private var selectedCouponsAdapter: CouponListAdapter? = null

    /**
     * Refreshes the tips line and then replaces the whole strip with the presenter's temporary
     * selection.
     */
    private fun updateSelectedCoupons() {
        if (view == null) return
        updateSelectedCouponsTips()
        selectedCouponsAdapter?.run {
            setData(presenter?.getCouponsSelectedTemp())
        }
    }

    /**
     * An inner class, so its holders can reach this fragment's presenter.
     */
    private inner class CouponListAdapter : RecyclerArrayAdapter<OrderCoupon, CouponViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CouponViewHolder {
            return CouponViewHolder(ViewUtil.newInstance(parent, R.layout.list_item_choose_coupon_selected_simple))
        }

        override fun onBindViewHolder(holder: CouponViewHolder, position: Int) {
            holder.bindData(get(position))
        }
    }

    private inner class CouponViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView), View.OnClickListener {

        val vCouponName: TextView = itemView.findViewById(R.id.coupon_name)
        val vCouponClear: View = itemView.findViewById(R.id.coupon_clear)

        var data: OrderCoupon? = null

        init {
            vCouponClear.setOnClickListener(this)
        }

        fun bindData(data: OrderCoupon?) {
            this.data = data
            vCouponName.text = data?.name
        }

        /**
         * Only asks the presenter to deselect; the strip itself changes through
         * onCouponSelectedTemp.
         */
        override fun onClick(v: View) {
            when (v.id) {
                R.id.coupon_clear -> {
                    data?.let {
                        presenter?.selectCouponTemp(it, false)
                    }
                }
            }
        }
    }

    override fun onMaxDiscountSelectedTemp() {
        updateMaxSelect()
        updateSelectedCoupons()
    }

    /**
     * The max button and tips are refreshed first. With more than one state the strip is reloaded
     * from the presenter. A single state is applied in place: a selected coupon goes to the front
     * and a deselected one is removed. An empty list leaves the strip as it is.
     */
    override fun onCouponSelectedTemp(states: List<CouponState>) {
        updateMaxSelect()
        updateSelectedCouponsTips()
        if (selectedCouponsAdapter == null) return
        if (states.size > 1) {
            selectedCouponsAdapter?.setData(presenter?.getCouponsSelectedTemp())
        } else {
            states.firstOrNull()?.apply {
                if (state) {
                    selectedCouponsAdapter?.add(0, orderCoupon)
                } else {
                    selectedCouponsAdapter?.remove2(orderCoupon)
                }
            }
        }
    }

    private var pagerAdapter: ChooseCouponPagerAdapter? = null

    private inner class ChooseCouponPagerAdapter(fm: FragmentManager, lifecycle: Lifecycle)
        : FragmentStateAdapter(fm, lifecycle), PagerSlidingTabStrip.IconTabProvider2 {

        /**
         * Keeps the fragments created per position so createFragment returns the same instance for
         * a position again instead of building a new one.
         */
        private var fragments: Array<AutoInvestCouponFragment?> = emptyArray()
        private fun cacheFragment(position: Int, fragment: AutoInvestCouponFragment) {
            // Grows the cache to itemCount by copying the old entries into a null-filled array of
            // the new size while keeping their positions; for example, an empty cache with 3
            // categories becomes 3 nulls before the slot is set.
            if (fragments.size < itemCount) {
                fragments = fragments.copyInto(arrayOfNulls(itemCount))
            }
            fragments[position] = fragment
        }

        override fun getItemCount(): Int {
            // The count is 0 when there is no presenter or no category list.
            return presenter?.run { categories?.size ?: 0 } ?: 0
        }

        override fun createFragment(position: Int): Fragment {
            // A new page gets its own pager presenter, which the dialog's presenter supplies for
            // the category at that position.
            return fragments.getOrNull(position) ?: AutoInvestCouponFragment.newInstance(presenter?.getPagerPresenter(
                    getCouponTypeCategory(position))).apply {
                cacheFragment(position, this)
            }
        }

        override fun getPageTitleResId(position: Int): Int {
            return getCouponTypeCategory(position).nameResId
        }

        fun getCouponTypeCategory(position: Int): CouponTypeCategory {
            // An out-of-range position or a missing presenter falls back to
            // CouponTypeCategory.NULL.
            return presenter?.categories?.getOrNull(position).orDefault(CouponTypeCategory.NULL)
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return CustomBottomSheetDialog(requireContext()).apply {
            // A peek height equal to the screen height opens the sheet fully at once; touching
            // outside or pressing back cancels it.
            behavior.peekHeight = AndroidUtil.getScreenHeight()
            setCanceledOnTouchOutside(true)
            setCancelable(true)
        }
    }

    companion object {
        /**
         * The presenter is passed as a plain property, not as arguments in a Bundle.
         */
        fun newInstance(presenter: IAutoInvestCouponPresenter?): AutoInvestCouponDialogFragment {
            return AutoInvestCouponDialogFragment().apply {
                this.presenter = presenter
            }
        }
    }
}
