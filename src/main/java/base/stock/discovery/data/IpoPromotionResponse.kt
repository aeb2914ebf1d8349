/*
 * Wraps promotion data with a success flag and tests its display switch.
 */
package base.stock.discovery.data

data class IpoPromotionResponse(val data: IpoPromotionData?, val is_succ: Boolean?)

/**
 * A null receiver or null display yields false.
 */
fun IpoPromotionData?.displayFinanceData(): Boolean = this?.display == 1
