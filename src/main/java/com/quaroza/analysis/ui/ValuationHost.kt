/*
 * Declares the valuation settings a host exposes; each may be null.
 */
package com.quaroza.analysis.ui

import base.stock.data.Region

interface ValuationHost {
    val region: Region?
    val factor: String?
    val algorithm: Int?
    val period: String?
    val criteria: String?
}
