/*
 * A frame view that inflates an asset preview layout, looks up its child views once at
 * construction, and appends an option icons panel to the content. updateViews fills four preview
 * slots from a GlobalAsset: slot 0 shows total assets, slot 2 shows daily P&L, slot 3 shows
 * unrealized P&L, and slot 1 shows either risk level or cash balance. The header click, right
 * arrow, current-account marker and option panel are switched on or off by isCurrentAccount. The
 * progress container and the whole content are toggled on their own.
 */
package base.stock.trade.ui

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView

import base.stock.data.config.ColorConfigs
import base.stock.tiger.trade.data.GlobalAsset
import base.stock.tools.ResourceUtil
import base.stock.tools.formatFloor
import base.stock.tools.gone
import base.stock.tools.visible
import base.stock.tools.visibleOrGone

import com.quaroza.kernel.data.account.IStatus
import com.quaroza.stock.navigation.ITradeNavigations

class IBAssetPreview @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), AssetPreviewView<GlobalAsset> {

    /**
     * Inflating with this as root attaches the layout to this frame and returns the frame, so
     * content_view is looked up inside the new children.
     */
    private val contentView: LinearLayout = LayoutInflater.from(context).inflate(R.layout.layout_asset_preview_ib, this)
            .findViewById(R.id.content_view) as LinearLayout

    /**
     * updateViews reads previewItems at indices 0 to 3, so the holder must expose at least four
     * items.
     */
    private val itemsHolder = AssetPreviewItemsHolder(contentView)
    private val accountName = contentView.findViewById(R.id.pref_item_title) as TextView
    private val currency = contentView.findViewById(R.id.preview_asset_title_currency) as TextView
    private val layoutHeader = contentView.findViewById(R.id.layout_asset_preview_header) as View
    private val layoutCurrent: View = contentView.findViewById(R.id.preview_asset_title_current_account)
    private val totalRightArrow: View = contentView.findViewById(R.id.image_preview_asset_clickable)
    private val progressBar: View = contentView.findViewById(R.id.progress_container_solid)
    private val layoutOption = AssetOptionIconsPanel(context).apply {
        tag = "global"
    }

    init {
        // Default title shown until updateViews replaces it with getAccountName(status).
        accountName.setText(R.string.mobile_comm_common_global_account)
        // The panel is added after inflation, so it sits after the layout's own children in
        // contentView.
        contentView.addView(layoutOption)
    }

    override fun updateViews(status: IStatus, asset: GlobalAsset, isCurrentAccount: Boolean) {
        itemsHolder.previewItems[0].setText(format = formatFloor(asset.netLiquidation), title = R.string.common_total_assets_2)
        itemsHolder.previewItems[2].setText(format = asset.dailyPnLText, title = R.string.common_daily_pl, color = ColorConfigs.getColor(asset.dailyPnL))
        itemsHolder.previewItems[3].setText(format = formatFloor(asset.calcPnlByOurselves), title = R.string.mobile_comm_common_unrealized_pl, color = ColorConfigs.getColor(asset.calcPnlByOurselves))
        // Slot 1 depends on the account type: margin accounts show the floored riskLevel, and all
        // others show availableFunds under the cash balance title.
        if (asset.isMarginAccount) {
            itemsHolder.previewItems[1].setText(format = formatFloor(asset.riskLevel), title = R.string.common_risk_control)
        } else if (!asset.isMarginAccount) {
            itemsHolder.previewItems[1].setText(format = formatFloor(asset.availableFunds), title = R.string.common_cash_balance)
        }
        accountName.text = getAccountName(status)
        currency.text = ResourceUtil.getString(R.string.common_s_10, asset.currency.name)
        // The listener is set or cleared on every call, so a non-current account never keeps a
        // click handler from an earlier bind.
        if (isCurrentAccount) {
            layoutHeader.setOnClickListener {
                ITradeNavigations.startAssetDetailPage(context, false, true)
            }
            totalRightArrow.visible()
        } else {
            layoutHeader.setOnClickListener(null)
            totalRightArrow.gone()
        }
        layoutCurrent.visibleOrGone(isCurrentAccount)
        layoutOption.visibleOrGone(isCurrentAccount)
    }

    override fun visibleProgressBar(visible: Boolean) {
        progressBar.visibleOrGone(visible)
    }

    override fun setVisible(visible: Boolean) {
        // Only the inner content is hidden; the frame itself keeps its visibility.
        contentView.visibleOrGone(visible)
    }
}
