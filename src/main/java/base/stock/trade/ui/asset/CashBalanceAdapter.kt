/*
 * Shows one row for each currency cash balance, with a payment button and an alert icon for
 * negative balances. Two lists drive the rows. listCash sets the row count and the row content,
 * and loanStatus holds loan entries that are read when a row is bound and again when it is
 * clicked. Each update method replaces its list and refreshes every row.
 * ElmeRioModel.isUsingFdOrNd() decides how the button behaves. When it is false, the button
 * depends on a matching loan entry. When it is true, the button depends on a negative balance.
 * Clicking a row logs a tracking event for omnibus accounts and opens an explanation page chosen
 * by segment type.
 */
package base.stock.trade.ui.asset

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import base.stock.consts.AppBehaviorCons
import base.stock.data.Currency
import base.stock.data.SegType
import base.stock.tiger.trade.TradePrefs
import base.stock.tiger.trade.data.ForexCurrency
import base.stock.tiger.trade.model.TigerAccountModel
import base.stock.tiger.trade.model.ElmeRioDataModel
import base.stock.tiger.trade.model.ElmeRioModel
import base.stock.tools.formatFloor
import base.stock.tools.ResourceUtil
import base.stock.tools.visibleOrGone
import base.stock.trade.ui.R

import com.quaroza.kernel.api.WebApi
import com.quaroza.kernel.navigations.Navigations
import com.quaroza.kernel.utils.TrackUtils

