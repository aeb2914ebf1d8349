package com.quaroza.kernel.dev

/**
 * 调试打印信息的性质
 *
 */
enum class DebugPrintTag {

    /**
     * Dialog 的调试记录
     *
     */
    CmsDialog,
}
