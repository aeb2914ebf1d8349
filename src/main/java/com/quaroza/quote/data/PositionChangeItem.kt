/*
 * Holds industry name, bkPackageId and a Long change defaulting to zero.
 */
package com.quaroza.quote.data

class PositionChangeItem {
    var industry: String? = null   //行业名称
    var bkPackageId: String? = null
    var change: Long = 0

}
