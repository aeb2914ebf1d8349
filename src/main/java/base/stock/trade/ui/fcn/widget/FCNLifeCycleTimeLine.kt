/*
 * Draws an FCN order's lifecycle as a horizontal timeline. It shows the trade, issue and final
 * payment dates, three points that switch to a completed style once the reference day reaches
 * them, and a progress bar with a current-day marker. setData uses the knock-out date as the
 * reference day when the order is knocked out, otherwise today at 00:00:00 for Region.CN. Every
 * view state follows from comparing that day with the three dates.
 */
package base.stock.trade.ui.fcn.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import base.stock.data.Region
import base.stock.tiger.trade.data.FCNLifeCycleDetail
import base.stock.tools.NumberUtil
import base.stock.tools.ResourceUtil
import base.stock.tools.TimeUtil
import base.stock.tools.gone
import base.stock.tools.visibleOrGone
import base.stock.tools.component.AndroidUtil
import base.stock.tools.hardware.DensityUtil
import base.stock.trade.ui.R
import base.stock.trade.ui.fcn.viewmodel.FCNLifeCycleViewModel
import kotlin.math.roundToInt

class FCNLifeCycleTimeLine @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private val tadayLayout: LinearLayout by lazy { findViewById<LinearLayout>(R.id.current_time_layout) }
    private val tadayView: TextView by lazy { findViewById<TextView>(R.id.current_time) }
    private val orderFilledDate: TextView by lazy { findViewById<TextView>(R.id.order_filled_date) }
    private val issuedDate: TextView by lazy { findViewById<TextView>(R.id.order_issued_date) }
    private val expiredDate: TextView by lazy { findViewById<TextView>(R.id.order_expired_date) }
    private val orderFilledPoint: View by lazy { findViewById<View>(R.id.order_filled_point) }
    private val issuedPoint: View by lazy { findViewById<View>(R.id.issued_point) }
    private val expiredPoint: View by lazy { findViewById<View>(R.id.expired_point) }
    private val progressBar: ProgressBar by lazy { findViewById<ProgressBar>(R.id.progress) }
    /**
     * Bar width in pixels used by the progress math: screen width minus 90dp. It is read once at
     * construction, so later width changes are not picked up.
     */
    private val progressBarLength: Int = AndroidUtil.getScreenWidth() - DensityUtil.dp2px(90f)

    init {
        inflate(context, R.layout.layout_fcn_life_cycle_time_line, this)
    }

    fun setData(data: FCNLifeCycleDetail) {
        val knockOut = data.status == FCNLifeCycleViewModel.Status.KNOCKED_OUT.key
        // 敲出后展示敲出日期
        val currentDay = if (knockOut) {
            data.knockOutDate ?: 0L
        } else {
            TimeUtil.specificTimeMillis(System.currentTimeMillis(), Region.CN, "00:00:00")
        }
        tadayView.text = TimeUtil.toString(currentDay, "MM/dd/yyyy")
        // 标识订单成交、订单下发、订单到期时间
        orderFilledDate.text = TimeUtil.toString(data.tradeDate, "MM/dd/yyyy")
        issuedDate.text = TimeUtil.toString(data.issueDate, "MM/dd/yyyy")
        expiredDate.text = TimeUtil.toString(data.finalPaymentDate, "MM/dd/yyyy")
        // 根据对应阶段，修改进度条上的对应点的样式
        orderFilledPoint.changePointStatus(currentDay >= data.tradeDate)
        issuedPoint.changePointStatus(currentDay >= data.issueDate)
        expiredPoint.changePointStatus(currentDay >= data.finalPaymentDate)

        // 当前时间在订单下发之前或者到期之后，进度为0或者100并且隐藏当前时间标识
        if (currentDay <= data.issueDate) {
            tadayLayout.gone()
            progressBar.progress = 0
        }
        if (currentDay >= data.finalPaymentDate) {
            tadayLayout.gone()
            progressBar.progress = 100
        }
        // 当前时间在订单下发和订单到期之间时，按时间比例计算进度并定位当前时间标识
        if (currentDay > data.issueDate && currentDay < data.finalPaymentDate) {
            // The first 70dp of the bar is a fixed lead-in, and elapsed time fills the rest.
            // Example: width 1000px, 70dp = 210px, halfway through gives 21 + 50 × 790 / 1000 =
            // 60.5, which rounds to 61.
            val progress = NumberUtil.bigDecimalDivide(
                    DensityUtil.dp2px(70f) * 100.0, progressBarLength.toDouble(), 2
            ) + NumberUtil.bigDecimalDivide(
                    NumberUtil.bigDecimalDivide(
                            (currentDay - data.issueDate) * 100.0, (data.finalPaymentDate - data.issueDate).toDouble(), 2
                    ) * (progressBarLength - DensityUtil.dp2px(70f)), progressBarLength.toDouble(), 2

            )
            progressBar.progress = progress.roundToInt()
            // Marker offset from the bar's centre, using integer math on the rounded progress. In
            // the example, 1000 × (61 − 50) / 100 = 110, and the negative scroll shifts the marker
            // 110px right.
            val currentViewLeft = (progressBarLength * (progressBar.progress - 50) / 100)
            tadayLayout.scrollTo(-currentViewLeft, 0)
            // A knocked-out order keeps its bar position but hides the marker.
            tadayLayout.visibleOrGone(knockOut.not())
        }
    }


    /**
     * Reached points get the theme's step-complete icon at 18dp, and the others a plain 10dp dot.
     */
    private fun View.changePointStatus(status: Boolean) {
        if (status) {
            setBackgroundResource(ResourceUtil.getDrawableResId(context, R.attr.icStepComplete))
            layoutParams.width = DensityUtil.dp2px(18f)
            layoutParams.height = DensityUtil.dp2px(18f)
        } else {
            setBackgroundResource(R.drawable.bg_fcn_life_cycle_time_line_point)
            layoutParams.width = DensityUtil.dp2px(10f)
            layoutParams.height = DensityUtil.dp2px(10f)
        }
    }

}
