/*
 * Shows one holding's quantity, unit, average cost, profit and loss, market value and option legs,
 * and sends taps on its action buttons to the profit-and-loss detail, share, close, rollover and
 * exercise screens. A subclass calls init() once its layout is inflated. That wires the lazily
 * found child views and sets the action row from the expand state saved in TradePrefs. update()
 * fills every field from a Holding, or placeholders for null, and keeps it in the holding field
 * that onClick reads later. Subclasses restyle the buttons through getActionBackground and
 * getCloseIcAttrId.
 */
package base.stock.trade.ui.widget

import android.content.Context
import android.graphics.drawable.Drawable
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.FragmentActivity

import base.stock.data.config.ColorConfigs
import base.stock.data.contract.SecType
import base.stock.tiger.trade.TradePrefs
import base.stock.tiger.trade.model.PortfolioConfigModel
import base.stock.tiger.trade.model.PositionSettingsModel
import base.stock.tiger.trade.model.TigerAccountModel
import base.stock.tiger.trade.model.ElmeRioModel
import base.stock.tiger.trade.utils.HoldingShareUtil
import base.stock.tools.NumberUtil
import base.stock.tools.ResourceUtil
import base.stock.tools.gone
import base.stock.tools.orFalse
import base.stock.tools.visible
import base.stock.tools.visibleOrGone
import base.stock.tools.view.ViewUtil
import base.stock.trade.ui.R
import base.stock.trade.ui.TradeDialogs

import com.quaroza.kernel.KernelService
import com.quaroza.kernel.data.Holding
import com.quaroza.kernel.data.IBContract
import com.quaroza.kernel.data.trade.OrderOrientation
import com.quaroza.kernel.model.FeaturesConfigModel
import com.quaroza.kernel.navigations.Navigations
import com.quaroza.kernel.utils.TrackUtils
import com.quaroza.stock.model.CommonPrefs
import com.quaroza.stock.navigation.ICommunityNavigations
import com.quaroza.stock.navigation.IPNLNavigations
import com.quaroza.stock.navigation.ITradeNavigations

import kotlin.math.abs

abstract class BaseStockDetailPositionView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr), View.OnClickListener {
    /**
     * Set by update; when it is null, only the tracking calls and the exercise screen still run on
     * a tap.
     */
    private var holding: Holding? = null
    /**
     * When set, the close flow uses it in place of the view's own context, since that flow needs
     * an AppCompatActivity.
     */
    var currentActivity: FragmentActivity? = null

    /**
     * Each child view is looked up on first access, so its id must exist in the inflated layout
     * before init or update runs.
     */
    private val count: AppCompatTextView by lazy { findViewById(R.id.stock_detail_position_count) }
    private val unit: AppCompatTextView by lazy { findViewById(R.id.stock_detail_position_unit) }
    private val avgCost: AppCompatTextView by lazy { findViewById(R.id.stock_detail_position_avg_cost) }
    private val pnl: AppCompatTextView by lazy { findViewById(R.id.stock_detail_position_pnl) }
    private val vRatio: AppCompatTextView by lazy { findViewById(R.id.stock_detail_position_ratio) }

    private val actionLayout: ViewGroup by lazy { findViewById(R.id.stock_detail_position_action_layout) }

    private val mktValue: AppCompatTextView by lazy { findViewById(R.id.stock_detail_position_market_value) }
    private val mktValueLayout: ViewGroup by lazy { findViewById(R.id.stock_detail_position_market_value_layout) }
    private val pnlAction: AppCompatTextView by lazy { findViewById(R.id.stock_detail_position_pnl_action) }
    private val share: AppCompatTextView by lazy { findViewById(R.id.stock_detail_position_share) }
    private val close: AppCompatTextView by lazy { findViewById(R.id.stock_detail_position_close) }
    private val roll: AppCompatTextView by lazy { findViewById(R.id.stock_detail_position_roll) }

    private val optionExercise: AppCompatTextView by lazy { findViewById(R.id.stock_detail_position_option_exercise) }
    private val legsInfo: TextView by lazy { findViewById(R.id.legs_info) }

    /**
     * The null default clears the button backgrounds on every update; a subclass returns a
     * drawable to style them.
     */
    open fun getActionBackground(): Drawable? = null

    protected fun init() {
        pnlAction.setOnClickListener(this)
        share.setOnClickListener(this)
        close.setOnClickListener(this)
        roll.setOnClickListener(this)
        optionExercise.setOnClickListener(this)
        // The saved state is applied with byClick false, so no tracking event is sent for this
        // non-click.
        refreshActionLayoutVisibility(false)
        // 点击整个视图切换操作栏的展开状态
        setOnClickListener {
            // The preference is flipped first so that the refresh below reads the new value and
            // reports the matching tracking label.
            TradePrefs.setStockDetailHoldingActionExpand(!TradePrefs.isStockDetailHoldingActionExpand())
            refreshActionLayoutVisibility(true)
        }
    }

