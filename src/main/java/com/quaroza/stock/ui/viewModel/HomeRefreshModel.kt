package com.quaroza.stock.ui.viewModel

import androidx.lifecycle.ViewModel

/**
 * The home page's refresh: a pull or the page becoming visible reaches every home module's
 * view model that is alive (each an OnRefreshHomeViewModel).
 */
class HomeRefreshModel : ViewModel() {

    open class RefreshEvent {
        object PullToRefresh : RefreshEvent()
        object FragmentVisible : RefreshEvent()
    }

    fun refresh(event: RefreshEvent) {
        OnRefreshHomeViewModel.dispatch(event)
    }
}
