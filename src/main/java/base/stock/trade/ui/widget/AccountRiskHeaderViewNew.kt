/*
 * Shows account risk for one segment in a vertical header. update(segType) reads the omnibus asset
 * and derives both overnight and intraday risk. It then uses the overnight values for futures
 * segments and the intraday values otherwise, and feeds them to the gauge, the description, an
 * extra notice, the timestamp and a Pro-setting link. The gauge's explain listener opens a bottom
 * sheet whose rows follow the same futures choice. Trade and deposit taps go through onClick,
 * where the trade path looks for a host Activity via findActivity.
 */
package base.stock.trade.ui.widget

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.graphics.Typeface
import android.text.method.LinkMovementMethod
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import base.stock.data.SegType
import base.stock.tiger.trade.data.omnibus.AccountRisk
import base.stock.tiger.trade.data.omnibus.AccountRiskImpl
import base.stock.tiger.trade.model.PortfolioConfigModel
import base.stock.tiger.trade.model.TigerAccountModel
import base.stock.tiger.trade.model.ElmeRioDataModel
import base.stock.tools.LanguageUtil
import base.stock.tools.ResourceUtil
import base.stock.tools.gone
import base.stock.tools.unwrapTigerContext
import base.stock.tools.view.ViewUtil
import base.stock.tools.visible
import base.stock.trade.explain.PrimeMarginExplainComments
import base.stock.trade.ui.R
import base.stock.trade.ui.dialogs.RemarkPopupWindow

import com.quaroza.kernel.KernelService
import com.quaroza.kernel.api.WebApi
import com.quaroza.kernel.navigations.Navigations
import com.quaroza.kernel.utils.TrackPageUtils
import com.quaroza.kernel.utils.TrackUtils
import com.quaroza.stock.navigation.ITradeNavigations
import com.quaroza.stock.ui.dialogs.BottomSheetDialogBuilder
import com.quaroza.stock.ui.richText.LinkClickSpan
import com.quaroza.stock.utils.UIUtils

class AccountRiskHeaderViewNew @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : LinearLayout(context, attrs, defStyleAttr), View.OnClickListener {

    /**
     * Each lazy lookup runs on first access, which comes only after init has inflated the layout
     * into this view.
     */
    private val rgv by lazy { findViewById<RiskGaugeViewNew>(R.id.account_risk_rgv) }
    private val desc by lazy { findViewById<TextView>(R.id.account_risk_desc) }
    private val descExtra by lazy { findViewById<TextView>(R.id.account_risk_desc_extra) }
    private val trade by lazy { findViewById<TextView>(R.id.account_risk_trade) }
    private val deposit by lazy { findViewById<TextView>(R.id.account_risk_deposit) }
    private val timestamp by lazy { findViewById<TextView>(R.id.account_risk_time_stamp) }
    private val goProLiteSetting by lazy {findViewById<TextView>(R.id.go_pro_lite_setting) }
    private val actionsLayout by lazy { findViewById<LinearLayout>(R.id.account_risk_actions) }

    init {
        // Inflation has to come before the listener lines below, because touching trade and
        // deposit resolves their lazy lookups against the inflated children.
        View.inflate(context, R.layout.header_omnibus_account_risk_new, this)
        orientation = LinearLayout.VERTICAL
        trade.setOnClickListener(this)
        deposit.setOnClickListener(this)
    }

