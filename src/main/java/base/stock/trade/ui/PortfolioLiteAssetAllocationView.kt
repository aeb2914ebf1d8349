/*
 * Builds and shows a collapsible list of asset allocation rows (cash, vault, securities, funds,
 * sub-portfolios, notes, bonds) for a portfolio view. setAsset turns the asset data into an
 * ItemData list, then notifyDataSetChanged reuses or inflates one row view per item inside the
 * ExpandCollapseLayout and hides any spare rows. Each row's ViewHolder renders its ItemData,
 * masking values when trade assets are hidden, and forwards taps to onAssetAllocClick. A question
 * icon on the unrealized PnL header, when shown, opens an explanation dialog.
 */
package base.stock.trade.ui

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.ColorInt

import base.stock.data.config.ColorConfigs
import base.stock.data.contract.SecType
import base.stock.tiger.trade.TradePrefs
import base.stock.tiger.trade.data.omnibus.AssetAllocation
import base.stock.tiger.trade.data.omnibus.OmnibusAsset
import base.stock.tiger.trade.data.omnibus.PortfolioConsolidatedAsset
import base.stock.tiger.trade.model.TigerAccountModel
import base.stock.tools.ResourceUtil
import base.stock.tools.formatFloor
import base.stock.tools.forEachChild
import base.stock.tools.gone
import base.stock.tools.lazyFind
import base.stock.tools.visible
import base.stock.tools.visibleOrGone
import base.stock.tools.view.ViewUtil

import com.quaroza.kernel.KernelService
import com.quaroza.kernel.data.SecGroupType
import com.quaroza.kernel.utils.TrackUtils
import com.quaroza.stock.ui.dialogs.DrawerDialog
import com.quaroza.stock.ui.widget.ExpandCollapseLayout
import com.quaroza.stock.utils.formatCurrency

class PortfolioLiteAssetAllocationView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {

    private val vKeyUnrealPnl by lazyFind<TextView>(R.id.key_unrealpnl)
    /**
     * Starts true, so the first updateKeyUnrealPnl call either leaves the drawable as inflated or
     * clears it. This flag only guards against repeating the same setCompoundDrawables call.
     */
    private var keyUnrealPnlTipsShowing = true

    private val vListExpand by lazyFind<ExpandCollapseLayout>(R.id.list_expand)
    private val vListExpandArrowLayout by lazyFind<FrameLayout>(R.id.list_expand_arrow_layout)
    private val vListExpandArrow by lazyFind<ImageView>(R.id.list_expand_arrow)

    /**
     * Invoked with this view and the tapped row's ItemData. Cash and security rows pass the same
     * reused instances each time, so a held reference sees values from later setAsset calls.
     */
    var onAssetAllocClick: ((v: PortfolioLiteAssetAllocationView, data: ItemData)->Unit)? = null

    /**
     * Cash and security rows are mutated in place on every setAsset rather than recreated; other
     * rows are new ItemData objects each call.
     */
    private val cashData = ItemData()
    private val securityData = ItemData()
    private val datas = mutableListOf<ItemData>()

    init {
        orientation = VERTICAL
        LayoutInflater.from(context).inflate(R.layout.view_portfolio_lite_asset_allocation, this)

        vKeyUnrealPnl.setOnClickListener {
            if(!showKeyUnrealPnlTips()) return@setOnClickListener
            // Picks the bond-specific text if the most recent setAsset added a BOND row. Before
            // any setAsset, datas is empty and the generic text is used.
            val  bondsPnl = datas.find { it.secGroupType == "BOND" } != null
            DrawerDialog.Builder(it.context)
                .setContent(
                    if (bondsPnl) {
                        ResourceUtil.getString(R.string.mobile_comm_common_lite_unrepnl_des_bonds)
                    } else {
                        ResourceUtil.getString(R.string.mobile_comm_common_lite_unrepnl_des)
                    })
                .setPositiveButton(ResourceUtil.getString(R.string.common_i_understand_1), null)
                .show()
        }
        vListExpandArrowLayout.setOnClickListener {
            if(vListExpand.isExpand) {
                vListExpand.collapse()
            } else {
                vListExpand.expand()
            }
            TrackUtils.onActionClick("Lite持仓页", "分模块资产值展开收起")
        }
        // Arrow rotation is value times 180, so a value of 0.5 gives 90 degrees and 1 gives 180.
        vListExpand.onExpandListener = { _, value ->
            vListExpandArrow.rotation = value * 180;
        }
    }

    private fun showKeyUnrealPnlTips(): Boolean {
        return !KernelService.getAndroidService().isTradeUp() && TigerAccountModel.isUsingOmnibus()
    }

