/*
 * Shows a full-height bottom sheet where the user picks at most one free card and one stock
 * voucher for an order, with one ViewPager2 tab per coupon category. Every tab's
 * ChooseCouponFragment edits the same temporary card held in CouponViewModel for the current order
 * type. show() seeds that temporary card with a copy of the committed choice, and the OK button
 * writes it back. setOrderType must come before setViewModel, and both must come before show(),
 * because the observer and each page take the order type at the time they are set up. The
 * constructor context must be a LifecycleOwner.
 */
package base.stock.trade.ui.couponlist

import android.content.Context
import android.content.ContextWrapper
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.widget.Button
import android.widget.TextView

import androidx.annotation.StringRes
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2

import base.stock.tiger.trade.data.omnibus.CouponOrderType
import base.stock.tiger.trade.data.omnibus.CouponTypeCategory
import base.stock.tiger.trade.data.omnibus.MaxDiscountCardResponse
import base.stock.tiger.trade.vm.CouponViewModel
import base.stock.tools.gone
import base.stock.tools.lazyFind
import base.stock.tools.orFalse
import base.stock.tools.unwrapTigerContext
import base.stock.tools.visible
import base.stock.tools.visibleOrGone
import base.stock.tools.visibleOrInvisible
import base.stock.tools.component.AndroidUtil
import base.stock.tools.view.ViewUtil
import base.stock.trade.ui.R
import base.stock.widget.PagerSlidingTabStrip

import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.quaroza.kernel.KernelService
import com.quaroza.kernel.utils.TrackUtils
import com.quaroza.stock.ui.BaseStockActivity

/**
 * The constructor context must implement LifecycleOwner and wrap a BaseStockActivity; otherwise
 * the casts in the adapter setup fail.
 */
class ChooseCouponCardDialog(private val activityContext: Context): BottomSheetDialog(activityContext) {
    private val contentView = ViewUtil.newInstance(activityContext, R.layout.dialog_choose_coupon_card)
    private val pagerTabStrip2: PagerSlidingTabStrip by lazyFind(R.id.choose_coupon_card_pager_tab)
    private val viewPager2: ViewPager2 by lazyFind(R.id.choose_coupon_card_view_pager2)

    // Walk up the wrapped contexts to the hosting BaseStockActivity
    private val pagerAdapter = ChooseCouponPagerAdapter(run {
        var context: Context? = activityContext.unwrapTigerContext()
        while (context != null && !BaseStockActivity::class.java.isAssignableFrom(context.javaClass)) {
            context = (context as? ContextWrapper)?.baseContext?.unwrapTigerContext()
        }
        // If the loop runs out of wrappers, context is null here and this cast fails.
        context as BaseStockActivity
    }.supportFragmentManager, (activityContext as LifecycleOwner).lifecycle)
    private val maxSelectTv: TextView by lazyFind(R.id.max_select)
    private val selectedTitleTv: TextView by lazyFind(R.id.selected_title)
    private val commissionSelectedTipsTv: TextView by lazyFind(R.id.commission_free_card_selected_tips)
    private val voucherSelectedTipsTv: TextView by lazyFind(R.id.voucher_card_selected_tips)
    private val noneSelectedTipsTv: TextView by lazyFind(R.id.none_selected_tips)
    private val okButton: Button by lazyFind(R.id.btn_ok)
    private var orderType = CouponOrderType.MainOrder
    private var viewModel: CouponViewModel? = null
    private val tabStrings = arrayListOf<CouponTypeCategory>()

