/*
 * Serializable pair of color strings, one dark, one tint.
 */
package base.stock.community.bean

import java.io.Serializable

class BadgeColor : Serializable {
    var dark: String? = null
    var tint: String? = null
}
