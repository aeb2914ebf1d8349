// Stand-in for androidx.paging (not served by the Maven registry here): a RecyclerView adapter that holds
// the loaded items, diffs each new list against the shown one, loads the next page when the end is bound,
// and reports load states.
package androidx.paging

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.coroutineScope
import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

abstract class PagingDataAdapter<T : Any, VH : RecyclerView.ViewHolder>(
    private val diffCallback: DiffUtil.ItemCallback<T>
) : RecyclerView.Adapter<VH>() {

    private var items: List<T> = emptyList()
    private var pagingData: PagingData<T>? = null
    private var source: PagingSource<Any, T>? = null
    private var nextKey: Any? = null
    private var scope: CoroutineScope? = null
    private var loadJob: Job? = null
    private val pagesUpdatedListeners = mutableListOf<() -> Unit>()
    private val loadStateListeners = mutableListOf<(CombinedLoadStates) -> Unit>()
    private val states = MutableStateFlow(
        CombinedLoadStates(LoadState.NotLoading(false), LoadState.NotLoading(true), LoadState.NotLoading(false))
    )

    val loadStateFlow: Flow<CombinedLoadStates> = states

    override fun getItemCount() = items.size

    /** Returns the item and, near the end of the loaded items, starts loading the next page. */
    protected fun getItem(position: Int): T? {
        if (position >= items.size - PREFETCH_DISTANCE) loadAppend()
        return items.getOrNull(position)
    }

    fun peek(index: Int): T? = items.getOrNull(index)

    fun snapshot(): List<T> = items.toList()

    fun submitData(lifecycle: Lifecycle, pagingData: PagingData<T>) {
        scope = lifecycle.coroutineScope
        this.pagingData = pagingData
        refresh()
    }

    /** Reloads from the first page (a fixed list is shown again as it is). */
    fun refresh() {
        val data = pagingData ?: return
        loadJob?.cancel()
        val factory = data.sourceFactory
        if (factory == null) {
            setItems(data.items)
            setStates(LoadState.NotLoading(true), LoadState.NotLoading(true))
            return
        }
        source = factory()
        nextKey = null
        load(refresh = true)
    }

    /** Repeats the load that failed. */
    fun retry() {
        val s = states.value
        if (s.refresh is LoadState.Error) load(refresh = true)
        else if (s.append is LoadState.Error) load(refresh = false)
    }

    private fun loadAppend() {
        val s = states.value
        if (s.refresh is LoadState.NotLoading && s.append is LoadState.NotLoading &&
            !s.append.endOfPaginationReached && source != null && nextKey != null) {
            load(refresh = false)
        }
    }

    private fun load(refresh: Boolean) {
        val source = source ?: return
        val scope = scope ?: return
        if (refresh) setStates(LoadState.Loading, LoadState.NotLoading(false))
        else setStates(states.value.refresh, LoadState.Loading)
        val key = if (refresh) null else nextKey
        loadJob = scope.launch {
            val result = try {
                source.load(key)
            } catch (e: Exception) {
                PagingSource.LoadResult.Error(e)
            }
            when (result) {
                is PagingSource.LoadResult.Page -> {
                    nextKey = result.nextKey
                    setItems(if (refresh) result.data else items + result.data)
                    setStates(LoadState.NotLoading(false), LoadState.NotLoading(result.nextKey == null))
                }
                is PagingSource.LoadResult.Error ->
                    if (refresh) setStates(LoadState.Error(result.throwable), LoadState.NotLoading(false))
                    else setStates(states.value.refresh, LoadState.Error(result.throwable))
            }
        }
    }

    private fun setItems(newItems: List<T>) {
        val old = items
        // The diff runs synchronously in the lifecycle scope's coroutine, on the main thread,
        // whereas real Paging computes it on a background dispatcher.
        val diff = DiffUtil.calculateDiff(object : DiffUtil.Callback() {
            override fun getOldListSize() = old.size
            override fun getNewListSize() = newItems.size
            override fun areItemsTheSame(o: Int, n: Int) = diffCallback.areItemsTheSame(old[o], newItems[n])
            override fun areContentsTheSame(o: Int, n: Int) = diffCallback.areContentsTheSame(old[o], newItems[n])
        })
        items = newItems
        diff.dispatchUpdatesTo(this)
        pagesUpdatedListeners.toList().forEach { it() }
    }

    private fun setStates(refresh: LoadState, append: LoadState) {
        // Prepend is always NotLoading(true) in this stub, as it never loads earlier pages; real
        // Paging tracks prepend loads too.
        val combined = CombinedLoadStates(refresh, LoadState.NotLoading(true), append)
        states.value = combined
        loadStateListeners.toList().forEach { it(combined) }
    }

    fun addOnPagesUpdatedListener(listener: () -> Unit) {
        pagesUpdatedListeners.add(listener)
    }

    fun addLoadStateListener(listener: (CombinedLoadStates) -> Unit) {
        loadStateListeners.add(listener)
        listener(states.value)
    }

    /** This adapter followed by [footer], which shows the append state. */
    fun withLoadStateFooter(footer: LoadStateAdapter<*>): ConcatAdapter {
        addLoadStateListener { footer.loadState = it.append }
        return ConcatAdapter(this, footer)
    }

    private companion object {
        /**
         * The next page loads only once the last item is bound; real Paging's default prefetch
         * distance is the page size.
         */
        const val PREFETCH_DISTANCE = 1
    }
}
