/*
 * Copies each reported offset into the fragment's offsetXPut.offsetX, overwriting the previous
 * value.
 */
package com.quaroza.option.ui

internal class OnBindPutOffsetSecondLambda(private val fragment: OptionChainTFragment) : (Int) -> Unit {
    override fun invoke(offset: Int) {
        fragment.offsetXPut.offsetX = offset
    }
}