    /**
     * Keeps the header's trailing question icon in step with showKeyUnrealPnlTips, which can
     * change between setAsset calls.
     */
    private fun updateKeyUnrealPnl() {
        if(showKeyUnrealPnlTips()) {
            if(!keyUnrealPnlTipsShowing) {
                keyUnrealPnlTipsShowing = true
                vKeyUnrealPnl.setCompoundDrawablesWithIntrinsicBounds(
                    null,
                    null,
                    ResourceUtil.getDrawableFromAttr(vKeyUnrealPnl, R.attr.questionIcon),
                    null)
            }
        } else if(keyUnrealPnlTipsShowing) {
            keyUnrealPnlTipsShowing = false
            vKeyUnrealPnl.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
        }
    }

    /**
     * Rows are added in a fixed order: cash, vault, security, fund, sub-portfolios, note, then
     * bond. Only the cash row is always present; the other rows depend on non-NaN, non-zero values
     * or the FA mode checks below.
     */
    fun setAsset(independentAsset: OmnibusAsset?, portfolioAssets: List<PortfolioConsolidatedAsset>?) {
        updateKeyUnrealPnl()
        datas.clear()
        // An explicit independent asset wins. Otherwise the portfolio with id 0 is used, and
        // failing that an empty OmnibusAsset, so asset is never null.
        val asset = independentAsset ?: portfolioAssets?.find { it.portfolioId == 0L }?.assetDetails ?: OmnibusAsset()
        val assetAllocation = asset.assetAllocation
        // A missing CASH entry becomes NaN and is still formatted and shown, unlike the other
        // categories, which are skipped.
        val cash = assetAllocation?.find { it.type == SecType.CASH.name }?.value ?: Double.NaN

        cashData.apply {
            name = ResourceUtil.getString(R.string.mobile_comm_common_est_cash)
            mktValueStr = cash.formatFloor().formatCurrency(asset.currency, false)
            unrealizedPnlStr = "--"
            unrealizedPnlColor = ColorConfigs.getColor(0.0)
            secGroupType = "CASH"
            portfolioId = 0
        }
        datas.add(cashData)

        val vault = assetAllocation?.find { it.type == "VAULT" }
        if(vault != null && !vault.value.isNaN() && vault.value != 0.0) {
            datas.add(
                ItemData(
                    name = SecGroupType.getText("VAULT"),
                    mktValueStr = vault.value.formatFloor().formatCurrency(asset.currency, false),
                    unrealizedPnlStr = vault.getUnrealizedPnl().formatFloor(),
                    unrealizedPnlColor = ColorConfigs.getColor(vault.getUnrealizedPnl()),
                    secGroupType = "VAULT",
                    portfolioId = 0
                )
            )
        }

        val security = assetAllocation?.find { it.type == "SECURITY" }
        // && binds tighter than ||. The security row appears when security has a real non-zero
        // value, or whenever the account is not omnibus FA, even with no security entry.
        if( (security != null && !security.value.isNaN() && security.value != 0.0) ||
            !TigerAccountModel.isUsingOmnibusFA()) {
            securityData.apply {
                name = SecGroupType.getText("SECURITY")
                // A missing entry is replaced by a NaN allocation, so formatting still runs on a
                // value instead of null.
                mktValueStr = ((security ?: AssetAllocation.createNaN("SECURITY")).value.formatFloor()).formatCurrency(asset.currency, false)
                unrealizedPnlStr = (security ?: AssetAllocation.createNaN("SECURITY")).getUnrealizedPnl().formatFloor()
                unrealizedPnlColor = ColorConfigs.getColor((security ?: AssetAllocation.createNaN("SECURITY")).getUnrealizedPnl())
                secGroupType = "SECURITY"
                portfolioId = 0
            }
            datas.add(securityData)
        }

        val fund = assetAllocation?.find { it.type == "FUND" }
        // Mirrors the security rule: in omnibus FA mode the fund row is always shown, and
        // otherwise only for a real non-zero fund value.
        if(fund != null && !fund.value.isNaN() && fund.value != 0.0 || TigerAccountModel.isUsingOmnibusFA()) {
            datas.add(
                ItemData(
                    name = SecGroupType.getText("FUND"),
                    mktValueStr = ((fund ?: AssetAllocation.createNaN("FUND")).value.formatFloor()).formatCurrency(asset.currency, false),
                    unrealizedPnlStr = (fund ?: AssetAllocation.createNaN("FUND")).getUnrealizedPnl().formatFloor(),
                    unrealizedPnlColor = ColorConfigs.getColor((fund ?: AssetAllocation.createNaN("FUND")).getUnrealizedPnl()),
                    secGroupType = "FUND",
                    portfolioId = 0
                )
            )
        }

        portfolioAssets?.let {
            it.forEach {
                // Ids 0 and -1 are skipped; id 0 is the main account already covered by the
                // category rows above. Portfolios without assetDetails are dropped.
                if(it.portfolioId != -1L && it.portfolioId != 0L) {
                    val details = it.assetDetails
                    if(details != null) {
                        datas.add(
                            ItemData(
                                name = it.portfolioName,
                                mktValueStr = details.netLiquidationString.formatCurrency(asset.currency, false),
                                unrealizedPnlStr = details.rawUnrealizedPnl.formatFloor(),
                                unrealizedPnlColor = ColorConfigs.getColor(details.rawUnrealizedPnl),
                                secGroupType = null,
                                portfolioId = it.portfolioId
                            )
                        )
                    }
                }
            }
        }

        // The note row sets no PnL, so it keeps the ItemData defaults: "--" in the zero-PnL
        // colour.
        val note = assetAllocation?.find { it.type == "NOTE" }
        if(note != null && !note.value.isNaN() && note.value != 0.0) {
            datas.add(
                ItemData(
                    name = SecGroupType.getText("NOTE"),
                    mktValueStr = note.value.formatFloor().formatCurrency(asset.currency, false),
                    secGroupType = "NOTE",
                    portfolioId = 0
                )
            )
        }

        val bond = assetAllocation?.find { it.type == "BOND" }
        if(bond != null && !bond.value.isNaN() && bond.value != 0.0) {
            datas.add(
                ItemData(
                    name = SecGroupType.getText("BOND"),
                    mktValueStr = bond.value.formatFloor().formatCurrency(asset.currency, false),
                    unrealizedPnlStr = bond.getUnrealizedPnl().formatFloor(),
                    unrealizedPnlColor = ColorConfigs.getColor(bond.getUnrealizedPnl()),
                    secGroupType = "BOND",
                    portfolioId = 0
                )
            )
        }

        notifyDataSetChanged()
    }

