/*
 * Declares a single-method callback that delivers an optional result of any type.
 */
package com.example.f_retail.sdk

interface CallBack {
    fun success(data: Any?)
}
