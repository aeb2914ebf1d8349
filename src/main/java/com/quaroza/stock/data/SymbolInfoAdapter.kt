/*
 * Feeds a list of OpenIpo entries to an Android list view. setData replaces the backing list.
 * getView inflates the IPO dialog row only when no recycled view is given, keeps a
 * SymbolInfoViewHolder in the view's tag and binds the item at each position. setData itself
 * triggers no redraw.
 */
package com.quaroza.stock.data

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter

import com.quaroza.common.ui.R
import com.quaroza.kernel.data.quote.OpenIpo

class SymbolInfoAdapter(private val context: Context) : BaseAdapter() {
    val data: ArrayList<OpenIpo> = ArrayList()

    /**
     * A null list is ignored and keeps the current rows, while an empty list clears them all.
     */
    fun setData(newData: List<OpenIpo>?) {
        if (newData != null) {
            data.clear()
            data.addAll(newData)
        }
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        var view = convertView
        if (view == null) {
            view = LayoutInflater.from(this.context).inflate(R.layout.list_item_ipo_dialog, parent, false).apply {
                tag = SymbolInfoViewHolder(this)
            }
        }
        (view.tag as? SymbolInfoViewHolder)?.bindInfo(getItem(position), position)
        return view
    }

    /**
     * Out-of-range positions yield null, which bindInfo then skips without touching the row.
     */
    override fun getItem(position: Int): OpenIpo? {
        if (position < 0 || position >= data.size) {
            return null
        }
        return data[position]
    }

    override fun getCount(): Int {
        return data.size
    }

    /**
     * The id is the position itself, so it names a slot rather than a particular IPO after
     * setData.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }
}
