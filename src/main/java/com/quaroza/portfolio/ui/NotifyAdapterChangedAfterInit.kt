/*
 * Callback that asks the fragment's portfolioAdapter to rebind all rows through
 * notifyDataSetChanged.
 */
package com.quaroza.portfolio.ui

internal class NotifyAdapterChangedAfterInit(private val fragment:LandscapeWatchListFragment)
    :Function0<Unit>{
    @Suppress("NOTHING_TO_INLINE")
    override fun invoke(){
        fragment.portfolioAdapter.notifyDataSetChanged()
    }
}
