/*
 * A Serializable back-press callback; calling superOnBackPressed runs the default back handling.
 */
package com.quaroza.stock.ui

import android.app.Activity

import java.io.Serializable

interface OnBackPressedListener : Serializable {
    fun onBackPressed(activity: Activity, superOnBackPressed: () -> Unit)
}
