/*
 * Holds the state shared by the market-specific order-book presenters: the permission map, the
 * selected permission with its size options, and the chosen size level. Construction calls
 * updateConfig, which subclasses override to fill permissionMap, and then initDefaultPermission,
 * which restores the stored choice from QuotePrefs or falls back step by step. changedPermission
 * and changedSize write the choice back to QuotePrefs and then call loadData. subQuoteTopic,
 * unsubQuoteTopic and registerEvent are hooks for subclasses, and results reach the UI through
 * OnLoadFinishListener.
 */
package com.quaroza.quotechart.tradedata.stockOrderBookPresenter

import base.stock.tools.NumberUtil
import base.stock.tools.component.ViewBroadCastHelper
import base.stock.tools.data.clearAndAddAll

import com.quaroza.kernel.data.IBContract
import com.quaroza.kernel.data.account.AccountPermission
import com.quaroza.kernel.data.quote.MarketAskBidTape
import com.quaroza.kernel.data.quote.StockOrderBookPermissionData
import com.quaroza.quote.QuotePrefs

/**
 * updateConfig and initDefaultPermission run during base construction, so subclass overrides
 * execute before any subclass property initializers and can rely only on base members and static
 * models.
 */
abstract class AbStockOrderBookPresenter(var contract: IBContract, val viewBroadCastHelper: ViewBroadCastHelper) {
    var askPrice = 0.0
    var bidPrice = 0.0
    var preClose: Double = 0.0
    var loadFinishListener: OnLoadFinishListener? = null
    protected val permissionMap = PermissionMap() // 权限数据
    protected var currentSelectedPermission: StockOrderBookPermissionData? = null // 当前显示权限

    /**
     * Always refilled from the selected permission's sizeLimit, and getSizeLevelList returns this
     * same list, so callers see later refills.
     */
    private val currentSelectedSizeList = ArrayList<Int>() // 当前显示档位
    private var defaultPermissionData: AccountPermission? = null // 预置权限
    private var defaultSizeLevel = 1 // 预置档位

    init {
        updateConfig()
        initDefaultPermission()
    }

    open fun loadData() {}

    open fun registerEvent() {}

    open fun subQuoteTopic() {}

    open fun unsubQuoteTopic() {}

    /**
     * 档位、权限初始化
     */
    fun initDefaultPermission() {
        // With an empty map nothing is selected and the size level stays 1.
        if (permissionMap.values.isEmpty()) {
            return
        }
        // 获取本地存储
        val selected: HashMap<String, String>? = QuotePrefs.getOrderBookSelectedPermission(contract)
        var priLevel = selected?.get("permission")
        // The stored map is read under the keys "permission" and "size".
        defaultPermissionData = AccountPermission.get(priLevel)
        //  预置权限固定逻辑
        currentSelectedPermission = ensureSelectedPermission()
        //  预置权限获取失败，选择美股当前权限等级
        if (currentSelectedPermission == null) {
            currentSelectedPermission = getUSPermissionFromLv2DataSource()
            // When the stored permission is not available, the size in the returned map is
            // overwritten with 5, so the check below prefers 5 if the fallback permission offers
            // it.
            selected?.put("size", "5")
        }
        //  预置权限仍未获取，默认选第一个
        if (currentSelectedPermission == null) {
            currentSelectedPermission = permissionMap.values.elementAt(0)
        }
        // Subscribes only after a permission is chosen, so a subclass subscription can read
        // currentSelectedPermission.
        subQuoteTopic()
        currentSelectedSizeList.clear()
        currentSelectedSizeList.addAll(currentSelectedPermission!!.sizeLimit)
        // The stored size is used only if the current permission offers it. For example, stored
        // "10" with options [1, 5, 10] gives 10, while stored "20" gives 5 when there are several
        // options and 1 when there is only one.
        defaultSizeLevel = if (selected != null && selected["size"] != null && currentSelectedSizeList.contains(NumberUtil.parseInt(selected["size"])))
            NumberUtil.parseInt(selected["size"])
        else {
            if (currentSelectedPermission!!.sizeLimit.count() > 1) 5 else 1
        }
    }

