/*
 * Binds a key/value string pair into a RecyclerView row's two text views, which are looked up once
 * at construction.
 */
package base.stock.trade.ui

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import kotlin.Pair

class ProductInfoViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    /**
     * The row layout must contain views with ids key and value, or bind fails.
     */
    private val key = itemView.findViewById<TextView>(R.id.key)
    private val value = itemView.findViewById<TextView>(R.id.value)

    fun bind(item: Pair<String, String>) {
        key.text = item.first
        value.text = item.second
    }
}
