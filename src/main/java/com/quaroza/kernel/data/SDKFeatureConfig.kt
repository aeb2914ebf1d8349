package com.quaroza.kernel.data

/**
 * Switches of the SDK's features that differ between the apps that host it, with this app's
 * values. The domain names select the server environments of OnlineTestConfig: a name that starts
 * with "prod" is an online one.
 */
class SDKFeatureConfig(
    @get:JvmName("tuApp") val isTUApp: Boolean = false,
    val showAbLogoIcon: Boolean = true,
    val isShowAskBidViewAtPlaceOrder: Boolean = true,
    val showPlaceOrderKeyBoardPriceType: String = "true",
    val showPlaceOrderKeyBoardAmountType: String = "true",
    val enableRefreshAuthStatus: Boolean = true,
    private val tradeSubAssetType: String = "",
    val maxWatchListSize: Int = 10,
    val indexSettingEnabled: String = "true",
    val canModifyOrder: Boolean = true,
    val showQuickCancelOrder: Boolean = true,
    val showTickAndDistribution: String? = "true",
    val optionMarketCheckPermission: Boolean = true,
    val onlineDefaultDomainConfig: String = "prod",
    val stagingDefaultDomainConfig: String = "prod-staging",
    val uatDefaultDomainConfig: String = "prod-uat",
) {
    fun isTUApp(): Boolean = isTUApp

    fun getTradeSubAssetType(): String = tradeSubAssetType

    companion object {
        private val DEFAULT = SDKFeatureConfig()

        val config: SDKFeatureConfig
            @JvmName("config") get() = DEFAULT

        fun getConfig(): SDKFeatureConfig = DEFAULT
    }
}
