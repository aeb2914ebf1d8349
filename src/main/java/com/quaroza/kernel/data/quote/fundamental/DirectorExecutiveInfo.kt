/*
 * Holds one person's profile fields, each with a default so an instance can be built with no
 * arguments; itemType and withTitle are var and can change after creation.
 */
package com.quaroza.kernel.data.quote.fundamental

data class DirectorExecutiveInfo(val age: Int = 0,
                                 val currencyCode: String = "",
                                 val ed: String = "",
                                 val gender: String = "",
                                 val name: String = "",
                                 val position: String = "",
                                 val resume: String = "",
                                 val salary: Int = 0,
                                 var itemType:Int = 0,
                                 var withTitle:Boolean = false
                                ) {
    /**
     * The default itemType of 0 equals TYPE_ITEM.
     */
    companion object {
        const val TYPE_ITEM = 0
        const val TYPE_HEADER = 1
        const val TYPE_EMPTY_VIEW = 2
    }
}
