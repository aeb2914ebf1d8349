package com.quaroza.kernel.data.user

/**
 * Base item of the home page list; an index of -1 means the item is not added.
 */
abstract class HomeViewItemData(var index: Int = -1, val type: HomePageViewType, var error: Throwable? = null) {
    /**
     * Subclasses override this to report empty content; the default assumes data is present.
     */
    open fun hasData() = true

    fun isAdded(): Boolean {
        return index != -1
    }
}
