/*
 * Lists the position-settings segment types from PositionSettingsModel and opens the matching
 * settings page when a row is tapped. The fragment inflates its layout, then in onViewCreated
 * gives the RecyclerView a vertical LinearLayoutManager and the adapter before loading the rows.
 * Each row's title comes from the model, and a tap passes the pair's SegType and nullable string
 * to TradeNavigationsImpl.
 */
package base.stock.trade.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import base.stock.tiger.trade.model.PositionSettingsModel
import base.stock.tools.lazyFind
import base.stock.tools.view.ViewUtil
import base.stock.trade.TradeNavigationsImpl
import base.stock.widget.PrefItemView

import com.quaroza.stock.ui.adapter.RecyclerArrayAdapter

import base.stock.data.SegType

class PositionSettingsEntryFragment : PositionSettingsBaseFragment() {

    private val vList: RecyclerView by lazyFind(R.id.list)

    /**
     * Built once per fragment instance by lazy, so a recreated view reuses the same adapter.
     */
    private val adapter: Adapter by lazy { Adapter() }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_position_settings_entry, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        vList.layoutManager = LinearLayoutManager(view.context)
        vList.adapter = adapter
        adapter.setDirectly(PositionSettingsModel.getPositionSettingsSegTypes())
    }

    class Adapter : RecyclerArrayAdapter<Pair<SegType, String?>, Adapter.ViewHolder>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            return ViewHolder(ViewUtil.newInstance(parent, R.layout.item_list_position_settings_entry))
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            val pair = get(position)
            holder.vEntry.setTitle(PositionSettingsModel.getPositionSettingsSegTypeText(pair))
            // Set on every bind so a recycled holder captures the pair for its current position,
            // not a stale one.
            holder.vEntry.setOnClickListener {
                TradeNavigationsImpl.startPositionSettingPage(it.context, pair.first, pair.second)
            }
        }

        class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            /**
             * Looked up once per holder rather than on each bind.
             */
            val vEntry: PrefItemView = itemView.findViewById(R.id.entry)
        }

    }

}
