package base.stock.trade.ui.optionexerciselist

import base.stock.tiger.trade.data.OptionExerciseItem
import base.stock.trade.ui.optionexercise.OptionExerciseApi
import com.quaroza.kernel.retrofit.BaseViewModel
import com.quaroza.kernel.retrofit.ViewModelWriteableLiveData
import com.quaroza.kernel.utils.api

/**
 * All option exercise requests, newest first as the server sends them, loaded page by page.
 */
class OptionExerciseListViewModel : BaseViewModel() {

    companion object {
        const val PAGE_SIZE = 20
    }

    val list = ViewModelWriteableLiveData<List<OptionExerciseItem>>()

    /** A full page came back last time, so another may follow. */
    var hasNextPage = false
        private set

    private var pageIndex = 0
    private var loading = false

    /**
     * Loads the first page, or with [nextPage] the page after the last one loaded (ignored while a
     * load runs or when no page follows). [onComplete] runs when the request has ended.
     */
    fun loadData(nextPage: Boolean = false, onComplete: (() -> Unit)? = null) {
        if (nextPage && (!hasNextPage || loading)) return
        val page = if (nextPage) pageIndex + 1 else 1
        loading = true
        api {
            request { OptionExerciseApi.getList(page, PAGE_SIZE) }
            onSuccess {
                val data = it.data.orEmpty()
                pageIndex = page
                hasNextPage = data.size >= PAGE_SIZE
                list.setValue(if (page == 1) data else list.value.orEmpty() + data)
                loading = false
                onComplete?.invoke()
            }
            onFail { loading = false; onComplete?.invoke() }
            onError { loading = false; onComplete?.invoke() }
        }
    }
}
