/*
 * Lists directors and executives by name and position, reusing the group row layout of the
 * expandable detail list with its arrow hidden. The items are added to the MyArrayAdapter base
 * once in init, and getView reads them back by position through getItem.
 */
package com.quaroza.stockdetail.ui.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.quaroza.kernel.data.quote.fundamental.DirectorExecutiveInfo
import com.quaroza.stock.ui.adapter.MyArrayAdapter
import com.quaroza.stock.ui.widget.ViewHolder
import com.quaroza.stockdetail.R

class DirectorExecutiveAdapter(context: Context, data: List<DirectorExecutiveInfo>) : MyArrayAdapter<DirectorExecutiveInfo>(context, 0) {

    init {
        addAll(data)
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        var convertView = convertView
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.list_item_director_executive_group, parent, false)
        }
        val imgIndicator = ViewHolder.get<View>(convertView!!, R.id.imv_indicator) as ImageView
        // The indicator is hidden on every bind since these rows never expand.
        imgIndicator.visibility = View.GONE
        val textName = ViewHolder.get<View>(convertView, R.id.txt_director_executive_name) as TextView
        val textPosition = ViewHolder.get<View>(convertView, R.id.txt_director_executive_position) as TextView
        val info = getItem(position)
        textName.text = info!!.name
        textPosition.text = info.position
        return convertView
    }
}
