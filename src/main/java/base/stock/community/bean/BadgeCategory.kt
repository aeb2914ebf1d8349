/*
 * Groups a list of badges under one category name and uuid.
 */
package base.stock.community.bean

class BadgeCategory {
    /**
     * 用户获得的徽章分类
     */
    var badgeCategoryName: String? = null

    /**
     * 用户持有的列表
     */
    var badges: List<NewBadge>? = null
    var badgeCategoryUuid: String? = null
}
