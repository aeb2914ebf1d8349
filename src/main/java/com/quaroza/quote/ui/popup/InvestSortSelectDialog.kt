/*
 * Shows a bottom-sheet list of sort options, checks the current one and reports the tapped option
 * through a callback before closing. Callers build it with newInstance, setting sortList,
 * currentSort and the callback in the init block before the dialog is shown. onCreateDialog
 * inflates the layout into customView, and initViews then fills the adapter and wires the clicks,
 * all before the base class creates the dialog.
 */
package com.quaroza.quote.ui.popup

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ListView
import android.widget.TextView
import base.stock.tools.quickLazy
import com.google.android.material.bottomsheet.BaseBottomDialog
import com.quaroza.kernel.data.discovery.SortField
import com.quaroza.quote.R
import com.quaroza.stock.ui.adapter.MyArrayAdapter
import com.quaroza.stock.ui.widget.ViewHolder

class InvestSortSelectDialog : BaseBottomDialog() {

    var sortList: List<SortField>? = null
    var currentSort: SortField? = null

    private var onSortSelected: ((SortField) -> Unit)? = null

    fun onSortSelected(action: (SortField) -> Unit) {
        onSortSelected = action
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        View.inflate(context, R.layout.dialog_invest_sort_select, null).let {
            customView = it
        }
        initViews()
        return super.onCreateDialog(savedInstanceState)
    }

    /**
     * This lookup reads customView, so it must not run before onCreateDialog has assigned
     * customView.
     */
    private val listSort: ListView by quickLazy { customView.findViewById<ListView>(R.id.list_sort) }
    private val sortAdapter by lazy { SortAdapter(customView.context) }

    private fun initViews() {
        sortAdapter.addAll(sortList)
        listSort.adapter = sortAdapter
        // A null sortList gives 0, and no match gives -1, which becomes 0 below, so the first row
        // is checked in either case.
        val selectIndex = sortList?.indexOfFirst { it.field == currentSort?.field } ?: 0
        listSort.setItemChecked(
            if (selectIndex != -1) selectIndex else 0,
            true
        )
        // The callback runs before dismiss, with currentSort already updated to the tapped option.
        listSort.setOnItemClickListener { parent, _, position, _ ->
            val sort = parent.getItemAtPosition(position) as SortField
            currentSort = sort
            onSortSelected?.invoke(sort)
            dismiss()
        }
    }

    companion object {
        fun newInstance(init: InvestSortSelectDialog.() -> Unit): InvestSortSelectDialog {
            // init runs on the new instance before it is returned, so the fields are set before
            // onCreateDialog reads them.
            return InvestSortSelectDialog().also { init.invoke(it) }
        }
    }

    class SortAdapter(context: Context) : MyArrayAdapter<SortField>(context, 0) {

        override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
            // A recycled row is reused as it is; a fresh row is inflated only when convertView is
            // null.
            val view = convertView ?: LayoutInflater.from(context).inflate(R.layout.list_item_invest_sort, parent, false)
            val title = ViewHolder.get<TextView>(view, R.id.txt_name)
            val sort = getItem(position)
            title.text = sort.toContentString()
            return view
        }
    }
}
