/*
 * Holds the items from one list response and whether that request reset paging to page 0.
 */
package com.quaroza.quote.viewmodel

import com.quaroza.kernel.data.quote.FCNItem

data class ViewState(
    val data: List<FCNItem>?,
    val reset: Boolean
)
