/*
 * An ORMLite row in cpuRecord that adds one CPU usage value to the CommonProfile fields.
 */
package com.quaroza.kernel.data.profileTracker

import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable

@DatabaseTable(tableName = "cpuRecord")
class CpuUsageRecord : CommonProfile(){
    @DatabaseField
    var cpuUsage : Float = 0f
}
