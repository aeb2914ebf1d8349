/*
 * Renders the header row of a foldable section in the lite portfolio list. render binds the
 * section's title, arrow and expand area, and it remembers the section. A click on the title or
 * the arrow flips that section's expand flag, refreshes the whole adapter and logs a tracking
 * event. createActionView builds small rounded-background text actions and, by default, appends
 * them to the action container.
 */
package base.stock.trade.ui.portfoliosection.lite

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import base.stock.tools.ResourceUtil
import base.stock.tools.visibleOrGone
import base.stock.tools.hardware.DensityUtil
import base.stock.trade.ui.R
import base.stock.trade.ui.portfoliosection.lite.data.CashSection
import base.stock.trade.ui.portfoliosection.lite.data.HoldingSection
import base.stock.trade.ui.portfoliosection.lite.data.PortfolioSection

import com.quaroza.kernel.data.SecGroupType
import com.quaroza.kernel.utils.TrackUtils
import com.quaroza.stock.ui.drawable.RoundedRectColorDrawable
import com.quaroza.stock.ui.recyclerview.section.BaseSectionAdapter.BaseSection
import com.quaroza.stock.ui.recyclerview.section.BaseSectionAdapter.BaseSectionViewHolder
import com.quaroza.stock.ui.recyclerview.section.IFoldable
import com.quaroza.stock.ui.widget.NetworkErrorView

/**
 * Lite 持仓页 SectionHead
 */
open class SectionHeadViewHolder(
    protected val adapter: PortfolioLiteSectionAdapter,
    itemView: View
) : BaseSectionViewHolder(itemView) {

    /**
     * Section bound by the last render that was foldable; the click listener acts on it and does
     * nothing while it is null.
     */
    private var iFoldable: IFoldable? = null

    /**
     * Views are looked up once when the holder is created and reused on every render.
     */
    val vLayoutText = itemView.findViewById<View>(R.id.layout_text)
    val vText = itemView.findViewById<TextView>(R.id.text)
    val vArrow = itemView.findViewById<View>(R.id.arrow)
    val vLayoutExpand = itemView.findViewById<View>(R.id.layout_expand)
    val vActionContainer = itemView.findViewById<ViewGroup>(R.id.action_container)
    val vNetError = itemView.findViewById<NetworkErrorView>(R.id.net_error)
    val vSectionEmpty = itemView.findViewById<ViewGroup>(R.id.section_empty)
    val vSectionEmptyIcon = itemView.findViewById<ImageView>(R.id.section_empty_icon)
    val vSectionEmptyText = itemView.findViewById<TextView>(R.id.section_empty_text)

    init {
        // Toggles the fold state; attached to the header text and arrow views
        val listener = View.OnClickListener {
            iFoldable?.run {
                expand = !expand
                // An arrow at 0 degrees means expanded and at 180 means folded, matching render so
                // the arrow agrees before and after the refresh.
                vArrow.rotation = if (expand) 0f else 180f
                // The whole adapter is notified, so every row, not just this header, is rebound
                // with the new state.
                adapter.notifyDataSetChanged()
                // Picks the tracking group: "PORTFOLIO" for an account section, the section's own
                // group type for cash and holding sections, and null for any other foldable, which
                // skips the event.
                val secType = when (this) {
                    is PortfolioSection -> "PORTFOLIO"
                    is CashSection -> secGroupType
                    is HoldingSection -> secGroupType
                    else -> null
                }
                secType?.let {
                    TrackUtils.onActionClick(
                        "Lite\u6301\u4ed3\u9875",
                        "\u6301\u4ed3\u6a21\u5757\u5c55\u5f00\u6536\u8d77",
                        mapOf("positionType" to SecGroupType.getLogText(secType))
                    )
                }
            }
        }
        vLayoutText.setOnClickListener(listener)
        vArrow.setOnClickListener(listener)
    }

    override fun render(section: BaseSection?, sectionPosition: Int, position: Int) {
        super.render(section, sectionPosition, position)
        // super.render runs first; a section that is not IFoldable returns here before any header
        // view is touched.
        iFoldable = (section as? IFoldable) ?: return
        iFoldable?.run {
            vText.text = text
            vArrow.rotation = if (expand) 0f else 180f
            visibleOrGone(vLayoutExpand, expand)
        }
    }

    /**
     * For example, a label gets 12dp side padding and 5dp top/bottom padding, 14sp text, a fixed
     * 28dp height and an 8dp left margin from the previous action; pass add = false to get the
     * view without attaching it.
     */
    fun createActionView(text: String, add: Boolean = true): TextView {
        val tv = TextView(itemView.context)
        val horizontalPadding = DensityUtil.dp2px(itemView.context, 12f)
        val verticalPadding = DensityUtil.dp2px(itemView.context, 5f)
        tv.setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding)
        tv.text = text
        tv.textSize = 14f
        tv.background = RoundedRectColorDrawable(
            0,
            DensityUtil.dp2px(itemView.context, 4f),
            ResourceUtil.getColorFromTheme(tv.context, R.attr.colorB3),
            DensityUtil.dp2px(itemView.context, 0.5f)

        )
        val lpParams = ViewGroup.MarginLayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            DensityUtil.dp2px(itemView.context, 28f)
        )
        lpParams.leftMargin = DensityUtil.dp2px(itemView.context, 8f)
        tv.layoutParams = lpParams
        if (add) vActionContainer.addView(tv)
        return tv
    }

}
