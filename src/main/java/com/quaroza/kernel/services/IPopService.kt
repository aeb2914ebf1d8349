package com.quaroza.kernel.services

import androidx.fragment.app.Fragment

/**
 * Shows the pop-ups (guides, notices, promotions) that the server schedules for a group of pages.
 * Implemented outside kernel; without a provider the SimpleInterface fallback shows none.
 */
interface IPopService {
    /** Asks for the pop-ups of [group] to be shown over [fragment]. */
    fun popUp(group: Pop.Group, fragment: Fragment)
}

object Pop {
    /** The page groups a pop-up targets; GROUP_2L is the second-level pages, such as a stock's detail. */
    enum class Group { GROUP_2L }
}
