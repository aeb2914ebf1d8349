/*
 * Sets a TextView's id from OptionChainPortraitAdapter.viewIdMapCall keyed by the text; an absent
 * key throws NullPointerException.
 */
package com.quaroza.option.ui

import android.widget.TextView

import com.quaroza.option.ui.adapter.OptionChainPortraitAdapter

internal class BuildTViewItemIdLambda(private val text: String) : (TextView) -> Unit {
    override fun invoke(textView: TextView) {
        textView.id = OptionChainPortraitAdapter.viewIdMapCall[text]!!
    }
}