    /**
     * 预置权限固定逻辑
     * @return 当前权限
     */
    open fun ensureSelectedPermission(): StockOrderBookPermissionData? {
        return defaultPermissionData?.let { permissionMap[it] }
    }

    /**
     * 根据该合约orderBook支持的size取最大值
     * @return 当前档位
     */
    fun selectHighestPermission(): Int {
        if (permissionMap.values.isEmpty()) {
            return 1
        }
        // Picks the entry whose last, largest size option is greatest; every sizeLimit must be
        // non-empty, since last() throws on an empty list.
        val maxSizeSelected = permissionMap.values.maxByOrNull { it.sizeLimit.last() }
        // If the winner's options equal the current ones, nothing changes and the current maximum
        // is returned.
        if (maxSizeSelected?.sizeLimit == currentSelectedPermission?.sizeLimit) {
            return currentSelectedPermission?.sizeLimit?.last() ?: 1
        }
        // Unlike changedPermission, switching here neither resubscribes nor writes QuotePrefs.
        currentSelectedPermission = maxSizeSelected!!
        currentSelectedSizeList.clearAndAddAll(maxSizeSelected.sizeLimit)
        defaultSizeLevel = currentSelectedPermission?.sizeLimit?.last() ?: 1
        return defaultSizeLevel
    }

    /**
     * 当前权限可供操作的档位选项数据
     */
    open fun getSizeLevelList(): List<Int> {
        return currentSelectedSizeList
    }

    /**
     * 当前档位选项
     */
    open fun getSelectedSizeLevel(): Int {
        return defaultSizeLevel
    }

    /**
     * 可选权限列表
     */
    open fun getPermissionList(): List<StockOrderBookPermissionData> {
        // Returns a fresh list, so callers cannot alter the map through it.
        return permissionMap.values.toMutableList()
    }

    /**
     * 当前选择的权限
     */
    open fun getSelectedPermission(): StockOrderBookPermissionData? {
        return currentSelectedPermission
    }

    /**
     * 更改权限时，修改本地存储
     */
    open fun changedPermission(permission: AccountPermission) {
        unsubQuoteTopic()
        // An unknown permission falls back to the first entry; elementAt(0) throws on an empty
        // map, so at least one permission must be configured.
        currentSelectedPermission = permissionMap[permission] ?: permissionMap.values.elementAt(0)
        subQuoteTopic()
        currentSelectedSizeList.clear()
        currentSelectedSizeList.addAll(currentSelectedPermission!!.sizeLimit)
        // The size resets on every permission change rather than keeping the old level: 5 when
        // several options exist, otherwise 1.
        defaultSizeLevel = if (currentSelectedSizeList.count() > 1) 5 else 1
        QuotePrefs.setOrderBookSelectedPermission(contract, currentSelectedPermission!!.permissionLevel, defaultSizeLevel)
        loadData()
    }

    open fun changedSize(size: Int) {
        // The level changes even with no selected permission, but it is persisted and reloaded
        // only when one is selected.
        defaultSizeLevel = size
        currentSelectedPermission?.let {
            QuotePrefs.setOrderBookSelectedPermission(contract, it.permissionLevel, size)
            loadData()
        }
    }

    open fun getPermissionFromKey(permission: AccountPermission): StockOrderBookPermissionData? {
        return permissionMap[permission]
    }

    open fun getPermissionFromKeyOrDefault(permission: AccountPermission): StockOrderBookPermissionData? {
        // Returns null only when the key is missing and the map is empty.
        return getPermissionFromKey(permission) ?: if (permissionMap.isNotEmpty()) permissionMap.values.elementAt(0) else null
    }

    /**
     * 获取预置权限，默认无
     */
    open fun getUSPermissionFromLv2DataSource(): StockOrderBookPermissionData? {
        return null
    }

    /**
     * 更新权限配置
     */
    open fun updateConfig() {}

    fun unregisterAllEvent() {
        viewBroadCastHelper.unregisterAllEvent()
    }

    interface OnLoadFinishListener {
        fun onLoadFinished(data: MarketAskBidTape?)
    }
}
