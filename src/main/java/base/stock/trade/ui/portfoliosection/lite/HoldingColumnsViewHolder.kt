/*
 * Renders the holding-column header of a lite portfolio section and lets the user switch which
 * data field it shows. render labels the current field for secGroupType and, when there is a
 * choice, adds a dropdown arrow and a click handler. The handler opens ColumnsSelectDialog;
 * picking a different field saves it through PositionSettingsLiteModel and re-renders the whole
 * adapter. A red dot is shown until the first tap stores a flag in TradePrefs.
 */
package base.stock.trade.ui.portfoliosection.lite

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import base.stock.tiger.trade.TradePrefs
import base.stock.tiger.trade.model.PositionSettingsLiteModel
import base.stock.tools.ResourceUtil
import base.stock.tools.gone
import base.stock.tools.isVisible
import base.stock.tools.visibleOrGone
import base.stock.tools.view.ViewUtil
import base.stock.trade.ui.R
import base.stock.trade.ui.portfoliosection.lite.data.PlainHoldingSection
import com.quaroza.kernel.utils.TrackUtils
import com.quaroza.stock.ui.recyclerview.section.BaseSectionAdapter

class HoldingColumnsViewHolder(adapter: PortfolioLiteSectionAdapter, itemView: View) : BaseHoldingViewHolder(adapter, itemView) {

    val vColumn: TextView = itemView.findViewById(R.id.column)
    val vRedDot: ImageView = itemView.findViewById(R.id.red_dot)

    override fun render(section: BaseSectionAdapter.BaseSection?, sectionPosition: Int, position: Int) {
        super.render(section, sectionPosition, position)

        // Other section types keep only the base rendering.
        if (section !is PlainHoldingSection) {
            return
        }
        vColumn.text = getReadableText(PositionSettingsLiteModel.getDataField(secGroupType.orEmpty()))
        // With one field there is nothing to switch to, so the arrow and click are cleared; two or
        // more fields enable them.
        if (PositionSettingsLiteModel.getDataFields(secGroupType.orEmpty()).size >= 2) {
            vColumn.setCompoundDrawablesWithIntrinsicBounds(null, null, ResourceUtil.getDrawableFromAttr(vColumn, R.attr.triangleDownIcon), null)
            vColumn.setOnClickListener(columnClick)
        } else {
            vColumn.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
            vColumn.setOnClickListener(null)
        }

        // Shown only when the section asks for it and the stored flag equals false.
        vRedDot.visibleOrGone(section.holdingColumnRedDot && TradePrefs.getPortfolioLiteHoldingColumnRedDot() == false)
    }

    /**
     * Built during construction, so it already exists when render attaches it.
     */
    private val columnClick = View.OnClickListener {
        if (!ViewUtil.isFastClick(false)) {
            showItemSelectDialog()
            // Only a tap while the dot is visible hides it and stores the flag, so later taps
            // leave the preference alone.
            if (vRedDot.isVisible) {
                vRedDot.gone()
                TradePrefs.setPortfolioLiteHoldingColumnRedDot(true)
            }
            // Logs the field shown before any switch.
            TrackUtils.onActionClick("Lite持仓页", "自选切换按钮",
                    mapOf("current_holding_data" to getFieldLogName(PositionSettingsLiteModel.getDataField(secGroupType.orEmpty())))
            )
        }
    }

    private fun showItemSelectDialog() {
        ColumnsSelectDialog(
            itemView.context,
            columns = PositionSettingsLiteModel.getDataFields(secGroupType.orEmpty()),
            columnSelected = PositionSettingsLiteModel.getDataField(secGroupType.orEmpty()),
            getReadableText = { getReadableText(it) },
            getExplainUrl = { getExplainUrl(it) },
            onItemSelectedListener = { dialog, item ->
                if (item != PositionSettingsLiteModel.getDataField(secGroupType.orEmpty())) {
                    // Only a different field is saved and refreshed; reselecting the current one
                    // just logs and dismisses.
                    PositionSettingsLiteModel.setDataField(item, secGroupType.orEmpty())
                    adapter.notifyDataSetChanged()
                }
                TrackUtils.onActionClick("持仓字段自选页", getLogName(item))
                dialog.dismiss()
            }
        ).show()
        TrackUtils.onPageView("持仓字段自选页", "自选切换按钮")
    }
}
