/*
 * A profile record stored through ORMLite in activityLaunchCost2, one row per instance, holding a
 * page's type, title, time and separate launch, render, pause, other and total costs beside
 * CommonProfile's shared device fields.
 */
package com.quaroza.kernel.data.profileTracker

import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable

@DatabaseTable(tableName = "activityLaunchCost2")
class ActivityCost : CommonProfile() {

    @DatabaseField
    var type: Int = 0

    @DatabaseField
    var title: String? = null

    @DatabaseField
    var launchCost: Long = 0 // 启动耗时

    @DatabaseField
    var renderCost: Long = 0 //渲染耗时

    @DatabaseField
    var pauseCost: Long = 0

    @DatabaseField
    var time: Long = 0

    @DatabaseField
    var otherCost: Long = 0 // 页面加载其他耗时

    @DatabaseField
    var totalCost: Long = 0 // 页面加载总耗时
}
