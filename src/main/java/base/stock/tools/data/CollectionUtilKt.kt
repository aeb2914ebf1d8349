/*
 * Small stateless helpers that refill, extend, trim or read lists from the tail, turn map values
 * into strings, copy lists through serialization and drop nulls from arrays.
 */
@file:JvmName("CollectionUtilKt")

package base.stock.tools.data

import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.ObjectInputStream
import java.io.ObjectOutputStream

/**
 * A null source leaves the target empty instead of failing.
 */
inline fun <T> MutableList<T>.clearAndAddAll(list: Iterable<T>?) {
    clear()
    addAll(list ?: emptyList())
}

fun<T> MutableList<T>.addAll(vararg item:T) {
    for (i in item) {
        add(i)
    }
}

/**
 * n must be positive. If n is larger than the size, every element is removed and the next removeAt
 * throws IndexOutOfBoundsException.
 */
fun<T> MutableList<T>.removeLast(n:Int = 1) {
    require(n > 0)
    repeat(n) {
        removeAt(size - 1)
    }
}

/**
 * n counts from the end. For [a,b,c,d,e] and n=2, takeLast gives [d,e] and d is returned.
 */
inline fun <T> List<T>.nthLast(n: Int): T {
    require(n in 1..size)
    return takeLast(n)[0]
}

fun<T> getLastItemNullable(list: Collection<T>?) : T? {
    return if (list.isNullOrEmpty()) null else list.last()
}


inline fun <T, R> Iterable<T>.flatMapIndexed(
    transform: (index: Int, T) -> Iterable<R>
): List<R> {
    val result = arrayListOf<R>()
    forEachIndexed { index, item ->
        result.addAll(transform(index, item))
    }
    return result
}

fun Map<String, Any?>?.mapValuesToString():Map<String, String>? {
    // Null values are dropped before conversion, so {"a" to 1, "b" to null} becomes {"a" to "1"}.
    return this?.filterValues { it != null }?.mapValues { (_, u) -> u.toString() }
}

/**
 * Round-trips through Java serialization, so the list and every element must be Serializable, or
 * writeObject throws. The elements that come back are new objects.
 */
fun <T> List<T>.deepCopy(): List<T>? {
    val byteArrayOutputStream = ByteArrayOutputStream()
    ObjectOutputStream(byteArrayOutputStream).writeObject(this)

    val byteArrayInputStream = ByteArrayInputStream(byteArrayOutputStream.toByteArray())
    @Suppress("UNCHECKED_CAST")
    return ObjectInputStream(byteArrayInputStream).readObject() as MutableList<T>
}

/**
 * Creates an array holding only the non-null [elements].
 */
inline fun <reified T> arrayOfNotNull(vararg elements: T?): Array<T?> {
    return elements.filter { it != null }.toTypedArray()
}

/**
 * The same replace-all operation under a Java-friendly name.
 */
@JvmName("clearAndAddAllOf")
fun <T> clearAndAddAll(target: MutableList<T>, list: Iterable<T>?) = target.clearAndAddAll(list)
