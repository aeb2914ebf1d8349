/*
 * Pairs a nullable gid with a readTime that starts at 0.
 */
package com.quaroza.stock.data

class ExtremeScenarioRead {
    var gid: String? = null
    var readTime = 0L
}
