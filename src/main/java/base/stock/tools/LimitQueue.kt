package base.stock.tools

import java.util.LinkedList

/**
 * A queue that keeps at most limit items: adding beyond it drops the oldest.
 */
class LimitQueue<E>(val limit: Int) : LinkedList<E>() {

    override fun add(element: E): Boolean {
        super.add(element)
        while (size > limit) {
            removeFirst()
        }
        return true
    }

    override fun addAll(elements: Collection<E>): Boolean {
        elements.forEach { add(it) }
        return elements.isNotEmpty()
    }
}
