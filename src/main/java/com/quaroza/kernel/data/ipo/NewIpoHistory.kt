/*
 * Carries a single flag, hasNew, which defaults to false.
 */
package com.quaroza.kernel.data.ipo

data class NewIpoHistory(val hasNew: Boolean = false)
