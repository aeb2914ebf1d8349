/*
 * Mutable holder for the trade assets item. As an AccountData that is also an
 * AccountWithUserLevel, it overrides userLevel, redDot and isSVip as constructor properties.
 */
package base.stock.trade.data

import base.stock.tiger.trade.data.AggregationAssetData
import base.stock.trade.utils.Prefs

/**
 * The subAccountExpend default, Prefs.isAccountAssetDetailSwitch(), is read again each time the
 * constructor is called without that argument.
 */
class TradeAssetsData @JvmOverloads constructor(
    index: Int = 0,
    override var userLevel: Int = 0,
    var aggregationAsset: AggregationAssetData? = null,
    var isMinimized: Boolean = false,
    var onCurrencyChanged: (() -> Unit)? = null,
    var subAccountExpend: Boolean = Prefs.isAccountAssetDetailSwitch(),
    override var redDot: Boolean = false,
    var hasTigerVault: Boolean = false,
    override var isSVip: Boolean = false,
    var showTVSetUp: Boolean = false
) : AccountData(index), AccountWithUserLevel
