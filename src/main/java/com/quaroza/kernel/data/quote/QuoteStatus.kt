/*
 * Names the two extended trading sessions; value holds each one's display label.
 */
package com.quaroza.kernel.data.quote

enum class QuoteStatus(val value: String) {
    /**
     * 盘前
     */
    PRE("盘前"),
    /**
     * 盘后
     */
    POST("盘后")
}
