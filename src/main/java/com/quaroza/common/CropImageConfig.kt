/*
 * Holds crop aspect-ratio settings, both starting at -1f, and serializes the whole object to JSON
 * through GsonHelper.
 */
package com.quaroza.common

import base.stock.tools.GsonHelper

class CropImageConfig {
    var aspectX: Float = -1f
    var aspectY: Float = -1f
    class CropImage(var uriString: String?) {
        var config: CropImageConfig? = null
    }

    /**
     * Returns this, so calls can chain straight into toJson.
     */
    fun setAspectRatio(aspectX: Float, aspectY: Float): CropImageConfig {
        this.aspectX = aspectX
        this.aspectY = aspectY
        return this
    }
    fun toJson(): String {
        return GsonHelper.toJson(this)
    }
}
