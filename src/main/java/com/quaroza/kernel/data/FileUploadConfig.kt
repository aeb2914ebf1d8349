/*
 * Reads per-picture-type recompression size limits from the compress_config object of an upload
 * config. A missing config, type or key falls back to 1,048,576 bytes, as does a value that is not
 * an Int. Only fromJson fills compressConfig, so a plain new instance always returns the default.
 */
package com.quaroza.kernel.data

import org.json.JSONObject

class FileUploadConfig {
    fun getMaxCompressSize(picType: String?): Int {
        // A non-Int value, such as a decimal, fails the cast and also yields the default.
        return (compressConfig?.opt(picType) as? JSONObject)?.opt("max_recompress_size") as? Int
            ?: MAXIMUM_IMAGE_SIZE_SMALL
    }

    fun getBankCompressSize(isBill: Boolean): Int {
        return (compressConfig?.opt(if (isBill) "card_pic0:bill" else "card_pic0:card") as? JSONObject)?.opt(
            "max_recompress_size"
        ) as? Int ?: MAXIMUM_IMAGE_SIZE_SMALL
    }

    var compressConfig: JSONObject? = null

    companion object {
        const val MAXIMUM_IMAGE_SIZE_SMALL = 1 * 1024 * 1024
        @JvmStatic
		fun fromJson(string: String?): FileUploadConfig {
            return FileUploadConfig().also {
                try {
                    // Null or malformed input, a missing compress_config key or a non-object value
                    // all leave compressConfig null; any exception is swallowed here.
                    val json = JSONObject(string)
                    it.compressConfig = json["compress_config"] as? JSONObject
                } catch (e: Exception) {
                }
            }
        }
    }
}