    /**
     * Can be called repeatedly; every call rewrites all fields and replaces the explain listener,
     * so nothing from an earlier segment remains.
     */
    fun update(segType: SegType) {
        val asset = ElmeRioDataModel.getOmnibusAsset(segType, null)
        val isFut = segType.isFut()
        val overnightRisk = AccountRisk.accountRiskFrom(asset)
        val intradayRisk = AccountRisk.accountRiskIntradayFrom(asset)

        // Futures use the overnight ratio string and overnightRisk; any other segment uses the
        // intraday ones, e.g. isFut false gives formatIntradayLiquidationRatioString() and
        // intradayRisk.
        rgv.setRiskPercent(if (isFut) asset.formatOvernightLiquidationRatioString() else asset.formatIntradayLiquidationRatioString())
        rgv.setRisk(if (isFut) overnightRisk else intradayRisk)
        rgv.setIsFuture(isFut)

        // The closure captures isFut from this call, so the dialog always matches the segment of
        // the most recent update.
        rgv.setExplainClickListener {
            // A new dialog view is inflated on each tap, so no state carries over between
            // openings.
            val dialogView = ViewUtil.newInstance(context, R.layout.layout_risk_explain_dialog)
            val builder = BottomSheetDialogBuilder.newBottomSheet(context, dialogView)
            val frontTitle = dialogView.findViewById<TextView>(R.id.front_title)
            frontTitle.typeface = if (LanguageUtil.isEnglish()) Typeface.DEFAULT_BOLD else Typeface.DEFAULT
            val veryWarningDes = dialogView.findViewById<TextView>(R.id.very_safe_desc)
            // Rows are filled by view ID from very_safe_desc down to high_risk_desc, each with
            // either a futures overnight string or a non-futures excess-liquidity range string;
            // the local variable names do not decide which row is set.
            veryWarningDes.setText(
                if (isFut) R.string.common_overnight_excess_liquidity_ratio_1 else R.string.mobile_comm_common_excess_liquidity_ratio_100
            )
            val alterDes = dialogView.findViewById<TextView>(R.id.safe_desc)
            alterDes.setText(
                if (isFut) R.string.common_lt_overnight_excess_liquidity_2
                else R.string.mobile_comm_common_excess_liquidity_ratio_70_100
            )
            val safeDes = dialogView.findViewById<TextView>(R.id.moderate_desc)
            safeDes.setText(
                if (isFut) R.string.common_lt_overnight_excess_liquidity_1
                else R.string.mobile_comm_common_excess_liquidity_ratio_40_70
            )
            val moderateDes = dialogView.findViewById<TextView>(R.id.alert_desc)
            moderateDes.setText(
                if (isFut) R.string.common_lt_overnight_excess_liquidity
                else R.string.mobile_comm_common_excess_liquidity_ratio_10_40
            )
            val alerDes = dialogView.findViewById<TextView>(R.id.risk_desc)
            alerDes.setText(
                if (isFut) R.string.common_lt_overnight_excess_liquidity_3
                else R.string.mobile_comm_common_excess_liquidity_ratio_5_10
            )
            val riskDes = dialogView.findViewById<TextView>(R.id.high_risk_desc)
            riskDes.setText(
                if (isFut)R.string.common_overnight_excess_liquidity_ratio_
                else R.string.mobile_comm_common_excess_liquidity_ratio_5
            )
            // For futures the remark is a plain string behind an asterisk; otherwise
            // popupRemarkSpannable builds it from the formula text and the text-equity map.
            val remarkSpannable = if (isFut) "*${ResourceUtil.getString(R.string.common_overnight_excess_liquidity_ratio_overnight_3)}"
            else RemarkPopupWindow.popupRemarkSpannable(
                "*${ResourceUtil.getString(R.string.mobile_comm_common_excess_liquidity_ratio_formula)}",
                PrimeMarginExplainComments.textEquityWithLoanMap()
            )
            val remark = dialogView.findViewById<TextView>(R.id.overnight_excess_liquidity_ratio_formula)
            //点击跳转
            remark.movementMethod = LinkMovementMethod.getInstance()
            remark.text = remarkSpannable

            // Only the first two level labels are set here, from the VERY_SAFE and SAFE text
            // resources.
            val riskSafe = dialogView.findViewById<TextView>(R.id.very_safe)
            val riskSafeDes = dialogView.findViewById<TextView>(R.id.safe)
            riskSafe.setText(AccountRiskImpl.VERY_SAFE.text)
            riskSafeDes.setText(AccountRiskImpl.SAFE.text)

            // The close button dismisses the same builder that shows the sheet.
            dialogView.findViewById<View>(R.id.btn_close_popup).setOnClickListener { builder.dismiss() }
            builder.show()
        }

        // Overnight description is requested with true and intraday with false, following the same
        // futures choice as the gauge.
        desc.text = if (isFut) overnightRisk.getDescription(true) else intradayRisk.getDescription(false)
        // && binds tighter than ||, so each very-safe check pairs with its own low-liquidation
        // check. Example: isFut false, intraday very safe and excessLiquidationLow true shows the
        // notice without a holdings check. With isFut true, the notice shows only if the trade
        // service reports holdings.
        if ((overnightRisk.isVerySafe && asset.overnightLiquidationLow()
            || intradayRisk.isVerySafe && asset.excessLiquidationLow())
            &&( !isFut || KernelService.getTradeService().haveHolding()
            )
        ) {
            descExtra.text = ResourceUtil.getString(R.string.mobile_comm_common_open_position_risk_notice)
            // The notice takes the WARNING level color even though a very-safe state triggers it.
            descExtra.setTextColor(AccountRiskImpl.WARNING.getRiskColor(context))
            descExtra.visible()
        } else {
            descExtra.gone()
        }

        // Built as the update-time label, a colon and the asset's formatted time.
        timestamp.text = "${ResourceUtil.getString(R.string.common_update_time)}: ${asset.getFormattedTime()}"

        val segTypeIsFut = segType.isFut()
        // The Pro link appears only for futures segments in portfolio-lite mode; otherwise it is
        // hidden so that a link from an earlier update does not stay visible.
        if (segTypeIsFut && PortfolioConfigModel.isPortfolioLite()) {
            // Without LinkMovementMethod the LinkClickSpan would not receive taps.
            goProLiteSetting.movementMethod = LinkMovementMethod.getInstance()
            goProLiteSetting.text = UIUtils.getColorClickTextSpannable(
                ResourceUtil.getString(R.string.mobile_comm_common_pro_version_future),
                ResourceUtil.getString(R.string.mobile_comm_common_pro_version_future_color_link),
                LinkClickSpan(ResourceUtil.getColor(R.color.text_link2)) {
                    // Tracking is logged only when an Activity can be found from the tapped view's
                    // context.
                    Navigations.startProLiteSettingsPage(context, "profolio", "Pro")
                    findActivity(it.context)?.let { activity ->
                        TrackUtils.onActionClick(TrackPageUtils.getPageName(activity), "设置pro按钮")
                    }
                }
            )
            goProLiteSetting.visible()
        } else {
            goProLiteSetting.gone()
        }
        if (overnightRisk.isWarningOrSpecialWarning && TigerAccountModel.isUsingOmnibus()) {
            actionsLayout.gone()
        } else {
            actionsLayout.gone()
        }
    }

    // 逐层解包 Context，查找所属的 Activity
    private fun findActivity(context: Context): Activity? {
        // unwrapTigerContext is applied before the first check and after every unwrapping step.
        // The loop returns the first Activity it meets and null once a context that is not a
        // ContextWrapper is reached.
        var current: Context? = context.unwrapTigerContext()
        while (current != null) {
            if (current is Activity) return current
            val baseContext = (current as? ContextWrapper)?.baseContext ?: return null
            current = baseContext.unwrapTigerContext()
        }
        return null
    }

    /**
     * Trade tries to find an Activity for verifyTrade and otherwise opens the order page directly;
     * deposit opens the deposit page with URL_WEB_DEPOSIT.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.account_risk_trade -> {
                findActivity(context)?.let {
                    // With an Activity, the order page is opened only from the callback handed to
                    // verifyTrade.
                    ITradeNavigations.verifyTrade(it) {
                        ITradeNavigations.startPlaceOrder(context)
                    }
                } ?: ITradeNavigations.startPlaceOrder(context)
            }
            R.id.account_risk_deposit -> {
                ITradeNavigations.startDepositPage(context, WebApi.URL_WEB_DEPOSIT)
            }
        }
    }
}
