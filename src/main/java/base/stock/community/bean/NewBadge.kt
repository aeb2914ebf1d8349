/*
 * Serializable badge record whose integer flag fields are read through boolean properties that are
 * true only when the flag equals 1. Equality and hash code both key on badgeId, so two instances
 * with the same id match in sets and maps.
 */
package base.stock.community.bean

import java.io.Serializable

open class NewBadge : Serializable {
    var templateUuid: String? = null

    var badgeId: String? = null
    var name: String? = null
    var description: String? = null
    var exceedPercentage: String? = null

    /**
     * 1已分发 其他未分发
     */
    var hasAllocated = 0
    var isWearing = 0
    var bigImgUrl: String? = null
    var smallImgUrl: String? = null
    var grayImgUrl: String? = null
    var stamp: String? = null
    var hasStamp = 0
    /**
     * 1 marks bottom and 2 middle; any other value sets neither property.
     */
    var stampPosition = 0
    var backgroundColor: BadgeColor? = null
    var fontColor: BadgeColor? = null
    var redirectLinkEnabled = 0
    var redirectLink: String? = null
    var allocatedDate: String? = null
    var allocationCount = 0
    val isAllocated: Boolean
        get() = hasAllocated == 1
    val wearing: Boolean
        get() = isWearing == 1
    val needStamp: Boolean
        get() = hasStamp == 1
    val isBottom: Boolean
        get() = stampPosition == 1
    val isMiddle: Boolean
        get() = stampPosition == 2
    val enableRedirect: Boolean
        get() = redirectLinkEnabled == 1

    override fun equals(other: Any?): Boolean {
        if (other == null || other is NewBadge) {
            // True only when both badgeIds are non-null and equal; null input yields false.
            return badgeId?.equals((other as NewBadge?)?.badgeId) ?: false
        }
        return false
    }

    override fun hashCode(): Int = badgeId?.hashCode() ?: System.identityHashCode(this)
}
