package com.quaroza.kernel.data.config

interface ModuleCustomizeItem {
    val name2: String
    var isShow: Boolean
    /**
     * Items are removable and sortable unless an implementation overrides these defaults.
     */
    val isRemovable: Boolean get() = true
    val isSortable: Boolean get() = true
}
