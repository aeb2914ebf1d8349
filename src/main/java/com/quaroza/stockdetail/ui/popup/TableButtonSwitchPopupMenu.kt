/*
 * Shows a provider's items as checkable cells in a table inside a bottom dialog and reports the
 * one the user picks. The caller must assign dataProvider before show. onCreateDialog inflates the
 * layout and binds the title and column count through initView. DialogFragment calls
 * onCreateDialog before onCreateView, so tableIndexes is already bound when onCreateView adds one
 * cell per item. Any change to a cell's check state closes the dialog.
 */
package com.quaroza.stockdetail.ui.popup

import android.app.Dialog
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.fragment.app.FragmentManager

import base.stock.tools.ResourceUtil
import base.stock.tools.visible
import base.stock.tools.hardware.DensityUtil
import base.stock.tools.view.ViewUtil

import com.google.android.material.bottomsheet.BaseBottomDialog
import com.quaroza.stock.ui.table.TableBorderLayout
import com.quaroza.stock.ui.widget.RectangleCheckBox
import com.quaroza.stock.ui.widget.SingleCheckViewHolderGroup
import com.quaroza.stockdetail.R

class TableButtonSwitchPopupMenu<T> : BaseBottomDialog() {

    private val checkViewHolderGroup = SingleCheckViewHolderGroup()

    /**
     * Must be set before show; onCreateDialog checks whether it is initialized and dismisses if
     * not.
     */
    lateinit var dataProvider: DataProvider<T>

    private lateinit var tableIndexes: TableBorderLayout

    private lateinit var tvTitle: TextView

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val view = View.inflate(context, R.layout.popup_table_switch_buttons, null)
        customView = view
        // A menu the system recreated has no provider, so it closes instead of filling its table.
        if (this::dataProvider.isInitialized) initView() else dismiss()
        return super.onCreateDialog(savedInstanceState)
    }

    fun initView() {
        tableIndexes = customView.findViewById(R.id.table_indexes)
        tvTitle = customView.findViewById(R.id.title)
        isCancelable = true
        // Row count is fixed at 50 whatever the item count; only the column count comes from the
        // provider.
        tableIndexes.setRowColCount(50, dataProvider.getColumnCount())
        // A null title leaves the title view at its layout default and does not make it visible.
        dataProvider.getTitle()?.let {
            tvTitle.text = it
            tvTitle.visible()
        }
    }

    private fun initIndexTable() {
        // Cells are added to the table in the provider's list order, one per item.
        dataProvider.getItems().forEach { item ->
            val parent = ViewUtil.newInstance(tableIndexes.context, R.layout.table_cell_text_view_switch_button)
            parent.findViewById<RectangleCheckBox>(R.id.table_cell_text)
                .showSingleCheck {
                    // A null label from mapText becomes an empty string, so the cell still
                    // renders.
                    this.setTitle(dataProvider.mapText(item).orEmpty())
                    this.isChecked = dataProvider.initSelected(item)
                    // Text colour is picked once from the initial check state and not updated
                    // later, since any change closes the dialog.
                    this.setTitleColor(ResourceUtil.getColorFromTheme(this@TableButtonSwitchPopupMenu.context, if (this.isChecked) R.attr.ttsdk_btnTextColor else R.attr.colorB1))
                    this.setBackground(ResourceUtil.getDrawable(this@TableButtonSwitchPopupMenu.context, R.drawable.tt_sdk_bg_check_rectangle))
                    this.setTitlePadding(DensityUtil.dp2px(10f), 0, DensityUtil.dp2px(10f), 0)
                    this.setTitleGravity(Gravity.CENTER)
                    // Every cell attaches to this one group field, shared by all cells of this
                    // menu.
                    this.attach(checkViewHolderGroup)
                    // onSelected fires only when a cell becomes checked. Unchecking still
                    // dismisses, but without a callback.
                    this.setOnCheckedChangeListener {
                        if (it) {
                            dataProvider.onSelected(item)
                        }
                        this@TableButtonSwitchPopupMenu.dismiss()
                    }
                }
            tableIndexes.addView(parent)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Cells are built here and not in initView, so tableIndexes must already be set by
        // onCreateDialog.
        initIndexTable()
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    fun show(supportFragmentManager: FragmentManager) {
        // Uses a fixed fragment tag for every instance.
        show(supportFragmentManager, "TableButtonSwitchPopupMenu")
    }

    /**
     * Supplies the menu's items, labels, initial check states, column count and title, and
     * receives the chosen item.
     */
    interface DataProvider<T> {

        fun getItems(): List<T>
        fun getColumnCount(): Int

        fun mapText(it: T): String?

        fun initSelected(item: T): Boolean

        fun onSelected(item: T)

        fun getTitle(): String?

    }
}
