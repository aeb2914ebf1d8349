/*
 * Lists FCN lifecycle records, one row per FCNLifeCycleListData, and passes one shared
 * show-or-mask flag to every row when it binds.
 */
package base.stock.trade.ui.fcn.adapter

import android.view.ViewGroup

import base.stock.tiger.trade.TradePrefs
import base.stock.tiger.trade.data.FCNLifeCycleListData
import base.stock.tools.view.ViewUtil
import base.stock.trade.ui.R

import com.quaroza.stock.ui.adapter.RecyclerArrayAdapter

class FCNLifeCycleAdapter : RecyclerArrayAdapter<FCNLifeCycleListData, FCNLifeCyclerViewHolder>() {

    /**
     * Starts from the stored preference. Later changes made through changeShowTotalAsset stay in
     * memory only, because that method writes nothing back.
     */
    var showTotalAsset = TradePrefs.getFCNShowTotalAsset()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FCNLifeCyclerViewHolder {
        val view = ViewUtil.newInstance(parent, R.layout.list_item_fcn_life_cycle_layout)
        return FCNLifeCyclerViewHolder(view)
    }

    override fun onBindViewHolder(holder: FCNLifeCyclerViewHolder, position: Int) {
        holder.bindData(get(position), showTotalAsset)
    }

    fun changeShowTotalAsset(show: Boolean) {
        this.showTotalAsset = show
        notifyDataSetChanged()
    }

}
