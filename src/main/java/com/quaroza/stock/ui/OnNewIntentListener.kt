/*
 * A Serializable callback that gets the activity and its new Intent, which may be null.
 */
package com.quaroza.stock.ui

import android.content.Intent

import androidx.appcompat.app.AppCompatActivity

import java.io.Serializable

interface OnNewIntentListener : Serializable {
    fun onNewIntent(activity: AppCompatActivity, data: Intent?)
}
