/*
 * Reloads data at a fixed interval while a page is visible, using a runnable that reposts itself
 * on a shared handler. startPolling turns loading on and runs the runnable at once. stopPolling
 * turns it off and drops pending posts. A pull-to-refresh event reuses the same runnable.
 */
package base.stock.trade.ui.viewmodel

import base.stock.Contexts
import com.quaroza.stock.ui.viewModel.HomeRefreshModel
import com.quaroza.stock.ui.viewModel.OnRefreshHomeViewModel

abstract class PollingHomeViewModel(
    val pollingIntervalMs: Long
) : OnRefreshHomeViewModel() {

    var enablePolling = true
    private var needLoading = false

    private val loadRunnable = object : Runnable {
        override fun run() {
            val handler = Contexts.getHandler()
            // Removing pending posts first keeps at most one scheduled run, so manual refreshes do
            // not start extra polling chains.
            handler.removeCallbacks(this)
            // After stopPolling, manual loads and refreshes also do nothing until polling starts
            // again.
            if (!needLoading) return
            onPollingLoad()
            if (enablePolling) handler.postDelayed(this, pollingIntervalMs)
        }
    }

    /**
     * 页面可见时的轮询加载数据
     */
    protected abstract fun onPollingLoad()

    /**
     * 请求最新数据(页面可见时)
     */
    fun loadPollingData() {
        loadRunnable.run()
    }

    /**
     * 可见的生命周期里开始轮询
     */
    fun startPolling() {
        needLoading = true
        loadRunnable.run()
    }

    /**
     * 停止轮询
     */
    fun stopPolling() {
        needLoading = false
        Contexts.getHandler().removeCallbacks(loadRunnable)
    }

    override fun loadDataOnRefresh(event: HomeRefreshModel.RefreshEvent) {
        when (event) {
            HomeRefreshModel.RefreshEvent.PullToRefresh -> loadRunnable.run()
        }
    }
}
