package com.quaroza.quote.data

import base.stock.tools.NumberUtil

import com.quaroza.kernel.KernelPrefs
import com.quaroza.kernel.data.user.PersonalConfigItem
import com.quaroza.kernel.data.user.PersonalConfigModel
import com.quaroza.quote.QuotePrefs
import com.quaroza.quote.model.PortfolioModel

/**
 * 同步配置
 */
object QuoteConfigSync {

    @JvmField
    val priceChangeAnimate: PersonalConfigItem<Boolean> =
        object : PersonalConfigItem<Boolean>("priceChangeAnimate") {
            override fun setValue(value: Boolean) {
                QuotePrefs.showPriceChangeAnimate(value)
            }

            override fun getValue(): Boolean {
                return QuotePrefs.isShowPriceChangeAnimate()
            }

        }

    @JvmField
    val separateThousands: PersonalConfigItem<Boolean> =
        object : PersonalConfigItem<Boolean>("separateThousands") {
            override fun setValue(value: Boolean) {
                NumberUtil.setSeparateThousandsFormat(value)
            }

            override fun getValue(): Boolean {
                return NumberUtil.isSeparateThousandsEnable()
            }
        }

    @JvmField
    val redDown: PersonalConfigItem<Boolean> =
        object : PersonalConfigItem<Boolean>("redDown") {
            override fun setValue(value: Boolean) {
                KernelPrefs.setRiseDownDisplay(value)
            }

            override fun getValue(): Boolean {
                return KernelPrefs.isRedDown()
            }
        }

    @JvmField
    val stockAlias:PersonalConfigItem<Boolean> = object :PersonalConfigItem<Boolean>("stockAlias"){
        override fun setValue(data:Boolean){
            QuotePrefs.setShowStockAlias(data)
        }

        override fun getValue(): Boolean {
            return QuotePrefs.isShowStockAlias()
        }
    }

    @JvmField
    val marketSortEnable: PersonalConfigItem<Boolean> =
        object : PersonalConfigItem<Boolean>("marketSortEnable") {
            override fun setValue(value: Boolean) {
                QuotePrefs.enableMarketSort(value)
                // The comparator is updated together with the pref, so portfolio sorting follows
                // the new setting at once.
                PortfolioModel.updateComparator(value)
            }

            override fun getValue(): Boolean {
                return QuotePrefs.isMarketSortEnable()
            }
        }

    /**
     * Each item must be registered here to reach PersonalConfigModel. An item declared above but
     * left out of this list is never registered.
     */
    @JvmStatic
    fun init() {
        PersonalConfigModel.registerAppConfigItem(priceChangeAnimate)
        PersonalConfigModel.registerAppConfigItem(separateThousands)
        PersonalConfigModel.registerAppConfigItem(redDown)
        PersonalConfigModel.registerAppConfigItem(marketSortEnable)
        PersonalConfigModel.registerAppConfigItem(stockAlias)
    }
}
