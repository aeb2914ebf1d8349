package com.quaroza.kernel.navigations

import java.io.Serializable

/**
 * Where the main page opens: the tab index, then the names of the fragments to show inside it,
 * outermost first (e.g. 1, "MarketMergeFragment", "OptionFragment").
 */
class StartMainParams(val tabIndex: Int, vararg val fragmentNames: String) : Serializable
