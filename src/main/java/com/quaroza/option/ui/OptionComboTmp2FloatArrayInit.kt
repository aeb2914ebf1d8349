/*
 * Supplies a fresh two-element FloatArray, zero-filled, on every invoke call.
 */
package com.quaroza.option.ui

private object OptionComboTmp2FloatArrayInit : kotlin.jvm.functions.Function0<FloatArray> {
    override fun invoke(): FloatArray {
        return FloatArray(2)
    }
}
