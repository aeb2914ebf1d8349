/*
 * Loads coupon usage data for automatic investment and serves it per tab. setParam finds the
 * hosting AppCompatActivity by unwrapping contexts, then requests CouponService.investCouponsUsage
 * tied to that activity's lifecycle. It stores the outcome in result and passes it to the view.
 * getData and isEffective match tab titles against localized strings to pick the effective,
 * used-up or expired group.
 */
package base.stock.trade.ui.couponlist

import android.content.Context
import android.content.ContextWrapper

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Lifecycle

import base.stock.tiger.trade.data.omnibus.AutoInvestCouponsUsage
import base.stock.tiger.trade.data.omnibus.AutoInvestCouponsUsageResponse
import base.stock.tiger.trade.data.omnibus.InvestCouponsUsageParam
import base.stock.tiger.trade.service.CouponService
import base.stock.tools.ResourceUtil
import base.stock.tools.unwrapTigerContext
import base.stock.trade.ui.R

import com.quaroza.kernel.data.trade.TradeData
import com.quaroza.kernel.retrofit.scheduleUIResumed
import com.quaroza.kernel.utils.FutureResult

class AutoInvestCouponUsagePresenter constructor(val context: Context) : IAutoInvestCouponUsagePresenter() {

    var result: FutureResult<TradeData<AutoInvestCouponsUsageResponse>>? = null

    override fun setParam(param: InvestCouponsUsageParam) {
        // walk the ContextWrapper chain up to the hosting AppCompatActivity
        var ctx: Context? = context.unwrapTigerContext()
        var activity: AppCompatActivity? = null
        // If no activity is found in the wrapper chain, no request is made and result keeps its
        // old value.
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
        val task = CouponService.investCouponsUsage(param)
        task.scheduleUIResumed(lifecycle)
                .whenComplete { r, u ->
                    result = FutureResult(r, u)
                    view?.onDataGot(r, u)
                }
    }

    override fun getData(tab: String?): AutoInvestCouponsUsage? {
        // Tabs are matched against localized resource strings, so the labels must be exactly those
        // strings; an unknown or null tab gives null.
        return when (tab) {
            ResourceUtil.getString(R.string.mobile_comm_common_effective) -> {
                result?.t?.data?.effective
            }
            ResourceUtil.getString(R.string.mobile_comm_common_used_up) -> {
                result?.t?.data?.used
            }
            ResourceUtil.getString(R.string.mobile_comm_common_expired) -> {
                result?.t?.data?.expired
            }
            else -> null
        }
    }

    override fun isEffective(tab: String?): Boolean {
        // A null tab is never effective.
        return ResourceUtil.getString(R.string.mobile_comm_common_effective) == tab
    }
}
