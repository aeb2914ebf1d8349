// Stand-in for androidx.paging (not served by the Maven registry here): a source that loads one page per key.
package androidx.paging

abstract class PagingSource<Key : Any, Value : Any> {
    /** Loads the page at [key] (null: the first page). */
    abstract suspend fun load(key: Key?): LoadResult<Key, Value>

    sealed class LoadResult<Key : Any, Value : Any> {
        /** One page; a null [nextKey] means the end of the list. */
        data class Page<Key : Any, Value : Any>(val data: List<Value>, val nextKey: Key?) : LoadResult<Key, Value>()
        data class Error<Key : Any, Value : Any>(val throwable: Throwable) : LoadResult<Key, Value>()
    }
}

/** What an adapter shows: a fixed list, or pages loaded on demand from a new source on each refresh. */
class PagingData<T : Any> private constructor(
    internal val items: List<T>,
    internal val sourceFactory: (() -> PagingSource<Any, T>)?
) {
    companion object {
        fun <T : Any> from(items: List<T>) = PagingData(items, null)

        @Suppress("UNCHECKED_CAST")
        fun <K : Any, T : Any> of(sourceFactory: () -> PagingSource<K, T>) =
            PagingData(emptyList(), sourceFactory as () -> PagingSource<Any, T>)
    }
}
