/*
 * Builds a request to change one auto-sweep setting by id. Each factory fills only the field being
 * changed and leaves the other null.
 */
package com.quaroza.kernel.data.fund

data class TigerVaultSettingParam(
    val id: Long,
    val symbol: String? = null,
    val offDay: Int? = null
) {
    companion object {
        /**
         * offDay 0 is the value that TigerVaultAutoSweepItem treats as active.
         */
        fun resume(id: Long): TigerVaultSettingParam {
            return TigerVaultSettingParam(
                id = id,
                offDay = 0
            )
        }

        /**
         * The offDay value, including -1, is passed through unchecked.
         */
        fun pause(id: Long, offDay: Int): TigerVaultSettingParam {
            return TigerVaultSettingParam(
                id = id,
                offDay = offDay
            )
        }

        fun fund(id: Long, symbol: String): TigerVaultSettingParam {
            return TigerVaultSettingParam(
                id = id,
                symbol = symbol
            )
        }
    }
}
