/*
 * Names an order and an account type for a coupon-detail request.
 */
package base.stock.tiger.trade.data.omnibus

import com.quaroza.kernel.data.account.Account

class CouponOrderDetailParam(
    val account_type: String?,
    val order_id: String?
) {
    /**
     * A null account is judged as Account.OMNIBUS; orderId 42 becomes "42".
     */
    constructor(account: Account?, orderId: Long) : this(
        if ((account ?: Account.OMNIBUS).isIb) "IB" else "OMNIBUS", orderId.toString()
    )
}
