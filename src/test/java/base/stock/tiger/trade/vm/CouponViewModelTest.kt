/*
 * Checks that CouponViewModel extends the two base coupon order types according to the attached
 * order type. BRACKET adds BasicProfit and BasicLoss, STP adds only BasicLoss, and null adds
 * neither. Each change starts from the base list, so types added by an earlier change are dropped.
 */
package base.stock.tiger.trade.vm

import base.stock.tiger.trade.data.omnibus.CouponOrderType
import com.quaroza.kernel.data.trade.OrderType
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class CouponViewModelTest {

    @Test
    fun attachedOrderTypeDecidesTakeProfitAndStopLossCoupons() {
        val model = CouponViewModel()
        model.setCouponOrderTypes(listOf(CouponOrderType.MainOrder, CouponOrderType.AdditionalOrder))

        model.onOrderTypeChanged(OrderType.BRACKET)
        assertEquals(
            listOf(CouponOrderType.MainOrder, CouponOrderType.AdditionalOrder, CouponOrderType.BasicProfit, CouponOrderType.BasicLoss),
            model.getCouponOrderTypes()
        )

        model.onOrderTypeChanged(OrderType.STP)
        assertEquals(listOf(CouponOrderType.MainOrder, CouponOrderType.AdditionalOrder, CouponOrderType.BasicLoss), model.getCouponOrderTypes())

        model.onOrderTypeChanged(null)
        assertEquals(listOf(CouponOrderType.MainOrder, CouponOrderType.AdditionalOrder), model.getCouponOrderTypes())
    }
}
