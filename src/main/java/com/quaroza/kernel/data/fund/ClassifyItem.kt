package com.quaroza.kernel.data.fund

/**
 * {
 *  "value": "被动指数型",
 *  "code": "ZC02"
 * }
 */
data class ClassifyItem(
        val value: String? = null,
        val code: String? = null
)