    init {
        setContentView(contentView)
        // Peek height and content height are both set to the screen height, so the sheet opens at
        // full height instead of half-collapsed.
        window?.findViewById<View>(R.id.design_bottom_sheet)?.let {
            it.background = ColorDrawable(Color.TRANSPARENT)
            val behavior = BottomSheetBehavior.from(it)
            val screenHeight = AndroidUtil.getScreenHeight()
            behavior.setPeekHeight(screenHeight)
            contentView.layoutParams = contentView.layoutParams.apply {
                height = screenHeight
            }
        }
        // Trade-up builds get only the voucher tab, and other builds get three tabs. tabStrings
        // must be filled before the adapter is attached, because getItemCount and the tab titles
        // read it.
        if (KernelService.getAndroidService().isTradeUp()) {
            tabStrings.add(CouponTypeCategory.VOUCHER)
        } else {
            tabStrings.add(CouponTypeCategory.ALL)
            tabStrings.add(CouponTypeCategory.FREE_CARD)
            tabStrings.add(CouponTypeCategory.VOUCHER)
        }
        contentView.findViewById<View>(R.id.ab_holder).setOnClickListener {
            dismiss()
        }

        viewPager2.adapter = pagerAdapter
        pagerTabStrip2.setViewPager(viewPager2)
        // Tracks each tab switch. The position indexes tabStrings, which is the same list that
        // ordered the pages.
        pagerTabStrip2.setOnPageChangeCallback(object: ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                TrackUtils.onAppBehavior("优惠券明细页", "券类型tab_点击", mapOf(
                    "tab_type" to tabStrings[position].cnName
                ))
            }
        })

        // The sheet is dismissed first, and then the temporary card is committed only if it
        // differs from the committed one and both the free-card and the voucher checks pass. In
        // any other case the committed choice stays as it was, and the temporary edits are
        // overwritten by the next show().
        okButton.setOnClickListener {
            dismiss()
            val currentScreenMaxDiscountCard = viewModel?.getTempMaxDiscountCard(orderType)?.value
            val orderMaxDiscountCard = viewModel?.getUserChooseMaxDiscountCard(orderType)?.value
            if (orderMaxDiscountCard != currentScreenMaxDiscountCard) {
                if (viewModel?.canFreeCardBeUsed(orderType, currentScreenMaxDiscountCard).orFalse()) {
                    if (viewModel?.canStockVoucherBeUsed(orderType, currentScreenMaxDiscountCard).orFalse()) {
                        viewModel?.getUserChooseMaxDiscountCard(orderType)?.value = currentScreenMaxDiscountCard
                    }
                }
            }
            TrackUtils.onAppBehavior("优惠券明细页", "确定按钮_点击")
        }
        // Only the unselected label acts. Once the temporary card equals the max discount card,
        // updateMaxSelectTv switches the text and further taps do nothing.
        maxSelectTv.setOnClickListener {
            if (maxSelectTv.text == context.getString(R.string.common_max_discount)) {
                // A copy is stored because the fragments change the temporary card's fields in
                // place. Without the copy, those edits would also change the view model's max
                // discount card.
                viewModel?.getTempMaxDiscountCard(orderType)?.value = viewModel?.getMaxDiscountCardValue(orderType)?.copy()
                TrackUtils.onAppBehavior("优惠券明细页", "最优权益按钮_点击")
            }
        }
    }

    /**
     * Each opening refreshes the current page at once, marks the other cached pages to refresh on
     * their next resume, and resets the working selection. A copy is used so that in-place edits
     * do not touch the committed choice before OK. With no committed choice, an empty response is
     * used instead.
     */
    override fun show() {
        super.show()
        updateMaxSelectTvVisibility()
        pagerAdapter.resetRefreshStatus()
        viewModel?.let {
            val tempMaxDiscountCard = it.getTempMaxDiscountCard(orderType)
            tempMaxDiscountCard?.value = it.getUserChooseMaxDiscountCard(orderType)?.value?.copy() ?: MaxDiscountCardResponse(null, null, null)
        }
    }

    /**
     * The button is shown when there is no view model yet. When there is no max discount card, it
     * is hidden but keeps its space. Otherwise it is shown only if both the free card and the
     * voucher of that card can be used.
     */
    private fun updateMaxSelectTvVisibility() {
        maxSelectTv.visibleOrInvisible(viewModel?.let { vm ->
            vm.getMaxDiscountCardValue(orderType)?.let { card ->
                vm.canFreeCardBeUsed(orderType, card) && vm.canStockVoucherBeUsed(orderType, card)
            }.orFalse()
        } ?: true)
    }

    /**
     * The two cards are compared with ==. A match shows the selected label, which also disables
     * the click handler above.
     */
    private fun updateMaxSelectTv() {
        maxSelectTv.text = context.getString(
            if (viewModel?.getMaxDiscountCardValue(orderType) == viewModel?.getTempMaxDiscountCard(orderType)?.value) {
                R.string.common_max_discount_selected
            } else {
                R.string.common_max_discount
            })
    }

    fun setOrderType(orderType: CouponOrderType) {
        this.orderType = orderType
    }

    /**
     * The observer is bound to the temporary card of the order type set at this moment, for the
     * activity's lifetime. A later setOrderType does not re-subscribe, and calling this again adds
     * a second observer.
     */
    fun setViewModel(viewModel: CouponViewModel) {
        this.viewModel = viewModel
        viewModel.getTempMaxDiscountCard(orderType).observe(activityContext as LifecycleOwner) {
            onSelectChanged(it)
            updateMaxSelectTv()
        }
    }

    /**
     * A null card, or one with neither slot filled, shows only the none-selected tip. Otherwise
     * each tip is shown only when its slot is filled.
     */
    private fun onSelectChanged(selectedCard: MaxDiscountCardResponse?) {
        if (selectedCard?.free_card  == null && selectedCard?.stock_voucher  == null) {
            selectedTitleTv.gone()
            commissionSelectedTipsTv.gone()
            voucherSelectedTipsTv.gone()
            noneSelectedTipsTv.visible()
        } else {
            selectedTitleTv.visible()
            noneSelectedTipsTv.gone()
            commissionSelectedTipsTv.text = selectedCard?.free_card?.name
            commissionSelectedTipsTv.visibleOrGone(selectedCard?.free_card != null)
            voucherSelectedTipsTv.text = selectedCard?.stock_voucher?.name
            voucherSelectedTipsTv.visibleOrGone(selectedCard?.stock_voucher != null)
        }
    }

    /**
     * Pages are built from tabStrings. The view model and order type are copied into each fragment
     * when the fragment is created, so later changes to them reach only pages created after the
     * change.
     */
    private inner class ChooseCouponPagerAdapter(fm: FragmentManager, lifecycle: Lifecycle): FragmentStateAdapter(fm, lifecycle), PagerSlidingTabStrip.IconTabProvider2 {
        /**
         * Keeps a reference to each created page so that resetRefreshStatus can reach it. The
         * slots stay null for pages not yet created.
         */
        private var fragments: Array<ChooseCouponFragment?> = emptyArray()
        private fun cacheFragment(position: Int, fragment: ChooseCouponFragment) {
            // The array grows to itemCount the first time it is too small. copyInto keeps the
            // existing entries in the new array.
            if (fragments.size < itemCount) {
                fragments = fragments.copyInto(arrayOfNulls(itemCount))
            }
            fragments[position] = fragment
        }

        override fun getItemCount(): Int {
            return tabStrings.size
        }

        override fun createFragment(position: Int): Fragment {
            val tabString = tabStrings[position]
            val fragment = ChooseCouponFragment.newInstance(tabString)
            fragment.setViewModel(viewModel)
            fragment.setOrderType(orderType)
            cacheFragment(position, fragment)
            return fragment
        }

        @StringRes
        override fun getPageTitleResId(position: Int): Int {
            return tabStrings[position].nameResId
        }

        /**
         * The visible page refreshes now, while every other cached page is told to refresh on its
         * next onResume.
         */
        fun resetRefreshStatus() {
            fragments.forEachIndexed { index, fragment ->
                fragment?.setRefreshStatus(viewPager2.currentItem == index)
            }
        }
    }
}
