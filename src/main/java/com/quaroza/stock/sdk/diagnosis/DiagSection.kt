package com.quaroza.stock.sdk.diagnosis

/**
 * 一个诊断分区
 *
 * @property title 分区名
 * @property items 分区内的诊断项
 * @property collapsible 是否可折叠
 * @property expanded 折叠状态
 * @property copyable whether tapping an item's value copies it to the clipboard
 */
data class DiagSection(
    val title: String,
    val items: List<DiagItem>,
    val collapsible: Boolean = false,
    var expanded: Boolean = true,
    val copyable: Boolean = true,
) {
    /** 分区整体结论：含 FAIL 取 FAIL，含 WARN 取 WARN，含 PASS 取 PASS，否则 INFO */
    fun getSummaryStatus(): DiagStatus {
        // Checks run from most to least severe, so their order sets precedence; an empty item list
        // yields INFO.
        if (items.any { it.status == DiagStatus.FAIL }) return DiagStatus.FAIL
        if (items.any { it.status == DiagStatus.WARN }) return DiagStatus.WARN
        if (items.any { it.status == DiagStatus.PASS }) return DiagStatus.PASS
        return DiagStatus.INFO
    }
}
