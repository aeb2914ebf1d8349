/*
 * Daily short-selling figures for one date, with separate Nasdaq and NYSE short volumes.
 */
package com.quaroza.kernel.data.quote.fundamental

data class ShortVolume (
    val close : Double,
    val date : String,
    val shortVolumeRate : Double,
    val nasdaqShortVolume : Long,
    val nyseShortVolume : Long,
    val volume : Long,
    val short : Long
)