    /**
     * Prefers the host activity so the close flow can see an AppCompatActivity even when the
     * view's context is a wrapper.
     */
    private fun getContextFixed(): Context = currentActivity ?: context

    /**
     * True picks position profit and loss with the ratio hidden; false picks unrealized profit and
     * loss with its ratio.
     */
    private fun showPositionPnl(secType: SecType): Boolean {
        return !KernelService.getAndroidService().isTradeUp
                && PortfolioConfigModel.isPortfolioLite() && !TigerAccountModel.isUsingVirtual()
    }

    /**
     * Theme attribute resolved against the view's context in update to set the close button's left
     * drawable.
     */
    open fun getCloseIcAttrId(holding: Holding): Int {
        return R.attr.icPosOrderClose
    }

    /**
     * The contract is only used to format the quantity; null holding shows placeholders and hides
     * the whole view.
     */
    fun update(holding: Holding?, contract: IBContract? = null) {
        if (holding != null) {
            count.text = holding.getFormattedScaledPositionFixedString(contract)
            unit.setText(
                when {
                    // Futures, options and multi-leg holdings count in lots, digital currency in
                    // coins, and anything else in shares.
                    holding.isFuture() || holding.isOption() || holding.isMLEG() -> {
                        R.string.common_lots
                    }
                    holding.isDigiccy() -> {
                        R.string.common_coins
                    }
                    else -> {
                        R.string.common_shares
                    }
                }
            )
            // Runs after the when block, so a bond ends with an empty unit whatever was set just
            // above.
            if (holding.isBond()) {
                unit.text = ""
            }

            avgCost.text = holding.getAverageCostPerShareText(ElmeRioModel.isUsingOmnibus())
            val secType = holding.secType
            if (showPositionPnl(secType)) {
                pnl.text = holding.positionPnlString
                pnl.setTextColor(ColorConfigs.getColor(holding.positionPnl))
                vRatio.text = ""
                vRatio.gone()
            } else {
                pnl.text = holding.unrealPnlString
                vRatio.text = holding.unrealPnlrString
                pnl.setTextColor(holding.upnlColor)
                vRatio.setTextColor(holding.upnlColor)
                // The ratio stays hidden for futures and multi-leg holdings even in the unrealized
                // branch.
                vRatio.visibleOrGone(!holding.isFuture() && !holding.isMLEG())
            }
            // A CN-region holding shows its salable quantity unless the account is omnibus and not
            // TradeUp; for example, CN with omnibus and not TradeUp shows market value.
            mktValue.text = if (holding.region.isCn && (!KernelService.getTradeService()
                    .isUsingOmnibus() || KernelService.getAndroidService().isTradeUp)
            ) {
                holding.usableSalableString
            } else {
                holding.marketValueString
            }
            // The market value row is hidden for futures.
            mktValueLayout.visibleOrGone(!holding.isFuture())
            close.setText(if (holding.isHKOddLots()) R.string.common_odd_lot_sell else R.string.common_close)
            // Legs are only read for multi-leg holdings, so every other type hides the legs line.
            val legPositions = if (holding.isMLEG()) holding.legPositions else null
            if (legPositions.isNullOrEmpty()) {
                legsInfo.gone()
            } else {
                legsInfo.visible()
                legsInfo.text = SpannableStringBuilder().apply {
                    // Each leg becomes one line of sign, absolute quantity, expiry, strike and
                    // right, and only the signed quantity is colored by its direction.
                    legPositions.forEachIndexed { index, leg ->
                        val position =
                            NumberUtil.getSign(leg.scaledPosition) + NumberUtil.formatNumber(abs(leg.scaledPosition), 0, 2, false)
                        val text = SpannableString("$position ${leg.expiry} ${leg.strike} ${leg.right}")
                        val color = ForegroundColorSpan(CommonPrefs.getDisplayColor(leg.scaledPosition))
                        // The span covers exactly the quantity prefix, from 0 to position.length.
                        text.setSpan(color, 0, position.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
                        // A newline goes before every leg except the first, so the text has no
                        // trailing line break.
                        if (index > 0) {
                            append("\n")
                        }
                        append(text)
                    }
                }
            }
            ViewUtil.setTextViewDrawables(
                close, ResourceUtil.getDrawableFromTheme(context, getCloseIcAttrId(holding)), null, null, null
            )
            pnlAction.background = getActionBackground()
            share.background = getActionBackground()
            close.background = getActionBackground()
            // The close button is hidden when the position is zero.
            close.visibleOrGone(holding.position != 0L)
            roll.background = getActionBackground()
            roll.visibleOrGone(PositionSettingsModel.isRolloverSupported(holding))
            pnlAction.visibleOrGone(
                !ElmeRioModel.isUsingVirtual() && !holding.isBond() && !holding.isDigiccy()
            )

            share.visibleOrGone(!FeaturesConfigModel.isTrue("ShareHide") && !holding.isDigiccy())

            optionExercise.background = getActionBackground()
            // Exercise shows only for a long US option that is not an index option; a missing
            // option detail counts as non-index, so a long position with no detail still shows it.
            optionExercise.visibleOrGone(if (holding.isOption() && holding.isUsOption()) {
                val optionDetail = KernelService.getQuoteService().getOptionDetail(holding.key)
                (!optionDetail?.isIndexOption.orFalse() && holding.scaledPosition > 0)
            } else {
                false
            })
        } else {
            // The close, roll, exercise and market value views keep their earlier state here, but
            // the view is hidden below, so none of them show.
            count.setText(R.string.common_22)
            unit.setText(R.string.common_22)
            avgCost.setText(R.string.common_22)
            pnl.setText(R.string.common_22)
            vRatio.setText(R.string.common_22)
            vRatio.setTextColor(ColorConfigs.getDefaultColor())
            legsInfo.gone()
            pnlAction.gone()
            share.gone()
        }
        // Stored only after the views are filled, and onClick uses this value.
        this.holding = holding
        if (holding != null) visible() else gone()
    }

    /**
     * byClick only decides whether the expand or collapse tracking event is sent.
     */
    private fun refreshActionLayoutVisibility(byClick: Boolean) {
        val stockDetailHoldingActionExpand = TradePrefs.isStockDetailHoldingActionExpand()
        actionLayout.visibleOrGone(stockDetailHoldingActionExpand)
        if (byClick) {
            TrackUtils.onAppBehavior("标的详情页", if (stockDetailHoldingActionExpand) "持仓展开" else "持仓收起")
        }
    }

    /**
     * Each branch acts on the stored holding, except the exercise button, which opens its screen
     * without it.
     */
    override fun onClick(v: View?) {
        // A tap that comes too soon after the last one is dropped before any action or tracking.
        if (ViewUtil.isFastClick()) return
        when (v?.id) {
            R.id.stock_detail_position_pnl_action -> {
                holding?.let {
                    val contract = it.holdingContract
                    IPNLNavigations.startPnlDetail(context, contract, it)
                    TrackUtils.onAppBehavior("标的详情页", "个股盈亏")
                    TrackUtils.onAppBehavior(
                        "个股盈亏明细页_持仓", "页面曝光", mapOf(
                            "entrance_type" to "标的详情页持仓个股盈亏按钮",
                            "sec_type" to it.secTypeString
                        )
                    )
                }
                // Sent even when no holding is set, unlike the tracking inside the let block.
                TrackUtils.onAppBehavior("标的详情页", "持仓盈亏")
            }
            R.id.stock_detail_position_close -> {
                holding?.let {
                    TrackUtils.onAppBehavior(TigerAccountModel.currentAccountType(), "持仓个股-平仓")
                    // A long position closes with a sell; a short or zero position uses buy.
                    val orientation =
                        if(it.position > 0L) OrderOrientation.SELL else OrderOrientation.BUY
                    // A true result returns from onClick at once, so the close tracking event
                    // below is not sent.
                    if(TradeDialogs.verifyLimitedAccount(v!!.context, it, orientation)) return
                    val activity = getContextFixed()
                    // With no AppCompatActivity nothing opens, yet the close tracking event still
                    // fires.
                    if (activity is AppCompatActivity) {
                        TradeDialogs.verifyTrade(activity) {
                            // An odd-lot sale passes the full position and its scale; any other
                            // holding goes through the regular close flow.
                            if (it.isHKOddLots()) {
                                ITradeNavigations.sellHKOddLots(activity, it, it.position, it.positionScale)
                            } else {
                                ITradeNavigations.closePosition(activity, it, null)
                            }
                        }
                    }
                }
                TrackUtils.onAppBehavior("标的详情页", "持仓平仓")
            }
            R.id.stock_detail_position_roll -> {
                holding?.let{
                    Navigations.startOptionRolloverPage(context, it)
                }
            }
            R.id.stock_detail_position_share -> {
                holding?.let {
                    TrackUtils.onAppBehavior(TigerAccountModel.currentAccountType(), "持仓个股-分享")
                    // The share content is tagged as coming from stock detail, with the holding
                    // note turned off before the share page opens.
                    HoldingShareUtil.fulfillContent(it, false).let { content ->
                        content.from = "from_stock_detail"
                        content.enableHoldingNote = false
                        ICommunityNavigations.startPnlSharePage(context, content)
                    }
                }
                TrackUtils.onActionClick("行情持仓订单页", "持仓订单分享按钮 ")
                TrackUtils.onAppBehavior("标的详情页", "持仓分享")
            }
            R.id.stock_detail_position_option_exercise -> {
                // Opens without a holding or contract, so it does not depend on the update state.
                ITradeNavigations.startOptionExerciseActivity(context)
            }
        }
    }
}
