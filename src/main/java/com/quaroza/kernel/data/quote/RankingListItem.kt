/*
 * Holds one row of a ranking list, which is a section title, a header row or a data row, with the
 * constructor used setting type. Data rows keep a copied string map, from which two lazily built
 * contracts are derived on first access. validateItem checks a row before callers read its keys
 * and data by position.
 */
package com.quaroza.kernel.data.quote

import base.stock.data.Region
import base.stock.data.contract.OptRight
import base.stock.data.contract.SecType
import com.quaroza.kernel.data.IBContract

class RankingListItem {

    enum class ItemType{
        SECTION, HEADER, ITEM
    }

    var type: ItemType = ItemType.ITEM

    /**
     * Kotlin runs the property initializers below before each secondary constructor body, so
     * headers and keys already exist when the bodies fill them.
     */
    constructor(sectionName:String?, stockListIndex:Int, desc:String?, id:String) {
        type = ItemType.SECTION
        this.sectionName = sectionName
        this.stockListIndex = stockListIndex
        this.desc = desc
        this.id = id
    }

    constructor(headers:List<String>?, stockListIndex:Int, id:String){
        type = ItemType.HEADER
        this.headers.addAll( headers ?: listOf() )
        this.stockListIndex = stockListIndex
        this.id = id
    }

    constructor(data:Map<String, String>?, keys: List<String>?, stockListIndex:Int ,id:String){
        type = ItemType.ITEM
        this.keys.addAll(keys ?: listOf())
        // Copies into a new HashMap, so later changes to the caller's map do not reach this row,
        // and a null map becomes an empty one.
        this.data = HashMap<String,String>().apply { putAll( data ?: mapOf() ) }
        this.stockListIndex = stockListIndex
        this.id = id
    }

    val headers : MutableList<String> = ArrayList()
    val keys : MutableList<String> = ArrayList()
    var data: Map<String, String>? = null

    var sectionName: String? = null
    var stockListIndex: Int = 0
    var desc: String? = null
    var id: String = ""

    // 由行数据构造期权合约
    val optionData by lazy {
        // Built once from data on first access, so a later data assignment is not reflected;
        // absent fields become empty strings.
        val symbol = data?.get("symbol") ?:""
        val expireDate = data?.get("expireDate") ?:""
        val strike = data?.get("strike") ?:""
        val right = data?.get("right") ?:""
        IBContract(symbol, symbol, Region.getRegionBySymbol(symbol),
                SecType.OPT, expireDate, strike, OptRight.get(right))
    }

    /**
     * 由行数据构造合约，未给出 market 时按 symbol 推断
     */
    val iBContract by lazy {
        val symbol = data?.get("symbol")
        // nameCN takes precedence over name.
        val name = data?.get("nameCN") ?: data?.get("name") ?:""
        var market = data?.get("market")
        if (market==null) market = Region.getRegionStringBySymbol(symbol)
        IBContract(symbol, name, market)
    }

    companion object{

        @JvmStatic
        @JvmOverloads
        fun validateItem(item: RankingListItem?, index: Int = -1):Boolean{
            val isValidData = ( item != null &&
                    item.keys != null && item.data != null)

            // The size check applies only when index is above 0, so the default -1 and 0 test just
            // non-null data; for example, index 2 with three keys but two data entries fails.
            if(index>0){
                return isValidData &&
                        (item?.keys?.size ?: 0) > index && (item?.data?.size ?: 0) > index
            }
            return isValidData
        }

    }

}
