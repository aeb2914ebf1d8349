/*
 * Holds an award item's name and type, both defaulting to empty strings.
 */
package com.quaroza.kernel.data.user

class AwardConfigListItem {
    val name: String = ""
    val type: String = ""
}
