/*
 * Shows a demo account's asset summary, either as one block or as a securities block plus a
 * futures block with a combined total, chosen on each call by whether the account can trade
 * futures. The constructor inflates the layout once and caches every child view in fields.
 * updateViews fills those views from the asset pair: the first asset holds the securities or
 * single-account figures, and the second holds the futures figures, read only when futures are
 * tradable. Visibility and click listeners are set again on every call, so a reused view reflects
 * only the latest account.
 */
package base.stock.trade.ui

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import base.stock.data.config.ColorConfigs
import base.stock.tiger.trade.data.omnibus.AccountRisk
import base.stock.tiger.trade.data.omnibus.OmnibusAsset
import base.stock.tiger.trade.model.ExchangeModel
import base.stock.tiger.trade.model.ElmeRioModel
import base.stock.tiger.trade.model.VirtualAccountModel
import base.stock.tools.DrawableUtils
import base.stock.tools.NumberUtil
import base.stock.tools.ResourceUtil
import base.stock.tools.formatFloor
import base.stock.tools.formatPnl
import base.stock.tools.gone
import base.stock.tools.visible
import base.stock.tools.visibleOrGone
import base.stock.tools.hardware.DensityUtil
import base.stock.trade.utils.TradeUiUtils
import base.stock.trade.utils.VirtualAccountAsset
import com.quaroza.kernel.KernelService
import com.quaroza.kernel.data.account.IStatus
import com.quaroza.kernel.utils.TrackUtils
import com.quaroza.stock.navigation.ITradeNavigations
import com.quaroza.stock.ui.widget.UpDownTextView

/**
 * 模拟账户资产预览：单一账户，或证券板块 & 期货板块两个子账户资产
 */
