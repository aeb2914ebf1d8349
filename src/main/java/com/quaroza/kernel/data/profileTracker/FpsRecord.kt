/*
 * An ORMLite row in fpsRecord that adds one frame rate value to the CommonProfile fields.
 */
package com.quaroza.kernel.data.profileTracker

import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable

@DatabaseTable(tableName = "fpsRecord")
class FpsRecord : CommonProfile(
) {


    @DatabaseField
    var fps: Float = 0f

}
