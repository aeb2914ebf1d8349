package com.quaroza.option.ui.adapter

/**
 * Column widths shared by option chain rows. The merged strike column is wider than the single
 * one.
 */
const val STRIKE_WIDTH_SINGLE = 54f
const val STRIKE_WIDTH_MERGE = 98f
const val ITEM_FIELD_WIDTH = 64f
const val DIRECTION_WIDTH = 52f

private const val LIST_ITEM = 0
const val PINNED = 2
