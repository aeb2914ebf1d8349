/*
 * Abstract LinearLayout base that only declares operations a host screen uses to drive a portrait
 * chart view; subclasses implement every one, and this class adds no state or logic. The host
 * passes the period, contract, activity and lifecycle through onResume, then steers later changes
 * and data loads through the other methods.
 */
package base.stock.community.ui

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import base.stock.data.ChartPeriod
import com.quaroza.kernel.data.IBContract

/**
 * 竖屏的分时 K 线图与成交明细区域
 */
abstract class ITimeCandleChartComboPortrait(
    context: Context,
    attrs: AttributeSet?,
    defStyleAttr: Int
) : LinearLayout(context, attrs, defStyleAttr) {

    abstract fun onResume(
        period: ChartPeriod,
        contract: IBContract,
        activity: FragmentActivity,
        lifecycle: Lifecycle,
        lifecycleProvider: Any?
    )

    abstract fun updateByPeriod(period: ChartPeriod)

    abstract fun updateContract(contract: IBContract?)

    abstract fun hideChartSetting()

    abstract fun registerLifeCycle(lifecycle: Lifecycle?)

    abstract fun loadChartDataWithAskBidTape()

    abstract fun loadChartDataWithAskBidTapeSchedule()

    abstract fun refreshChartData(fromPeriodChange: Boolean, isBAndconditionChange: Boolean)
}
