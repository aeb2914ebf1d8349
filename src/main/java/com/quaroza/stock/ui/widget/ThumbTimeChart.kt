/*
 * Draws a small intraday line chart: one price series plotted by index, an X range fixed to the
 * full session length, an optional gradient fill drawn by the shadow renderer, and an optional
 * horizontal previous-close line. Both setSymbol variants follow the same path: clear the data,
 * add one DataSet, pin the X bounds, update the shader, then attach or move the limit line. One
 * variant looks up ThumbChartData by symbol in ChartDataContainer's quote map, and the other takes
 * a raw list.
 */
package com.quaroza.stock.ui.widget

import android.content.Context
import android.graphics.LinearGradient
import android.graphics.Shader
import android.util.AttributeSet
import base.stock.tools.ResourceUtil
import com.quaroza.chart.Chart
import com.quaroza.chart.data.Data
import com.quaroza.chart.data.DataSet
import com.quaroza.chart.data.Entry
import com.quaroza.chart.renderer.LineChartRenderer
import com.quaroza.chart.renderer.additionRenderer.LimitLineRenderer
import com.quaroza.chart.renderer.additionRenderer.ShadowLineChartRenderer
import com.quaroza.common.ChartDataContainer
import com.quaroza.kernel.data.quote.ThumbChartData

/**
 * 缩略图的分时图
 */
class ThumbTimeChart : Chart{

    /**
     * The secondary constructor body runs after the property initializers, so data and renderer
     * already exist when they are installed here; touch input is disabled.
     */
    constructor(context: Context,attr : AttributeSet) : super(context,attr){
        setChartRenderer(renderer)

        shadowLineChartRenderer = ShadowLineChartRenderer(SHADOW_ALPHA,renderer)
        addRenderer(shadowLineChartRenderer)

        disableTouch()
    }

    companion object {
        const val SHADOW_ALPHA = 80

    }

    val data = Data<Entry>(DataSet())
    val renderer = LineChartRenderer(data)

    private lateinit var shadowLineChartRenderer : ShadowLineChartRenderer
    var preCloseLineRenderer : LimitLineRenderer?= null

    fun setSymbol(symbol: String, color: Int) {
        setSymbol(symbol, color, null)
    }

    fun setSymbol(symbol: String, color: Int,
                  shaderColor : IntArray?,
                  preCloseLine : Double = 0.0,
                  showPreCloseLine : Boolean = true): Boolean {
        // A symbol with no cached data returns false and leaves the current chart as it is.
        val data = ChartDataContainer.getQuoteData()[symbol] as ThumbChartData?
        if (data != null) {
            // Null prices become 0.0 and X is the index, e.g. [10.0, null, 10.2] gives (0,10.0),
            // (1,0.0), (2,10.2).
            val list = data.price?.mapIndexed { index, v ->
                Entry(index.toFloat(), v ?: 0.0)
            }?.toMutableList()
            // The data is cleared even when price is null, so the chart goes empty while the
            // method still returns true.
            this.data.clearData()
            if (list != null) {
                 this.data.add(DataSet(list, color))
            }
            renderer.setLeftRightChartMargin(0f)
            // X is fixed to 0..total-1, e.g. total 241 gives 0..240, so 120 points fill only the
            // left half.
            renderer.customMaxX = data.total - 1f
            renderer.customMinX = 0f

            //update lineshader
            updateLineShader(shaderColor)

            // With the default preCloseLine of 0.0 no line is created, and the safe call only
            // moves a line that an earlier call created.
            if (showPreCloseLine) {
                setAdditionRendererOnce(preCloseLine)
                preCloseLineRenderer?.yPositionValue = preCloseLine.toFloat()
            }
            return true
        }
        return false
    }

    /**
     * 用给定的数据刷新
     */
    fun setSymbol(datas : List<Double>?,
                  totalSize : Int,
                  color: Int,
                  shaderColor : IntArray?,
                  preCloseLine : Double = 0.0,
                  showPreCloseLine : Boolean = true): Boolean {

        datas?.let { data ->
            this.data.clearData()

            val list = data.mapIndexed { index , value ->
                Entry(index.toFloat(), value)
            }.toMutableList()
            this.data.add(DataSet(list, color))
            renderer.setLeftRightChartMargin(0f)
            renderer.customMaxX = totalSize-1f
            renderer.customMinX = 0f

            updateLineShader(shaderColor)

            if (showPreCloseLine) {
                setAdditionRendererOnce(preCloseLine)
                preCloseLineRenderer?.yPositionValue = preCloseLine.toFloat()
            }
        }


        // Returns true only when a list was given; null leaves the chart untouched.
        return datas != null
    }

    /**
     * The gradient runs from top to bottom over layoutParams.height, so layout params must be set
     * by the time this is called; a null array keeps the previous shader.
     */
    private fun updateLineShader(shaderColor: IntArray?){
        shaderColor?.let {
            val shader = LinearGradient(0f, 0f, 0f,
                layoutParams.height.toFloat(), it, null, Shader.TileMode.MIRROR)
            shadowLineChartRenderer.lineShader = shader
        }
    }

    /**
     * The limit line is created only while the renderer has no addition renderers, so later calls
     * reuse it and just move its Y; a zero price never creates it.
     */
    private fun setAdditionRendererOnce(preCloseLine: Double){
        if(renderer.additionRenderers.isEmpty()){
            if(preCloseLine == 0.0) return

            val color55 = ResourceUtil.getColorFromTheme(context,android.R.attr.textColorTertiary)
            preCloseLineRenderer = LimitLineRenderer(preCloseLine.toFloat(), color55, "",true,false)
            renderer.addAdditionRenderer(preCloseLineRenderer as LimitLineRenderer)
        }
    }


}
