/*
 * Response whose data is a list of symbols. isSymbolExisted looks for a match ignoring case, and
 * returns false for null or empty input or for null data.
 */
package base.stock.tiger.trade.data.option

class OptionMVPSymbolResponse : OptionsGeekResponse<List<String>?>() {

    fun isSymbolExisted(symbol: String?): Boolean {
        if (symbol.isNullOrEmpty()) {
            return false
        }
        data?.forEach {
            if (it.equals(symbol, true)) {
                return true
            }
        }
        return false
    }
}
