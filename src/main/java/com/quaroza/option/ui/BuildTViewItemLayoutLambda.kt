/*
 * Calls OptionChainFragment's textView extension on the group twice, first with
 * BuildTViewItemIdLambda and then with BuildTViewItemStyleLambda, then gives the group the
 * fragment's scrollCallWidth.
 */
package com.quaroza.option.ui

import android.view.ViewGroup
import android.widget.LinearLayout

internal class BuildTViewItemLayoutLambda(
    private val fragment: OptionChainTFragment, private val text: String
) : (ViewGroup) -> Unit {
    override fun invoke(linearLayout: ViewGroup) {
        with(OptionChainFragment) {
            linearLayout.textView(BuildTViewItemIdLambda(text))
            linearLayout.textView(BuildTViewItemStyleLambda(text))
        }
        // The width set here overrides MATCH_PARENT, and the value is read from the fragment at
        // invoke time.
        linearLayout.layoutParams =
            LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT).also {
                it.width = fragment.scrollCallWidth
            }
    }
}
