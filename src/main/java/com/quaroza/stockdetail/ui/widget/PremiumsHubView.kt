/*
 * Shows up to four premium quote cards for a symbol in a two-column grid, and hides itself when
 * the request returns nothing. setSymbol stores the symbol and a context. Loading starts once both
 * are set and the view is attached, either from setSymbol or from onAttachedToWindow. The result
 * is delivered through the AppCompatActivity found by walking the context's wrappers. A title
 * click opens the hub list and a card click opens the sell-scenario page, and both log tracking
 * events.
 */
package com.quaroza.stockdetail.ui.widget

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import base.stock.data.contract.OptRight
import base.stock.tools.lazyFind
import base.stock.tools.unwrapTigerContext
import base.stock.tools.visibleOrGone
import base.stock.tools.ResourceUtil
import base.stock.tools.hardware.DensityUtil

import com.quaroza.kernel.retrofit.scheduleUIResumed
import com.quaroza.kernel.retrofit.toCompleteFuture
import com.quaroza.kernel.utils.TrackPageUtils
import com.quaroza.kernel.utils.TrackUtils
import com.quaroza.quote.model.PremiumsItem
import com.quaroza.quote.model.UniversalQuoteModel
import com.quaroza.stock.model.CommonPrefs
import com.quaroza.stock.ui.drawable.RoundedRectColorDrawable
import com.quaroza.stockdetail.R
import com.quaroza.stockdetail.ui.activity.OptionSellScenarioActivity
import com.quaroza.stockdetail.ui.activity.PremiumsHubActivity

class PremiumsHubView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0, defStyleRes: Int = 0
) : FrameLayout(context, attrs, defStyleAttr, defStyleRes) {
    /**
     * Null until setSymbol is called. While it is null loadData does nothing, and a title click
     * passes an empty string instead.
     */
    private var symbol: String? = null
    /**
     * Context passed to setSymbol and used only to find the hosting activity. It is kept apart
     * from the view's own context.
     */
    private var realCtx: Context? = null
    private val rv by lazyFind<RecyclerView>(R.id.rv)
    /**
     * Fixed to PUT, so every request and every card label uses this one right.
     */
    private val right = OptRight.PUT
    init {
        // Inflates into this FrameLayout itself, so the lazy rv lookup finds the child from the
        // layout.
        LayoutInflater.from(context).inflate(R.layout.layout_premiums_hub_view, this)
        findViewById<View>(R.id.premiums_hub_title).setOnClickListener {
            if (context is Activity) {
                TrackPageUtils.setPagePosition(context, { "标的详情页" })
            }
            PremiumsHubActivity.startThisActivity(context, symbol ?: "")
            TrackUtils.onActionClick(
                "标的详情页", "权利金专区-查看更多",
                mapOf("requirement_id" to 149, "track_sign" to "adetails.c15833.d15835.behavior.action")
            )
        }
        // With two columns, the page size of 4 fills at most two rows.
        rv.layoutManager = GridLayoutManager(context, 2)
    }

    /**
     * Works in either order: if the view is attached, this loads now; otherwise onAttachedToWindow
     * loads later. Calling it again reloads with the new symbol.
     */
    fun setSymbol(symbol: String, context: Context) {
        this.symbol = symbol
        this.realCtx = context
        if (isAttachedToWindow) {
            loadData()
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Runs on every attach, so a detached and reattached view requests fresh data.
        loadData()
    }

    private fun loadData() {
        val sym = symbol
        val ctx = realCtx
        if (sym != null && ctx != null) {
            val future = toCompleteFuture {
                UniversalQuoteModel.getPremiums(sym, right.value, pageSize = 4)
            }
            // Walk the wrapped contexts up to the hosting AppCompatActivity
            var current: Context? = ctx.unwrapTigerContext()
            var activity: AppCompatActivity? = null
            // Stops at the first AppCompatActivity, or when current is not a ContextWrapper. Each
            // base context is unwrapped with unwrapTigerContext before it is checked.
            while (current != null) {
                if (AppCompatActivity::class.java.isAssignableFrom(current.javaClass)) {
                    activity = current as AppCompatActivity
                    break
                }
                val baseContext = (current as? ContextWrapper)?.baseContext ?: break
                current = baseContext.unwrapTigerContext()
            }
            future.scheduleUIResumed(activity as AppCompatActivity).whenComplete { t, _ ->
                if (isAttachedToWindow) {
                    // A null response, null results or an error (the ignored second parameter) all
                    // count as empty and hide the view.
                    val data = t?.data?.results ?: emptyList()
                    rv.visibleOrGone(data.isNotEmpty())
                    // Hides the whole hub, title included. For example, 0 results leaves it gone,
                    // while 3 results shows it with 3 cards.
                    this@PremiumsHubView.visibleOrGone(data.isNotEmpty())
                    if (data.isNotEmpty()) {
                        // Only a non-empty list replaces the adapter; on empty the old adapter
                        // stays but is hidden.
                        rv.adapter = PremiumsAdapter(data)
                    }
                }
            }
        }
    }

    /**
     * Inner so it can read the outer view's symbol, right and context.
     */
    inner class PremiumsAdapter(val list: List<PremiumsItem>) :
        RecyclerView.Adapter<PremiumsAdapter.ViewHolder>() {
        inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            private val firstLine = itemView.findViewById<TextView>(R.id.first_line)
            private val secondLine = itemView.findViewById<TextView>(R.id.second_line)

            init {
                // context here is the outer view's context, because the holder is an inner class.
                firstLine.setTextColor(CommonPrefs.getDisplayColor(context, true))
                itemView.background = RoundedRectColorDrawable(
                    ResourceUtil.getColorFromTheme(context, R.attr.colorA5),
                    DensityUtil.dp2px(4F)
                )
            }

            fun bind(data: PremiumsItem) {
                firstLine.text = data.bxmProfitProbability ?: "--"
                // Joins symbol, strike and the uppercased right value with spaces, and falls back
                // to "--" only when strike is missing.
                secondLine.text = if (data.strike != null) {
                    "$symbol ${data.strike} ${right.value.uppercase()}"
                } else {
                    "--"
                }
                // Set again on every bind, so the listener captures the item currently shown.
                itemView.setOnClickListener {
                    // Look for the hosting Activity through the wrapped contexts
                    var current: Context? = context.unwrapTigerContext()
                    var activity: Activity? = null
                    // Same walk as in loadData but accepts any Activity. If none is found, only
                    // the page-position tracking is skipped and navigation still runs.
                    while (current != null) {
                        if (Activity::class.java.isAssignableFrom(current.javaClass)) {
                            activity = current as Activity
                            break
                        }
                        val baseContext = (current as? ContextWrapper)?.baseContext ?: break
                        current = baseContext.unwrapTigerContext()
                    }
                    if (activity != null) {
                        TrackPageUtils.setPagePosition(activity, { "标的详情页" })
                    }
                    OptionSellScenarioActivity.startThisActivity(itemView.context, data)
                    TrackUtils.onActionClick(
                        "标的详情页", "权利金专区-卡片",
                        mapOf("requirement_id" to 149, "track_sign" to "adetails.c15833.d15836.behavior.action")
                    )
                }
            }

        }

        /**
         * Passes false for attachToRoot because RecyclerView attaches item views itself.
         */
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            return ViewHolder(
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.list_item_premiums_hub_view, parent, false)
            )
        }

        override fun getItemCount() = list.size

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            holder.bind(list[position])
        }


    }

}
