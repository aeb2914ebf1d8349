/*
 * Sorts calc results by strike from low to high, with compareValues putting null strikes first.
 */
package com.quaroza.option.ui

import kotlin.comparisons.compareValues

class StrikeOrderComparatorCopy<T> : Comparator<OptionAnalysisFragment.CalcResult> {
    override fun compare(a: OptionAnalysisFragment.CalcResult, b: OptionAnalysisFragment.CalcResult): Int = compareValues(a.strike, b.strike)

}
