/*
 * Mutable holder for warrant filter settings, where each bound is a min/max string pair that
 * defaults to empty, alongside a state flag and an inOutPrice list.
 */
package com.quaroza.warrant.ui

class FilterParam {

    var state: Int = 0
    var inOutPrice: String = "1,-1"

    var minStrike: String = ""
    var maxStrike: String = ""

    var minGearing: String = ""
    var maxGearing: String = ""

    var minEffectiveGearing: String = ""
    var maxEffectiveGearing: String = ""

    var minCallPrice: String = ""
    var maxCallPrice: String = ""

    var minOS: String = ""
    var maxOS: String = ""

    var minPremium: String = ""
    var maxPremium: String = ""

    var minIV: String = ""
    var maxIV: String = ""
}
