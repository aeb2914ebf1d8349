/*
 * Shows a bottom-sheet list from which the user picks one SingleChoiceListItem. Callers fill
 * title, adapterList, current and the onItemClick callback before the dialog is created.
 * onCreateDialog inflates the layout, loads the list into ChoiceAdapter, checks and scrolls to the
 * current item's row and records its position. A tap reports the item through onItemClick unless
 * it is the recorded row, and every tap dismisses the dialog.
 */
package com.google.android.material.bottomsheet

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckedTextView
import android.widget.TextView
import base.stock.tools.hardware.DensityUtil
import base.stock.tools.quickLazy
import base.stock.tools.view.ViewUtil
import com.quaroza.common.ui.R
import com.quaroza.kernel.data.SingleChoiceListItem
import com.quaroza.stock.ui.adapter.MyArrayAdapter
import com.quaroza.stock.ui.quote.BottomSheetListView
import com.quaroza.stock.ui.widget.ViewHolder
import kotlin.jvm.JvmStatic

class SingleChoiceDialog : BaseBottomDialog() {

    companion object {
        @JvmStatic
        inline fun newInstance(init: SingleChoiceDialog.() -> Unit): SingleChoiceDialog {
            val dialog = SingleChoiceDialog()
            dialog.init()
            return dialog
        }
    }

    var title: String = ""
    /**
     * Copied into the adapter once in onCreateDialog. current is found in it with indexOf, so
     * matching uses the items' equals.
     */
    var adapterList: List<SingleChoiceListItem>? = null
    var current: SingleChoiceListItem? = null

    private var onItemClick: ((SingleChoiceListItem) -> Unit)? = null
    /**
     * Position of the current item when the dialog opened, or -1 when there is none or it is not
     * in the list; taps on that row are ignored.
     */
    private var lastCheckedPosition = 0

    private val txtTitle by quickLazy { customView.findViewById<TextView>(R.id.txt_title) }
    private val listChoices by quickLazy { customView.findViewById<BottomSheetListView>(R.id.list_choices) }

    /**
     * Built on first use from customView's context, so it must not be read before setCustomView in
     * onCreateDialog.
     */
    private val adapter: ChoiceAdapter by lazy { ChoiceAdapter(customView.context) }

    /**
     * Rows are reused through convertView, and only the text of R.id.txt_only is set, from
     * getContent().
     */
    inner class ChoiceAdapter(context: Context) : MyArrayAdapter<SingleChoiceListItem>(context, 0) {
        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            val view = convertView
                    ?: LayoutInflater.from(context).inflate(R.layout.list_item_single_choice, parent, false)
            val txtContent = ViewHolder.get<CheckedTextView>(view, R.id.txt_only)
            val item = getItem(position)
            txtContent.text = item.getContent()
            return view
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Inflate view
        val view = ViewUtil.newInstance(context, R.layout.dialog_single_choice)
        setCustomView(view)
        // Init views
        txtTitle.text = title
        listChoices.adapter = adapter
        adapter.addAll(adapterList)
        if (current != null) {
            // Example: with current at index 2, row 2 is checked and scrolled to sit 136dp below
            // the list top, and taps on row 2 only dismiss. With a null adapterList the index is
            // 0.
            val index = adapterList?.indexOf(current) ?: 0
            // Fall back to the first item when the current one is not in the list
            val position = if (index == -1) 0 else index
            listChoices.setItemChecked(position, true)
            listChoices.setSelectionFromTop(position, DensityUtil.dp2px(136f))
            lastCheckedPosition = index
        } else {
            // With no current item, row 0 is checked but lastCheckedPosition is -1, so tapping row
            // 0 still calls onItemClick.
            listChoices.setItemChecked(0, true)
            lastCheckedPosition = -1
        }
        listChoices.setOnItemClickListener { parent, _, position, _ ->
            val item = parent.getItemAtPosition(position) as SingleChoiceListItem
            // Tapping the current item's row only dismisses the dialog, without calling
            // onItemClick.
            if (position != lastCheckedPosition) {
                onItemClick?.invoke(item)
            }
            dismiss()
        }
        // Super onCreateDialog()
        return super.onCreateDialog(savedInstanceState)
    }

    fun onItemClick(action: (SingleChoiceListItem) -> Unit) {
        // A later call replaces the earlier action; with none set, taps only dismiss.
        this.onItemClick = action
    }
}
