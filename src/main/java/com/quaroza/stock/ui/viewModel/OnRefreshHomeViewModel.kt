package com.quaroza.stock.ui.viewModel

import com.quaroza.kernel.retrofit.BaseViewModel
import com.quaroza.stock.utils.OnViewModelAttachedToWindowListener
import com.quaroza.stock.utils.ViewModerFinder

/**
 * The view model of a home module: it reloads on the home page's refresh events while it is
 * alive, and when its view comes onto the home list (the module views' delegates tell it).
 */
abstract class OnRefreshHomeViewModel : BaseViewModel(), OnViewModelAttachedToWindowListener {

    init {
        alive.add(this)
    }

    /** Whether the module reloads when its view attaches; polling modules turn it off. */
    protected var refreshWhenAttached = true

    fun setCheckRefreshWhenAttached(check: Boolean) {
        refreshWhenAttached = check
    }

    abstract fun loadDataOnRefresh(event: HomeRefreshModel.RefreshEvent)

    override fun onAttachedToWindow(viewModelFinder: ViewModerFinder) {
        if (refreshWhenAttached) loadDataOnRefresh(HomeRefreshModel.RefreshEvent.FragmentVisible)
    }

    override fun onDetachedToWindow() {}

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
