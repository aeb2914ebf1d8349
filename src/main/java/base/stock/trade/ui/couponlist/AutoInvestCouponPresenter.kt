/*
 * Keeps the coupon selection for an automatic-investment coupon picker: it loads the available
 * coupons for the first category, then tracks a committed selection and a working (temp) selection
 * that the page presenters edit. onParamChanged finds the hosting activity and fetches coupons
 * through CouponService, tied to that activity's lifecycle. It stores the response, seeds the
 * committed list from vouchers flagged as default-selected, and notifies the views.
 * resetCouponsSelectedTemp copies the committed list into temp, the select methods change temp and
 * tell the views and every created page presenter, and copyCouponsSelected writes temp back.
 */
package base.stock.trade.ui.couponlist

import android.content.Context
import android.content.ContextWrapper

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Lifecycle

import base.stock.data.contract.SecType
import base.stock.tiger.trade.data.omnibus.AutoInvestCouponsResponse
import base.stock.tiger.trade.data.omnibus.CouponType
import base.stock.tiger.trade.data.omnibus.CouponTypeCategory
import base.stock.tiger.trade.data.omnibus.InvestCouponsParam
import base.stock.tiger.trade.data.omnibus.OrderCoupon
import base.stock.tiger.trade.service.CouponService
import base.stock.tools.unwrapTigerContext

import com.quaroza.kernel.data.trade.TradeData
import com.quaroza.kernel.retrofit.scheduleUIResumed
import com.quaroza.kernel.utils.FutureResult

