package com.quaroza.kernel.data.config

/**
 * 组合页 成本算法
 */
data class PortfolioCostAlgo(
        /**
         *position列表 字段类型
         * 参考 @ PortfolioField
         */
        var name: String?,
        /**
         * 券商账户属性 E_broker_account
         */
        var brokerAccountType: String?,
        /**
         * 是否是综合账户
         */
        var omnibusSegmentType: String?
)
