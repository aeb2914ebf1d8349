/*
 * Declares an abstract presenter for a coupon usage screen with three tab labels read from string
 * resources. Subclasses take a parameter and answer per-tab data and effectiveness queries.
 */
package base.stock.trade.ui.couponlist

import base.stock.tiger.trade.data.omnibus.AutoInvestCouponsUsage
import base.stock.tiger.trade.data.omnibus.InvestCouponsUsageParam
import base.stock.tools.ResourceUtil
import base.stock.trade.ui.R

abstract class IAutoInvestCouponUsagePresenter {

    var view: IAutoInvestCouponUsageView? = null

    /**
     * The labels are resolved once, when the presenter is constructed.
     */
    val tabs = listOf(
        ResourceUtil.getString(R.string.mobile_comm_common_effective),
        ResourceUtil.getString(R.string.mobile_comm_common_used_up),
        ResourceUtil.getString(R.string.mobile_comm_common_expired)
    )

    abstract fun setParam(param: InvestCouponsUsageParam)

    /**
     * Returns null when a subclass has no data for the tab.
     */
    abstract fun getData(tab: String?): AutoInvestCouponsUsage?

    abstract fun isEffective(tab: String?): Boolean

}
