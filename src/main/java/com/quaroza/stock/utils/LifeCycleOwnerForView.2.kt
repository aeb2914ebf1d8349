package com.quaroza.stock.utils

import android.view.View

/**
 * Each call builds a new delegate, so keep the result to reuse one owner.
 */
fun View.lifeCycleOwner(): ViewLifeCycleOwnerDelegate {
    return ViewLifeCycleOwnerDelegate()
}
