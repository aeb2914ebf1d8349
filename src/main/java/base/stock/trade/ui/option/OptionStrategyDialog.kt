/*
 * Bottom sheet that lists option strategies, lets the user pick one and reports the pick when OK
 * is pressed. setData supplies three things: the configuration used for each row's mood label, the
 * list, and the starting selection. Tapping a row only changes currentStrategy and rebinds every
 * row, so the choice stays local until OK. On OK the sheet dismisses and passes currentStrategy,
 * which may still be the starting value or null, to onOptionStrategyOperateListener.
 */
package base.stock.trade.ui.option

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import base.stock.data.config.ColorConfigs
import base.stock.tiger.trade.data.option.OptionScreenerConfiguration
import base.stock.tiger.trade.data.option.OptionStrategy
import base.stock.tools.ResourceUtil
import base.stock.tools.debounceTextColor
import base.stock.tools.media.ImageLoaderUtil
import base.stock.tools.view.ViewUtil
import base.stock.trade.ui.R
import base.stock.widget.SimpleViewHolder
import com.google.android.material.bottomsheet.CustomBottomSheetDialog
import com.quaroza.stock.ui.adapter.RecyclerArrayAdapter

class OptionStrategyDialog(context: Context) : CustomBottomSheetDialog(context), View.OnClickListener {
    /**
     * Receives the strategy in effect when OK is pressed; nothing is reported while it is null.
     */
    var onOptionStrategyOperateListener: OnOptionStrategyOperateListener? = null
    /**
     * Read only while binding rows, to look up each strategy's mood; set by setData.
     */
    private var screenerConfiguration: OptionScreenerConfiguration? = null
    private var currentStrategy: OptionStrategy? = null
    private val vDesc: TextView?
    private val vList: RecyclerView?
    private val vOK: View?
    private val adapter: ListAdapter

    interface OnOptionStrategyOperateListener {
        fun onOptionStrategySelected(dialog: OptionStrategyDialog, selected: OptionStrategy?)
    }

    init {
        val dialogView = ViewUtil.newInstance(context, R.layout.layout_option_strategy)
        val footView = ViewUtil.newInstance(context, R.layout.layout_option_strategy_fixed_bottom)
        setContentAndBottomView(dialogView, footView)

        // The sheet container is found by the Material bottom sheet id and given a translucent
        // background.
        val view = findViewById<View>(R.id.design_bottom_sheet)
        view?.setBackgroundColor(ResourceUtil.getColor(R.color.translucent))

        vDesc = findViewById(R.id.sheet_title)
        vList = findViewById(R.id.sheet_list)
        vList?.setLayoutManager(LinearLayoutManager(context))
        adapter = ListAdapter()
        vList?.adapter = adapter
        vOK = findViewById(R.id.ok)
        vOK?.setOnClickListener(this)
    }

    /**
     * Call before showing. The configuration and current strategy are stored before the adapter
     * gets the list, so the first bind already marks the current row.
     */
    fun setData(screenerConfiguration: OptionScreenerConfiguration?,
                strategyList: List<OptionStrategy>?,
                currentStrategy: OptionStrategy?) {
        this.screenerConfiguration = screenerConfiguration
        this.currentStrategy = currentStrategy
        vDesc?.setText(R.string.common_my_investment_strategy_is)
        adapter.setData(strategyList)
    }

    /**
     * The equality check avoids a full rebind when the already selected row is tapped again.
     */
    private fun onSelected(sel: OptionStrategy) {
        if (currentStrategy != sel) {
            currentStrategy = sel
            // Rebinding all rows moves the check icon and the expanded description from the old
            // row to the new one.
            adapter.notifyDataSetChanged()
        }
    }

    private inner class ListAdapter : RecyclerArrayAdapter<OptionStrategy, ListAdapter.ViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            val view = ViewUtil.newInstance(parent, R.layout.item_list_option_strategy)
            return ViewHolder(view)
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            holder.bindData(get(position))
        }

        inner class ViewHolder(itemView: View) : SimpleViewHolder(itemView) {
            /**
             * Kept from the last bind. The click listener is set once in init, so it acts on the
             * item this recycled holder currently shows.
             */
            private var data: OptionStrategy? = null
            val rootView: View
            val img: ImageView
            val name: TextView
            val mood: TextView
            val selectedIcon: ImageView
            val descLayout: View
            val desc: TextView

            fun bindData(data: OptionStrategy?) {
                if (data == null) return
                this.data = data
                ImageLoaderUtil.displayImage(data.icon, img)
                name.text = data.name ?: ""
                val mood = screenerConfiguration?.getMood(data)
                // A mood name renders as " · name" after the strategy name. With no mood the label
                // is empty and the colour falls back to index 0.0.
                this.mood.text = mood?.name?.let { " · $it" } ?: ""
                this.mood.setTextColor(ColorConfigs.getColor(mood?.getIndex() ?: 0.0))
                desc.text = data.description ?: ""
                // Only the row equal to currentStrategy shows the check icon and description and
                // is marked selected.
                if (data == currentStrategy) {
                    selectedIcon.visibility = View.VISIBLE
                    descLayout.visibility = View.VISIBLE
                    rootView.isSelected = true
                } else {
                    selectedIcon.visibility = View.GONE
                    descLayout.visibility = View.GONE
                    rootView.isSelected = false
                }
            }

            init {
                rootView = itemView.findViewById(R.id.root_view)
                img = itemView.findViewById(R.id.img)
                name = itemView.findViewById(R.id.name)
                mood = itemView.findViewById(R.id.mood)
                selectedIcon = itemView.findViewById(R.id.selected_icon)
                descLayout = itemView.findViewById(R.id.desc_layout)
                desc = itemView.findViewById(R.id.desc)

                name.debounceTextColor()
                desc.debounceTextColor()

                rootView.setOnClickListener {
                    data?.let {
                        onSelected(it)
                    }
                }
            }
        }
    }

    override fun onClick(v: View) {
        if (v.id == R.id.ok) {
            dismiss()
            // The listener is called after dismiss, with whatever strategy is selected at that
            // moment.
            onOptionStrategyOperateListener?.onOptionStrategySelected(this, currentStrategy)
        }
    }
}
