/*
 * Shows a single fragment full screen, where the fragment is built by a function handed over
 * through a static companion field, since a function cannot travel in an intent. showFragment
 * stores the builder before starting the activity, so the builder must be set first. On create and
 * on each new intent the builder is called with this activity and its result becomes the root
 * fragment. A stock detail fragment gets a refresh when data loads, and the builder is cleared on
 * destroy.
 */
package com.quaroza.stockdetail.ui.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle

import base.stock.app.BaseFragment

import com.quaroza.kernel.navigations.Navigations
import com.quaroza.stock.interfaces.BaseStockDetailFragment
import com.quaroza.stock.ui.BaseStockActivity

class StockDetailFoldFullScreenActivity : BaseStockActivity() {
    companion object {
        /**
         * Shared by all instances of this class; a null builder or a null result leaves the screen
         * without a root fragment.
         */
        var fragmentBuilder: ((Activity) -> BaseFragment?)? = null

        @JvmStatic
        fun showFragment(context: Context, fragmentBuilder: (Activity) -> BaseFragment?) {
            this.fragmentBuilder = fragmentBuilder
            Navigations.startActivity(context, Intent(context, StockDetailFoldFullScreenActivity::class.java))
        }
    }

    var fragment: BaseFragment? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setBackEnabled(true)
        resetFragment()
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        resetFragment()
    }

    private fun resetFragment() {
        // Rebuilding on a new intent lets a later showFragment call replace the content of an open
        // instance.
        fragmentBuilder?.invoke(this)?.also {
            fragment = it
            resetRootFragment(it)
        }
    }

    override fun loadDataOnCreate() {
        super.loadDataOnCreate()
        (fragment as? BaseStockDetailFragment)?.refresh()
    }

    override fun onDestroy() {
        super.onDestroy()
        // After this, the next launch needs a fresh showFragment call to supply a builder.
        fragmentBuilder = null
    }
}
