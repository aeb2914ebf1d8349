/*
 * Lets callers attach RecyclerView scroll callbacks as lambdas. addDslListener creates one
 * builder, runs the init block to store the lambdas, then adds the builder as a scroll listener.
 * The overridden callbacks forward each event to its stored lambda, and an event whose lambda was
 * never set is ignored. If a setter is called twice, only the last lambda is kept.
 */
package base.stock.tools

import androidx.recyclerview.widget.RecyclerView

class RecyclerViewDslBuilder : RecyclerView.OnScrollListener() {

    private var onScrollStateChanged: ((recyclerView: RecyclerView, newState: Int) -> Unit)? = null
    private var onScrolled: ((recyclerView: RecyclerView, dx: Int, dy: Int) -> Unit)? = null

    fun onScrollStateChanged(action: (recyclerView: RecyclerView, newState: Int) -> Unit) {
        onScrollStateChanged = action
    }

    fun onScrolled(action: (recyclerView: RecyclerView, dx: Int, dy: Int) -> Unit) {
        onScrolled = action
    }

    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        onScrollStateChanged?.invoke(recyclerView, newState)
    }

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        onScrolled?.invoke(recyclerView, dx, dy)
    }

    companion object {
        inline fun RecyclerView.addDslListener(init: RecyclerViewDslBuilder.() -> Unit) {
            val dsl = RecyclerViewDslBuilder()
            dsl.init()
            addOnScrollListener(dsl)
        }
    }
}
