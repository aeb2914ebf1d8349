/*
 * A Serializable click callback that is given only a Context to act on.
 */
package com.quaroza.stock.ui

import android.content.Context

import java.io.Serializable

interface OnClickIconRight : Serializable {
    fun onClick(context: Context)
}
