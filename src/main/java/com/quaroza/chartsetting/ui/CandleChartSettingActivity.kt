/*
 * Lets the user pick a candlestick chart style from a single-choice list and shows a demo image
 * for it. onCreate builds the list from parallel label and icon arrays, and updateChoiceState then
 * checks the row of the stored style. Each click, including the one replayed at startup, shows the
 * matching demo drawable and writes the style through ChartPrefs. Row position is the shared key:
 * it indexes labels, icons, demoChartImg and CandleStyle.values(), so all four must keep the same
 * order.
 */
package com.quaroza.chartsetting.ui

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.CheckedTextView
import android.widget.ImageView
import android.widget.ListView
import base.stock.chart.data.CandleStyle
import base.stock.tools.ResourceUtil
import base.stock.tools.view.ViewUtil
import com.quaroza.quotechart.ChartPrefs
import com.quaroza.stock.ui.BaseStockActivity
import com.quaroza.stock.ui.adapter.MyArrayAdapter
import com.quaroza.stockdetail.R

/**
 * 蜡烛图样式选择
 *
 * @see [ChartPrefs]
 */
class CandleChartSettingActivity : BaseStockActivity(), AdapterView.OnItemClickListener {
    private lateinit var listView: ListView
    private lateinit var demoImg: ImageView
    /**
     * Demo drawables indexed by row position; built lazily on first use in onItemClick, with the
     * last entry looked up from R.attr.candleChartLineDemo through ResourceUtil.
     */
    private val demoChartImg: Array<Int> by lazy {
        arrayOf(
                R.drawable.candle_chart_stroke_style,
                R.drawable.candle_chart_fill_style,
                R.drawable.candle_chart_american_style,
                ResourceUtil.getDrawableResId(context, R.attr.candleChartLineDemo)
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_candle_chart_setting)
        listView = findViewById(R.id.list_default)
        demoImg = findViewById(R.id.candle_style_demo)
        setTitle(R.string.common_candlestick_chart)
        setBackEnabled(true)

        val ss = arrayOf(getString(R.string.common_hollow_candle_pic), getString(R.string.common_solid_candlestick),
                getString(R.string.common_bar),getString(R.string.common_line_chart))
        // Icon attributes paired by index with the labels above; getView resolves the one at the
        // row's position.
        val integers = arrayOf(R.attr.iconCandleStrokeStyle, R.attr.iconCandleFillStyle
                , R.attr.iconCandleAmericanStyle,R.attr.iconCandleLineStyle)
        val adapter = object : MyArrayAdapter<String>(context, R.layout.list_item_candle_chart_setting, R.id.checked_text) {
            override  fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
                val view = super.getView(position, convertView, parent) as CheckedTextView
                ViewUtil.setTextViewDrawable(view, ResourceUtil.getDrawableResId(context, integers[position]), 0)
                return view
            }
        }
        adapter.set(ss.toList())
        listView.adapter = adapter
        listView.choiceMode = ListView.CHOICE_MODE_SINGLE
        listView.onItemClickListener = this
        updateChoiceState()
    }

    private fun updateChoiceState() {
        val candleChartStyle = ChartPrefs.getCandleChartStyle()
        var i = 0
        // Walks the enum in declaration order so i equals the row position; replaying onItemClick
        // for the match shows its demo and saves the same style again.
        for (style in CandleStyle.values()) {
            if (style == candleChartStyle) {
                listView.setItemChecked(i, true)
                onItemClick(listView, listView, i, 0)
            }
            i++
        }
    }


    override fun onItemClick(parent: AdapterView<*>, view: View, position: Int, l: Long) {
        demoImg.setImageResource(demoChartImg[position])
        ChartPrefs.setCandleChartStyle(CandleStyle.values()[position])
    }


}
