/*
 * Gives one view its own LifecycleRegistry, created anew on each attach. If an ancestor lifecycle
 * owner is found, the registry copies the parent's state capped at RESUMED and keeps tracking it
 * through onStateChanged. Otherwise it goes straight to RESUMED and installs itself as the view's
 * tree owner. Detaching moves the registry to DESTROYED, stops observing the parent and clears the
 * view's tree owner.
 */
package com.quaroza.stock.utils

import android.view.View
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import androidx.lifecycle.setViewTreeLifecycleOwner
import base.stock.tools.L
import base.stock.tools.findAndSetViewTreeLifecycleOwner

class LifeCycleOwnerForView(val view: View) : LifecycleOwner, View.OnAttachStateChangeListener, LifecycleEventObserver {
    private lateinit var registry: LifecycleRegistry
    /**
     * Guards setup, which the constructor, the attach listener and the lifecycle getter can each
     * trigger. Detach resets it.
     */
    private var isAttachComplete = false
    private var lifecycleParent: Lifecycle? = null

    init {
        if (view.isAttachedToWindow) {
            onViewAttachedToWindow(view)
        }
        view.addOnAttachStateChangeListener(this)
    }

    /**
     * The registry is lateinit, so this throws if the view has never been attached.
     */
    override val lifecycle: Lifecycle
        get() {
            if (view.isAttachedToWindow) {
                onViewAttachedToWindow(view)
            }
            return registry
        }

    override fun onViewAttachedToWindow(v: View) {
        if (isAttachComplete) {
            return
        }
        isAttachComplete = true
        registry = LifecycleRegistry(this)
        val parent = v.findAndSetViewTreeLifecycleOwner()
        //是不是属于同一宿主
        if (parent != null) {
            //跟随父宿主
            lifecycleParent = parent.lifecycle
            // A STARTED parent gives STARTED, and a RESUMED parent gives RESUMED.
            registry.currentState = min(Lifecycle.State.RESUMED, lifecycleParent!!.currentState)
            lifecycleParent!!.addObserver(this)
            L.d(TAG, "attach ${"Lifecycle:$registry view:$v"}")
        } else {
            registry.currentState = Lifecycle.State.RESUMED
            v.setViewTreeLifecycleOwner(this)
            L.d(TAG, "attach ${"Lifecycle:$registry (self-host) view:$v"}")
        }
    }

    override fun onViewDetachedFromWindow(v: View) {
        if (lifecycleParent != null) {
            // DESTROYED is the lowest state, so this always yields DESTROYED.
            registry.currentState = min(Lifecycle.State.DESTROYED, lifecycleParent!!.currentState)
            lifecycleParent!!.removeObserver(this)
        } else if (::registry.isInitialized) {
            registry.currentState = Lifecycle.State.DESTROYED
        }
        isAttachComplete = false
        L.d(TAG, "detach ${"Lifecycle:$registry view:$v"}")
        v.setViewTreeLifecycleOwner(null)
    }

    /**
     * Compares by enum order, from DESTROYED lowest up to RESUMED, and returns the lower state.
     */
    private fun min(state1: Lifecycle.State, state2: Lifecycle.State): Lifecycle.State {
        if (state2 < state1) {
            return state2
        }
        return state1
    }

    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        if (lifecycleParent != null) {
            val minState = min(Lifecycle.State.RESUMED, lifecycleParent!!.currentState)
            if (registry.currentState != minState) {
                L.d(TAG, "Lifecycle:$registry state:${registry.currentState}->$minState")
                registry.currentState = minState
            }
        }
    }

    companion object {
        val TAG = "LifeCycleOwnerForView"
    }
}

/**
 * Returns a new delegate on every call and does not use the receiver.
 */
fun View.lifeCycleOwner(): ViewLifeCycleOwnerDelegate {
    return ViewLifeCycleOwnerDelegate()
}
