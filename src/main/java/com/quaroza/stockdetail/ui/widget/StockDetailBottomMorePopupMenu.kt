/*
 * Presents a bottom-anchored dialog that lists extra bottom-menu buttons in a table. Each
 * generated item carries its button enum as a view tag, which getViewByTypp matches later. Tapping
 * an item forwards the enum to the listener and dismisses the dialog. show builds the items first
 * and then sizes and anchors the window.
 */
package com.quaroza.stockdetail.ui.widget

import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import base.stock.tools.ResourceUtil
import base.stock.tools.hardware.DensityUtil
import base.stock.tools.view.ViewUtil

import com.quaroza.stock.ui.table.TableBorderLayout
import com.quaroza.stockdetail.R

import java.util.HashMap

class StockDetailBottomMorePopupMenu(context: Context) : Dialog(context) {
    private val contentView: ViewGroup
    private val buttonsTable: TableBorderLayout

    init {
        // The root view's background is reused as the window background when the dialog is shown.
        contentView = ViewUtil.newInstance(context, R.layout.popup_stock_detail_bottom_more) as ViewGroup
        setContentView(contentView, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        buttonsTable = contentView.findViewById(R.id.table_stock_detail_more)
        contentView.findViewById<View>(R.id.btn_cancel).setOnClickListener { dismiss() }

        setCancelable(true)

        window?.setWindowAnimations(R.style.bottom_dialog_anim_style)
    }

    /**
     * Scans the table children for a matching tag and returns null when none matches, including
     * before show has added any items.
     */
    fun getViewByTypp(button: StockDetailBottomMenu.Buttons): View? {
        for (i in 0 until buttonsTable.childCount) {
            val childAt = buttonsTable.getChildAt(i)
            if (childAt.getTag(R.id.tag_stock_bottom_menu) == button) {
                return childAt
            }
        }

        return null
    }

    /**
     * Each call appends new items to the table.
     */
    fun show(buttons: List<StockDetailBottomMenu.Buttons>, listener: StockDetailBottomListener?, btnSelectedState: HashMap<StockDetailBottomMenu.Buttons, Boolean>) {
        buttons.forEach { button ->
            val item = TextView(context).apply {
                // A button with no entry in the map counts as not selected.
                this.isSelected = btnSelectedState[button] == true
                setText(button.btnText)
                setTextColor(ResourceUtil.getColorFromTheme(context, android.R.attr.textColorSecondary))
                textSize = 12f
                val padding = DensityUtil.dp2px(8f)
                setPadding(padding, padding * 2, padding, padding)
                compoundDrawablePadding = 20
                gravity = Gravity.CENTER
                ViewUtil.setTextViewDrawable(this, ResourceUtil.getDrawableFromTheme(context, button.btnIcon), 1)
                // A null listener still dismisses the dialog.
                setOnClickListener {
                    listener?.onClick(button)
                    dismiss()
                }
                setTag(R.id.tag_stock_bottom_menu, button)
            }

            buttonsTable.addView(item)
        }

        // Gravity is set on the attributes object and then reassigned to the window, so the dialog
        // sits at the bottom at full width.
        val lp = window?.attributes
        window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        lp?.gravity = Gravity.BOTTOM
        window?.setBackgroundDrawable(contentView.background)
        window?.attributes = lp

        // The superclass show is called because this method's own signature differs from the
        // Dialog one.
        super.show()
    }
}
