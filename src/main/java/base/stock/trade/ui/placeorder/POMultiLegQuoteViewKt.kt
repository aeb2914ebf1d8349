/*
 * Builds a text key for a multi-leg option contract from its legs' expiries, strikes and rights,
 * optionally prefixed with the underlying symbol and combo name. An empty string is returned for a
 * null receiver, a non-multi-leg contract, missing or empty legs, or a missing first expiry.
 */
@file:JvmName("POMultiLegQuoteViewKt")

package base.stock.trade.ui.placeorder

import base.stock.data.contract.Contract
import base.stock.data.contract.OptRight
import base.stock.tools.TimeUtil

import com.quaroza.kernel.data.trade.Order

@JvmOverloads
fun Contract?.mlegsKey(withSymbol: Boolean = true): String {
    this ?: return ""
    if ( !this.isMLEG ) return ""
    // For an Order with no mlegLegs, the legs are taken from each order leg's contractLeg.
    val optionMlegLegs = if( this is Order ){
        this.mlegLegs ?: this.orderLegs?.map {
            it.contractLeg
        }
    } else {
        this.mlegLegs
    } ?: return ""
    if ( optionMlegLegs.isEmpty() ) return ""
    var strikePriceStr = ""
    var optionExpiryText: String = optionMlegLegs.firstOrNull()?.shortExpiryText ?: return ""
    // This is true when any leg's expiry differs from the first leg's.
    var hasDifferentExpiryDate = optionMlegLegs.indexOfFirst{ optionExpiryText != it.shortExpiryText } >= 0
    // Two-digit current year; expiries in this year are shown without it
    val todayYear = TimeUtil.toString(System.currentTimeMillis(), "yyyyMMdd", optionMlegLegs[0].timeZone).substring(2,4)
    // With a shared expiry, a six-character expiry that starts with the current two-digit year
    // loses those two characters. It is then followed by each leg's strike plus C or P, joined
    // with slashes, so two legs print as the expiry followed by "100C/105P" when their strikes
    // print as 100 and 105.
    if ( !hasDifferentExpiryDate ) {
        optionExpiryText = if(optionExpiryText.length == 6 && optionExpiryText.startsWith( todayYear ) ) {
            optionExpiryText.substring(2)
        } else {
            optionExpiryText
        }
        strikePriceStr = "$optionExpiryText ${optionMlegLegs.map { 
            "${it.strike}${if (it.right == OptRight.CALL) "C" else "P"}"
        }.joinToString("/")}"
    } else {
        // With mixed expiries, only the trimmed expiries are listed and the strikes are left out.
        strikePriceStr = optionMlegLegs.map {
            it.shortExpiryText.let {
                if(it.length == 6 && it.startsWith( todayYear ) ) {
                    it.substring(2)
                } else {
                    it
                }
            }
        }.joinToString("/")
    }
    return if(withSymbol) {
        // For an Order, comboTypeDesc takes precedence over mlegName.
        val name = if( this is Order ) { this.comboTypeDesc ?: this.mlegName } else { this.mlegName } 
        "${optionMlegLegs.firstOrNull()?.stockSymbol} ${name} ${strikePriceStr}"
    } else {
        strikePriceStr
    }
}
