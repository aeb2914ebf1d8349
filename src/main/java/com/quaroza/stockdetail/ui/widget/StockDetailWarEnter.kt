/*
 * A self-inflating strip that shows or hides itself from an observed StockDetail, using
 * StockDetailUIUtil.showWI. Its text view logs an app-behavior event on click and opens
 * Navigations.startWIChain. The caller must assign activity before setStockDetail, because the
 * lifecycle for observing comes from casting it. setDefaultData hides the strip and clears the
 * init flag until the next emission.
 */
package com.quaroza.stockdetail.ui.widget

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.TextView
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import base.stock.tools.gone
import base.stock.tools.visibleOrGone
import com.quaroza.kernel.data.quote.StockDetail
import com.quaroza.kernel.navigations.Navigations
import com.quaroza.kernel.utils.TrackUtils
import com.quaroza.stockdetail.R
import com.quaroza.stockdetail.utils.StockDetailUIUtil

class StockDetailWarEnter : FrameLayout {

    /**
     * Must hold an Activity that is also a LifecycleOwner before setStockDetail runs, since it is
     * cast without a check.
     */
    var activity: Activity? = null


    private val currentWar: TextView by lazy { findViewById<TextView>(R.id.current_tradable_war) }


    /**
     * Set on the first observed emission and cleared by setDefaultData.
     */
    private var init = false


    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        LayoutInflater.from(context).inflate(R.layout.widget_stock_detail_war_enter, this, true)

    }

    fun setStockDetail(stockDetailLiveData: MutableLiveData<StockDetail>) {
        (activity as LifecycleOwner).let {
            // Each emission recomputes visibility and replaces the click listener, so a click
            // navigates with the detail from the latest emission.
            stockDetailLiveData.observe(it, { detail ->
                visibleOrGone(StockDetailUIUtil.showWI(detail))

                if (!init) {
                    init = true
                }

                currentWar.setOnClickListener {
                    TrackUtils.onAppBehavior("标的详情页", "窝轮牛熊栏")
                    Navigations.startWIChain(context, detail)
                }


            })

            // Applied at once from the current value, covering the time before the observer gets
            // its first callback; this listener reads the value at click time.
            visibleOrGone(StockDetailUIUtil.showWI(stockDetailLiveData.value))
            currentWar.setOnClickListener {
                TrackUtils.onAppBehavior("标的详情页", "窝轮牛熊栏")
                Navigations.startWIChain(context, stockDetailLiveData.value)
            }

        }


    }

    fun setDefaultData() {
        init = false
        gone()
    }


}
