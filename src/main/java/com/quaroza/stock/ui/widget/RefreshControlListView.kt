/*
 * A ListView that keeps a typed handle to a CanRefreshAdapter so it can hold back that adapter's
 * refreshes around touches. Only adapters passed through this typed setAdapter overload are
 * tracked, and any other setAdapter call leaves the handle unchanged.
 */
package com.quaroza.stock.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.ListView
import com.quaroza.stock.ui.adapter.CanRefreshAdapter

class RefreshControlListView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    ListView(context, attrs) {

    private var canRefreshAdapter: CanRefreshAdapter<*>? = null

    fun setAdapter(adapter: CanRefreshAdapter<*>?) {
        super.setAdapter(adapter)
        canRefreshAdapter = adapter
    }

    // Pause adapter refreshes while a touch is in progress and resume them shortly after.
    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean {
        when (ev?.action) {
            MotionEvent.ACTION_DOWN -> {
                if (canRefreshAdapter != null) {
                    canRefreshAdapter?.setCanRefresh(false)
                    // Scheduling a re-enable on the press as well lets refreshes resume 500 ms
                    // later even if this method never sees the matching UP.
                    resetListRefreshState()
                }
            }
            MotionEvent.ACTION_UP -> {
                // Other actions, including ACTION_CANCEL, schedule nothing here.
                resetListRefreshState()
            }
        }
        return super.onInterceptTouchEvent(ev)
    }

    private fun resetListRefreshState() {
        // Posts are not cancelled, so each one runs. A press at 0 s and a lift at 1 s re-enable
        // the adapter and call notifyDataSetChanged at 0.5 s and again at 1.5 s, showing the
        // updates held back meanwhile.
        this.postDelayed({
            canRefreshAdapter?.setCanRefresh(true)
            canRefreshAdapter?.notifyDataSetChanged()
        }, 500)
    }
}
