/*
 * Enumerates quote alert kinds and decodes the integer codes that carry them. A combined code
 * packs three parts: a K-line period (code mod 4), a main indicator band chosen by numeric range
 * and, for RSI and MA, a detail offset. getAlertTypesFromCode splits a code using
 * getGrandAlertTypeFromCode and getKLineAlertType, then subtracts both of their codes to reach the
 * detail offset. Codes under 300 map one-to-one to period, price and handicap types. The companion
 * also groups types into lists and says how a threshold is shown, while titleString and shortTitle
 * give localized labels.
 */
package com.quaroza.quote.data

import base.stock.data.contract.Contract
import base.stock.tools.ResourceUtil
import com.quaroza.service.quote.R

/**
 * code is the numeric part a type adds to a combined code; some detail entries reuse values of
 * other entries, so code alone does not identify an entry and decoding goes through the companion
 * functions.
 */
enum class AlertType(val code: Int) {
    Null(0),
    DAILY(1),
    WEEKLY(2),
    MONTHLY(3),
    RiseTo(101),
    FallTo(102),
    RiseOver(103),
    FallOver(104),
    TurnoverOver(201),
    VolumeOver(202),
    TurnoverRateOver(203),
    Bid1VolumeOver(204),
    Ask1VolumeOver(205),
    Bid1PriceOver(206),
    Ask1PriceOver(207),
    MACDOver0Bullish(300),
    MACDUnder0Bullish(400),
    MACDOver0Bearish(500),
    MACDUnder0Bearish(600),
    RSIOverbought(700),
    RSIOversold(800),
    MABullish(400),
    MABearish(900),
    //detailed type
    RSI6(0),
    RSI12(200),
    RSI24(400),
    MA5(900),
    MA10(1000),
    MA20(1100),
    MA30(1200),
    MA60(1300),
    ;

    /**
     * The period and RSI types get shorter strings, and every other type falls back to
     * titleString.
     */
    val shortTitle: String get() {
        when(this){
            DAILY -> return ResourceUtil.getString(R.string.common_sun_1)
            WEEKLY ->  return ResourceUtil.getString(R.string.common_weekly_2)
            MONTHLY -> return ResourceUtil.getString(R.string.common_monthly_1)
            RSIOversold -> return ResourceUtil.getString(R.string.common_oversold)
            RSIOverbought -> return ResourceUtil.getString(R.string.common_overbought)
            else -> {}
        }
        return titleString
    }

    /**
     * Null and any unlisted type yield an empty string.
     */
    val titleString: String get() {
        when(this){
            DAILY -> return ResourceUtil.getString(R.string.common_daily)
            WEEKLY -> return ResourceUtil.getString(R.string.common_weekly)
            MONTHLY -> return ResourceUtil.getString(R.string.common_monthly_trend)
            RSIOversold -> return ResourceUtil.getString(R.string.common_rsi_oversold)
            RSIOverbought -> return ResourceUtil.getString(R.string.common_rsi_overbought)
            RiseTo -> return ResourceUtil.getString(R.string.common_move_up_to)
            FallTo -> return ResourceUtil.getString(R.string.common_move_down_to)
            RiseOver -> return ResourceUtil.getString(R.string.common_day_up_over)
            FallOver -> return ResourceUtil.getString(R.string.common_day_down_over)
            TurnoverOver -> return ResourceUtil.getString(R.string.common_day_turnover_over)
            VolumeOver -> return ResourceUtil.getString(R.string.common_day_volume_over)
            TurnoverRateOver -> return ResourceUtil.getString(R.string.common_day_to_rate_over)
            Bid1VolumeOver -> return ResourceUtil.getString(R.string.common_bid_vol_over)
            Ask1VolumeOver -> return ResourceUtil.getString(R.string.common_ask_vol_over)
            Bid1PriceOver -> return ResourceUtil.getString(R.string.common_bid_price_over)
            Ask1PriceOver -> return ResourceUtil.getString(R.string.common_ask_over)
            MACDOver0Bullish -> return ResourceUtil.getString(R.string.common_bullish_macd_over_)
            MACDOver0Bearish -> return ResourceUtil.getString(R.string.common_bearish_macd_over_)
            MACDUnder0Bullish -> return ResourceUtil.getString(R.string.common_bullish_macd_under_)
            MACDUnder0Bearish -> return ResourceUtil.getString(R.string.common_bearish_macd_under_)
            MABullish -> return ResourceUtil.getString(R.string.common_bullish_ma)
            MABearish -> return ResourceUtil.getString(R.string.common_bearish_ma)
            RSI6 -> return ResourceUtil.getString(R.string.common_nan_194)
            RSI12 -> return ResourceUtil.getString(R.string.common_nan_192)
            RSI24 -> return ResourceUtil.getString(R.string.common_nan_193)
            MA5 -> return ResourceUtil.getString(R.string.common_nan_190)
            MA10 -> return ResourceUtil.getString(R.string.common_nan_187)
            MA20 -> return ResourceUtil.getString(R.string.common_nan_188)
            MA30 -> return ResourceUtil.getString(R.string.common_nan_189)
            MA60 -> return ResourceUtil.getString(R.string.common_nan_191)
            else -> return ""
        }
    }




