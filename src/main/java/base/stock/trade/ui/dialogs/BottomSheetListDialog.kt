/*
 * Shows a bottom sheet with a title and a single-choice list of strings, marking the currently
 * selected one with an icon. The constructor inflates the layout and attaches the adapter. setData
 * then stores the selection and, once the title has been laid out, sizes the sheet, fills the
 * adapter and scrolls near the selection. Tapping a row updates the shared selectName, passes the
 * string to onSelected and dismisses the dialog.
 */
package base.stock.trade.ui.dialogs

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import base.stock.tools.component.AndroidUtil
import base.stock.tools.hardware.DensityUtil
import base.stock.tools.view.ViewUtil
import base.stock.trade.ui.R
import base.stock.widget.SimpleViewHolder
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.quaroza.stock.ui.adapter.RecyclerArrayAdapter

class BottomSheetListDialog(context: Context, title: String, val onSelected: (String) -> Unit) :
    BottomSheetDialog(context) {
    private val content = ViewUtil.newInstance(context, R.layout.layout_bottom_sheet_list)
    private var titleTv: TextView? = null
    private var listView: RecyclerView? = null
    private var selectName = ""
    private val adapter = ListAdapter()
    init {
        setContentView(content)
        // Clears the default background of the sheet container so only the inflated layout's own
        // background is drawn.
        window?.findViewById<View>(R.id.design_bottom_sheet)?.background = ColorDrawable(Color.TRANSPARENT)
        titleTv = content.findViewById<TextView>(R.id.sheet_title)
        titleTv?.text = title
        listView = content.findViewById<RecyclerView>(R.id.sheet_list)?.apply {
            layoutManager = LinearLayoutManager(context)
            adapter = this@BottomSheetListDialog.adapter
        }
    }
    /**
     * The work is posted to the title view so that its height is measured before it is added into
     * the sheet height. For example, 4 items and a title height of 40 give 20 + 10 + 40 + 20 + 4 ×
     * 50 = 290. That value is converted with dp2px and capped at the screen height minus 50 dp,
     * and the result is used as both the peek height and the content height.
     */
    fun setData(dataList: List<String>, selectName: String) {
        this.selectName = selectName
        titleTv?.post {
            val peekHeight = window?.findViewById<View>(R.id.design_bottom_sheet)!!.let {
                val behavior = BottomSheetBehavior.from(it)
                val maxHeight = 20 + 10 + (titleTv?.height?.toFloat() ?: 0f) + 20 + (dataList.size) * 50
                DensityUtil.dp2px(maxHeight).coerceAtMost(AndroidUtil.getScreenHeight() - DensityUtil.dp2px(50f)).also { height ->
                    behavior.peekHeight = height
                }
            }
            content.layoutParams.also {
                it.height = peekHeight
            }
            // Assigning the layout params back to the view makes it request a new layout with the
            // changed height.
            content.layoutParams = content.layoutParams
            adapter.setData(dataList)
            val index = adapter.data.indexOf(selectName).let {
                // 滚动到选中item的前一个, 可以在选中项前面显示出一项
                if (it > 0) it - 1 else it
            }
            listView?.also {
                it.scrollToPosition(index)
            }
        }
    }
    private inner class ListAdapter: RecyclerArrayAdapter<String, ListAdapter.ViewHolder>() {
        private inner class ViewHolder(itemView: View): SimpleViewHolder(itemView) {
            val rootView: View = itemView.findViewById(R.id.root_view)
            val name: TextView = itemView.findViewById(R.id.name)
            val selectedIcon: ImageView = itemView.findViewById(R.id.selected_icon)
            init {
                rootView.setOnClickListener {
                    selectName = name.text.toString()
                    onSelected(selectName)
                    dismiss()
                }
            }
        }
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            return ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_bottom_sheet_list, parent, false))
        }
        /**
         * Both branches set the icon visibility and the selected state, because a recycled holder
         * may still carry the state of a previous row.
         */
        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            holder.name.text = data[position]
            if (data[position] == selectName) {
                holder.selectedIcon.visibility = View.VISIBLE
                holder.rootView.isSelected = true
            } else {
                holder.selectedIcon.visibility = View.GONE
                holder.rootView.isSelected = false
            }
        }
    }
}
