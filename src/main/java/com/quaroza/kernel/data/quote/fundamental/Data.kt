/*
 * Groups the director and executive lists, which share one info type.
 */
package com.quaroza.kernel.data.quote.fundamental

data class Data(
    val directors: List<DirectorExecutiveInfo>,
    val executives: List<DirectorExecutiveInfo>
)