    companion object{
        /**
         * Exact values are matched first, and then indicator bands by range, tested from the
         * highest down so each test needs only a lower bound; any other code under 300, such as 0
         * or 150, gives Null.
         */
        fun getGrandAlertTypeFromCode(code: Int): AlertType{
            when(code){
                1 -> return DAILY
                2 -> return WEEKLY
                3 -> return MONTHLY
                101 -> return RiseTo
                102 -> return FallTo
                103 -> return RiseOver
                104 -> return FallOver
                201 -> return TurnoverOver
                202 -> return VolumeOver
                203 -> return TurnoverRateOver
                204 -> return Bid1VolumeOver
                205 -> return Ask1VolumeOver
                206 -> return Bid1PriceOver
                207 -> return Ask1PriceOver
            }
            if(code < 300) return AlertType.Null
            // Codes above 1800 are bearish MA and codes 1301..1800 are bullish MA.
            if(code > 1800) return MABearish
            if(code > 1300) return MABullish
            if(code > 700){
                // Within 701..1300, the parity of code / 100 picks the side: 801 gives 8, which is
                // even, so RSIOversold; 901 gives 9, which is odd, so RSIOverbought.
                return if(code / 100 and 0x1 == 0) RSIOversold else RSIOverbought
            }
            if(code > 600){
                return MACDUnder0Bearish
            }
            if(code > 500){
                return MACDOver0Bearish
            }
            if(code > 400){
                return MACDUnder0Bullish
            }
            if(code > 300){
                return MACDOver0Bullish
            }
            return Null
        }

        /**
         * Non-positive remainders give Null; for example, 1302 % 4 = 2 gives WEEKLY.
         */
        fun getKLineAlertType(code: Int): AlertType{
            when(code % 4){
                1 -> return DAILY
                2 -> return WEEKLY
                3 -> return MONTHLY
                else -> return Null
            }
        }


        /**
         * These getters build a new list on every access.
         */
        val priceAlerts: List<AlertType> get() = listOf(RiseTo, FallTo, RiseOver, FallOver)
        val grandIndicatorAlerts: List<AlertType> get() = listOf(MACDOver0Bullish, MACDOver0Bearish,
                MACDUnder0Bullish, MACDUnder0Bearish, RSIOverbought, RSIOversold, MABullish, MABearish)
        val optionOrWiAlerts: List<AlertType> get() = listOf(TurnoverOver, VolumeOver)
        /**
         * Futures are checked before market, so a future in any market gets volume plus the
         * bid/ask set without turnover; CN and HK get only turnover, volume and turnover rate; a
         * null contract or any other market gets all seven.
         */
        fun getHandicapAlerts(contract: Contract?): List<AlertType>{
            if (contract == null) return listOf(TurnoverOver, VolumeOver, TurnoverRateOver,
                    Bid1PriceOver, Ask1PriceOver, Bid1VolumeOver, Ask1VolumeOver)
            when {
                contract.isFuture -> return listOf(VolumeOver, Bid1PriceOver, Ask1PriceOver, Bid1VolumeOver, Ask1VolumeOver)
                contract.isCn || contract.isHk -> return listOf(TurnoverOver, VolumeOver, TurnoverRateOver)
                else -> return listOf(TurnoverOver, VolumeOver, TurnoverRateOver,
                        Bid1PriceOver, Ask1PriceOver, Bid1VolumeOver, Ask1VolumeOver)
            }

        }


        /**
         * These mode checks say whether a threshold is a price, a percentage or a plain number; a
         * type outside all three sets gets false from each check.
         */
        fun isInPriceMode(type: AlertType): Boolean{
            return type == RiseTo || type == FallTo || type == Bid1PriceOver || type == Ask1PriceOver
        }

        fun shouldPopup(type: AlertType): Boolean{
            return type == RiseTo || type == FallTo
        }
        fun isInPercentageMode(type: AlertType): Boolean {
            return type == RiseOver || type == FallOver || type == TurnoverRateOver
        }
        fun isInDecimalMode(type: AlertType): Boolean {
            return type == TurnoverOver || type == VolumeOver || type == Bid1VolumeOver || type == Ask1VolumeOver
        }
        fun isGrandIndicatorAlert(alertType: AlertType): Boolean{
            return grandIndicatorAlerts.contains(alertType)
        }

        private fun getMA3rdAlertTypes(): List<AlertType> = listOf(MA5, MA10, MA20, MA30, MA60)
        private fun getRsi3rdAlertTypes(): List<AlertType> = listOf(RSI6, RSI12, RSI24)

        /**
         * Any diff not listed, including 1300, resolves to MA60.
         */
        private fun getMA3rdAlertType(diff: Int): AlertType{
            when(diff){
                900 -> return MA5
                1000 -> return MA10
                1100 -> return MA20
                1200 -> return MA30
                else -> return MA60
            }
        }
        /**
         * Any diff other than 0 or 200, including 400, resolves to RSI24.
         */
        private fun getRsi3rdAlertType(diff: Int): AlertType{
            when(diff){
                0 -> return RSI6
                200 -> return RSI12
                else -> return RSI24
            }
        }

        fun isRsi3rdAlertType(alertType: AlertType): Boolean {
            return getRsi3rdAlertTypes().contains(alertType)
        }

        fun isMA3rdAlertType(alertType: AlertType): Boolean {
            return getMA3rdAlertTypes().contains(alertType)
        }

        fun hasRsiAlertTypes(alertType: AlertType): Boolean {
            return alertType == RSIOverbought || alertType == RSIOversold
        }

        fun hasMaAlertTypes(alertType: AlertType): Boolean {
            return alertType == MABullish || alertType == MABearish
        }


        /** Splits a combined alert code into its K-line, indicator and detail types. */
        fun getAlertTypesFromCode(code: Int): List<AlertType>{
            // For example, 1302 gives main type MABullish (400), period 1302 % 4 = 2 (WEEKLY) and
            // detail 1302 - 2 - 400 = 900 (MA5), so the result is [WEEKLY, MABullish, MA5].
            when {
                code < 300 -> return listOf(getGrandAlertTypeFromCode(code))
                else -> {
                    val alertType = getGrandAlertTypeFromCode(code)
                    val kLineType = getKLineAlertType(code)
                    var rsiOrMAType = AlertType.Null
                    // MACD codes (301..700) carry no detail, so rsiOrMAType stays Null and the
                    // result has two items.
                    if(code > 1300) { //ma
                        rsiOrMAType = getMA3rdAlertType(code - kLineType.code - alertType.code)
                    }else if(code > 700) { //rsi
                        rsiOrMAType = getRsi3rdAlertType(code - kLineType.code - alertType.code)
                    }
                    when (rsiOrMAType) {
                        AlertType.Null -> return listOf(kLineType, alertType)
                        else -> if(isRsi3rdAlertType(rsiOrMAType)){
                            return listOf(kLineType, rsiOrMAType, alertType)
                        }else{
                            return listOf(kLineType, alertType, rsiOrMAType)
                        }
                    }
                }
            }
        }
    }
}