class AutoInvestCouponPresenter(
        val context: Context,
        categories: List<CouponTypeCategory>
) : IAutoInvestCouponPresenter(categories) {

    /**
     * Holds one slot per category, in the same order as categories; a slot stays null until
     * getPagerPresenter fills it, so notifications skip pages that were never requested.
     */
    protected val pagerPresenters = Array<IPagePresenter?>(categories.size) { null }

    private var couponsParam: InvestCouponsParam? = null
    override var result: FutureResult<TradeData<AutoInvestCouponsResponse>>? = null
        private set

    override fun getCouponsSelected(): List<OrderCoupon> {
        return couponsSelected
    }

    override fun getCouponsSelectedTemp(): List<OrderCoupon> {
        return couponsSelectedTemp
    }

    private val couponsSelected: ArrayList<OrderCoupon> = ArrayList()
    private val couponsSelectedTemp: ArrayList<OrderCoupon> = ArrayList()

    override fun isModify(): Boolean {
        // An existing plan is inferred from the last loaded param carrying an investmentId; before
        // any load completes, this is false.
        return couponsParam?.investmentId != null
    }

    override fun onParamChanged(param: InvestCouponsParam) {
        // Only the first category's tag is requested; with no categories, nothing is loaded.
        val category: CouponTypeCategory = categories.firstOrNull()
                ?: return
        // walk the ContextWrapper chain up to the hosting AppCompatActivity
        var ctx: Context? = context.unwrapTigerContext()
        var activity: AppCompatActivity? = null
        // Climbs the wrapper layers, unwrapping each base context, until an AppCompatActivity is
        // found or a non-wrapper ends the chain; with no activity there is no lifecycle, so the
        // request is skipped.
        while (ctx != null) {
            if (AppCompatActivity::class.java.isAssignableFrom(ctx.javaClass)) {
                activity = ctx as AppCompatActivity
                break
            }
            val baseContext = (ctx as? ContextWrapper)?.baseContext ?: break
            ctx = baseContext.unwrapTigerContext()
        }
        val ac = activity
                ?: return
        val lifecycle: Lifecycle = ac.lifecycle
                ?: return
        val task = CouponService.investCoupons(category.tag, param)
        task.scheduleUIResumed(lifecycle)
                .whenComplete { r, u ->
                    couponsParam = param
                    result = FutureResult(r, u)
                    // The committed selection is rebuilt from the server's isDefaultSelected flags
                    // on every completion; on failure r is null, so the list ends up empty.
                    couponsSelected.clear()
                    r?.data?.vouchers?.forEach {coupon->
                        if(coupon.isDefaultSelected) {
                            couponsSelected.add(coupon)
                        }
                    }
                    views.forEach { view ->
                        view.onDataGot(r, u)
                    }
                }
    }

    override fun getCouponsSelectedText(): String? {
        val count: Int = couponsSelected.size
        val data: AutoInvestCouponsResponse? = result?.t?.data
        // Three selected gives the MoreThanOneSelected text with "%@" replaced by "3". One
        // selected names the coupon for FUND, otherwise it picks a fixed text by free-card versus
        // voucher. None selected gives NoCouponSelected, and with no loaded response the result is
        // null.
        return if (count > 1) {
            data?.getDesc("MoreThanOneSelected")?.replace("%@", count.toString())
        } else if (count == 1) {
            val coupon: OrderCoupon? = couponsSelected.firstOrNull()
            if (couponsParam?.secType == SecType.FUND.name) {
                data?.getDesc("OneCouponSelected")?.replace("%@", coupon?.name ?: "")
            } else {
                if (coupon?.category == CouponType.FREE_CARD.tag) {
                    data?.getDesc("FreeCardAutoOnly")
                } else {
                    data?.getDesc("StockVoucherAutoOnly")
                }
            }
        } else {
            data?.getDesc("NoCouponSelected")
        }
    }


    override fun resetCouponsSelectedTemp() {
        couponsSelectedTemp.clear()
        couponsSelectedTemp.addAll(couponsSelected)
    }

    override fun isMaxDiscountSelectedTemp(): Boolean {
        val bestUseCount = result?.t?.data?.bestUseCount ?: 0
        // With no data, bestUseCount is 0, so an empty temp list counts as the max discount.
        return bestUseCount == couponsSelectedTemp.size && couponsSelectedTemp.all { it.isBestCoupon }
    }

    override fun selectedMaxDiscountTemp() {
        couponsSelectedTemp.clear()
        // Replaces the working selection with exactly the vouchers flagged as best, dropping any
        // others.
        result?.t?.data?.vouchers?.forEach { coupon->
            if(coupon.isBestCoupon) {
                couponsSelectedTemp.add(coupon)
            }
        }
        notifyMaxDiscountSelectedTemp()
    }

    private fun notifyMaxDiscountSelectedTemp() {
        views.forEach { view ->
            view.onMaxDiscountSelectedTemp()
        }
        pagerPresenters.forEach { presenter ->
            presenter?.view?.onMaxDiscountSelected()
        }
    }

    /**
     * Reused buffer of changes handed to listeners; its contents are replaced on the next
     * selection change.
     */
    private val states: ArrayList<CouponState> = ArrayList()

    override fun selectCouponTemp(coupon: OrderCoupon, select: Boolean) {
        if (select) {
            // A coupon that can't be used or is already selected is ignored, with no notification.
            if (coupon.isCanUse && !couponsSelectedTemp.contains(coupon)) {
                states.clear()
                couponsSelectedTemp.add(0, coupon)
                states.add(CouponState(coupon, true))
                // Each other entry that conflicts with the new coupon is removed and recorded as
                // deselected; for example, temp [A,B] and selecting C, which conflicts with B,
                // gives temp [C,A] and states [C on, B off].
                couponsSelectedTemp.removeAll { other ->
                    coupon.isConflictedWith(other).also {
                        if (it) {
                            states.add(CouponState(other, false))
                        }
                    }
                }
                notifyCouponSelectedTemp(states)
            }
        } else {
            if (couponsSelectedTemp.contains(coupon)) {
                states.clear()
                couponsSelectedTemp.remove(coupon)
                states.add(CouponState(coupon, false))
                notifyCouponSelectedTemp(states)
            }
        }
    }

    private fun notifyCouponSelectedTemp(states: MutableList<CouponState>) {
        views.forEach { view ->
            view.onCouponSelectedTemp(states)
        }
        pagerPresenters.forEach { presenter ->
            presenter?.view?.onCouponSelected(states)
        }
    }

    /**
     * Overwrites the committed selection with the working one, the reverse of
     * resetCouponsSelectedTemp.
     */
    override fun copyCouponsSelected() {
        couponsSelected.clear()
        couponsSelected.addAll(couponsSelectedTemp)
    }

    /**
     * Drops the loaded data and both selections; views and page presenters stay attached.
     */
    override fun clear() {
        couponsParam = null
        result = null
        couponsSelected.clear()
        couponsSelectedTemp.clear()
    }

    override fun getPagerPresenter(category: CouponTypeCategory): IPagePresenter? {
        // Lookup uses equals; a category not in the list gets null.
        val index = categories.indexOf(category)
        return if (index >= 0) {
            (pagerPresenters[index] ?: PagerPresenter(category).also { pagerPresenters[index] = it })
        } else null
    }

    inner class PagerPresenter constructor(category: CouponTypeCategory) : IPagePresenter(category) {
        override fun loadData() {
            view?.onDataGot(result?.t, result?.u)
        }

        override fun isCouponSelected(coupon: OrderCoupon?): Boolean {
            return coupon != null && couponsSelectedTemp.contains(coupon)
        }

        /**
         * A null coupon counts as not conflicted.
         */
        override fun isConflicted(coupon: OrderCoupon?): Boolean {
            return coupon?.run {
                couponsSelectedTemp.any { coupon.isConflictedWith(it) }
            } ?: false
        }

        /**
         * Toggles the coupon by its current membership in the working selection.
         */
        override fun selectCoupon(coupon: OrderCoupon) {
            selectCouponTemp(coupon, !isCouponSelected(coupon))
        }
    }
}
