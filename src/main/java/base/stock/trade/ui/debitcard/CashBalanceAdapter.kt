/*
 * Lists cash balances, one row per entry. Each row shows a region flag and the formatted amount
 * followed by a currency label. Items are supplied through the RecyclerArrayAdapter base and read
 * back with get(position).
 */
package base.stock.trade.ui.debitcard

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import base.stock.data.Currency
import base.stock.tiger.trade.data.debitcard.DebitCardCashBalance
import base.stock.tools.format
import base.stock.tools.view.ViewUtil
import base.stock.trade.ui.R

import com.quaroza.stock.ui.adapter.RecyclerArrayAdapter
import com.quaroza.stock.utils.UIUtils

class CashBalanceAdapter : RecyclerArrayAdapter<DebitCardCashBalance.Balance, CashBalanceAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val itemView = ViewUtil.newInstance(parent, R.layout.list_item_tgr_debit_card_cashbalance)
        return ViewHolder(itemView)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(get(position))
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        val vLayoutItem: LinearLayout = itemView.findViewById(R.id.layout_item)
        val vImg: ImageView = itemView.findViewById(R.id.img)
        val vText: TextView = itemView.findViewById(R.id.text)

        fun bind(data: DebitCardCashBalance.Balance?) {
            // A null entry returns early and leaves the row's current flag and text untouched.
            if (data == null) return
            // An unrecognised currency name resolves to Currency.NULL instead of failing. The
            // label then falls back to the raw name from the data, so the amount is still followed
            // by the code as received.
            val currency = Currency.getCurrencyByName(data.currency, Currency.NULL)
            vImg.setImageResource(UIUtils.getNationalFlag(currency.region))
            vText.text = "${(data.amount as Double?).format()} ${if (currency == Currency.NULL) data.currency else currency.currencyString}"
        }
    }
}