class VirtualAssetPreview @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) :
    FrameLayout(context, attrs, defStyleAttr), AssetPreviewView<Pair<OmnibusAsset, OmnibusAsset>> {

    /**
     * Because inflate is given this view as root, it attaches the layout and returns the root, so
     * contentView is this FrameLayout itself.
     */
    private val contentView: View

    /**
     * After updateViews, exactly one of layoutSingle and layoutMulti is visible, decided by
     * isFutureTradeable.
     */
    private val layoutSingle: View
    private val layoutMulti: View
    private val layoutSec: View
    private val layoutFut: View

    //单一账户
    private val singleHolder: AssetPreviewItemsHolder

    //证券板块
    private val secHolder: AssetPreviewItemsHolder

    //期货板块
    private val futHolder: AssetPreviewItemsHolder

    // 模拟账户总资产
    private val multiTotalAsset: UpDownTextView

    // 当前账户标识
    private val multiCurrent: Pair<View, View>

    // 头部父布局
    private val layoutHeader: View

    /**
     * totalCurrent follows isCurrentAccount, while totalRightArrow ends up visible only for the
     * current account in single-layout mode.
     */
    private val totalCurrent: View
    private val totalRightArrow: View

    //币种货币
    private val textCurrency: TextView

    // 模拟账户
    private val textAccountName: TextView

    // 底部 操作栏
    private val layoutOption: View
    /**
     * textOption gets a freshly built bordered background on every updateViews call.
     */
    private val textOption: TextView
    private val icOption: ImageView

    //loading 占位
    val progressBar: Triple<View, View, View>


    /**
     * All lookups below depend on the inflation having already run, and the holders need their
     * layout fields already assigned.
     */
    init {
        contentView =
            LayoutInflater.from(context).inflate(R.layout.layout_asset_preview_virtual, this)
        layoutSingle = contentView.findViewById(R.id.layout_preview_asset_single)
        layoutMulti = contentView.findViewById(R.id.layout_preview_asset_multi)
        layoutSec = contentView.findViewById(R.id.layout_asset_preview_sec)
        layoutFut = contentView.findViewById(R.id.layout_asset_preview_fut)
        // updateViews writes previewItems at indices 0 to 3 of each holder and puts risk drawables
        // on the second element of item 1, so each holder must expose at least four items.
        singleHolder = AssetPreviewItemsHolder(layoutSingle)
        secHolder = AssetPreviewItemsHolder(layoutSec)
        futHolder = AssetPreviewItemsHolder(layoutFut)
        multiTotalAsset =
            contentView.findViewById(R.id.preview_asset_total_asset_with_future)
        // These two current-account markers inside layoutMulti are shown or hidden together, and
        // each one opens a different asset page.
        multiCurrent = Pair(
            layoutMulti.findViewById(R.id.preview_asset_current_account_sec),
            layoutMulti.findViewById(R.id.preview_asset_current_account_fut)
        )

        layoutHeader = contentView.findViewById(R.id.layout_asset_preview_header)
        totalCurrent = contentView.findViewById(R.id.preview_asset_title_current_account)
        totalRightArrow = contentView.findViewById(R.id.image_preview_asset_clickable)
        textCurrency = contentView.findViewById(R.id.preview_asset_title_currency)

        textAccountName = contentView.findViewById(R.id.pref_item_title)

        layoutOption = contentView.findViewById(R.id.preview_asset_virtual_footer)
        textOption = contentView.findViewById(R.id.text_virtual_share_or_reset_footer)
        icOption = contentView.findViewById(R.id.image_virtual_share_or_reset_footer)

        // The same id occurs in three layouts, so each placeholder is looked up inside its own
        // block; a lookup on contentView would return only the first match.
        progressBar = Triple(
            layoutSingle.findViewById(R.id.progress_container_solid),
            layoutSec.findViewById(R.id.progress_container_solid),
            layoutFut.findViewById(R.id.progress_container_solid)
        )
        // isInEditMode is true only in the layout editor, where a sample account name is shown.
        if (isInEditMode) {
            // Just for preview
            textAccountName.setText(R.string.common_tiger_demo_account)
        }

        // These fixed labels and the font are set once here, and updateViews only changes the
        // values.
        multiTotalAsset.textDown.typeface = ResourceUtil.getMediumFont(context)
        multiTotalAsset.textUp.text = ResourceUtil.getString(R.string.common_total_asset_in_demo_accoun)//模拟账户总资产
        layoutSec.findViewById<TextView>(R.id.pref_item_title_sec).text = ResourceUtil.getString(R.string.common_demo_securities_segment)//模拟证券板块
        layoutFut.findViewById<TextView>(R.id.pref_item_title_fut).text = ResourceUtil.getString(R.string.common_demo_futures_segment)//模拟期货板块
    }

    override fun updateViews(
        status: IStatus,
        asset: Pair<OmnibusAsset, OmnibusAsset>,
        isCurrentAccount: Boolean
    ) {
        // For example, when this is true, layoutMulti is shown, secHolder and futHolder are both
        // filled, and the header arrow is hidden. When it is false, only singleHolder is filled.
        val isFutureTradeable = VirtualAccountModel.isFutureTradeable(status.accountId)
        layoutSingle.visibleOrGone(!isFutureTradeable)
        layoutMulti.visibleOrGone(isFutureTradeable)
        totalRightArrow.visibleOrGone(!isFutureTradeable)
        val consolidategroupAsset = asset.first
        // The same securities code fills either holder: secHolder in the two-block layout,
        // singleHolder otherwise.
        val secAssetHolder = if (isFutureTradeable) secHolder else singleHolder
        //总资产
        secAssetHolder.previewItems[0].setText(
            format = formatFloor(consolidategroupAsset.netLiquidation),
            title = R.string.common_total_assets_2
        )

        //未实现盈亏
        secAssetHolder.previewItems[3].setText(
            format = formatFloor(consolidategroupAsset.rawUnrealizedPnl),
            title = R.string.mobile_comm_common_unrealized_pl,
            color = ColorConfigs.getColor(consolidategroupAsset.rawUnrealizedPnl)
        )

        // Cash accounts show cash balance and buying power. The drawable on item 1 is cleared
        // because an earlier margin-account bind may have left a risk icon there.
        if (consolidategroupAsset.isCashAccount) {
            secAssetHolder.previewItems[1].setText(
                format = formatFloor(consolidategroupAsset.cashBalance),
                title = R.string.common_cash_balance
            )
            secAssetHolder.previewItems[1].second.setCompoundDrawablesRelativeWithIntrinsicBounds(
                null,
                null,
                null,
                null
            )
            // The service flag picks both the title and the source field: availableBuyingPower
            // with formatFloor, or tradeBuyingPower with NumberUtil.formatNumber.
            if (KernelService.getAndroidService().isTradeUp) {
                secAssetHolder.previewItems[2].setText(
                    format = formatFloor(consolidategroupAsset.availableBuyingPower),
                    title = R.string.common_available_funds_for_trading
                )
            } else {
                secAssetHolder.previewItems[2].setText(
                    format = NumberUtil.formatNumber(consolidategroupAsset.tradeBuyingPower, true),
                    title = R.string.common_buying_power
                )
            }
        } else {
            // Margin accounts show excess liquidity in item 1, with an intraday risk indicator
            // next to it.
            secAssetHolder.previewItems[1].setText(
                format = consolidategroupAsset.formatExcessLiquidationFloorString(),
                title = R.string.mobile_comm_common_excess_liqudity
            )
            val riskIntraday =
                AccountRisk.accountRiskIntradayFrom(consolidategroupAsset)
            // The argument order is start, top, end, bottom, so the risk drawable goes at the end
            // of the text. It is left out when the asset is in limit mode.
            secAssetHolder.previewItems[1].second.setCompoundDrawablesRelativeWithIntrinsicBounds(
                null,
                null,
                if (consolidategroupAsset.isLimitMode)
                    null
                else
                    with(TradeUiUtils) { riskIntraday.getTextDrawable(context) },
                null
            )
            // Same field as the trade-up cash case, but labelled as maximum buying power.
            secAssetHolder.previewItems[2].setText(
                format = formatFloor(consolidategroupAsset.availableBuyingPower),
                title = R.string.common_max_bp_1
            )
        }
        consolidategroupAsset.netLiquidation
        if (isFutureTradeable) {
            // asset.second is read only inside this branch, so its contents do not matter when
            // futures are not tradable.
            val futureAsset = asset.second

            futHolder.previewItems[0].setText(
                format = formatFloor(futureAsset.netLiquidation),
                title = R.string.common_total_equity_1
            )

            futHolder.previewItems[1].setText(
                format = futureAsset.formatOvernightLiquidationFloorString(),
                title = R.string.common_overnight_exliq
            )
            // Futures use the non-intraday risk level, matched with overnight excess liquidity,
            // and the icon is likewise dropped in limit mode.
            val risk = AccountRisk.accountRiskFrom(futureAsset)
            futHolder.previewItems[1].second.setCompoundDrawablesRelativeWithIntrinsicBounds(
                null,
                null,
                if (futureAsset.isLimitMode)
                    null
                else
                    with(TradeUiUtils) { risk.getTextDrawable(context) },
                null
            )

            // Available funds for futures come from availableEE rather than from a buying-power
            // field.
            futHolder.previewItems[2].setText(
                format = formatFloor(futureAsset.availableEE),
                title = R.string.mobile_comm_common_available_funds
            )

            //未实现盈亏
            futHolder.previewItems[3].setText(
                format = futureAsset.rawUnrealizedPnl.formatPnl(),
                title = R.string.mobile_comm_common_unrealized_pl,
                color = ColorConfigs.getColor(futureAsset.rawUnrealizedPnl)
            )

            // 总资产 = 证券净值 + 期货净值（换算为证券币种）
            multiTotalAsset.textDown.text = formatFloor(
                consolidategroupAsset.netLiquidation + ExchangeModel.exchange(
                    futureAsset.netLiquidation,
                    futureAsset.currency.name,
                    consolidategroupAsset.currency.name
                )
            )

            ExchangeModel.exchange(
                futureAsset.netLiquidation,
                futureAsset.currency.name,
                consolidategroupAsset.currency.name
            )

            // Both markers depend only on isCurrentAccount, so they appear or disappear as a pair.
            multiCurrent.first.visibleOrGone(isCurrentAccount)
            multiCurrent.second.visibleOrGone(isCurrentAccount)


            // The listeners are attached even when the markers are gone, but a gone view receives
            // no clicks.
            multiCurrent.first.setOnClickListener {
                ITradeNavigations.startAssetDetailPage(context, false, true)
            }
            multiCurrent.second.setOnClickListener {
                ITradeNavigations.startFutureAssetPage(context, true)
            }
        }
        // This overrides the arrow visibility set earlier. For example, with a single-layout
        // account that is not current, the arrow is first shown and then hidden here. Clearing the
        // header listener keeps a reused view from navigating for an earlier account.
        if (isCurrentAccount && !isFutureTradeable) {
            layoutHeader.setOnClickListener {
                ITradeNavigations.startAssetDetailPage(context, false, true)
            }
            totalRightArrow.visible()
        } else {
            layoutHeader.setOnClickListener(null)
            totalRightArrow.gone()
        }
        // totalCurrent does not depend on the layout mode.
        totalCurrent.visibleOrGone(isCurrentAccount)

        // Resetting is checked against the virtual account from ElmeRioModel, not the account in
        // status, and the footer shows only when both checks pass.
        layoutOption.visibleOrGone(
            isCurrentAccount && VirtualAccountModel.isCanResetVirtualAccount(ElmeRioModel.getVirtualAccount())
        )
        textAccountName.setText(getAccountName(status))
        // The currency label always comes from the first asset. In the two-block layout the
        // futures net value is converted into this currency before it is added to the total.
        textCurrency.setText(
            ResourceUtil.getString(
                R.string.common_s_10,
                asset.first.currency.name
            )
        )

        // The border is built from 8dp and 0.5dp converted to pixels plus the theme's divider
        // colour, and it is rebuilt on every update.
        textOption.background = DrawableUtils.createRectBorderShape(
            DensityUtil.dp2px(8f).toFloat(),
            DensityUtil.dp2px(0.5f),
            ResourceUtil.getColorFromTheme(
                textOption.context,
                R.attr.dividerWhiteBg
            )
        )
        // A tap records a tracking event first and then opens the reset-account dialog.
        layoutOption.setOnClickListener {
            TrackUtils.onActionClick(
                "app我的页-老虎账户页",
                "重置模拟账户",
                mapOf("track_sign" to "ame.b992.d15870.behavior.action", "requirement_id" to "145")
            )
            VirtualAccountAsset.showResetDemoAccountDialog(context)
        }

    }

    /**
     * map is used here only for its side effect. All three placeholders are toggled, including
     * those inside a hidden layout.
     */
    override fun visibleProgressBar(visible: Boolean) {
        progressBar.toList().map {
            it.visibleOrGone(visible)
        }
    }

    /**
     * Since contentView is this view, this hides or shows the whole preview.
     */
    override fun setVisible(visible: Boolean) {
        contentView.visibleOrGone(visible)
    }
}
