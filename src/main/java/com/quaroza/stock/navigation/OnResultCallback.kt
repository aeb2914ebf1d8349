/*
 * A single-method callback that delivers a String result on success.
 */
package com.quaroza.stock.navigation

interface OnResultCallback {
    fun onSuccess(text: String)
}