    /**
     * Re-renders the current rows without rebuilding datas, so a change in TradePrefs asset
     * visibility switches between real and masked values.
     */
    fun notifyAssetVisiblityChanged() {
        notifyDataSetChanged()
    }

    /**
     * Child index i shows datas[i]. Children beyond datas.size are hidden rather than removed, so
     * they can be reused by a later, longer list.
     */
    private fun notifyDataSetChanged() {
        ensureViews()
        vListExpand.forEachChild { index, v ->
            val data = datas.getOrNull(index)
            if(data == null) {
                v.gone()
            } else {
                v.visible()
                (v.tag as? ViewHolder)?.render(data)
            }
        }
        // Counts the visible rows beyond those always exposed. For example, 6 visible rows with 3
        // exposed gives 3, so the arrow shows.
        val needExpandCount = vListExpand.getChildCountNotGone() - vListExpand.childCountExposed
        vListExpandArrowLayout.visibleOrGone(needExpandCount > 0)
        // Duration grows with the number of hidden rows and is at least one step. For example, 3
        // hidden rows give 180, and 0 gives 60.
        vListExpand.animDuration = Math.max(1, needExpandCount) * 60.toLong()
    }

    /**
     * Only ever adds views. If datas is shorter than the child count, count is negative and the
     * loop does not run.
     */
    private fun ensureViews() {
        val count = datas.size - vListExpand.childCount
        var i = count
        // Runs count times. For example, 7 items with 4 existing children inflate 3 rows, each
        // storing its holder in the tag for notifyDataSetChanged to find.
        while (i-- > 0) {
            val holder = ViewHolder(ViewUtil.newInstance(vListExpand, R.layout.view_portfolio_lite_asset_allocation_item))
            holder.itemView.tag = holder
            vListExpand.addView(holder.itemView)
        }
    }

    /**
     * Inner class so the click handler can reach the outer onAssetAllocClick and pass the outer
     * view.
     */
    private inner class ViewHolder(val itemView: View) {
        val vLayout = itemView.findViewById<LinearLayout>(R.id.layout)
        val vName = itemView.findViewById<TextView>(R.id.name)
        val vMktValue = itemView.findViewById<TextView>(R.id.mkt_value)
        val vUnrealizedPnl = itemView.findViewById<TextView>(R.id.unrealized_pnl)

        fun render(data: ItemData?) {
            data ?: return
            vName.text = data.name
            // Masked mode hides both value and PnL and forces the zero-PnL colour, so the colour
            // does not reveal gains or losses.
            if(TradePrefs.getTradeAssetVisible()) {
                vMktValue.text = data.mktValueStr
                vUnrealizedPnl.text = data.unrealizedPnlStr
                vUnrealizedPnl.setTextColor(data.unrealizedPnlColor)
            } else {
                vMktValue.text = "******"
                vUnrealizedPnl.text = "***"
                vUnrealizedPnl.setTextColor(ColorConfigs.getColor(0.0))
            }
            // The listener is replaced on each render, so a tap reports the data from the most
            // recent render of this row.
            vLayout.setOnClickListener {
                onAssetAllocClick?.invoke(this@PortfolioLiteAssetAllocationView, data)
            }
        }
    }

    /**
     * Row model. Sub-portfolio rows have a null secGroupType and a non-zero portfolioId; category
     * rows have a type string and portfolioId 0.
     */
    data class ItemData(
        var name: String? = null,

        // 市值
        var mktValueStr: String? = null,

        // 浮盈
        var unrealizedPnlStr: String? = "--",
        @ColorInt var unrealizedPnlColor: Int = ColorConfigs.getColor(0.0),

        // 类别
        var secGroupType: String? = null,

        // 子账户
        var portfolioId: Long = 0L
    )
}
