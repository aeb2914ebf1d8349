package com.quaroza.option.ui

/**
 * View-type ids for this file's list rows; each value must stay distinct.
 */
private const val TYPE_GROUP = 0

private const val TYPE_FIRST_ITEM = 1

private const val TYPE_NORMAL_ITEM = 2

private const val TYPE_LAST_ITEM = 3

private const val TYPE_FIRST_AND_LAST_ITEM = 4