class CashBalanceAdapter(
        private val context: Context,
        private val listener: Listener? = null,
        private val omnibus: Boolean,
        private val segType: SegType) : androidx.recyclerview.widget.RecyclerView.Adapter<CashBalanceAdapter.ViewHolder>() {

    /**
     * Holds currency and balance pairs in display order, and is the only source of rows.
     */
    private val listCash = ArrayList<Pair<Currency, Double>>()
    /**
     * Holds loan entries keyed by currency name. It never adds rows and only affects button state.
     */
    private val loanStatus = mutableListOf<ForexCurrency>()

    interface Listener {
        fun onPaymentButtonClick(data: ForexCurrency)
    }

    override fun onCreateViewHolder(parent: ViewGroup, position: Int): ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.layout_asset_detail_cash_item, parent, false)
        return ViewHolder(view)
    }

    /**
     * The count ignores loanStatus, so a loan entry whose currency has no cash row is never shown.
     */
    override fun getItemCount(): Int {
        return listCash.size
    }

    override fun onBindViewHolder(viewHolder: ViewHolder, position: Int) {
        viewHolder.bindData(listCash[position].first, listCash[position].second, listener)
    }

    fun updateCash(list: List<Pair<Currency, Double>>) {
        listCash.clear()
        listCash.addAll(list)
        notifyDataSetChanged()
    }

    fun updateLoanStatus(list: List<ForexCurrency>?) {
        val loanList = ForexCurrency.filterLoan(list)
        loanStatus.clear()
        loanStatus.addAll(loanList)
        // A full refresh is needed because the button visibility of rows already bound depends on
        // loanStatus.
        notifyDataSetChanged()
    }

    /**
     * Declared inner so that binding and clicks can read loanStatus, omnibus, segType and context.
     */
    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val textKey = itemView.findViewById<TextView>(R.id.text_asset_detail_cash_key)
        private val textValue = itemView.findViewById<TextView>(R.id.text_asset_detail_cash_value)
        private val btnPayment = itemView.findViewById<Button>(R.id.btn_payment)

        fun bindData(currency: Currency, cashBalance: Double, listener: Listener?) {
            textKey.text = currency.cashBalanceName
            textValue.text = cashBalance.formatFloor()
            if (!ElmeRioModel.isUsingFdOrNd()) {
                // Matches by comparing currency.name with the ForexCurrency currency string. The
                // first match wins.
                val loanCurrency = loanStatus.firstOrNull { it.currency == currency.name }
                btnPayment.visibleOrGone(loanCurrency != null)
            } else {
                // For example, USD at -120.5 shows the button, NZD at -120.5 does not, and any
                // currency at 0 does not.
                btnPayment.visibleOrGone(cashBalance < 0 && Currency.NZD != currency)
            }
            // The alert icon depends only on the sign of the balance, so it can show without a
            // button. Passing null clears an icon left by a recycled row.
            textValue.setCompoundDrawablesWithIntrinsicBounds(null, null, if (cashBalance < 0) ResourceUtil.getDrawable(R.drawable.ic_alert_serious) else null, null)
            btnPayment.setOnClickListener {
                if (!ElmeRioModel.isUsingFdOrNd()) {
                    // The lookup runs again at click time, so it uses loanStatus as it is then. If
                    // the entry has since gone, nothing is called.
                    val loanCurrency = loanStatus.firstOrNull { it.currency == currency.name }
                    loanCurrency?.let { listener?.onPaymentButtonClick(it) }
                } else {
                    if (listener != null) {
                        // Builds an entry with only the currency set, because this mode keeps no
                        // loan data.
                        val loanCurrency = ForexCurrency()
                        loanCurrency.currency = currency.name
                        listener.onPaymentButtonClick(loanCurrency)
                    }
                }
            }
            itemView.setOnClickListener {
                // Logs only for omnibus accounts in the securities or futures segment. Other
                // segments log nothing.
                if (omnibus) {
                    when {
                        segType.isSec() -> {
                            TrackUtils.onAppBehaviorWithSuffix(TigerAccountModel.getCurrentTradeAccount(), "证券",
                                    AppBehaviorCons.Asset.getAction("账户", "现金下字段"))
                        }
                        segType.isFut() -> {
                            TrackUtils.onAppBehaviorWithSuffix(TigerAccountModel.getCurrentTradeAccount(), "期货",
                                    AppBehaviorCons.Asset.getAction("账户", "现金下字段"))
                        }
                    }
                }

                // All four URLs are read on each click. The when below picks the first one that
                // applies.
                val assetEstCashBalanceUrl = WebApi.getAssetEstCashBalanceUrl()
                val futAssetEstCashBalanceUrl = WebApi.getFutAssetCashUrl()
                val fundMarginAccountAssetEstCashBalanceUrl = WebApi.getFundMarginAccountAssetEstCashBalanceUrl()
                val fundCashAccountAssetEstCashBalanceUrl = WebApi.getFundCashAccountAssetEstCashBalanceUrl()
                // Falls back to the built-in help text when no explanation page URL is available
                when {
                    // If a futures or fund segment has no matching URL, it falls through to the
                    // general URL and then to the help text.
                    segType.isFut() && futAssetEstCashBalanceUrl != null -> Navigations.startInnerBrowser(context, futAssetEstCashBalanceUrl)
                    // Margin and cash fund accounts are told apart by the securities omnibus asset
                    // in the saved asset currency.
                    segType.isFund()
                            && fundMarginAccountAssetEstCashBalanceUrl != null
                            && !ElmeRioDataModel.getOmnibusAsset(SegType.SEC, TradePrefs.getAssetCurrency()).isCashAccount() -> {
                        Navigations.startInnerBrowser(context, fundMarginAccountAssetEstCashBalanceUrl)
                    }
                    segType.isFund()
                            && fundCashAccountAssetEstCashBalanceUrl != null
                            && ElmeRioDataModel.getOmnibusAsset(SegType.SEC, TradePrefs.getAssetCurrency()).isCashAccount() -> {
                        Navigations.startInnerBrowser(context, fundCashAccountAssetEstCashBalanceUrl)
                    }
                    assetEstCashBalanceUrl != null -> Navigations.startInnerBrowser(context, assetEstCashBalanceUrl)
                    else -> Navigations.startHelp(itemView.context, ResourceUtil.getString(R.string.common_explanation), getExplainByCash(omnibus, currency))
                }
            }
        }
    }

    /**
     * Omnibus accounts get text that includes the currency's detailName. Other accounts get one
     * fixed text.
     */
    private fun getExplainByCash(omnibus: Boolean, currency: Currency): String {
        return when (omnibus) {
            true -> ResourceUtil.getString(R.string.common_nan_36, currency.detailName)
            else -> ResourceUtil.getString(R.string.common_nan_35)
        }
    }

}
