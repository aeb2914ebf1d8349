package base.stock.tools

/**
 * A value that arrives later, once. The executor runs at once and calls resolve or reject; callbacks
 * added before or after that run with the outcome (only the first call of resolve or reject counts).
 */
class Promise<T, E>(executor: (resolve: (T) -> Unit, reject: (E) -> Unit) -> Unit) {

    private var settled = false
    private var resolved = false
    private var value: T? = null
    private var error: E? = null
    private val onResolved = ArrayList<(T) -> Unit>()
    private val onRejected = ArrayList<(E) -> Unit>()

    init {
        executor({ resolve(it) }, { reject(it) })
    }

    private fun resolve(result: T) {
        if (settled) return
        settled = true
        resolved = true
        value = result
        onResolved.forEach { it(result) }
        onResolved.clear()
        onRejected.clear()
    }

    private fun reject(reason: E) {
        if (settled) return
        settled = true
        error = reason
        onRejected.forEach { it(reason) }
        onResolved.clear()
        onRejected.clear()
    }

    @Suppress("UNCHECKED_CAST")
    private fun whenSettled(resolvedBlock: (T) -> Unit, rejectedBlock: (E) -> Unit) {
        when {
            !settled -> {
                onResolved.add(resolvedBlock)
                onRejected.add(rejectedBlock)
            }
            resolved -> resolvedBlock(value as T)
            else -> rejectedBlock(error as E)
        }
    }

    /** A promise of block's result on the value; a rejection passes through unchanged. */
    fun <R> thenSimple(block: (T) -> R): Promise<R, E> = Promise { resolve, reject ->
        whenSettled({ resolve(block(it)) }, { reject(it) })
    }

    /** Runs block when the promise is rejected. */
    fun catchSimple(block: (E) -> Unit): Promise<T, E> = Promise { resolve, reject ->
        whenSettled({ resolve(it) }, { block(it); reject(it) })
    }
}
