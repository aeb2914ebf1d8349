/*
 * Groups string constants naming precondition actions so callers share exact values.
 */
package com.quaroza.auth.model

object PreconditionsAction {
    const val ORDER = "order"
    const val INQUIRY = "inquiry"
    const val DEFAULT = "default"
    const val SHORT = "short"
}
