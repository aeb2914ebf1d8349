/*
 * Declares top-level string constants, each equal to its own name, for comparing codes by value.
 */
package com.quaroza.kernel.data

const val TBAU = "TBAU"
const val TBMS = "TBMS"
const val TBHK = "TBHK"
const val COMMON = "COMMON"
const val TBKIWI = "TBKIWI"
const val TBNZ = "TBNZ"
const val TBNZ_AFSL = "TBNZ_AFSL"
const val CHN = "CHN"

const val TBSG = "TBSG"

const val IND = "IND"
const val KHM = "KHM"
const val AUS = "AUS"
/**
 * Unlike the other constants, this value is mixed case, so case-sensitive comparisons must use
 * "Marsco".
 */
const val MARSCO = "Marsco"

const val TFNZ = "TFNZ"

const val NZL = "NZL"

const val SGP = "SGP"

const val HKG = "HKG"

const val ESP = "ESP"

const val GBR = "GBR"

const val MYS = "MYS"
