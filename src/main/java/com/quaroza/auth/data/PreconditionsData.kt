/*
 * Overall passed flag plus the Precondition list. Both may be null.
 */
package com.quaroza.auth.data

data class PreconditionsData(
    val passed: Boolean?,
    val preconditions: List<Precondition>?
)
