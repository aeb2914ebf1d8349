/*
 * Accepts every key, name and region unconditionally, so the type check is the only thing that can
 * reject a search result.
 */
package base.stock.trade.ui.placeorder

import base.stock.data.Region
import base.stock.data.contract.SecType

import com.quaroza.kernel.search.SearchStockLoader

/**
 * 搜索Filter，仅排除WICHAIN和BK类型，其余条件不过滤
 */
internal class PlaceOrderSearchFilter : SearchStockLoader.OnFilterListener {

    override fun onFilterByKey(key: String) = true

    override fun onFilterByName(name: String) = true

    override fun onFilterByRegion(region: Region) = true

    override fun onFilterByType(type: String): Boolean {
        // Exact string match against each enum value; for example a type equal to BK's value
        // returns false, while any other string passes.
        return !(type == SecType.WICHAIN.value || type == SecType.BK.value)
    }

}
