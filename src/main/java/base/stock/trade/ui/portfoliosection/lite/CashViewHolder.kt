/*
 * Binds one currency's cash row: the flag, name, interest line, repayment button and the cash
 * figure picked in CashSettingsLiteModel. Render looks up the row's data in the PlainCashSection
 * by section position and passes the section on, so bind can check its loan status and notice
 * item. There are two interest layouts: idle cash interest when ElmeRioModel reports uninvested
 * cash support, otherwise accrued interest with an optional notice icon. Repayment goes to the
 * IRepayment given at construction; when it is null, a tap only logs.
 */
package base.stock.trade.ui.portfoliosection.lite

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import base.stock.data.Currency
import base.stock.tiger.trade.data.ForexCurrency
import base.stock.tiger.trade.data.omnibus.AssetsByCurrency
import base.stock.tiger.trade.model.CashSettingsLiteModel
import base.stock.tiger.trade.model.TigerAccountModel
import base.stock.tiger.trade.model.ElmeRioModel
import base.stock.tools.ResourceUtil
import base.stock.tools.format
import base.stock.tools.formatFloor
import base.stock.tools.gone
import base.stock.tools.visible
import base.stock.tools.visibleOrGone
import base.stock.trade.ui.R
import base.stock.trade.ui.currecyexchange.IRepayment
import base.stock.trade.ui.portfoliosection.lite.data.PlainCashSection
import com.quaroza.kernel.KernelService
import com.quaroza.kernel.model.FeaturesConfigModel
import com.quaroza.kernel.ui.MessageDialogs
import com.quaroza.kernel.utils.TrackUtils
import com.quaroza.stock.ui.recyclerview.section.BaseSectionAdapter
import com.quaroza.stock.utils.UIUtils

class CashViewHolder(
    protected val adapter: PortfolioLiteSectionAdapter,
    itemView: View,
    private var iRepayment: IRepayment? = null
) : BaseSectionAdapter.BaseSectionViewHolder(itemView) {
    val vDivider: View = itemView.findViewById(R.id.divider)
    val vImg: ImageView = itemView.findViewById(R.id.img)
    val vName: TextView = itemView.findViewById(R.id.name)
    val vLayoutInterest: View = itemView.findViewById(R.id.layout_interest)
    val vInterestKey: TextView = itemView.findViewById(R.id.interest_key)
    val vInterestValue: TextView = itemView.findViewById(R.id.interest_value)
    val vInterestNotice: View = itemView.findViewById(R.id.interest_notice)
    val vFullName: TextView = itemView.findViewById(R.id.full_name)
    val vRepayment: View = itemView.findViewById(R.id.repayment)
    val vCash: TextView = itemView.findViewById(R.id.cash)
    val vIdleCashInterest: TextView = itemView.findViewById(R.id.idle_cash_interest)

    init {
        // The label and the notice listener are the same for every row, so they are set once here
        // instead of in bind.
        vInterestKey.text = "${ResourceUtil.getString(R.string.mobile_comm_common_interest)}:"
        vInterestNotice.setOnClickListener {
            MessageDialogs.showMessage(
                it.context,
                ResourceUtil.getString(R.string.mobile_comm_common_interest_reminder)
            )
            TrackUtils.onActionClick("Lite持仓页", "利息说明按钮")
        }
    }

    override fun render(section: BaseSectionAdapter.BaseSection?, sectionPosition: Int, position: Int) {
        super.render(section, sectionPosition, position)
        // Other section types return early, which leaves the views as they were last bound.
        if (section !is PlainCashSection) return
        bind(section.getData(sectionPosition), section)
        // Only the row at section position 1 hides its divider.
        vDivider.visibleOrGone(sectionPosition != 1)
    }

    fun bind(item: AssetsByCurrency?, section: PlainCashSection) {
        // A null item returns before any view is touched, so a recycled holder keeps the previous
        // row's content.
        item ?: return
        // Currency.NULL is passed as the fallback, so the code below works with a non-null
        // currency.
        val currency = Currency.getCurrencyByName(item.currency, Currency.NULL)
        vImg.setImageResource(UIUtils.getNationalFlag(currency.region))
        vName.text = currency.name
        if (ElmeRioModel.isUninvestedCashSupported()) {
            vLayoutInterest.gone()
            vInterestNotice.gone()
            // Idle interest is hidden when it is NaN, or when it is 0.0 for any currency other
            // than USD and AUD. So USD at 0.0 still shows a formatted 0 under the accrued-interest
            // caption, while another currency at 0.0 shows only its full name.
            if (item.idleCashInterest.isNaN() ||
                (item.idleCashInterest == 0.0 && currency != Currency.USD && currency != Currency.AUD)
            ) {
                vIdleCashInterest.gone()
                vFullName.text = currency.fullName
            } else {
                vIdleCashInterest.text = formatFloor(item.idleCashInterest)
                vIdleCashInterest.visible()
                vFullName.text = ResourceUtil.getString(
                    R.string.mobile_comm_common_accrued_interest_para,
                    currency.detailName
                )
            }
        } else {
            // An accrued interest of 0.0 or NaN hides the whole interest line. Otherwise the
            // notice icon appears only on the row whose item equals section.noticeData.
            if (item.accruedInterest == 0.0 || item.accruedInterest.isNaN()) {
                vLayoutInterest.gone()
                vInterestNotice.gone()
            } else {
                vLayoutInterest.visible()
                vInterestNotice.visibleOrGone(item == section.noticeData)
                vInterestValue.text = format(item.accruedInterest)
            }
            vIdleCashInterest.gone()
            vFullName.text = currency.fullName
        }

        val repayment: ForexCurrency? =
            section.loanStatus.find { it.currency == currency.name }
        // The button shows only when all four conditions hold: isTradeUp is false, a loan exists
        // for this currency, the OneClickRepayHide flag is false, and the account is not using
        // contra.
        val showRepayment = KernelService.getAndroidService().isTradeUp.not()
                && repayment != null
                && FeaturesConfigModel.isFalse("OneClickRepayHide")
                && !TigerAccountModel.isUsingContra()
        vRepayment.visibleOrGone(showRepayment)

        // When contraAssetInfo is null, NaN is passed to formatFloor. Any other field value,
        // including an unknown one, shows the cash balance.
        when (CashSettingsLiteModel.dataField) {
            "OutstandingAmount" -> {
                vCash.text = formatFloor(item.contraAssetInfo?.outstandingAmount ?: Double.NaN)
            }
            "OffsetAmount" -> {
                vCash.text = formatFloor(item.contraAssetInfo?.offsetAmount ?: Double.NaN)
            }
            else -> vCash.text = formatFloor(item.cashBalance)
        }

        // The listener is replaced on every bind and repeats the lookup when tapped. The tap is
        // logged even when no loan or no callback is found.
        vRepayment.setOnClickListener {
            section.loanStatus.find { it.currency == currency.name }?.let {
                iRepayment?.repay(it)
            }
            TrackUtils.onActionClick("Lite持仓页", "一键还款按钮")
        }
    }

}
