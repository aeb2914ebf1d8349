/*
 * Entry row on the auto-invest order page that shows the chosen coupons and opens a picker dialog.
 * A shared presenter is attached through init, which also registers this view so the presenter can
 * call onDataGot. Parameter changes are debounced before they reach the presenter. The row shows
 * only when the response lists vouchers. Callers read the selection through getCouponsSelected or
 * getRebates, and both yield null while the row is gone. Opening the dialog first resets the
 * presenter's temporary selection, and confirming it refreshes the tip text.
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

import base.stock.tiger.trade.data.omnibus.AutoInvestCouponsResponse
import base.stock.tiger.trade.data.omnibus.InvestCouponsParam
import base.stock.tiger.trade.data.omnibus.OrderCoupon
import base.stock.tools.ResourceUtil
import base.stock.tools.gone
import base.stock.tools.isGone
import base.stock.tools.lazyFind
import base.stock.tools.orFalse
import base.stock.tools.unwrapTigerContext
import base.stock.tools.visibleOrGone
import base.stock.trade.ui.R

import com.quaroza.kernel.data.quote.StockRIRebate
import com.quaroza.kernel.data.trade.TradeData
import com.quaroza.kernel.utils.TrackUtils

/**
 * 定投下单页的优惠券入口，点击弹出优惠券选择弹窗
 */
class AutoInvestCouponView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs),
    IAutoInvestCouponView {
    private val vCoupon: TextView by lazyFind(R.id.coupon)
    private val vSelectedCouponTips: TextView by lazyFind(R.id.selected_coupon_tips)

    private var presenter: IAutoInvestCouponPresenter? = null

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        inflate(context, R.layout.view_auto_invest_coupon, this)
        this.setOnClickListener {
            showDialog()

            // The tracking label depends on whether the presenter is in modify mode. A null
            // presenter counts as not modifying.
            if (presenter?.isModify().orFalse()) {
                TrackUtils.onActionClick("修改定投下单页", "修改优惠券按钮")
            } else {
                TrackUtils.onActionClick("定投下单页", "编辑优惠券按钮")
            }
        }
    }

    fun useFundStyle() {
        vSelectedCouponTips.setCompoundDrawablesWithIntrinsicBounds(
            null, null,
            ResourceUtil.getDrawableFromAttr(vSelectedCouponTips, R.attr.arrowRightIcon), null
        )
        // 还原下图标原生颜色
        TextViewCompat.setCompoundDrawableTintList(vSelectedCouponTips, null)
    }

    /**
     * Every later call goes through this presenter, so it should run before clicks or parameter
     * changes. Passing null turns those presenter calls into no-ops.
     */
    fun init(presenter: IAutoInvestCouponPresenter?) {
        this.presenter = presenter
        presenter?.addView(this)
    }

    private var preAction: Runnable? = null

    /**
     * Debounces changes: each call cancels the pending runnable and schedules a new one 600 ms
     * out. Calls at 0, 200 and 500 ms send only the last param, at about 1100 ms.
     */
    fun onParamChanged(param: InvestCouponsParam) {
        if (preAction != null) {
            removeCallbacks(preAction)
        }
        preAction = Runnable {
            // Cleared when the runnable fires, so the next call finds nothing pending to cancel.
            preAction = null
            presenter?.onParamChanged(param)
        }
        this.postDelayed(preAction, 600)
    }

    fun clear() {
        presenter?.clear()
        gone()
    }

    /**
     * Null while the row is gone, for example after clear or when no vouchers exist, so a hidden
     * row contributes no coupons to the order.
     */
    fun getCouponsSelected(): List<OrderCoupon>? {
        return if (isGone) {
            null
        } else presenter?.getCouponsSelected()
    }

    /**
     * Groups the selected coupons by category in first-seen order and maps missing ids to 0. For
     * example, A#1, B#3, A#null gives [A:[1,0], B:[3]].
     */
    fun getRebates(): List<StockRIRebate>? {
        return getCouponsSelected()
            ?.groupBy { it.category }
            ?.map { StockRIRebate(it.key, it.value.map { coupon -> coupon.id ?: 0L }) }
    }

    override fun onDataGot(
        value: TradeData<AutoInvestCouponsResponse>?,
        error: Throwable?
    ) {
        // Visibility follows the voucher list size, treating a null response or null list as
        // empty. The error argument is not read.
        val vouchers: Int = value?.data?.vouchers?.size ?: 0
        this.visibleOrGone(vouchers > 0)
        updateCouponTips()
    }

    private fun updateCouponTips() {
        vSelectedCouponTips.text = presenter?.getCouponsSelectedText()
    }

    private fun showDialog() {
        // Stops at the first AppCompatActivity. Without one, no dialog opens and the temporary
        // selection is left untouched.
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
        // Resets the presenter's temporary selection before each opening. The tip text is
        // refreshed only when the dialog reports OK.
        presenter?.resetCouponsSelectedTemp()
        val dialog: AutoInvestCouponDialogFragment =
            AutoInvestCouponDialogFragment
                .newInstance(presenter)
        dialog.listener = (object :
            AutoInvestCouponDialogFragment.OnAutoInvestCouponDialogListener {
            override fun onOKListener(dialog: AutoInvestCouponDialogFragment) {
                updateCouponTips()
            }
        })
        dialog.show(activity.supportFragmentManager, "aiCoupons")
    }
}
