package com.quaroza.quote.option

import java.util.concurrent.BlockingQueue
import java.util.concurrent.LinkedBlockingDeque
import java.util.concurrent.TimeUnit

/**
 * A last-in first-out work queue over a deque: new tasks go to the front, so an executor runs the
 * newest calculation first and stale ones wait (or are dropped by clearing the deque).
 */
class BlockingStack<E>(private val deque: LinkedBlockingDeque<E>) : BlockingQueue<E> by deque {

    override fun add(element: E): Boolean {
        deque.addFirst(element)
        return true
    }

    override fun offer(e: E): Boolean = deque.offerFirst(e)

    override fun offer(e: E, timeout: Long, unit: TimeUnit): Boolean = deque.offerFirst(e, timeout, unit)

    override fun put(e: E) = deque.putFirst(e)
}
