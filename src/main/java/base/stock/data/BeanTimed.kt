/*
 * Pairs an immutable value of any type with a Long time value.
 */
package base.stock.data

class BeanTimed<T>(data: T, time: Long) {

    val data: T = data
    val time: Long = time
}
