/*
 * A serializable, customizable module entry that answers the ModuleCustomizeItem calls from its
 * own fields, and takes its name string from HomePageViewType via name.
 */
package com.quaroza.kernel.data.config

import com.quaroza.kernel.data.user.HomePageViewType
import java.io.Serializable

data class BFFConfig(
    val name: String,
    var removable: Boolean,
    var visible: Boolean = true,
    var selected: Boolean = false,
    var sortable: Boolean = true,
    var prompt: String? = null
): Serializable, ModuleCustomizeItem {
    companion object {
        const val serialVersionUID = 8L

        /**
         * Builds an entry that is removable, visible, unselected and sortable, with no prompt.
         */
        @JvmStatic
        fun ofName(name: String) =
            BFFConfig(name, true, true)
    }

    override fun getName2(): String {
        return HomePageViewType.fromString(name).getNameString()
    }

    override fun isShow(): Boolean {
        return visible
    }

    override fun setShow(show: Boolean) {
        // This call never changes visibility when the entry is not removable.
        if (removable) visible = show
    }

    override fun isSortable(): Boolean {
        return sortable
    }

    override fun isRemovable(): Boolean {
        return removable
    }
}
