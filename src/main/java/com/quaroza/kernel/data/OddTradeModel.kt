/*
 * Enumerates three trade models and converts text into one, falling back to UNKNOWN when nothing
 * matches.
 */
package com.quaroza.kernel.data

enum class OddTradeModel {
    INTERNAL,

    SGXUSM,

    /**
     * 未知
     */
    UNKNOWN;

    fun isSGXUSM(): Boolean {
        return this == SGXUSM
    }

    companion object {
        @JvmStatic
        fun fromString(text: String?): OddTradeModel {
            // Null and empty text both return UNKNOWN; inside this branch isNullOrEmpty only
            // catches the empty case.
            if (text != null) {
                if (text.isNullOrEmpty()) return UNKNOWN
                for (model in OddTradeModel.values()) {
                    // Matching ignores case, so "sgxusm" yields SGXUSM, and the text "unknown"
                    // matches UNKNOWN directly.
                    if (model.name.equals(text, ignoreCase = true)) {
                        return model
                    }
                }
            }
            return UNKNOWN
        }
    }
}
