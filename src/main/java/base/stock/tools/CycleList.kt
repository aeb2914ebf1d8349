/*
 * Returns the list's items in turn, starting at the first and wrapping back to it after the last;
 * returns null when the list is null or empty.
 */
package base.stock.tools

import base.stock.tools.data.CollectionUtil

class CycleList<T>(private val list: List<T>?) {

    private var index = -1

    fun next(): T? {
        if (isEmpty()) {
            return null
        }

        if(++index >= list!!.size) {
            index = 0
        }
        return list[index]
    }

    fun isEmpty(): Boolean = CollectionUtil.isEmpty(list)

}
