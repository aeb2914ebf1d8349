/*
 * Contract for a single-choice list item: its display text, plus a default flag that stays false
 * unless overridden.
 */
package com.quaroza.kernel.data

interface SingleChoiceListItem {

    fun getContent(): String

    fun isDefaultSelected() = false
}
