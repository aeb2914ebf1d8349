/*
 * Chains focus listeners on one EditText as a singly linked list keyed by tag, so several can be
 * installed side by side. addOnFocusChangeListenerNode first drops any node with the same tag
 * through filterNot, then puts the new node at the head. A null listener only removes.
 */
package base.stock.widget

import android.view.View.OnFocusChangeListener
import android.widget.EditText

/**
 * OnFocusChangeListener 的一个 链表节点
 *
 * 可多次链式嵌套,每个节点仍然是一个独立的listener
 */
abstract class OnFocusChangeListenerNode(
    var tag: String? = null,
    var next: OnFocusChangeListener? = null
) : OnFocusChangeListener {
    companion object {

        /**
         * 过滤掉链表中的节点
         */
        fun filterNot(
            listener: OnFocusChangeListener?,
            predicate: (OnFocusChangeListener) -> Boolean
        ): OnFocusChangeListener? {
            // 遍历找节点
            var head: OnFocusChangeListener? = listener
            // First skip matching entries at the head; a matching plain listener ends the walk
            // with null, since only nodes carry next.
            while (head != null && predicate(head)) {
                head = (head as? OnFocusChangeListenerNode)?.next
            }
            var pre = head
            var cur = (head as? OnFocusChangeListenerNode)?.next
            // Then unlink matches after the head; pre stays put on a removal so that consecutive
            // matches are all dropped. Example: A(x)->B(y)->C(x), removing tag x, returns B with
            // no next.
            while (pre is OnFocusChangeListenerNode && cur != null) {
                if (predicate(cur)) {
                    val next = (cur as? OnFocusChangeListenerNode)?.next
                    pre.next = next
                } else {
                    pre = cur
                }
                cur = (cur as? OnFocusChangeListenerNode)?.next
            }
            return head
        }

        fun EditText.addOnFocusChangeListenerNode(listener: OnFocusChangeListenerNode?, tag: String) {
            val head = getOnFocusChangeListener()
            val newHead = filterNot(head) {
                (it is OnFocusChangeListenerNode) && it.tag == tag
            }
            if (listener == null) { // 仅移除该 tag 的节点
                setOnFocusChangeListener(newHead)
                return
            }
            listener.tag = tag
            listener.next = newHead
            setOnFocusChangeListener(listener)
        }

        @JvmName("addOnFocusChangeListenerNodeTo")
        fun addOnFocusChangeListenerNode(editText: EditText, listener: OnFocusChangeListenerNode?, tag: String) =
            editText.addOnFocusChangeListenerNode(listener, tag)
    }
}
