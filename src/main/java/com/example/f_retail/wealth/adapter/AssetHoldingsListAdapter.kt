/*
 * Binds a list of Details holdings to rows built from item_my_holdings_list. Each row shows
 * currency and product name, plus amount, hold income and last-day income that are either
 * formatted or masked by showAmount. The income text is coloured by sign, and a
 * pending-subscriptions line appears when beConfirmedCount is above zero. Tapping a row or the
 * pending line builds a Bundle with a relative URL and passes it to toFlutterPage, which opens
 * TestActivity on the "/webViewPage" route.
 */
package com.example.f_retail.wealth.adapter

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.app.ActivityOptionsCompat
import androidx.recyclerview.widget.RecyclerView
import com.example.f_retail.R
import com.example.f_retail.RetailApplication
import com.example.f_retail.TestActivity
import com.example.f_retail.utils.WealthUtil
import com.example.f_retail.wealth.bean.Details
import java.math.BigDecimal

class AssetHoldingsListAdapter(
    private val context: Activity,
    private var data: ArrayList<Details>?
) : RecyclerView.Adapter<AssetHoldingsListAdapter.MyHoldingViewHolder>() {
    /**
     * Read when a row is tapped, not when it is bound, so a later updateDetails call changes the
     * URL of rows already on screen.
     */
    var privateFund: Boolean? = null
    /**
     * Only true shows figures; both null and false mask them.
     */
    var showAmount: Boolean? = null

    /**
     * Replaces the whole list and the private flag together, then redraws every row because no
     * diff is computed.
     */
    fun updateDetails(newSearchText: ArrayList<Details>?, privateFund: Boolean?) {
        data = newSearchText
        this.privateFund = privateFund
        notifyDataSetChanged()
    }

    fun updateShowAmount(show: Boolean?) {
        this.showAmount = show
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyHoldingViewHolder {
        val view = LayoutInflater.from(context)
            .inflate(R.layout.item_my_holdings_list, parent, false)
        return MyHoldingViewHolder(view)
    }

    override fun getItemCount(): Int {
        // Both a null list and an empty list count as zero rows.
        return if (!data.isNullOrEmpty()) {
            data?.size!!
        } else {
            0
        }
    }

    /**
     * Uses the last entry of RetailApplication.pages as the Intent context, the animation source
     * and the starter, so that collection must hold at least one activity when this runs.
     */
    fun toFlutterPage(routePath : String, bundle : Bundle?) {
        val pageURL = Intent(RetailApplication.pages.last(), TestActivity::class.java)
        pageURL.putExtra("routePath", routePath)
        pageURL.putExtra("bundle", bundle)
        val options = ActivityOptionsCompat.makeCustomAnimation(
            RetailApplication.pages.last(),
            R.anim.translate_in, R.anim.translate_out
        )
        RetailApplication.pages.last().startActivity(pageURL, options.toBundle())
    }

    override fun onBindViewHolder(holder: MyHoldingViewHolder, position: Int) {
        val details = data?.get(position)
        holder.tvCurrency?.text = details?.currency
        holder.tvProductName?.text = details?.productName
        // Rewrites amount, lastDayIncome and holdIncome on the shared Details objects in place, so
        // the list keeps the normalized strings. A value that cannot be parsed as a number is
        // stored as 0.
        details?.amount = (details?.amount?.let { (it.toBigDecimalOrNull() ?: BigDecimal.ZERO).toString() })
        details?.lastDayIncome = (details?.lastDayIncome?.let { (it.toBigDecimalOrNull() ?: BigDecimal.ZERO).toString() })
        details?.holdIncome = (details?.holdIncome?.let { (it.toBigDecimalOrNull() ?: BigDecimal.ZERO).toString() })

        // When masked, the text is the fixed six-asterisk string, but the colours set below still
        // come from the real values.
        if (showAmount == true) {
            holder.tvAmount?.text = WealthUtil.dealWithTotalWithFormat(details?.amount.toString(), false)
            holder.tvHoldIncome?.text =
                WealthUtil.dealWithTotalWithFormat(details?.holdIncome.toString())
            holder.tvLastDayIncome?.text =
                WealthUtil.dealWithTotalWithFormat(details?.lastDayIncome.toString())
        } else {
            holder.tvAmount?.text = "******"
            holder.tvHoldIncome?.text = "******"
            holder.tvLastDayIncome?.text = "******"
        }

        // The colour is computed from the formatted value whatever showAmount is, so masked rows
        // keep their income colour.
        holder.tvHoldIncome?.setTextColor(
            WealthUtil.getFundsColor(
                context,
                WealthUtil.processString(
                    WealthUtil.dealWithTotalWithFormat(
                        details?.holdIncome.toString()
                    )
                )
            )
        )
        holder.tvLastDayIncome?.setTextColor(
            WealthUtil.getFundsColor(
                context,
                WealthUtil.processString(
                    WealthUtil.dealWithTotalWithFormat(
                        details?.lastDayIncome.toString()
                    )
                )
            )
        )

        // Both a null count and a zero count hide the line, so the else branch only runs with a
        // non-null, non-zero count.
        if (details?.beConfirmedCount == null || (details != null && details.beConfirmedCount == 0)) {
            holder.tvPendingSubscriptions?.setVisibility(View.GONE)
        } else {
            holder.tvPendingSubscriptions?.setVisibility(View.VISIBLE)
            // The English string needs a singular form, which the other languages do not get.
            if(RetailApplication.currentLanguage == "en_US") {
                if (details.beConfirmedCount != null) {
                    // For example, a count of 3 puts "3" in place of "x", while a count of 1 turns
                    // "are x orders" into "is 1 order".
                    if (details.beConfirmedCount!! > 1) {
                        holder.tvPendingSubscriptions?.text = context.getString(R.string.mt_pending_subscriptions)
                            .replace("x", details.beConfirmedCount.toString())
                    } else {
                        holder.tvPendingSubscriptions?.text =
                            context.getString(R.string.mt_pending_subscriptions)
                                .replace("are x orders", "is ${details.beConfirmedCount} order")
                    }
                }
            }else{
                holder.tvPendingSubscriptions?.text =
                    context.getString(R.string.mt_pending_subscriptions)
                        .replace("x", details?.beConfirmedCount.toString())
            }
            // The listener captures this row's details, so a recycled holder is given a new
            // listener on every bind.
            holder.tvPendingSubscriptions?.setOnClickListener {
                val bundle = Bundle()
                bundle.putString("url","/holdPosition.html#/record?recordType=transaction&securNo=${details.securNo}&dealType=03,04&dealState=0,1,2" )
                bundle.putString("type","baseWMSUrl" )
                toFlutterPage("/webViewPage",bundle)
            }
        }

        // The listener is set on every bind, so it always uses the securNo of the row currently
        // bound.
        holder.holdingTtem?.setOnClickListener {
            // When privateFund is true, "&fundType=private" is added to the query; otherwise
            // nothing is added.
            val private = if (privateFund == true) {
                "&fundType=private"
            } else {
                ""
            }
            val bundle = Bundle()
            bundle.putString("url","/holdPosition.html#/holdPositionDetail?securNo=${details?.securNo}${private}" )
            bundle.putString("type","baseWMSUrl" )
            toFlutterPage("/webViewPage",bundle)
        }
    }

    /**
     * Each view is looked up once per holder and may be null, so a layout missing an id only skips
     * that field through the safe calls.
     */
    class MyHoldingViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tvCurrency: TextView? = itemView.findViewById(R.id.tvCurrency)
        val tvProductName: TextView? = itemView.findViewById(R.id.tvProductName)
        val tvAmount: TextView? = itemView.findViewById(R.id.tvAmount)
        val tvLastDayIncome: TextView? = itemView.findViewById(R.id.tvLastDayIncome)
        val tvHoldIncome: TextView? = itemView.findViewById(R.id.tvHoldIncome)
        val holdingTtem: LinearLayout? = itemView.findViewById(R.id.holding_item)
        val tvPendingSubscriptions: TextView? = itemView.findViewById(R.id.tvPendingSubscriptions)
    }
}
