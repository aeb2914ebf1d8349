/*
 * Describes one position column on the portfolio and holding detail pages, with the broker
 * account, omnibus and cost-algorithm attributes it applies to. The empty constructor leaves
 * values null or false. The seven-argument constructor also sets the removable, sortable and
 * visible flags inherited from RuleField. The shorter constructor delegates to it and then sets
 * showInMenu. fieldName exposes name as the RuleField field name.
 */
package com.quaroza.kernel.data.config

/**
 * 组合页 持仓详情页 仓位字段
 */
class PortfolioDataField() : RuleField() {
    /**
     *position列表 字段类型
     * 参考 @ PortfolioField
     */
    var name: String? = null
    /**
     * 券商账户属性 E_broker_account
     */
    var brokerAccountType: String? = null

    /**
     * 是否是综合账户
     */
    var omnibusSegmentType: String? = null
    /**
     * 算法是否是收益算法 E_cost_algo
     */
    var costAlgoType: String? = null

    /**
     * 是否在菜单中展示该列
     */
    var showInMenu: Boolean = false

    constructor(
            /**
             *position列表 字段类型
             * 参考 @ PortfolioField
             */
            name: String?,
            /**
             * 字段是否可移除
             */
            removable: Boolean,
            /**
             * 字段是否能排序
             */
            sortable: Boolean,
            /**
             * 是否现实该列
             */
            visible: Boolean,
            /**
             * 券商账户属性 E_broker_account
             */
            brokerAccountType: String?,
            /**
             * 是否是综合账户
             */
            omnibusSegmentType: String?,
            /**
             * 算法是否是收益算法 E_cost_algo
             */
            costAlgoType: String?) : this() {
        this.name = name
        // removable, sortable and visible are not declared here, so they are RuleField members,
        // set after the empty primary constructor runs.
        this.removable = removable
        this.sortable = sortable
        this.visible = visible
        this.brokerAccountType = brokerAccountType
        this.omnibusSegmentType = omnibusSegmentType
        this.costAlgoType = costAlgoType
    }

    /**
     * sortable is not a parameter here: removable is passed twice, so a removable column is always
     * sortable and a fixed one never is.
     */
    constructor(
            /**
             *position列表 字段类型
             * 参考 @ PortfolioField
             */
            name: String?,
            /**
             * 是否能移除
             */
            removable: Boolean,
            /**
             * 是否现实改列
             */
            visible: Boolean,
            /**
             * BFF下发的 券商账户属性
             */
            brokerAccountType: String?,
            /**
             * BFF下发的别的组内的标志
             */
            omnibusSegmentType: String?,
            /**
             * BFF下发的加入算法
             */
            costAlgoType: String?,
            /**
             * 是否在菜单中展示该列
             */
            showInMenu: Boolean = false) : this(name, removable, removable, visible, brokerAccountType, omnibusSegmentType, costAlgoType) {
        this.showInMenu = showInMenu
    }

    override val fieldName: String?
        get() = name
}
