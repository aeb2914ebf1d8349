/*
 * Keeps the chosen asset currency for each broker account type. Every IB account shares the single
 * key "IB", and any other account uses its own name. The config list loads lazily from TradePrefs
 * and is held in memory; if TradePrefs has none, it is rebuilt from per-account currencies stored
 * in older prefs. Each resolved Currency is cached in currencyMap. setAssetCurrency replaces the
 * current account's entry, saves the list through setCurrencyConfig and uploads it to BFF, while
 * getAssetCurrencyFromBFF swaps in a non-empty remote list. setCurrencyConfig clears the cache, so
 * later lookups resolve against the new list.
 */
package base.stock.tiger.trade.model

import base.stock.data.Currency
import base.stock.tiger.trade.TradePrefs
import base.stock.tools.L
import com.quaroza.kernel.data.account.Account
import com.quaroza.kernel.data.config.ConfigAll
import com.quaroza.kernel.data.config.CurrencyConfig
import com.quaroza.kernel.data.user.BFFModel

class AssetCurrencyModel {
    companion object {

        private const val IB = "IB"

        /**
         * Null means the list is not loaded yet; getCurrencyConfig fills it on first use.
         */
        private var currencyConfigs: List<CurrencyConfig>? = null

        // Resolved asset currency per broker account type, cleared whenever the configs change
        private val currencyMap = HashMap<String, Currency>()


        private fun getConfigName(account: Account): String {
            return if (account.isIb()) IB else account.name
        }

        fun setAssetCurrency(currency: Currency) {
            val name = currency.name
            setAssetCurrency(name)
        }

        fun setAssetCurrency(currencyName: String) {
            // With no current account type, nothing is changed or uploaded.
            val account = TigerAccountModel.currentAccountType() ?: return
            val configName = getConfigName(account)
            val list =
                getCurrencyConfig()
                    .filterNot { it.brokerAccountType == configName }
                    .plus(CurrencyConfig(currencyName, configName))
            setCurrencyConfig(list)
            uploadToBFF(list, currencyName)
        }

        private fun uploadToBFF(newData: List<CurrencyConfig>, currencyName: String) {
            // The outcome is only logged. The local list is already saved, so a failed upload
            // leaves local and remote out of step.
            BFFModel.putConfigAll(ConfigAll(currencyConfig = newData)).whenComplete { _, e ->
                if (e == null) {
                    L.d("AssetCurrencyModel#setAssetCurrency($currencyName) 保存成功")
                } else {
                    L.d("AssetCurrencyModel#setAssetCurrency($currencyName) 保存失败")
                }
            }
        }

        fun getAssetCurrencyFromBFF() {
            BFFModel.getConfigByModuleType("currencyConfig").whenComplete { all, e ->
                if (e == null && all != null) {
                    all.currencyConfig?.let {
                        // A missing or empty remote list keeps the local config.
                        if (it.isNotEmpty()) {
                            setCurrencyConfig(it)
                        }
                    }
                }
            }
        }

        fun getAssetCurrency(): Currency {
            // With no current account the result is Currency.NULL.
            val account = TigerAccountModel.currentAccountType() ?: return Currency.NULL
            return getAssetCurrencyByAccountName(getConfigName(account))
        }

        fun getAssetCurrencyByAccount(account: Account): Currency {
            return getAssetCurrencyByAccountName(if (account.isIb()) IB else account.name)
        }

        private fun getAssetCurrencyByAccountName(accountName: String): Currency {
            // For example, key "IB" with a config named "USD" resolves through
            // Currency.getCurrencyByName and is cached. A missing config or an empty name caches
            // Currency.NULL as well, so the list is not searched again until setCurrencyConfig
            // clears the map.
            var currency = currencyMap[accountName]
            if (currency == null) {
                val config = getCurrencyConfig().firstOrNull { it.brokerAccountType == accountName }
                config?.name?.let {
                    if (it.isNotEmpty())
                        currency = Currency.getCurrencyByName(it, Currency.NULL)
                }
                if (currency == null) {
                    currency = Currency.NULL
                }
                currencyMap[accountName] = currency!!
            }
            return currency!!
        }

        fun getCurrencyConfig(): List<CurrencyConfig> {
            var config = currencyConfigs
            if (config == null) {
                config = TradePrefs.getCurrencyConfig()
                // A list built from old data is kept in memory but not written back to TradePrefs
                // here.
                config = config ?: getCurrencyConfigFromOldData()
                currencyConfigs = config
            }
            return config!!
        }

        /**
         * Passing null makes the next getCurrencyConfig load again from TradePrefs.
         */
        fun setCurrencyConfig(value: List<CurrencyConfig>?) {
            currencyConfigs = value
            currencyMap.clear()
            TradePrefs.setCurrencyConfig(value)
        }

        // Builds the config list from the asset currencies stored per account in TradePrefs
        private fun getCurrencyConfigFromOldData(): List<CurrencyConfig> {
            val list = ArrayList<CurrencyConfig>()
            val asCurrency = TradePrefs.getAssetCurrency(Account.OMNIBUS)
            if (asCurrency != Currency.NULL) {
                list.add(CurrencyConfig(asCurrency.name, getConfigName(Account.OMNIBUS)))
            }
            // IB_FD's currency wins; IB_ND is read only when IB_FD has none.
            var ibCurrency = TradePrefs.getAssetCurrency(Account.IB_FD)
            if (ibCurrency == Currency.NULL) {
                ibCurrency = TradePrefs.getAssetCurrency(Account.IB_ND)
            }
            if (ibCurrency != Currency.NULL) {
                list.add(CurrencyConfig(ibCurrency.name, IB))
            }
            return list
        }
    }
}
