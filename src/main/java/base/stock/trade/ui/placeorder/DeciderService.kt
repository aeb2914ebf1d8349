package base.stock.trade.ui.placeorder

/**
 * Keeps the inputs the quick order sheet hands over while the decider is switched on
 * (FastOrderPanelUtil.getDeciderEnable()), and drops them on reset.
 */
class DeciderService {
    private val inputs = mutableListOf<ScanInputParam>()

    /** The inputs since the last reset, oldest first. */
    val checkedInputs: List<ScanInputParam> get() = inputs

    /** Whether the last reset asked for an alert. */
    var alertPending: Boolean = false
        private set

    fun doInputCallbackThenRefreshViewWithCheckResult(param: ScanInputParam) {
        inputs.add(param)
    }

    fun doResetDeciderWithAlert(alert: Boolean) {
        inputs.clear()
        alertPending = alert
    }
}
