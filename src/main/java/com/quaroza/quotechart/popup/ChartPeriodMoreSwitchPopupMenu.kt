/*
 * Shows a cancellable bottom sheet with up to two titled tables of text switch buttons, built from
 * a DataProvider. The constructor inflates the layout with a font-scale-limited context and fills
 * in the titles, and each onResume rebuilds both tables from items and items2. Tapping a cell
 * clears the selection in both tables, marks the tapped cell, reports it through onSelected and
 * dismisses. The edit button calls onClickEdit and dismisses, and pausing the host also closes the
 * sheet.
 */
package com.quaroza.quotechart.popup

import android.content.Context
import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import base.stock.tools.FontScaleType
import base.stock.tools.FontScaleUtil
import base.stock.tools.visible
import base.stock.tools.visibleOrGone
import base.stock.tools.view.ViewUtil
import com.google.android.material.bottomsheet.BaseBottomDialog
import com.quaroza.quotechart.R
import com.quaroza.stock.ui.table.TableBorderLayout
import com.quaroza.stock.ui.widget.RectangleCheckBox

class ChartPeriodMoreSwitchPopupMenu(
        ctx: Context,
        var dataProvider: DataProvider
) : BaseBottomDialog() {
    /**
     * Context wrapped by FontScaleUtil with FontScaleType.Normal; the container and every table
     * cell are inflated from it.
     */
    private val context: Context
    private val vContainer: View
    private var tableIndexes: TableBorderLayout
    private var tvTitle: TextView
    private var tableIndexes2: TableBorderLayout
    private var tvTitle2: TextView
    private var btnCustomize: View

    init {
        context = FontScaleUtil.createContextWithMaxScale(ctx, FontScaleType.Normal)
        vContainer = ViewUtil.newInstance(context, R.layout.popup_table_switch_chart_period_more)
        setCustomView(vContainer)
        tableIndexes = vContainer.findViewById(R.id.table_indexes)
        tvTitle = vContainer.findViewById(R.id.title)
        tableIndexes2 = vContainer.findViewById(R.id.table_indexes_2)
        tvTitle2 = vContainer.findViewById(R.id.title_2)
        btnCustomize = vContainer.findViewById(R.id.btn_edit_feed)
        this.isCancelable = true

        btnCustomize.setOnClickListener {
            dataProvider.onClickEdit()
            dismiss()
        }
        // A title is shown only when the provider returns non-null text; otherwise the view keeps
        // the visibility the layout gives it.
        dataProvider.title?.also {
            tvTitle.text = it
            visible(tvTitle)
        }
        dataProvider.title2?.also {
            tvTitle2.text = it
            visible(tvTitle2)
        }
    }

    private fun initIndexTable() {
        fillTable(dataProvider.items, tableIndexes)
        fillTable(dataProvider.items2, tableIndexes2)
    }

    private fun fillTable(
            items: List<String>,
            tableIndexes: TableBorderLayout
    ) {
        // Cleared first because onResume runs on every resume, and refilling without clearing
        // would duplicate the cells.
        tableIndexes.removeAllViews()
        // An empty list hides the table entirely (gone), so the sheet shows only the groups that
        // have items.
        tableIndexes.visibleOrGone(!items.isEmpty())
        for (item in items) {
            val tvBtn = ViewUtil.newInstance(context, R.layout.table_cell_text_view_switch_button)
            val checkbox = tvBtn.findViewById<RectangleCheckBox>(R.id.table_cell_text)
            // The initial check mark comes from initSelected for each item, while the click
            // handler below works with the view's selected state.
            checkbox.showSingleCheck {
                // init checker
                setChecked(dataProvider.initSelected(item))
                // init title
                setTitle(item)
            }
            tableIndexes.addView(tvBtn)
            checkbox.setOnClickListener { v1: View ->
                resetSelected()
                v1.isSelected = true
                if (v1.isSelected) {
                    dataProvider.onSelected(item)
                }
                // The sheet closes after every pick.
                dismiss()
            }
        }
    }

    /**
     * Finds the cell by the same id used when filling, in every row of both tables.
     */
    private fun resetSelected() {
        for (i in 0 until tableIndexes.childCount) {
            tableIndexes.getChildAt(i).findViewById<View>(R.id.table_cell_text).setSelected(false)
        }
        for (i in 0 until tableIndexes2.childCount) {
            tableIndexes2.getChildAt(i).findViewById<View>(R.id.table_cell_text).setSelected(false)
        }
    }

    override fun onResume() {
        super.onResume()
        initIndexTable()
    }

    override fun onPause() {
        super.onPause()
        // The state-loss variant avoids the exception a plain dismiss can throw once the
        // fragment's state has been saved.
        dismissAllowingStateLoss()
    }

    fun show(supportFragmentManager: FragmentManager) {
        // Uses a fixed tag, the class name, for the fragment transaction.
        show(supportFragmentManager, "ChartPeriodMoreSwitchPopupMenu")
    }

    /**
     * Supplies the two item groups and their optional titles, decides each item's initial check,
     * and receives the pick and the edit tap.
     */
    interface DataProvider {
        val items: List<String>
        val items2: List<String>
        val title: String?
        val title2: String?
        fun initSelected(item: String): Boolean
        fun onSelected(item: String)
        fun onClickEdit()
    }
}
