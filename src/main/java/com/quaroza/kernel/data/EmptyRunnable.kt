/*
 * A Runnable whose run method does nothing when invoked.
 */
package com.quaroza.kernel.data

class EmptyRunnable : Runnable {
    override fun run() {}
}
