/*
 * Adapts hot trade rank items to RankListItemHolder rows. Region and page are handed to each
 * holder when it is created, together with this adapter. isRthPre is read on every bind, so
 * changing it takes effect on the next rebind.
 */
package base.stock.trade.ui

import android.view.ViewGroup

import base.stock.data.Region
import base.stock.tools.view.ViewUtil
import base.stock.trade.data.HotTradeRankItem

import com.quaroza.stock.ui.adapter.RecyclerArrayAdapter

class RankListAdapter(
        var region: Region,
        var page: Int,
        var isRthPre: Boolean = false
): RecyclerArrayAdapter<HotTradeRankItem, RankListItemHolder>() {

    override fun onCreateViewHolder(view: ViewGroup, position: Int): RankListItemHolder {
        return RankListItemHolder(region, page, ViewUtil.newInstance(view, R.layout.list_item_hot_trade_list), this)
    }

    override fun onBindViewHolder(holder: RankListItemHolder, position: Int) {
        holder.bind(get(position), position, isRthPre)
    }
}
