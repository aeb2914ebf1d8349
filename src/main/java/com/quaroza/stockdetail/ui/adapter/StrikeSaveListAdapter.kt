/*
 * Shows a paged list of option-selling premium items in a RecyclerView, one row per item. setData
 * copies new items into the adapter's own list and redraws every row. Each row shows the symbol's
 * logo, a "symbol strike right" title, the profit probability, and a sentence with the
 * currency-prefixed premium and days left. The constructor callbacks are read while binding or
 * clicking: hasNextPage decides extra bottom space on the final row, and onItemClick runs after a
 * tap opens OptionSellScenarioActivity for that item.
 */
package com.quaroza.stockdetail.ui.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import base.stock.data.Currency
import base.stock.data.Region
import base.stock.tools.ResourceUtil
import base.stock.tools.visibleOrGone
import base.stock.tools.visibleOrInvisible
import base.stock.tools.hardware.DensityUtil
import com.quaroza.kernel.data.IBContract
import com.quaroza.quote.model.PremiumsItem
import com.quaroza.stock.model.CommonPrefs
import com.quaroza.stock.utils.StockLogoHelper
import com.quaroza.stockdetail.R
import com.quaroza.stockdetail.ui.activity.OptionSellScenarioActivity
import java.util.Locale

class StrikeSaveListAdapter(val onItemClick: (() -> Unit)? = null,
                            val hasNextPage: (() -> Boolean)? = null,
                            val showDividerLine: Boolean = true)
    : RecyclerView.Adapter<StrikeSaveListAdapter.ViewHolder>() {
    
    /**
     * The adapter's own copy of the rows, so later changes to the caller's list only show after
     * another setData call.
     */
    private val list = mutableListOf<PremiumsItem>()
    
    /**
     * Replaces every row and redraws the whole list, so an empty input clears it.
     */
    fun setData(list: List<PremiumsItem>) {
        this.list.clear()
        this.list.addAll(list)
        notifyDataSetChanged()
    }
    
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.list_item_strike_save, parent, false)
        return ViewHolder(view)
    }
    
    override fun getItemCount(): Int {
        return list.size
    }
    
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // The second argument marks the final position, which controls both the divider and the
        // extra bottom padding in bind.
        holder.bind(list[position], position == list.size - 1 || list[position + 1] == null)
    }
    
    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val logo: ImageView = itemView.findViewById(R.id.logo)
        private val leftTopTxt: TextView = itemView.findViewById(R.id.left_top_txt)
        private val leftBottomTxt: TextView = itemView.findViewById(R.id.left_bottom_txt)
        private val rightTopTxt: TextView = itemView.findViewById(R.id.right_top_txt)
        private val divider: View = itemView.findViewById(R.id.divider)
        
        fun bind(data: PremiumsItem?, isLast: Boolean) {
            (itemView).visibleOrInvisible(data != null)
            if (data == null)
                return
            divider.visibleOrGone(showDividerLine && !isLast)
            // A missing symbol becomes an empty string so the logo lookup still gets a contract.
            val contract = IBContract(data.symbol ?: "", "")
            StockLogoHelper.displayLogo(contract, logo)
            val symbol = data.symbol
            val strike = data.strike
            val direction = data.right
            // If any of the three parts is missing the title is just "--"; otherwise symbol
            // "AAPL", strike "150", right "put" gives "AAPL 150 PUT".
            if (symbol.isNullOrEmpty() || strike.isNullOrEmpty() || direction.isNullOrEmpty())
                leftTopTxt.text = "--"
            else {
                // Locale.ROOT keeps the upper-casing the same whatever the device language.
                val right = direction.uppercase(Locale.ROOT)
                leftTopTxt.text = "$symbol $strike $right"
            }
            
            rightTopTxt.text = data.bxmProfitProbability ?: "--"
            rightTopTxt.setTextColor(CommonPrefs.getDisplayColor(true))
            
            // The currency symbol comes from the region worked out from market and symbol; a
            // missing premium or day count shows as "--" inside the sentence.
            val txt = ResourceUtil.getString(
                R.string.mobile_comm_common_chance_to_earn_in_days,
                Currency.getCurrencyByRegion(Region.fromString(data.market, data.symbol)).symbol + (data.premium ?: "--"), data.leftDays ?: "--"
            )
            leftBottomTxt.text = txt
            // Extra bottom space on the last item while more pages can be loaded
            itemView.setPadding(itemView.paddingLeft, itemView.paddingTop, itemView.paddingRight, if (isLast && hasNextPage?.invoke() == true) DensityUtil.dp2px(40f) else 0)
            itemView.setOnClickListener {
                OptionSellScenarioActivity.startThisActivity(itemView.context, data)
                onItemClick?.invoke()
            }
        }
    }
}
