/*
 * Shows a fixed list of four candle chart layer examples, each row with a title, an explanation
 * and an example image. The titles are given to the adapter as its items, while getView picks the
 * text and image for a row by its position from three parallel arrays. The arrays must therefore
 * stay the same length and in the same order.
 */
package com.quaroza.chartsetting.ui

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ListView
import android.widget.TextView

import base.stock.tools.view.ViewUtil

import com.quaroza.stock.ui.BaseStockActivity
import com.quaroza.stock.ui.adapter.MyArrayAdapter
import com.quaroza.stockdetail.R

class CandleChartExampleActivity : BaseStockActivity() {

    private lateinit var listView: ListView

    /**
     * The images match titles and explainText by index.
     */
    private val demoChartImg by lazy {
        arrayOf(
            R.drawable.example_company_action,
            R.drawable.example_buy_sell_point,
            R.drawable.example_jump_gap,
            R.drawable.example_hold_cost
        )
    }

    /**
     * lazy delays getString until first use, which happens once the activity has its resources.
     */
    val titles by lazy {
        arrayOf(
            getString(R.string.common_corporate_actions),
            getString(R.string.common_trading_marking),
            getString(R.string.common_gap),
            getString(R.string.common_holding_cost)
        )
    }

    val explainText by lazy {
        arrayOf(
            getString(R.string.common_after_the_corporate_action_reminder),
            getString(R.string.common_when_trading_marking_is_turned),
            getString(R.string.common_when_price_gap_notice_is),
            getString(R.string.common_when_holding_cost_notice_is)
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_list)
        listView = findViewById(R.id.list_default)
        setTitle(R.string.common_layer_display)
        setBackEnabled(true)
        // Each call inflates a new row and ignores convertView, so rows are never reused.
        listView.adapter = object : MyArrayAdapter<String>(context, 0) {
            override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
                val newView =
                    ViewUtil.newInstance(context, R.layout.list_item_candle_chart_example)
                val tvTitle = newView.findViewById<TextView>(R.id.tv_title)
                val tvExplain = newView.findViewById<TextView>(R.id.tv_explain)
                val imageExample = newView.findViewById<ImageView>(R.id.image_example)
                tvTitle.text = titles[position]
                tvExplain.text = explainText[position]
                imageExample.setImageResource(demoChartImg[position])
                return newView
            }
        }.apply { set(titles.toList()) }
    }
}
