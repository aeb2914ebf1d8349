/*
 * Shows a dropdown popup of home shortcut operations, each row a title with a leading icon. The
 * base popup calls newAdapter with the items, the click listener and the selected index. The
 * adapter inflates one row layout per item and hands the listener to each holder. The holder's
 * onBind fills the row and forwards taps as the operation together with its position.
 */
package base.stock.trade.ui.dialogs

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.annotation.AttrRes
import androidx.annotation.StringRes
import androidx.recyclerview.widget.RecyclerView
import base.stock.tools.ResourceUtil
import base.stock.tools.view.ViewUtil
import base.stock.tools.visibleOrGone
import base.stock.trade.ui.R
import com.quaroza.stock.ui.widget.BaseDropdownAdapter
import com.quaroza.stock.ui.widget.BaseDropdownPopupWindow

class HomeShortcutPopWindow(context: Context) :
    BaseDropdownPopupWindow<HomeShortcutPopWindow.HomeShortcutOperation>(context) {

    override fun newAdapter(
        list: List<HomeShortcutOperation>,
        listener: ((HomeShortcutOperation, Int) -> Unit)?,
        indexSelected: Int
    ): BaseDropdownAdapter<HomeShortcutOperation, *> {
        return Adapter(list, listener, indexSelected)
    }

    /**
     * iconRes is a theme attribute, not a drawable id, so the icon is resolved against the row
     * view's theme at bind time.
     */
    enum class HomeShortcutOperation(val key: String, @StringRes val titleRes: Int, @AttrRes val iconRes: Int) {
        Remove("Remove", R.string.mobile_comm_common_remove_module, R.attr.icRemoveHomeShortcut),
        Edit("Edit", R.string.mobile_comm_common_manage_all_modules, R.attr.icEditHomeShortcut),
    }

    private class Adapter(
        list: List<HomeShortcutOperation>,
        listener: ((HomeShortcutOperation, Int) -> Unit)?,
        indexSelected: Int
    ) : BaseDropdownAdapter<HomeShortcutOperation, ViewHolder>(list, listener, indexSelected) {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            return ViewHolder(
                ViewUtil.newInstance(
                    parent,
                    R.layout.list_item_home_shortcut_pop_window
                ), listener
            )
        }

        override fun onBindViewHolder(viewHolder: ViewHolder, position: Int) {
            viewHolder.onBind(list[position], position)
        }
    }

    private class ViewHolder(view: View, val listener: ((HomeShortcutOperation, Int) -> Unit)?) :
        RecyclerView.ViewHolder(view) {

        private val item = itemView.findViewById<TextView>(R.id.shortcut_operation_item)
        private val divider = itemView.findViewById<View>(R.id.shortcut_operation_divider)

        fun onBind(data: HomeShortcutOperation, position: Int) {
            item.text = ResourceUtil.getString(data.titleRes)
            // Places the resolved icon on the left of the text at its intrinsic size, with no
            // drawable in the other slots.
            item.setCompoundDrawablesWithIntrinsicBounds(
                ResourceUtil.getDrawableFromAttr(item, data.iconRes),
                null,
                null,
                null
            )
            // The listener is set again on every bind so that a recycled row reports its current
            // item and position.
            itemView.setOnClickListener {
                listener?.invoke(data, position)
            }
            // Every row except the first shows its divider; with Remove and Edit, only the Edit
            // row shows it.
            divider.visibleOrGone(position != 0)
        }
    }
}
