/*
 * Base for the position-settings fragments. It reads the seg type and security group lazily from
 * its arguments, and gives subclasses a change check and a save that do nothing until overridden;
 * putArguments writes those arguments.
 */
package base.stock.trade.ui

import android.os.Bundle

import base.stock.data.SegType

import com.quaroza.stock.ui.BaseLoaderFragment

open class PositionSettingsBaseFragment : BaseLoaderFragment() {

    /**
     * Falls back to SEC when there are no arguments or the stored name does not resolve. Being
     * lazy, it needs the arguments set before its first read.
     */
    protected val segType: SegType by lazy {
        SegType.fromString(
            arguments?.getString(ARG_SEG_TYPE),
            null
        ) ?: SegType.SEC
    }

    protected val secGroupType: String? by lazy {
        arguments?.getString(ARG_SEC_GROUP_TYPE)
    }

    open fun hasChanged(): Boolean = false

    open fun save() {}

    companion object {

        const val ARG_SEG_TYPE = "segType"
        const val ARG_SEC_GROUP_TYPE = "secGroupType"
        const val ARG_SCROLLABLE = "scrollable"

        @JvmStatic
        fun putArguments(
            fragment: PositionSettingsBaseFragment,
            segType: SegType? = null,
            secGroupType: String? = null,
            scrollable: Boolean? = null
        ) {
            // Reuses any existing bundle so other arguments are kept; a null seg type or group
            // still overwrites its key with null.
            val arguments = fragment.arguments ?: Bundle()
            arguments.putString(ARG_SEG_TYPE, segType?.name)
            arguments.putString(ARG_SEC_GROUP_TYPE, secGroupType)
            // Scrollable is written only when given, so any earlier value stays.
            if (scrollable != null) {
                arguments.putBoolean(ARG_SCROLLABLE, scrollable)
            }
            fragment.arguments = arguments
        }
    }
}
