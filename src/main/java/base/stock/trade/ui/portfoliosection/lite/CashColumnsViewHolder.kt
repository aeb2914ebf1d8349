/*
 * Turns the inherited column header into a picker for the cash figure shown in each cash row. The
 * chosen field lives in CashSettingsLiteModel, which is shared state that CashViewHolder reads
 * when it binds. Changing the field here and then notifying the whole adapter makes every row
 * rebind with the new figure.
 */
package base.stock.trade.ui.portfoliosection.lite

import android.view.View
import base.stock.tiger.trade.model.CashSettingsLiteModel
import base.stock.tools.ResourceUtil
import base.stock.tools.view.ViewUtil
import base.stock.trade.ui.R
import com.quaroza.stock.ui.recyclerview.section.BaseSectionAdapter

class CashColumnsViewHolder(
    adapter: PortfolioLiteSectionAdapter,
    itemView: View
) : ColumnsViewHolder(adapter, itemView) {
    /**
     * Clicks that ViewUtil.isFastClick flags are ignored.
     */
    private val columnClick = View.OnClickListener {
        if (!ViewUtil.isFastClick(false)) {
            showItemSelectDialog()
        }
    }

    override fun render(section: BaseSectionAdapter.BaseSection?, sectionPosition: Int, position: Int) {
        super.render(section, sectionPosition, position)
        vColumn.text = CashSettingsLiteModel.getReadableText(CashSettingsLiteModel.dataField)
        // With fewer than two fields there is nothing to choose. Both branches set the arrow and
        // the listener explicitly, because a recycled holder may still carry the previous state.
        if (CashSettingsLiteModel.dataFields.size >= 2) {
            vColumn.setCompoundDrawablesWithIntrinsicBounds(
                null,
                null,
                ResourceUtil.getDrawableFromAttr(vColumn, R.attr.triangleDownIcon),
                null
            )
            vColumn.setOnClickListener(columnClick)
        } else {
            vColumn.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
            vColumn.setOnClickListener(null)
        }
    }

    private fun showItemSelectDialog() {
        ColumnsSelectDialog(
            itemView.context,
            columns = CashSettingsLiteModel.dataFields,
            columnSelected = CashSettingsLiteModel.dataField,
            getReadableText = { CashSettingsLiteModel.getReadableText(it) },
            onItemSelectedListener = { dialog, item ->
                if (item != CashSettingsLiteModel.dataField) {
                    // Picking the current field again only closes the dialog. A new pick needs
                    // notifyDataSetChanged because every cash row reads this shared field.
                    CashSettingsLiteModel.dataField = item
                    adapter.notifyDataSetChanged()
                }
                dialog.dismiss()
            }
        ).show()
    }
}
