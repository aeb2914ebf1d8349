/*
 * Contract for binding community card data at a list position.
 */
package base.stock.community.ui

import com.quaroza.kernel.data.community.CardData

interface IBindTranslateOrder {
    fun bindData(data: CardData, position: Int)
}
