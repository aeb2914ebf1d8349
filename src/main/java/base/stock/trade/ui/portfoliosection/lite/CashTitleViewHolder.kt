/*
 * Extends the section header for the cash section with two actions: an explanation drawer opened
 * from the title, and an uninvested-cash entry that opens the idle cash page and logs the tap.
 * Both listeners are wired once in init, when the holder is built. Render then only toggles the
 * entry's visibility from the model's support flag, so a recycled header follows the current
 * value.
 */
package base.stock.trade.ui.portfoliosection.lite

import base.stock.tiger.trade.model.ElmeRioModel
import base.stock.tools.ResourceUtil
import base.stock.tools.visibleOrGone
import base.stock.trade.ui.R
import com.quaroza.kernel.utils.TrackUtils
import com.quaroza.stock.navigation.ITradeNavigations
import com.quaroza.stock.ui.dialogs.DrawerDialog
import com.quaroza.stock.ui.recyclerview.section.BaseSectionAdapter
import android.view.View

class CashTitleViewHolder(
    adapter: PortfolioLiteSectionAdapter,
    itemView: View
) : SectionHeadViewHolder(adapter, itemView) {
    /**
     * This is a val without an initializer, so it must be assigned in init. Its visibility is
     * re-read from ElmeRioModel on each render rather than fixed at construction.
     */
    val vUninvestedCash: View

    override fun render(section: BaseSectionAdapter.BaseSection?, sectionPosition: Int, position: Int) {
        super.render(section, sectionPosition, position)
        vUninvestedCash.visibleOrGone(ElmeRioModel.isUninvestedCashSupported())
    }

    /**
     * Kotlin runs this block during construction even though it sits below render in the source.
     */
    init {
        // The explanation icon goes at the end of the title text. Tapping the title opens a drawer
        // with one acknowledgement button that has a null listener.
        vText.setCompoundDrawablesWithIntrinsicBounds(
            null,
            null,
            ResourceUtil.getDrawableFromAttr(vText, R.attr.explanationIcon),
            null
        )
        vText.setOnClickListener {
            DrawerDialog.Builder(it.context)
                .setContent(ResourceUtil.getString(R.string.mobile_comm_common_lite_cash_des))
                .setPositiveButton(ResourceUtil.getString(R.string.common_i_understand_1), null)
                .show()
        }

        // The view returned by createActionView is the one render shows or hides.
        vUninvestedCash = createActionView(ResourceUtil.getString(R.string.mobile_comm_common_uninvested_cash))
        vUninvestedCash.setOnClickListener {
            ITradeNavigations.startIdleCashPage(it.context)
            TrackUtils.onActionClick("Lite持仓页", "闲置资金按钮")
        }
    }
}
