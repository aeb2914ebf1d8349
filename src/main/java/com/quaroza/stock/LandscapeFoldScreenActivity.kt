/*
 * A trampoline screen that runs one stored action and then closes itself. Each starter first
 * stores an action in the shared companion `callback` and then starts this activity. onCreate runs
 * that action with the new instance as its Activity, clears it and finishes. Because the field is
 * shared, a second start that comes before the first onCreate replaces the pending action.
 */
package com.quaroza.stock

import android.app.Activity
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import kotlin.jvm.JvmStatic

class LandscapeFoldScreenActivity : AppCompatActivity() {

    companion object {

        /**
         * Shared by every instance and holds at most one pending action. Each starter sets it
         * before calling startActivity, and onCreate clears it once it has run.
         */
        var callback: ((activity: Activity) -> Unit)? = null

        @JvmStatic
        fun startActivityForFoldScreen(context: Context, callback: ((activity: Activity) -> Unit)) {
            this.callback = callback
            context.startActivity(Intent(context, LandscapeFoldScreenActivity::class.java))
        }

        @JvmStatic
        fun startActivityForFoldScreen(context: Context, activityName: String) {
            // Turns a class name into an action that launches that component, using the trampoline
            // itself as the package context.
            callback = { activity ->
                val intent = Intent()
                intent.component = ComponentName(activity, activityName)
                activity.startActivity(intent)
            }
            context.startActivity(Intent(context, LandscapeFoldScreenActivity::class.java))
        }

        @JvmStatic
        fun startActivityForClearTask(context: Context, callback: ((activity: Activity) -> Unit)) {
            this.callback = callback
            val intent = Intent(context, LandscapeFoldScreenActivity::class.java)
            // NEW_TASK together with CLEAR_TASK starts the trampoline in a fresh task and clears
            // the task's existing activities before the callback runs.
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
            context.startActivity(intent)
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Run the pending callback once, then close this trampoline activity
        runOnUiThread {
            // A null callback, for example when the activity is created again later, skips
            // straight to finish().
            callback?.let {
                it(this)
                // Clearing after the call keeps any later onCreate from running the same action
                // again.
                callback = null
            }
            finish()
        }
    }

}
