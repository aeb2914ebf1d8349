package com.example.f_retail.utils

/**
 * Only success is reported. The data is a non-null Any, and receivers must cast it.
 */
interface OnResultCallback {
    fun success(data:Any)
}
