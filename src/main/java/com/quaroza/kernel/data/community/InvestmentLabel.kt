package com.quaroza.kernel.data.community

import java.io.Serializable

/**
 * 投资标签
 * @param labelId 标签id
 * @param name 标签名称
 * @param selectedFlag 标签选中状态
 * @param description 标签描述
 */
data class InvestmentLabel(
    val labelId: String,
    val name: String,
    var selectedFlag: Boolean?,
    var description: String?
): Serializable
