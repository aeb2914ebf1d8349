/*
 * Immutable flags carried with a pretrade step; every flag defaults to false.
 */
package base.stock.trade.ui

data class LocalPretradeExtra(
        val quickMode : Boolean = false,
        //pretrade是否是风险
        val isRisk : Boolean = false,
        val isShownRisk : Boolean = false)
