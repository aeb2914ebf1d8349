/*
 * Shows a vertical list of option groups. Each row holds a title and a nested four-column grid of
 * options, backed by its own AccountOptionAdapter. Every nested adapter receives the same
 * listener, so a tap in any group reaches one handler.
 */
package base.stock.trade.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

class GroupAccountOptionAdapter(
    val activity: AppCompatActivity,
    var groups: List<GroupAccountOptions>,
    val listener: OnOptionClickListener
) : RecyclerView.Adapter<GroupAccountOptionAdapter.GroupedViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GroupedViewHolder {
        return GroupedViewHolder(LayoutInflater.from(activity).inflate(R.layout.layout_group_account_options, parent, false))
    }

    override fun getItemCount() = groups.size
    private fun getItem(position: Int) = groups[position]

    override fun onBindViewHolder(holder: GroupedViewHolder, position: Int) {
        holder.bind(getItem(position))
    }

    /**
     * Declared inner so it can use the outer adapter's activity and listener.
     */
    inner class GroupedViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        private val titleTV = view.findViewById<TextView>(R.id.grouped_account_options_title)
        private val recyclerView = view.findViewById<RecyclerView>(R.id.grouped_account_options_recycler_views)
        private val optionsAdapter: AccountOptionAdapter

        /**
         * The grid and its adapter are built once per holder and reused, so bind only swaps the
         * title and the options.
         */
        init {
            // Auto-measure lets the nested grid size itself to its content inside the outer list.
            recyclerView.layoutManager = GridLayoutManager(activity, 4, RecyclerView.VERTICAL, false).apply {
                setAutoMeasureEnabled(true)
            }
            optionsAdapter = AccountOptionAdapter(activity, listener = listener)
            recyclerView.adapter = optionsAdapter
        }

        fun bind(group: GroupAccountOptions) {
            titleTV.setText(group.groupRes)
            optionsAdapter.setData(group.options)
        }
    }
}
