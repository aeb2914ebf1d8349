/*
 * Shows a bottom sheet with a titled single-choice list of SingleChoiceListItem values. A factory
 * sets the title, list and current item, then runs an init block where onItemClick is usually
 * registered. onCreateDialog builds the view, fills the adapter, and checks and scrolls to the
 * current row. Tapping a row reports the item, unless it is the row recorded at open time, and
 * then dismisses the dialog.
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
import base.stock.tools.ResourceUtil
import base.stock.tools.hardware.DensityUtil
import base.stock.tools.quickLazy
import base.stock.tools.view.TextViewUtil
import base.stock.tools.view.ViewUtil
import com.quaroza.common.ui.R
import com.quaroza.kernel.data.SingleChoiceListItem
import com.quaroza.stock.ui.adapter.MyArrayAdapter
import com.quaroza.stock.ui.quote.BottomSheetListView
import com.quaroza.stock.ui.widget.ViewHolder

/**
 * @描述：底部单选列表弹窗
 */
class SingleChoiceDialog2<T: SingleChoiceListItem> : BaseBottomDialog() {
    var title = ""
    var adapterList :List<T>?= null
    var current: T? = null
    /**
     * Row of the current item when the dialog opened, or -1 when there is none or it is not in
     * the list. Tapping that row again only dismisses and does not fire the callback.
     */
    private var lastCheckedPosition = 0

    private var onItemClick: ((T?) -> Unit)? = null

    /**
     * Only the last registered action is kept; it is called with the item of the tapped row.
     */
    fun onItemClick(action: ((T?) -> Unit)) {
        onItemClick = action
    }

    /**
     * These lookups and the adapter read customView, so they must not be touched before
     * onCreateDialog assigns it.
     */
    private val txtTitle by quickLazy { customView.findViewById<TextView>(R.id.txt_title) }
    private val listChoices by quickLazy { customView.findViewById<BottomSheetListView>(R.id.list_choices) }

    private val adapter: ChoiceAdapter by lazy {
        ChoiceAdapter(customView.context)
    }


    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        customView = ViewUtil.newInstance(context, R.layout.dialog_single_choice)
        txtTitle.text = title
        listChoices.adapter = adapter
        adapter.addAll(adapterList)
        current?.let {
            // A null adapterList gives 0 through the Elvis operator. A current item missing from
            // the list gives -1, which is checked and scrolled as row 0 but stored as -1.
            val pos = adapterList?.indexOf(it) ?: 0
            listChoices.setItemChecked(if(pos == -1) 0 else pos, true)
            // Scrolls the checked row to 136dp below the top of the list so it is visible when the
            // dialog opens.
            listChoices.setSelectionFromTop(if (pos==-1) 0 else pos,DensityUtil.dp2px(136f))
            lastCheckedPosition = pos
        } ?: let {
            listChoices.setItemChecked(0, true)
            lastCheckedPosition = -1
        }

        listChoices.setOnItemClickListener{
            parent, _, position, _ ->
            val current: T? = parent.getItemAtPosition(position) as? T
            // With no current item the stored row is -1, so tapping the preselected row 0 still
            // fires the callback.
            if (position != lastCheckedPosition) {
                onItemClick?.invoke(current)
            }
            // Every tap closes the dialog, whether or not the callback ran.
            dismiss()
        }
        return super.onCreateDialog(savedInstanceState)
    }

    inner class ChoiceAdapter(context: Context) :
        MyArrayAdapter<T>(context, 0) {
        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            val view = convertView ?: LayoutInflater.from(context)
                .inflate(R.layout.list_item_single_choice, parent, false)
            val txtText = ViewHolder.get(view, R.id.txt_only) as CheckedTextView
            val choice = getItem(position) as SingleChoiceListItem
            txtText.text = choice.getContent()
            // The text is set medium according to isDefaultSelected, not according to the list's
            // checked state.
            TextViewUtil.setTextMedium(
                txtText,
                choice.isDefaultSelected()
            )
            return view
        }

    }

    companion object {

        /**
         * Resolves the title resource and stores the list and current item before init runs, so
         * init can read or replace them.
         */
        @JvmStatic
        fun <T: SingleChoiceListItem> newInstance(
            titleRes: Int,
            list: List<T>,
            current: T? = null,
            init: SingleChoiceDialog2<T>.() -> Unit
        ): SingleChoiceDialog2<T> {
            val dialog = SingleChoiceDialog2<T>()
            dialog.title = ResourceUtil.getString(titleRes)
            dialog.adapterList = list
            dialog.current = current
            init.invoke(dialog)
            return dialog
        }

        /**
         * Title stays empty, and list and current stay null, unless init sets them.
         */
        @JvmStatic
        fun <T: SingleChoiceListItem> newInstance(init: SingleChoiceDialog2<T>.() -> Unit): SingleChoiceDialog2<T> {
            val dialog = SingleChoiceDialog2<T>()
            init.invoke(dialog)
            return dialog
        }
    }
}
