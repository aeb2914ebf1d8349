package com.quaroza.kernel.data

interface IStreamPopupGroup {
    /**
     * The group key this popup belongs to.
     */
    val group: String
}
