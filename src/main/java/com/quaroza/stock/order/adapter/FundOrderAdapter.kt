/*
 * Adapts fund orders into list rows that all use one layout. Each row's tag holds the holder that
 * binds it.
 */
package com.quaroza.stock.order.adapter

import android.view.View
import android.view.ViewGroup

import base.stock.tools.view.ViewUtil

import com.quaroza.kernel.data.fund.FundOrder
import com.quaroza.stock.order.R
import com.quaroza.stock.ui.BaseStockActivity
import com.quaroza.stock.ui.adapter.MyArrayAdapter

class FundOrderAdapter(val activity: BaseStockActivity) : MyArrayAdapter<FundOrder>(activity, 0) {

    private var TYPE_ITEM = 0
    var totalNum = 0
    var actionOpenedPos = -1
    private var headers: List<String> = ArrayList()
    fun setHeader(headers: List<String>) {
        this.headers = headers
    }
    /**
     * Every position reports the same type, matching getViewTypeCount of 1.
     */
    override fun getItemViewType(position: Int): Int {
        return TYPE_ITEM
    }

    override fun isEmpty(): Boolean {
        return mObjects.isEmpty()
    }

    /**
     * Out-of-range positions give null instead of throwing, and that null reaches
     * ItemViewHolder.bindData.
     */
    override fun getItem(position: Int): FundOrder? {
        return mObjects.getOrNull(position)
    }

    /**
     * New rows get an ItemViewHolder in their tag, and recycled rows reuse theirs. The tag's type
     * decides whether the order, headers or totalNum is bound.
     */
    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        var convertView = convertView
        if (convertView == null) {
            convertView = ViewUtil.newInstance(parent, R.layout.list_item_fund_order)!!
            convertView.tag = ItemViewHolder(activity, convertView, this)
        }
        val tag = convertView.tag
        when (tag) {
            is ItemViewHolder -> tag.bindData(getItem(position), position)
            is FundPinnedViewHolder -> tag.bindData(headers)
            is FundQueryViewHolder -> tag.bindData(totalNum)
        }

        return convertView
    }

    override fun getViewTypeCount(): Int {
        return  1
    }
}
