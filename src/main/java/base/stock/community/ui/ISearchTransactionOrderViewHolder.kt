/*
 * Search holder binding card data, carrying a version code and optional request id.
 */
package base.stock.community.ui

import com.quaroza.kernel.data.community.CardData

interface ISearchTransactionOrderViewHolder : ISearchBaseViewHolder {
    var searchVerCode: String
    var searchRequestID: String?
    fun bindData(data: CardData, position: Int)
}
