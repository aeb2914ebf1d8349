/*
 * Pairs a count of new badges with one badge's details.
 */
package base.stock.community.bean

class GrantBadgeOutline {
    var newBadgeCount = 0
    var badgeInfo: NewBadge? = null
}
