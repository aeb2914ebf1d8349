/*
 * One entry of VolumeAnalysis.items; every field is nullable and starts null.
 */
package com.quaroza.quote.data

class VolumeItem {
    var time: Long? = null
    var volume: Long? = null
    var openInt: Long? = null
}
