/*
 * A callback for activity results that is given the receiving activity. Being Serializable, it can
 * be put into an Intent or Bundle.
 */
package com.quaroza.stock.ui

import android.app.Activity
import android.content.Intent

import java.io.Serializable

interface OnActivityResultListener : Serializable {
    fun onActivityResult(activity: Activity, requestCode: Int, resultCode: Int, data: Intent?)
}
