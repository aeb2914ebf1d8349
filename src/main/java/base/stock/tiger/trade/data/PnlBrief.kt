/*
 * Models one profit-and-loss row for a contract, filled from JSON through GsonHelper and read
 * through derived properties. The symbol fields feed uniqueKey, fullSymbol and stockSymbol. market
 * and symbol decide region, which is combined with the option fields to build an IBContract. Only
 * the JsonElement list parser trims each symbol to its first space-separated token, so the other
 * parsers keep symbols as received.
 */
package base.stock.tiger.trade.data

import android.text.TextUtils
import base.stock.data.Region
import base.stock.data.config.ColorConfigs
import base.stock.data.contract.Contract
import base.stock.data.contract.OptRight
import base.stock.data.contract.SecType
import base.stock.tools.GsonHelper
import com.google.gson.JsonElement
import com.google.gson.reflect.TypeToken
import com.quaroza.kernel.data.IBContract

open class PnlBrief {
    var symbol = ""
    var nameCN = ""
    var underlyingSymbol: String? = null

    var currency = ""

    var market: String? = null
    var secType: String? = null
    var localName: String = ""

    var expiry: String? = null
    var strike: String? = null
    var right: String? = null
    var multiplier: Double? = null

    var averageCost: Double = 0.0
    var filledCount: Int = 0
    var index:Int = 0

    var totalPnl: Double = 0.0
    var unrealizedPnl: Double = 0.0

    var realizedPNL = 0.0
    var holdingDays:Int = 0

    var isFold: Boolean = false
    var isTitle: Boolean = false

    /**
     * The colour depends only on realizedPNL, not on totalPnl or unrealizedPnl.
     */
    val changeColor: Int
        get() = ColorConfigs.getColor(realizedPNL)


    val isStock: Boolean
        get() = secType == SecType.STK.value

    /**
     * True for the OPT, WAR and IOPT sec types; fullSymbol uses it to pick the derivative format.
     */
    val isOptionOrWar: Boolean
        get() = secType == SecType.OPT.value || secType == SecType.WAR.value || secType == SecType.IOPT.value

    /**
     * Keys by the underlying symbol, or by the own symbol when there is none, so rows sharing an
     * underlying in one market share a key: market US with underlyingSymbol X gives "US-X". The
     * localSymbol form is used only when both symbols are empty, and a null market prints as
     * "null".
     */
    val uniqueKey: String
        get() {
            val stockSymbols = stockSymbol
            return if (stockSymbols.isNotEmpty()) {
                "$market-$stockSymbols"
            } else {
                "$market-$secType-$localSymbol"
            }
        }

    var localSymbol: String? = null

    // 为空时按需生成：期权/窝轮为 "localSymbol expiry strike right"，其余为去后缀的 symbol
    var fullSymbol = ""
        get() {
            // The result is written back to the backing field, so it is built on the first read
            // and later field changes do not refresh it. Only an empty result is rebuilt on the
            // next read. With localSymbol empty, just expiry, strike and right are joined, and a
            // null among them prints as "null".
            if (field.isEmpty()) {
                field = if (isOptionOrWar) {
                    if (!localSymbol.isNullOrEmpty()) {
                        "$localSymbol $expiry $strike $right"
                    } else {
                        "$expiry $strike $right"
                    }
                } else {
                    Contract.getPureSymbol(symbol)
                }
            }
            return field
        }

    //有标的时返回标的symbol，否则返回symbol
    val stockSymbol: String
        get() {
            // TextUtils.isEmpty treats null and "" alike. The elvis is needed because a var
            // property cannot be smart-cast.
            return if(TextUtils.isEmpty(underlyingSymbol)){
                symbol
            }else{
                underlyingSymbol ?: ""
            }
        }
    //名称：优先 localName，否则 nameCN
    val stockNameStr: String
        get() = if(!TextUtils.isEmpty(localName)) localName else nameCN


    companion object {
        private val TYPE_LIST = object : TypeToken<List<PnlBrief>>() {

        }.type

        /**
         * Each parsed item is trimmed by parseIbOptionKey. A null or empty result is returned as
         * is.
         */
        fun listFromJson(element: JsonElement?): List<PnlBrief>? {
            val list = GsonHelper.fromJson<List<PnlBrief>>(element, TYPE_LIST)
            if (list != null && list.isNotEmpty()) {
                for (item in list) {
                    item.parseIbOptionKey()
                }
            }
            return list
        }

        /**
         * Does not call parseIbOptionKey, so a symbol such as "A B" stays whole.
         */
        fun listFromJson(json: String): List<PnlBrief>? {
            return GsonHelper.fromJson<List<PnlBrief>>(json, TYPE_LIST)
        }

        fun listToJson(list: List<PnlBrief>?): String? {
            return GsonHelper.toJson(list)
        }

        fun toJson(pnlBrief: PnlBrief?): String? {
            return GsonHelper.toJson(pnlBrief)
        }


        fun fromJson(s: String): PnlBrief? {
            return GsonHelper.fromJson(s, PnlBrief::class.java)
        }

    }

    /**
     * Keeps only the first space-separated part of symbol.
     */
    fun parseIbOptionKey() {
        // "ABC  X" splits to ["ABC", "", "X"], so symbol becomes "ABC". " ABC" splits to ["",
        // "ABC"], so symbol becomes "". An empty symbol leaves an empty array after dropLastWhile
        // and stays unchanged.
        val strs = symbol.split(" ".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
        if (strs.isNotEmpty()) {
            symbol = strs[0]
        }

    }

    val region: Region
        get() {
            // A missing market or "CN" falls back to deriving the region from symbol, and a blank
            // symbol then yields Region.NULL. Any other market goes to Region.fromString.
            if (market.isNullOrBlank() || market.equals("CN")) {
                if (!symbol.isBlank()) {
                    return Region.getRegionBySymbol(symbol)
                }
                return Region.NULL
            }
            return Region.fromString(market)
        }

    val contract: IBContract
        get() {
            val region = region
            // A new IBContract is built on every read. multiplier and underlyingSymbol are set on
            // it only when present.
            val contract = IBContract(localSymbol, symbol, nameCN,
                    region, SecType.get(secType),
                    expiry, strike, OptRight.get(right))
            if (multiplier != null) {
                contract.setMultiplier(multiplier!!)
            }
            if (!underlyingSymbol.isNullOrEmpty()) {
                contract.setUnderlyingSymbol(underlyingSymbol)
            }
            return contract
        }

}
