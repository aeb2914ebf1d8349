/*
 * Lists status-signal explanations, one row per LabelListBean, each showing that bean's icon and
 * title resources. onCreateViewHolder inflates the row layout. onBindViewHolder takes the bean at
 * that position and passes it to the holder, which fills in the views.
 */
package com.quaroza.portfolio.ui.setting

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import base.stock.tools.ResourceUtil
import base.stock.tools.view.ViewUtil
import base.stock.widget.SimpleViewHolder
import com.quaroza.portfolio.R
import com.quaroza.stock.ui.adapter.RecyclerArrayAdapter

/**
 * 状态信号说明列表适配器
 */
class StatusSignalAdapter : RecyclerArrayAdapter<LabelListBean, StatusSignalAdapter.StatusSignalHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): StatusSignalHolder {
        val view = ViewUtil.newInstance(parent, R.layout.list_item_label_explanation_status_signal)
        return StatusSignalHolder(view)
    }

    override fun onBindViewHolder(holder: StatusSignalHolder, position: Int) {
        holder.bindData(get(position))
    }

    class StatusSignalHolder(itemView: View) : SimpleViewHolder(itemView) {
        /**
         * Both views are looked up once, when the holder is built. bindData then only swaps their
         * content.
         */
        private val icon = itemView.findViewById<ImageView>(R.id.imv_icon)
        private val name = itemView.findViewById<TextView>(R.id.txt_name)

        /**
         * The icon and title are looked up on every bind, so a recycled holder always shows its
         * current bean.
         */
        fun bindData(item: LabelListBean) {
            icon.setImageDrawable(ResourceUtil.getDrawable(itemView.context, item.iconRes))
            name.text = ResourceUtil.getString(item.titleRes)
        }
    }

}
