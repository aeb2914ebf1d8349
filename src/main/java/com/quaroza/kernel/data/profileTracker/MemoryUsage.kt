/*
 * An ORMLite row in memoryRecord that adds one memory usage value to the CommonProfile fields.
 */
package com.quaroza.kernel.data.profileTracker

import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable

@DatabaseTable(tableName = "memoryRecord")
class MemoryUsage : CommonProfile() {

    @DatabaseField
    var memoryUsage: Float = 0f

}
