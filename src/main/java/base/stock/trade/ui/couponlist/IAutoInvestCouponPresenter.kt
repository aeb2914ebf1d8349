/*
 * Declares an abstract presenter for a coupon list split into the given categories, with a nested
 * page presenter for each category. The outer presenter keeps its registered views in a list, and
 * subclasses supply loading, parameter updates and coupon selection. Selection is declared twice,
 * once as a temporary set and once as a committed set, and copyCouponsSelected and
 * resetCouponsSelectedTemp link the two.
 */
package base.stock.trade.ui.couponlist

import base.stock.tiger.trade.data.omnibus.AutoInvestCouponsResponse
import base.stock.tiger.trade.data.omnibus.CouponTypeCategory
import base.stock.tiger.trade.data.omnibus.InvestCouponsParam
import base.stock.tiger.trade.data.omnibus.OrderCoupon

import com.quaroza.kernel.data.trade.TradeData
import com.quaroza.kernel.utils.FutureResult

abstract class IAutoInvestCouponPresenter(
    val categories: List<CouponTypeCategory>
) {

    /**
     * Protected so subclasses can notify every registered view; the views stay in the order they
     * were added.
     */
    protected val views = mutableListOf<IAutoInvestCouponView>()

    /**
     * The contains check uses equals, so adding the same view twice leaves one entry and no
     * duplicate notifications.
     */
    fun addView(view: IAutoInvestCouponView) {
        if (!views.contains(view)) {
            views.add(view)
        }
    }

    /**
     * If the view was never added, nothing changes.
     */
    fun removeView(view: IAutoInvestCouponView) {
        views.remove(view)
    }

    /**
     * Nullable, so callers must handle a category that has no page presenter.
     */
    abstract fun getPagerPresenter(category: CouponTypeCategory): IPagePresenter?

    /**
     * 是否可修改
     */
    abstract fun isModify() : Boolean

    /**
     * 更新参数变化
     */
    abstract fun onParamChanged(param: InvestCouponsParam)

    /**
     * 获取优惠券列表
     */
    abstract val result: FutureResult<TradeData<AutoInvestCouponsResponse>>?

    /**
     * 获取临时选择的优惠券列表
     */
    abstract fun getCouponsSelectedTemp(): List<OrderCoupon>

    /**
     * 获取已选择的优惠券列表
     */
    abstract fun getCouponsSelected(): List<OrderCoupon>

    /**
     * 临时选择优惠券
     */
    abstract fun selectCouponTemp(coupon: OrderCoupon, isSelect: Boolean)

    /**
     * 临时选择最大折扣
     */
    abstract fun selectedMaxDiscountTemp()

    /**
     * 最大折扣是否被临时选择
     */
    abstract fun isMaxDiscountSelectedTemp(): Boolean

    /**
     * 重置临时选择优惠券
     */
    abstract fun resetCouponsSelectedTemp()

    /**
     * 复制优惠券选择
     */
    abstract fun copyCouponsSelected()

    /**
     * 获取优惠券选择信息文本
     */
    abstract fun getCouponsSelectedText(): String?

    /**
     * 清除优惠券选择
     */
    abstract fun clear()

    /**
     * Unlike the outer presenter, each page presenter holds at most one view.
     */
    abstract class IPagePresenter(
        val category: CouponTypeCategory
    ) {

        // Nullable, so implementations must check it before calling back.
        var view: IAutoInvestCouponView.IPage? = null

        /**
         * 加载数据
         */
        abstract fun loadData()

        /**
         *优惠券是否已被选择
         */
        abstract fun isCouponSelected(coupon: OrderCoupon?): Boolean

        /**
         * 选择优惠券
         */
        abstract fun selectCoupon(coupon: OrderCoupon)

        /**
         * 优惠券是否与已选择的优惠券冲突
         */
        abstract fun isConflicted(coupon: OrderCoupon?): Boolean

    }

}
