/*
 * Supplies a fragment's root view, returning a view set in advance once and otherwise inflating
 * layoutId without attaching it to the container.
 */
package base.stock.app

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import base.stock.tools.L

class PreLoadFragmentInflater(val layoutId: Int) {
    private var preLoadedView: View? = null

    fun setPreLoadedView(preLoadedView: View?) {
        this.preLoadedView = preLoadedView
    }

    fun inflate(inflater: LayoutInflater, container: ViewGroup?): View {
        val preLoadedView = preLoadedView
        if (null != preLoadedView) {
            // Clearing the field makes the preloaded view single-use, so later calls inflate a
            // fresh view.
            this.preLoadedView = null

            L.d("AsyncLayoutInflaterUtil", "preLoadedView:$preLoadedView")
            return preLoadedView
        }

        val fragmentView = inflater.inflate(layoutId, container, false)

        L.d("AsyncLayoutInflaterUtil", "inflateView:$fragmentView")
        return fragmentView
    }

}
