/*
 * Models one quote alert on a contract and turns it into display text. Category, type and
 * frequency are stored as integer codes and mapped to their enums on every read.
 * getAlternativeMessage takes the threshold from the condition and formats it by alert type as a
 * price, a percentage or a plain number. It then adds a unit chosen by contract kind. The
 * companion parses alerts from JSON and copies one field by field.
 */
package com.quaroza.quote.data

import base.stock.tools.GsonHelper
import base.stock.tools.NumberUtil
import base.stock.tools.ResourceUtil
import com.google.gson.reflect.TypeToken
import com.quaroza.kernel.data.IBContract
import com.quaroza.kernel.data.quote.StockDetail
import com.quaroza.quote.model.AlertModel
import com.quaroza.service.quote.R
import org.json.JSONObject

data class Alert(
        var id: Long = 0L,
        var market: String = "",
        var symbol: String = "",
        var secType: String = "",
        var category: Int = AlertCategory.PriceAlert.code,
        var alertType: Int = 1,
        var condition: AlertCondition? = null,
        var frequency: Int = 1,
        var message: String? = "",
        var enable: Boolean = true
) {
    val alertCategoryEnum get() = AlertCategory.getCategoryFromCode(category)
    val alertTypeEnum get() = AlertType.getGrandAlertTypeFromCode(alertType)
    val alertFrequencyEnum get() = AlertFrequency.getFrequencyFromCode(frequency)

    /**
     * Builds a new JSONObject on every access that holds only the condition's threshold, so a null
     * condition leaves the key without a usable value.
     */
    val alertConditionJson
        get(): JSONObject? {
            val jsonObject = JSONObject()
            jsonObject.put("threshold", condition?.threshold)
            return jsonObject
        }

    /**
     * Reads the threshold back as a Double, falling back to 0.0 when it is missing or not numeric.
     */
    private val threshold get() = alertConditionJson?.optDouble("threshold", 0.0) ?: 0.0

    fun getAlternativeMessage(contract: IBContract?): String {
        var alertMessage = ""
        val threshold = threshold
        val alterType = alertTypeEnum
        // Indicator alerts skip number formatting: the text is each sub-type's short title plus a
        // space, so titles A and B give "A B " with a trailing space.
        if (AlertType.isGrandIndicatorAlert(alterType)) {
            AlertType.getAlertTypesFromCode(this.alertType).forEach {
                alertMessage += "${it.shortTitle} "
            }
            return alertMessage
        }
        var scaleStr = ""
        when {
            // Price mode formats with the contract's own price rules and uses its currency as the
            // unit; a null contract yields an empty number.
            AlertType.isInPriceMode(alterType) -> {
                scaleStr = AlertModel.getCurrency(contract)
                alertMessage = when (contract) {
                    is StockDetail -> contract.formatPrice(threshold)
                    else -> contract?.formatPrice(threshold)
                } ?: ""
            }
            // Percentage mode formats by the contract's region, then strips thousands separators
            // so 1,234.5 becomes 1234.5.
            AlertType.isInPercentageMode(alterType) -> {
                scaleStr = ResourceUtil.getString(R.string.common_21)
                alertMessage = NumberUtil.formatPrice(threshold, contract?.region).replace(",", "")
            }
            AlertType.isInDecimalMode(alterType) -> {
                when (alterType) {
                    AlertType.VolumeOver -> {
                        // Checks run in order, so a contract flagged as both option and future
                        // gets the k lots unit, not lots.
                        scaleStr = when {
                            contract?.isCn == true || contract?.isOption == true -> ResourceUtil.getString(R.string.common_k_lots)
                            contract?.isFuture == true -> ResourceUtil.getString(R.string.common_lots)
                            else -> ResourceUtil.getString(R.string.common_k_shares)
                        }
                    }
                    AlertType.TurnoverOver -> scaleStr = ResourceUtil.getString(R.string.common_million_s, AlertModel.getCurrency(contract))
                    else -> {
                        scaleStr = when {
                            contract?.isFuture == true || contract?.isOption == true -> ResourceUtil.getString(R.string.common_lots)
                            else -> ResourceUtil.getString(R.string.common_shares)
                        }
                    }
                }
                // Thousands separators are removed here as well, and no region is passed.
                alertMessage = NumberUtil.formatPrice(threshold).replace(",", "")
            }
        }
        // When no mode matches, both parts stay empty and the result is the title followed by two
        // spaces.
        return "${alterType.titleString} $alertMessage $scaleStr"
    }

    companion object {
        fun fromJson(data: String?): Alert {
            return GsonHelper.fromJson(data, Alert::class.java)
        }

        /**
         * The anonymous TypeToken keeps the List<Alert> element type, which Gson needs to build
         * Alert objects rather than generic maps.
         */
        fun fromJsonArray(data: String?): List<Alert> {
            return GsonHelper.fromJson(data, object : TypeToken<List<Alert>>() {}.type)
        }

        /**
         * Copies every field into a new Alert; a null argument returns an Alert holding only the
         * default values.
         */
        fun clone(alert: Alert?) = Alert().apply {
            alert?.let {
                id = it.id
                market = it.market
                symbol = it.symbol
                secType = it.secType
                category = it.category
                alertType = it.alertType
                condition = it.condition
                frequency = it.frequency
                message = it.message
                enable = it.enable
            }
        }
    }
}
