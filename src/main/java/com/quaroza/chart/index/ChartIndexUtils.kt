package com.quaroza.chart.index

import base.stock.tools.ResourceUtil

import com.garvidex.IndexType
import com.garvidex.interfaces.ICandleEntry
import com.garvidex.type.Calculator
import com.quaroza.chart.Chart
import com.quaroza.chart.data.DataSet
import com.quaroza.chart.data.Entry
import com.quaroza.chart.renderer.CandleChartRenderer
import com.quaroza.chart.renderer.LineChartRenderer
import com.quaroza.chart.utils.RendererAlign

import entrties.ResultEntry

import parser.Decoration

object ChartIndexUtils {
    @JvmStatic
    fun bindIndexRenderer(
            chart: Chart,
            indexType: IndexType,
            toMutableList: List<ICandleEntry>,
            renderer: CandleChartRenderer,
            colors: Array<Int>,
            fromIndex: Int,
            toIndex: Int) {
        val indexRes = Calculator.getInstance().calculateWithCodeCache(indexType, toMutableList)

        val normalPaths: MutableList<ResultEntry> = mutableListOf()//折线
        val brokenPaths: MutableList<ResultEntry> = mutableListOf()//虚线
        val candlePaths: MutableList<ResultEntry> = mutableListOf()//双色柱
        val dotPaths: MutableList<ResultEntry> = mutableListOf()//圆点

        indexRes.forEach {
            when {
                it.decorations.contains(Decoration.CIRCLEDOT) -> dotPaths.add(it)
                it.decorations.contains(Decoration.COLORSTICK) -> candlePaths.add(it)
                it.decorations.contains(Decoration.BROKENLINE) -> brokenPaths.add(it)
                else -> normalPaths.add(it)
            }
        }

        val indexData = normalPaths.map { vo ->
            vo.`$`().mapIndexed { index1, res -> Entry(index1.toFloat(), res.toDouble()) }.toMutableList().subList(fromIndex, toIndex)
        }

        indexData.forEachIndexed { index, mutableList ->
            LineChartRenderer(DataSet<Entry>(mutableList, ResourceUtil.getColor(colors[index])))
                    .apply {
                        customMinY = renderer.minY
                        customMaxY = renderer.maxY

                    }.also {
                        renderer.limitRange = true
                        chart.addRenderer(it)
                        val align = RendererAlign().bind(renderer, it)
                        chart.addConnector(align)
                    }
        }
    }
}
