/*
 * An Observer with an empty onChanged, so implementers may skip it.
 */
package com.quaroza.kernel.data.user

import androidx.lifecycle.Observer

interface DefaultObserver<T> : Observer<T> {
    override fun onChanged(t: T) {}
}
