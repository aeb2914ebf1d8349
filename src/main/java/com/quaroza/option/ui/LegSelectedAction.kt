/*
 * Callback for a leg-choice dialog: it closes the dialog first, then hands the chosen right,
 * quantity and cost to the fragment for the leg at the stored index.
 */
package com.quaroza.option.ui

import com.google.android.material.bottomsheet.BaseBottomDialog

private class LegSelectedAction(
    private val dialog: BaseBottomDialog,
    private val fragment: OptionComboAnalysisFragment,
    private val index: Int
) : (String, Long, Double) -> Unit {
    override fun invoke(right: String, quantity: Long, cost: Double) {
        dialog.dismissAllowingStateLoss()
        fragment.changeLeg(index, right, quantity, cost)
    }
}
