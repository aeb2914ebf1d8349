package com.quaroza.stock.ui.viewModel

import com.quaroza.kernel.retrofit.BaseViewModel

/**
 * The view model of a home module: it reloads on the home page's refresh events while it is
 * alive.
 */
abstract class OnRefreshHomeViewModel : BaseViewModel() {

    init {
        alive.add(this)
    }

    /** Whether the module reloads when its view attaches; polling modules turn it off. */
    protected var refreshWhenAttached = true

    fun setCheckRefreshWhenAttached(check: Boolean) {
        refreshWhenAttached = check
    }

    abstract fun loadDataOnRefresh(event: HomeRefreshModel.RefreshEvent)


    override fun onCleared() {
        super.onCleared()
        alive.remove(this)
    }

    companion object {
        private val alive = LinkedHashSet<OnRefreshHomeViewModel>()

        internal fun dispatch(event: HomeRefreshModel.RefreshEvent) {
            ArrayList(alive).forEach { it.loadDataOnRefresh(event) }
        }
    }
}
