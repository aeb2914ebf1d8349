package com.example.f_retail.utils

/**
 * Only success is reported. The data may be null, and receivers must cast it.
 */
interface OnResultCallback {
    fun success(data:Any?)
}
