package com.quaroza.quote.data

/**
 * direction 方向
 */
data class DetectedForm(val count: Int?, val direction: Int?, val metrics: String?, val name: String?)
