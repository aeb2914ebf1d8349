/*
 * Generic holder exposing the given list unchanged as items.
 */
package com.quaroza.quote.data

class PortfolioItemParam<T : Any?>(items: List<T>) {
    val items: List<T> = items
}
