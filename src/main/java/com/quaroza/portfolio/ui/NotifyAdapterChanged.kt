/*
 * Callback that redraws every row by calling notifyDataSetChanged on the fragment's
 * portfolioAdapter.
 */
package com.quaroza.portfolio.ui

internal class NotifyAdapterChanged(private val fragment:LandscapeWatchListFragment)
    :Function0<Unit>{
    @Suppress("NOTHING_TO_INLINE")
    override fun invoke(){
        fragment.portfolioAdapter.notifyDataSetChanged()
    }
}
