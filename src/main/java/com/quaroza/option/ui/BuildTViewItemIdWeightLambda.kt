/*
 * Gives a TextView its id from viewIdMapCall by text, throwing if the key is absent, and weighted
 * LinearLayout params whose width comes from the fragment.
 */
package com.quaroza.option.ui

import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import com.quaroza.option.ui.adapter.OptionChainPortraitAdapter

internal class BuildTViewItemIdWeightLambda(
    private val text: String, private val fragment: OptionChainTFragment
) : (TextView) -> Unit {
    override fun invoke(textView: TextView) {
        textView.id = OptionChainPortraitAdapter.viewIdMapCall[text]!!
        textView.layoutParams =
            LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT).also {
                it.weight = 1f
                // This replaces the MATCH_PARENT width passed to the constructor, so the width is
                // the fragment's scrollCallWidth at the moment invoke runs.
                it.width = fragment.scrollCallWidth
            }
    }
}
