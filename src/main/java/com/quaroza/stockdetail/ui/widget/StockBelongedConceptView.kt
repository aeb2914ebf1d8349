/*
 * Shows the concepts a stock belongs to as a two-column grid with a fold/expand arrow. When
 * folded, the grid lists at most the first four items; when expanded, it lists all of them.
 * setData stores the list and region, makes the view visible and rebuilds the grid through
 * updateView, and the arrow toggles the fold state and rebuilds again. setDefaultData hides the
 * view and resets the region and fold state for reuse. Tapping a concept opens its stock detail
 * page and records a tracking event.
 */
package com.quaroza.stockdetail.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import base.stock.data.Region
import base.stock.tools.ResourceUtil
import base.stock.tools.view.ViewUtil

import com.quaroza.kernel.data.IBContract
import com.quaroza.kernel.data.quote.IndustryAndConceptItem
import com.quaroza.kernel.navigations.Navigations
import com.quaroza.kernel.utils.TrackUtils
import com.quaroza.stock.interfaces.IReusableView
import com.quaroza.stock.ui.adapter.RecyclerArrayAdapter
import com.quaroza.stock.ui.divider.GridMarginDecoration
import com.quaroza.stock.utils.UIUtils
import com.quaroza.stockdetail.R

class StockBelongedConceptView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr), IReusableView {
    /**
     * The adapter is initialised before the init block below, so it already exists when it is
     * attached to the RecyclerView.
     */
    private val adapter = StockBelongedConceptAdapter()
    private val recyclerView: RecyclerView
    private val btnFoldExpand: ImageView
    private var data: List<IndustryAndConceptItem>? = null
    private var region = Region.US
    /**
     * Fold state survives setData calls and is reset to folded only by setDefaultData.
     */
    private var fold = true

    override fun setDefaultData() {
        adapter.clear()
        region = Region.US
        visibility = GONE
        fold = true
    }

    /**
     * Refills the adapter from data on every call, so the fold state alone decides what is listed.
     * The arrow points down when folded and up when expanded.
     */
    private fun updateView() {
        adapter.clear()
        if (fold) {
            adapter.addAll(data?.take(4))
            btnFoldExpand.setImageResource(ResourceUtil.getDrawableResId(context, R.attr.arrowDownIcon))
        } else {
            adapter.addAll(data)
            btnFoldExpand.setImageResource(ResourceUtil.getDrawableResId(context, R.attr.arrowUpIcon))
        }
        // With four items or fewer, folding changes nothing, so the arrow image is cleared. A null
        // list counts as zero items.
        if ((data?.size ?: 0) <= 4) {
            btnFoldExpand.setImageResource(0)
        }
    }

    /**
     * The region is stored for use by item clicks.
     */
    fun setData(data: List<IndustryAndConceptItem>?, region: Region) {
        this.data = data
        adapter.setData(data)
        this.region = region
        visibility = VISIBLE
        updateView()
    }

    inner class StockBelongedConceptAdapter : RecyclerArrayAdapter<IndustryAndConceptItem, ConceptViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ConceptViewHolder {
            val view = ViewUtil.newInstance(parent.context, R.layout.item_stock_belonged_concept)
            return ConceptViewHolder(view)
        }

        override fun onBindViewHolder(holder: ConceptViewHolder, position: Int) {
            val item = get(position)
            holder.bindData(item)
        }
    }

    inner class ConceptViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val nameView: TextView
        private val changeRatio: TextView

        fun bindData(data: IndustryAndConceptItem) {
            nameView.text = data.name
            // A missing change rate is passed on as NaN.
            UIUtils.setRatioWithColor(changeRatio, data.changeRate ?: Double.NaN)
            itemView.setOnClickListener {
                // The region is read from the outer view when the item is tapped, so the click
                // uses the region from the latest setData call, not the one at bind time.
                Navigations.startStockDetail(itemView.context, IBContract(data.bkCode, data.name, region))
                TrackUtils.onAppBehavior("标的详情页",data.name + "-所属概念-行情")
            }
        }

        init {
            nameView = itemView.findViewById(R.id.text_concept_name)
            changeRatio = itemView.findViewById(R.id.text_concept_change_ratio)
        }
    }

    /**
     * The layout must be inflated into this view before the lookups, which assign the
     * non-initialised recyclerView and btnFoldExpand fields.
     */
    init {
        View.inflate(context, R.layout.layout_stock_belonged_concept, this)
        recyclerView = findViewById(R.id.belonged_concept_list)
        btnFoldExpand = findViewById(R.id.ic_arrow_fold_expand)
        recyclerView.addItemDecoration(GridMarginDecoration(2, R.dimen.dp_10, R.dimen.dp_10))
        recyclerView.layoutManager = GridLayoutManager(context, 2, RecyclerView.VERTICAL, false)
        recyclerView.adapter = adapter
        btnFoldExpand.setOnClickListener {
            // Folding only applies when there are more items than the folded view shows
            if ((data?.size ?: 0) > 4) {
                fold = !fold
                updateView()
            }
        }
    }
}
