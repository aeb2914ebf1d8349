/*
 * RecyclerView adapter that lists, for each currency, preformatted amounts before and after a
 * conversion. Callers pass a whole list to setData, which replaces the current list and redraws
 * every row. Each ViewHolder binds one Data row and colours negative amounts.
 */
package base.stock.trade.ui.currecyexchange

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView

import base.stock.tools.ResourceUtil
import base.stock.trade.ui.R

class CurrencyConvertAdapter: RecyclerView.Adapter<CurrencyConvertAdapter.ViewHolder>() {
    class ViewHolder(view: View):RecyclerView.ViewHolder(view){

        private val currencyTv: AppCompatTextView = view.findViewById(R.id.currency)
        private val beforeConvertTv:AppCompatTextView = view.findViewById(R.id.before_convert)
        private val afterConvertTv:AppCompatTextView=view.findViewById(R.id.after_convert)

        fun bind(data: Data){
            currencyTv.text=data.currencyName
            beforeConvertTv.text = data.beforeConvert
            // A leading minus marks a negative amount, which is shown in theme colour colorB7. The
            // placeholder "--" also starts with "-", so it is excluded and keeps the secondary
            // text colour.
            if(data.beforeConvert.startsWith("-") && data.beforeConvert != "--") {
                beforeConvertTv.setTextColor(ResourceUtil.getColorFromTheme(beforeConvertTv.context, R.attr.colorB7))
            } else {
                // The else branch must reset the colour, because a recycled holder would otherwise
                // keep the previous row's colour.
                beforeConvertTv.setTextColor(ResourceUtil.getColorFromTheme(beforeConvertTv.context, android.R.attr.textColorSecondary))
            }
            afterConvertTv.text = data.afterConvert
            if(data.afterConvert.startsWith("-") && data.afterConvert != "--") {
                afterConvertTv.setTextColor(ResourceUtil.getColorFromTheme(afterConvertTv.context, R.attr.colorB7))
            } else {
                afterConvertTv.setTextColor(ResourceUtil.getColorFromTheme(afterConvertTv.context, android.R.attr.textColorSecondary))
            }
        }
    }

    private var dataList = listOf<Data>()

    fun setData(dataList: List<Data>){
        this.dataList = dataList
        // The list is kept by reference, not copied, and every row is rebound.
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            LayoutInflater.from(parent.context)
            .inflate(R.layout.list_item_currency_convert, parent, false)
        )
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
       holder.bind(dataList[position])
    }

    override fun getItemCount(): Int {
        return dataList.size
    }

    /**
     * Amounts arrive as display strings; the adapter never parses them beyond the sign check.
     */
    data class Data(val currencyName:String, val beforeConvert:String, val afterConvert: String)
}
