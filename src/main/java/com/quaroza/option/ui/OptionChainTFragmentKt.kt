/*
 * Two private constants, 0 for list items and 1 for the footer, visible only in this file.
 */
package com.quaroza.option.ui

private const val LIST_ITEM = 0
private const val LIST_FOOTER = 1
