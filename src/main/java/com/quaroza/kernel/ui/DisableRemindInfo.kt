/*
 * Carries a checkbox label, its initial checked state and an optional toggle callback.
 */
package com.quaroza.kernel.ui

class DisableRemindInfo(
    val text: CharSequence,
    val isChecked: Boolean = false,
    val onChecked: ((Boolean) -> Unit)? = null
)
