/*
 * Hosts a child fragment as a pager page and delays adding it until the page resumes, or until 200
 * ms after start. The pending child is held in fragmentInstance. tryCommitFragment puts it into
 * the container once and then clears the field, so later calls do nothing, and onStop cancels the
 * delayed commit. updateFragmentWhenStarted runs a block on the pending or committed child once it
 * is started. getFragmentClass reports the child's class and falls back to the committed child
 * when the constructor got none.
 */
package com.quaroza.stock.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

import base.stock.app.BaseFragment
import base.stock.app.IParentFragmentHolder
import base.stock.tools.L

import com.quaroza.common.ui.R

/**
 * Use this fragment to postpone the initialization of the fragment every pager visible.
 */

class LazyViewPagerFragment(
    var fragmentInstance: Fragment? = null
): BaseFragment(), IParentFragmentHolder {
    companion object {
        val TAG = "LazyFragment"
    }
    private val fragmentId: Int = R.id.fragment_container
    /**
     * This is captured at construction because fragmentInstance is cleared after the commit; when
     * the constructor gets no instance it stays null until getFragmentClass looks it up.
     */
    private var fragmentClass: Class<Fragment>? = fragmentInstance?.javaClass

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // A bare FrameLayout carrying the container id is the whole view; the child fragment fills
        // it.
        return FrameLayout(requireActivity()).apply {
            id = fragmentId
        }
    }

    override fun onResume() {
        setUserVisibleHint(true)
        super.onResume()
        L.d(TAG, "onResume $fragmentClass")
        tryCommitFragment()
    }

    override fun onStart() {
        super.onStart()
        if (fragmentInstance != null) {
            // This is a fallback commit for a page that is started but not resumed within 200 ms;
            // onResume commits straight away instead.
            handler.postDelayed(delayCommitFragment, 200)
        }
    }

    override fun onStop() {
        super.onStop()
        handler.removeCallbacks(delayCommitFragment)
    }

     private fun tryCommitFragment() {
         fragmentInstance?.let {
             handler.removeCallbacks(delayCommitFragment)
             L.d(TAG, "tryCreateInstance:$fragmentClass")
             BaseFragment.enableFlagBehaviorResumeOnlyCurrentFragment(it)
             childFragmentManager.beginTransaction()
                 .replace(fragmentId, it, null)
                 .commitAllowingStateLoss()

             // Clearing the field makes every later call a no-op, so the child is added at most
             // once.
             fragmentInstance = null
         }
    }

    /**
     * The isAdded check skips the commit if the runnable fires after this fragment has been
     * detached.
     */
    var delayCommitFragment= Runnable {
        if (isAdded) {
            tryCommitFragment()
        }
    }

    fun updateFragmentWhenStarted(block: (Fragment) -> Unit) {
        // It prefers the not yet committed instance, then the child already in the container; with
        // neither, the block is dropped.
        val instance = fragmentInstance?: childFragmentManager.findFragmentById(fragmentId)?: return

        if (instance.lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)) {
            block(instance)
        } else {
            instance.lifecycle.addObserver(object : LifecycleEventObserver {
                override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
                    if (event == Lifecycle.Event.ON_START) {
                        block(instance)
                        // The observer is removed after the first ON_START, so the block runs only
                        // once.
                        source.lifecycle.removeObserver(this)
                    }
                }
            })
        }
    }

    fun getFragmentClass(): Class<out Fragment>? {
        if (fragmentClass == null) {
            val fragment = childFragmentManager.findFragmentById(fragmentId)
            fragmentClass = fragment?.javaClass
        }
        return fragmentClass
    }
}
