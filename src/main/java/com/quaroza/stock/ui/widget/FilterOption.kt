/*
 * Pairs a filter's display label with the action run when tapped.
 */
package com.quaroza.stock.ui.widget

data class FilterOption(val name: String, val onClick: () -> Unit)
