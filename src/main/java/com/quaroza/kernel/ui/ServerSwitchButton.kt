/*
 * View that inflates its layout the first time it is attached and shows the connect-server value
 * from KernelPrefs each time the current activity resumes. Clicking it opens
 * OnlineTestSwitchActivity. Setup needs AndroidUtil.getCurrentActivity to return an
 * AppCompatActivity; otherwise the layout is inflated but no text updates or click handler are
 * set.
 */
package com.quaroza.kernel.ui

import android.content.Context
import android.content.Intent
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle

import base.stock.tools.component.AndroidUtil

import com.quaroza.kernel.KernelPrefs
import com.quaroza.kernel.dev.OnlineTestSwitchActivity
import com.quaroza.kernel.navigations.Navigations
import com.quaroza.tigerkernel.R

import kotlinx.coroutines.launch

class ServerSwitchButton @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Guards init so that reattaching the view does not inflate the layout again or start another
     * collector.
     */
    private var hasInit = false

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (hasInit) {
            return
        }
        hasInit = true
        init()
    }

    private fun init() {
        inflate(context, R.layout.server_switch_button, this)
        val tv = findViewById<TextView>(R.id.server_switch)
        // Uses the current activity rather than the view's own context; if it is not an
        // AppCompatActivity, setup ends here.
        val activity = AndroidUtil.getCurrentActivity() as? AppCompatActivity ?: return

        with(activity.lifecycleScope) {
            launch {
                // Re-reads the preference on every resume, so a change made in the switch screen
                // shows on return. The block is cancelled when the activity drops below RESUMED,
                // and the coroutine ends with the activity's lifecycleScope.
                activity.lifecycle.repeatOnLifecycle(Lifecycle.State.RESUMED) {
                    tv.text = KernelPrefs.getConnectServer()
                }
            }
        }

        setOnClickListener {
            Navigations.startActivity(activity, Intent(activity, OnlineTestSwitchActivity::class.java))
        }
    }
}
