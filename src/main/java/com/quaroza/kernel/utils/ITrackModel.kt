package com.quaroza.kernel.utils

import android.view.View
import android.widget.EditText
import androidx.lifecycle.LifecycleOwner

/**
 * Base struct to page view properties tracker.
 *
 */
interface ITrackModel {

    /**
     * The interface never reads this itself; each implementation supplies the page name.
     */
    val sensorPage: String

    /**
     * This is only a flag here; no default behaviour is attached to it.
     */
    val autoTrackGoBack: Boolean

    /**
     * Tracker of the default Click Action.
     */
    fun onActionClick(component: String?, params: Map<String, Any?>? = null)

    /**
     * Tracker of the default Slide Action.
     */
    fun onActionSlide(component: String?, params: Map<String, Any?>? = null)

    /**
     * Tracker of the default Input Action.
     */
    fun onActionInput(component: String?, params: Map<String, Any?>? = null)

    /**
     * Tracker of the default Page View Action.
     */
    fun LifecycleOwner.onPageView(params: Map<String, Any?>? = null)

    /**
     * Set the Default Action Click tracker on the view.
     */
    fun View.trackActionClick(component: String?, params: Map<String, Any?>? = null)

    /**
     * Set the Default Action Input tracker on the input view.
     */
    fun EditText.trackActionInput(component: String?, params: Map<String, Any?>? = null)
}
