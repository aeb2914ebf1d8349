/*
 * Renders a HoldingGroup section header: a divider except on the first row, an optional title with
 * the group's localised name and holding count, and a settings button that opens the position
 * settings page for the group. Views are looked up once in init and reused on every render.
 */
package base.stock.trade.ui.portfoliosection.pro

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import base.stock.tiger.trade.model.PositionSettingsModel
import base.stock.tools.ResourceUtil
import base.stock.tools.visibleOrGone
import base.stock.trade.TradeNavigationsImpl
import base.stock.trade.ui.R
import base.stock.trade.ui.portfoliosection.pro.data.HoldingGroup
import com.quaroza.kernel.utils.TrackUtils
import com.quaroza.stock.ui.recyclerview.section.BaseSectionAdapter

class GroupHoldingViewHolder(itemView: View) : BaseSectionAdapter.BaseSectionViewHolder(itemView) {
    private val vDivider: View
    private val vLayout: ViewGroup
    private val vText: TextView
    private val vTradeSetting: View

    override fun render(section: BaseSectionAdapter.BaseSection?, sectionPosition: Int, position: Int) {
        super.render(section, sectionPosition, position)
        // Any other section type leaves the views as they were from the previous bind.
        if (section !is HoldingGroup) return
        vDivider.visibleOrGone(position != 0)
        vLayout.visibleOrGone(section.showGroupTitle)

        // Known group types get a localised label plus the count, e.g. BOND with 4 holdings
        // becomes the bonds label followed by (4); any other type shows its raw type string.
        val title: CharSequence = when (section.secGroupType) {
            "SECURITY" -> {
                ResourceUtil.getString(R.string.mobile_comm_common_securities_portfolio) + "(" +
                        section.holdingCount + ")"
            }
            "BOND" -> {
                ResourceUtil.getString(R.string.mobile_comm_common_bonds_portfolio) + "(" +
                        section.holdingCount + ")"
            }
            "NOTE" -> {
                ResourceUtil.getString(R.string.mobile_comm_common_notes_portfolio) + "(" +
                        section.holdingCount + ")"
            }
            else -> section.secGroupType
        }
        vText.text = title
        vTradeSetting.setOnClickListener {
            TradeNavigationsImpl.startPositionSettingPage(it.context, section.segType, section.secGroupType)
            // Only the bond group records a tracking event on click.
            if (section.secGroupType == "BOND") {
                TrackUtils.onActionClick("Pro\u6301\u4ed3\u9875", "\u503a\u5238\u8bbe\u7f6e")
            }
        }
        // The button shows only for SECURITY or BOND groups whose segment supports data-field
        // settings.
        vTradeSetting.visibleOrGone(!((section.secGroupType != "SECURITY"
                && section.secGroupType != "BOND")
                || !PositionSettingsModel.isDataFieldSettingsSupported(section.segType)))
    }

    init {
        vDivider = itemView.findViewById(R.id.divider_block)
        vLayout = itemView.findViewById(R.id.layout)
        vText = itemView.findViewById(R.id.text)
        vTradeSetting = itemView.findViewById(R.id.trade_setting)
    }
}
