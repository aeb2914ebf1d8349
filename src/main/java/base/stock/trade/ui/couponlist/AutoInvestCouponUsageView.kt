/*
 * Shows how many coupons an auto-invest plan has and opens a detail dialog when tapped. setParam
 * lazily builds the presenter and hands it the parameters. The presenter answers through an
 * anonymous view callback, which writes the count and hides the whole row when the count is zero.
 * A click walks the context chain to the hosting AppCompatActivity and shows the dialog fragment
 * with the same presenter.
 */
package base.stock.trade.ui.couponlist

import android.content.Context
import android.content.ContextWrapper
import android.util.AttributeSet
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.core.widget.TextViewCompat

import base.stock.tiger.trade.data.omnibus.AutoInvestCouponsUsageResponse
import base.stock.tiger.trade.data.omnibus.InvestCouponsUsageParam
import base.stock.tools.ResourceUtil
import base.stock.tools.lazyFind
import base.stock.tools.unwrapTigerContext
import base.stock.tools.visibleOrGone
import base.stock.trade.ui.R

import com.quaroza.kernel.data.trade.TradeData
import com.quaroza.kernel.utils.TrackUtils

class AutoInvestCouponUsageView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {
    private val vCoupon: TextView by lazyFind(R.id.coupon)
    private val vCouponCount: TextView by lazyFind(R.id.coupon_count)

    private var presenter: IAutoInvestCouponUsagePresenter? = null

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        inflate(context, R.layout.view_auto_invest_coupon_usage, this)
        this.setOnClickListener {
            showDialog()
            TrackUtils.onActionClick("定投计划详情页", "查看优惠券按钮")
        }
    }

    fun useFundStyle() {
        vCouponCount.setCompoundDrawablesWithIntrinsicBounds(
            null, null,
            ResourceUtil.getDrawableFromAttr(vCouponCount, R.attr.arrowRightIcon), null
        )
        // 还原下图标原生颜色
        TextViewCompat.setCompoundDrawableTintList(vCouponCount, null)
    }

    /**
     * Creates the presenter on the first call and reuses it afterwards. Its view is the anonymous
     * callback below, so results land in this row.
     */
    private fun getPresenter(): IAutoInvestCouponUsagePresenter {
        if (presenter == null) {
            presenter = AutoInvestCouponUsagePresenter(context).apply {
                this.view = (object : IAutoInvestCouponUsageView {
                    override fun onDataGot(
                        value: TradeData<AutoInvestCouponsUsageResponse>?,
                        error: Throwable?
                    ) {
                        // A null response or null data counts as 0 and hides the row. For example,
                        // a count of 3 shows "3" and the row, while 0 hides it. The error argument
                        // is not read.
                        val count = value?.data?.count ?: 0
                        vCouponCount.text = "$count"
                        this@AutoInvestCouponUsageView.visibleOrGone(count > 0)
                    }

                })
            }

        }
        return presenter!!
    }

    /**
     * Always goes through getPresenter, so this is the call that creates the presenter the dialog
     * later receives.
     */
    fun setParam(param: InvestCouponsUsageParam) {
        getPresenter().setParam(param)
    }

    private fun showDialog() {
        // Unwraps each context layer until an AppCompatActivity turns up. A context that is not a
        // ContextWrapper ends the search, and then no dialog is shown.
        var ctx: Context? = context.unwrapTigerContext()
        var found: AppCompatActivity? = null
        // 逐层拆开 ContextWrapper 查找宿主 Activity
        while (ctx != null) {
            if (ctx is AppCompatActivity) {
                found = ctx
                break
            }
            val baseContext = (ctx as? ContextWrapper)?.baseContext ?: break
            ctx = baseContext.unwrapTigerContext()
        }
        val activity = found ?: return
        // The presenter field is passed as it stands, so it is null when setParam was never
        // called.
        val dialog: AutoInvestCouponDialogUsageFragment =
            AutoInvestCouponDialogUsageFragment.newInstance(presenter)
        dialog.show(activity.supportFragmentManager, "aiCoupons")
    }
}
