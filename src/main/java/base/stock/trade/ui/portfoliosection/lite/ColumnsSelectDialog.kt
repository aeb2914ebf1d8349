/*
 * Shows a drawer dialog that lists column keys, marks one as selected and reports taps back to the
 * caller. The constructor builds the drawer from a title and an inflated layout, and init hooks
 * the layout's RecyclerView to an inner adapter fed from columns. Each row shows the key's
 * readable text and is bold and checked only when it equals columnSelected. A tap on a row or its
 * checkbox stores that key in columnSelected and then calls onItemSelectedListener, which decides
 * what follows, such as dismissing.
 */
package base.stock.trade.ui.portfoliosection.lite

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import base.stock.tools.ResourceUtil
import base.stock.tools.visibleOrGone
import base.stock.tools.view.TextViewUtil
import base.stock.tools.view.ViewUtil
import base.stock.trade.ui.R
import com.quaroza.stock.ui.adapter.RecyclerArrayAdapter
import com.quaroza.stock.ui.dialogs.DrawerDialog

class ColumnsSelectDialog
constructor(context: Context,
            title: CharSequence? = ResourceUtil.getString(R.string.mobile_comm_common_data_displayed),
            val columns: List<String>? = null,
            var columnSelected: String? = null,
            val getReadableText: ((String) -> String?)? = null,
            val getExplainUrl: ((String) -> String?)? = null,
            val onItemSelectedListener: ((ColumnsSelectDialog, String) -> Unit)? = null)
    : DrawerDialog(DrawerDialog.Builder(context)
        .setTitle(title)
        .setContentView(ViewUtil.newInstance(context, R.layout.layout_portfolio_lite_columns_select))) {

    init {
        // findViewById can return null here, so the safe calls mean no layout manager or adapter
        // is attached when the list view is missing.
        val view = findViewById<RecyclerView>(R.id.list)
        view?.layoutManager = LinearLayoutManager(context)
        val adapter = PortfolioLiteHoldingItemAdapter()
        view?.adapter = adapter
    }

    // Inner so that rows read the dialog's columns, columnSelected and callbacks directly.
    inner class PortfolioLiteHoldingItemAdapter : RecyclerArrayAdapter<String, PortfolioLiteHoldingItemAdapter.ViewHolder>() {

        init {
            // Fed once at construction; columns is a val, so the list is fixed for the dialog's
            // life.
            setData(columns)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            return ViewHolder(ViewUtil.newInstance(parent,
                    R.layout.item_list_portfolio_lite_columns_select))
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            holder.bind(get(position))
            // Dividers only separate rows, so position 0 has none and position 1 shows one.
            holder.vDivider.visibleOrGone(position != 0)
        }

        inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            val vDivider = itemView.findViewById<View>(R.id.divider)
            val vName: TextView = itemView.findViewById(R.id.name)
            val vCheck: CheckBox = itemView.findViewById(R.id.check)
            val vExplain: ImageView = itemView.findViewById(R.id.ic_explain)

            fun bind(data: String?) {
                // Null entries are skipped and get no text or listener.
                data?.let {
                    // Falls back to the raw key when no mapper is given or it returns null, so key
                    // "a" with no mapper shows "a".
                    vName.text = getReadableText?.invoke(it) ?: it
                    // Both branches set weight and check state, so a recycled row never keeps the
                    // previous row's selection.
                    when (it) {
                        columnSelected -> {
                            TextViewUtil.setTextMedium(vName, true)
                            vCheck.isChecked = true
                        }
                        else -> {
                            TextViewUtil.setTextMedium(vName, false)
                            vCheck.isChecked = false
                        }
                    }
                    // One listener serves both the row and the checkbox and captures this row's
                    // key.
                    val listener = View.OnClickListener { _ ->
                        if (columnSelected != it) {
                            columnSelected = it
                        }
                        // Called even when the tapped key was already selected, so the caller also
                        // sees reselection.
                        onItemSelectedListener?.invoke(this@ColumnsSelectDialog, it)
                    }
                    itemView.setOnClickListener(listener)
                    vCheck.setOnClickListener(listener)
                }
            }
        }
    }
}
