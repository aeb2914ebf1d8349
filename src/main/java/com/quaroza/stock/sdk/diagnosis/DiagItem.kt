package com.quaroza.stock.sdk.diagnosis

/**
 * 一条诊断项
 *
 * @property label 展示名
 * @property value 展示值
 * @property status 诊断结论
 */
data class DiagItem(
    val label: String,
    val value: String,
    val status: DiagStatus = DiagStatus.INFO,
)
