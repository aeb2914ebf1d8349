/*
 * A list adapter that puts a fixed header row before a list of AccruedInterest rows. Position 0 is
 * the header, and position p shows data[p - 1]. getView builds a new holder on every call, and the
 * holder's init restyles the view, which may be recycled. As a result, a reused view takes the
 * colors and text size of its new row type.
 */
package base.stock.trade.ui

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView

import base.stock.tiger.trade.data.virtual.AccruedInterest
import base.stock.tools.format
import base.stock.tools.ResourceUtil
import base.stock.tools.visibleOrGone

internal class InterestAdapter(
        val context: Context
) : BaseAdapter() {
    /**
     * Rows shown below the header, which callers fill directly.
     */
    val data = arrayListOf<AccruedInterest>()

    // position 0 is the header row, data starts at position 1
    override fun getItem(position: Int): Any? = if (position in 1..data.size) data[position - 1] else null

    /**
     * The extra slot is the header, so 3 entries give a count of 4 and empty data still gives 1.
     */
    override fun getCount(): Int = data.size + 1

    override fun getItemId(position: Int): Long = position.toLong()

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        val view = convertView
                ?: LayoutInflater.from(context).inflate(R.layout.list_item_accrued_interest, parent, false)
        val holder = if (position == 0) {
            ViewHolder.Pinned(view)
        } else {
            ViewHolder.Item(view)
        }
        // Position 0 and any index outside 1..data.size yield null; Item hides its view on null,
        // while Pinned ignores the argument.
        holder.bindData(getItem(position) as? AccruedInterest)
        return view
    }

    /**
     * Holders are not stored on the view, so both TextViews are looked up again on every getView.
     */
    private open class ViewHolder(val view: View) {
        val left = view.findViewById<TextView>(R.id.text_interest_left)
        val right = view.findViewById<TextView>(R.id.text_interest_right)

        open fun bindData(item: AccruedInterest?) {
        }

        class Pinned(view: View) : ViewHolder(view) {
            init {
                // Header cells use the tertiary theme color at 12sp and fixed labels, independent
                // of data.
                left.setTextColor(ResourceUtil.getColorFromTheme(view.context, android.R.attr.textColorTertiary))
                left.textSize = 12.0f
                left.text = ResourceUtil.getString(R.string.mobile_comm_common_currency)

                right.setTextColor(ResourceUtil.getColorFromTheme(view.context, android.R.attr.textColorTertiary))
                right.textSize = 12.0f
                right.text = ResourceUtil.getString(R.string.common_amount_of_accrued_interest)
            }
        }

        class Item(view: View) : ViewHolder(view) {
            init {
                // Data rows use the primary theme color at 14sp, which resets any header styling
                // left on a recycled view.
                left.setTextColor(ResourceUtil.getColorFromTheme(view.context, android.R.attr.textColorPrimary))
                left.textSize = 14.0f

                right.setTextColor(ResourceUtil.getColorFromTheme(view.context, android.R.attr.textColorPrimary))
                right.textSize = 14.0f
            }

            override fun bindData(item: AccruedInterest?) {
                view.visibleOrGone(item != null)
                // Null-safe reads leave the cells empty when the row is hidden.
                left.text = item?.currency
                right.text = item?.interest?.format()
            }
        }
    }
}
