/*
 * Shared zero-argument callback that does nothing, for places that require an action.
 */
package com.quaroza.option.ui

private object NoOpAction : () -> Unit {
    override fun invoke() {
        //do nothing
    }
}
