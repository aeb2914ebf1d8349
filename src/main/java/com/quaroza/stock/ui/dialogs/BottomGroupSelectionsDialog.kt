/*
 * A bottom sheet that shows groups of string options, each group holding one selected index, and
 * reports what the user does through two optional listeners that are set after construction. Group
 * data goes to a GroupAdapter through setData, and the adapter is given the dialog itself.
 * notifySelectionsChanged forwards a changed group to OnSelectionsChangedListener, if one is set.
 * The OK button dismisses the sheet and then calls OnOpListener.
 */
package com.quaroza.stock.ui.dialogs

import android.content.Context
import android.view.View
import android.widget.ListView
import android.widget.TextView

import base.stock.tools.ResourceUtil
import base.stock.tools.view.ViewUtil
import base.stock.tools.visibleOrGone

import com.google.android.material.bottomsheet.BottomSheetDialog
import com.quaroza.common.ui.R

@Suppress("unused", "MemberVisibilityCanBePrivate")
class BottomGroupSelectionsDialog(context: Context) : BottomSheetDialog(context) {

    var onOpListener: OnOpListener? = null
    var onSelectionsChangedListener: OnSelectionsChangedListener? = null

    /**
     * The layout is inflated once, and every child view below is looked up in it before it becomes
     * the dialog content.
     */
    private val contentView: View = ViewUtil.newInstance(context, R.layout.dialog_bottom_group_selections)

    private val vCancelOkBar: View = contentView.findViewById(R.id.cancel_ok_bar)
    private val vCancel: View = contentView.findViewById(R.id.cancel)
    private val vOK: View = contentView.findViewById(R.id.ok)
    private val vTitle: TextView = contentView.findViewById(R.id.title)
    private val vGroups: ListView = contentView.findViewById(R.id.groups)

    private val groupAdapter = GroupAdapter(this)

    init {
        // Puts the OK view in the selected state, so any selector-based drawable or color it uses
        // shows its selected variant.
        vOK.isSelected = true
        vGroups.adapter = groupAdapter

        setContentView(contentView)

        // This must follow setContentView, because the sheet container is looked up in the
        // dialog's views; if it is missing, the safe call skips the step.
        findViewById<View>(R.id.design_bottom_sheet)?.setBackgroundColor(ResourceUtil.getColor(R.color.translucent))

        vCancel.setOnClickListener { dismiss() }
        // The dialog is dismissed before the listener runs, so the listener gets a dialog that is
        // already closing.
        vOK.setOnClickListener {
            dismiss()
            onOpListener?.onOKClick(this)
        }
    }

    fun showCancelOkBar(isVisible: Boolean) {
        vCancelOkBar.visibleOrGone(isVisible)
    }

    fun showTitle(isVisible: Boolean) {
        vTitle.visibleOrGone(isVisible)
    }

    fun setData(data: List<IGroup>?) {
        groupAdapter.setData(data)
    }

    /**
     * Calls while the sheet is already visible do nothing.
     */
    override fun show() {
        if (!isShowing) {
            super.show()
        }
    }

    internal fun notifySelectionsChanged(group: IGroup?) {
        onSelectionsChangedListener?.onSelectionsChanged(this, group)
    }

    /**
     * An indexSelected of -1 means nothing is selected. getOrNull returns null for -1, for an
     * index out of range, or when selections is null. For example, with ["A","B"], index 1 gives
     * "B" and index 2 gives null.
     */
    abstract class IGroup {
        var indexSelected = -1

        abstract val title: String?
        abstract val selections: List<String>?

        fun getSelectionSelected(): String? {
            return selections?.getOrNull(indexSelected)
        }
    }

    class SimpleGroup(override val title: String?,
                      override val selections: List<String>?,
                      val selected: Int = -1) : IGroup() {

        /**
         * Copies the constructor value into indexSelected once, so later changes to indexSelected
         * leave `selected` unchanged.
         */
        init {
            this.indexSelected = selected
        }
    }

    interface OnOpListener {
        fun onOKClick(dialog: BottomGroupSelectionsDialog)
    }

    interface OnSelectionsChangedListener {
        fun onSelectionsChanged(dialog: BottomGroupSelectionsDialog, group: IGroup?)
    }
}
