/*
 * Wraps one Data record with a status code, success flag, message, trace id and debug error text.
 */
package com.quaroza.material.data

class DeepLinkGP(
    val code: Int,
    val data: Data,
    val debug_err_msg: String,
    val debug_err_stack: String,
    val is_succ: Boolean,
    val message: String,
    val trace_id: String
)
