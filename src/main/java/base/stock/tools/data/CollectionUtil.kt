package base.stock.tools.data

import java.util.Collections

import org.json.JSONArray

/**
 * Null-safe size checks and list helpers. A null collection, map or array counts as empty.
 */
object CollectionUtil {

    @JvmStatic
    fun isEmpty(collection: Collection<*>?): Boolean = collection == null || collection.isEmpty()

    @JvmStatic
    fun isEmpty(map: Map<*, *>?): Boolean = map == null || map.isEmpty()

    @JvmStatic
    fun isEmpty(array: Array<*>?): Boolean = array == null || array.isEmpty()

    @JvmStatic
    fun isEmpty(array: JSONArray?): Boolean = array == null || array.length() == 0

    @JvmStatic
    fun getCount(collection: Collection<*>?): Int = collection?.size ?: 0

    @JvmStatic
    fun getCount(map: Map<*, *>?): Int = map?.size ?: 0

    @JvmStatic
    fun getCount(array: Array<*>?): Int = array?.size ?: 0

    @JvmStatic
    fun moreThan(collection: Collection<*>?, count: Int): Boolean = getCount(collection) > count

    @JvmStatic
    fun moreOrEqualThan(collection: Collection<*>?, count: Int): Boolean = getCount(collection) >= count

    @JvmStatic
    fun moreOrEqualThan(array: Array<*>?, count: Int): Boolean = getCount(array) >= count

    @JvmStatic
    fun isEqual(collection: Collection<*>?, count: Int): Boolean = getCount(collection) == count

    @JvmStatic
    fun isLess(collection: Collection<*>?, count: Int): Boolean = getCount(collection) < count

    /** True when the object is null. */
    @JvmStatic
    fun checkNull(any: Any?): Boolean = any == null

    /** True when position is a valid index of the list. */
    @JvmStatic
    fun checkBounds(list: List<*>?, position: Int): Boolean = list != null && position >= 0 && position < list.size

    /** The part of the list from start to end, cut to the list's size; empty for a null list. */
    @JvmStatic
    fun <T> safeSubList(list: List<T>?, start: Int, end: Int): List<T> {
        if (list == null) return ArrayList()
        val from = start.coerceIn(0, list.size)
        val to = end.coerceIn(from, list.size)
        return list.subList(from, to)
    }

    @JvmStatic
    fun <T> getItemNullable(list: List<T>?, position: Int): T? =
        if (checkBounds(list, position)) list!![position] else null

    @JvmStatic
    fun <T> getLastItemNullable(list: List<T>?): T? = if (isEmpty(list)) null else list!![list.size - 1]

    /** Moves the item at from to to, shifting the ones between. */
    @JvmStatic
    fun <T> move(list: MutableList<T>, from: Int, to: Int) {
        if (!checkBounds(list, from) || !checkBounds(list, to) || from == to) return
        if (from < to) {
            for (i in from until to) Collections.swap(list, i, i + 1)
        } else {
            for (i in from downTo to + 1) Collections.swap(list, i, i - 1)
        }
    }

    /** The items of a that b does not hold. */
    @JvmStatic
    fun <T> setMinus(a: Collection<T>?, b: Collection<T>?): Set<T> {
        val result = LinkedHashSet<T>(a ?: emptySet())
        if (b != null) result.removeAll(b.toSet())
        return result
    }

    /** Same size and the same items in order; two nulls are equal. */
    @JvmStatic
    fun equals(a: Collection<*>?, b: Collection<*>?): Boolean {
        if (a == null || b == null) return a == null && b == null
        return a.size == b.size && a.toList() == b.toList()
    }

    @JvmStatic
    fun toString(collection: Collection<*>?, separator: String): String = collection?.joinToString(separator) ?: ""
}
