/*
 * Copies each reported offset into the fragment's offsetXCall.offsetX, overwriting the previous
 * value.
 */
package com.quaroza.option.ui

internal class OnBindCallOffsetLambda(private val fragment: OptionChainTFragment) : (Int) -> Unit {
    override fun invoke(offset: Int) {
        fragment.offsetXCall.offsetX = offset
    }
}
