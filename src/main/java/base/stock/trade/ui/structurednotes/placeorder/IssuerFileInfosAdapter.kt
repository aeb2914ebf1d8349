/*
 * Lists a structured note's issuer documents. setData replaces the adapter's own copy of the list
 * and redraws it. Each row is a padded TextView built in code, and binding sets its name and its
 * click.
 */
package base.stock.trade.ui.structurednotes.placeorder

import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import base.stock.tiger.trade.data.structurednotes.IssuerFileInfo
import base.stock.tools.hardware.DensityUtil
import com.quaroza.kernel.navigations.Navigations

/**
 * The issuer's documents of a structured note, one name a row; tapping a row opens its file in
 * the in-app browser (rows without a URL do nothing).
 */
class IssuerFileInfosAdapter : RecyclerView.Adapter<IssuerFileInfosAdapter.ViewHolder>() {

    /**
     * Because this is a separate copy, later changes to the list passed to setData only show after
     * the next setData call.
     */
    private val dataList = ArrayList<IssuerFileInfo>()

    fun setData(list: List<IssuerFileInfo>) {
        dataList.clear()
        dataList.addAll(list)
        notifyDataSetChanged()
    }

    override fun getItemCount() = dataList.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val textView = TextView(parent.context).apply {
            layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            val padding = DensityUtil.dp2px(8f)
            setPadding(0, padding, 0, padding)
        }
        return ViewHolder(textView)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = dataList[position]
        holder.name.text = item.fileName ?: "--"
        // The listener is set again on each bind because rows are reused, which replaces the one
        // left from the row's previous item. A null or empty URL leaves the tap with no effect.
        holder.name.setOnClickListener { view ->
            item.fileUrl?.takeIf { it.isNotEmpty() }?.let { Navigations.startInnerBrowser(view.context, it) }
        }
    }

    class ViewHolder(val name: TextView) : RecyclerView.ViewHolder(name)
}
