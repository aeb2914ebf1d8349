/*
 * Response envelope carrying a list payload that defaults to empty.
 */
package com.quaroza.kernel.retrofit

open class ResponseItems<T> : ResponseUtils() {
    var items: List<T> = emptyList()
}
