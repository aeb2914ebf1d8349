/*
 * Supplies chart colors and Paint objects from a companion object that fills its tables once, on
 * first use. A general palette of eleven resolved colors is cycled by index, while per-indicator
 * tables hold color resource IDs that getPaintArray turns into Paint arrays on demand and caches
 * by IndexType. CompareQuotePaint is separate: it stays unset until init(context) is called.
 */
package com.quaroza.stock.utils

import android.content.Context
import android.graphics.Paint
import androidx.annotation.ColorRes
import base.stock.tools.ResourceUtil
import com.garvidex.IndexType
import com.quaroza.common.ui.R

/**
 * 图形颜色
 */

class ChartResourceUtils {

    companion object {

        /**
         * Resolved color values, not resource IDs; the order here sets which color each getColor
         * index returns.
         */
        var colors: MutableList<Int> = ArrayList()

        /**
         * Cache filled lazily by getPaintArray; the same array is handed to every later caller of
         * that type, so changing a Paint affects all of them.
         */
        var indexPaintArray: HashMap<IndexType, Array<Paint>> = HashMap()

        /**
         * Color resource IDs per indicator; the array length sets how many paints getPaintArray
         * builds for that type.
         */
        var indexColor: HashMap<IndexType, Array<Int>> = HashMap()

        /**
         * Reading this before init(context) has run throws UninitializedPropertyAccessException.
         */
        lateinit var CompareQuotePaint: Array<Paint>

        /**
         * Runs once when the companion is first accessed, so the color resources must be
         * resolvable at that point.
         */
        init {
            colors.add(ResourceUtil.getColor(R.color.chart_color_5))
            colors.add(ResourceUtil.getColor(R.color.chart_color_10))
            colors.add(ResourceUtil.getColor(R.color.chart_color_3))
            colors.add(ResourceUtil.getColor(R.color.chart_color_2))
            colors.add(ResourceUtil.getColor(R.color.chart_color_6))
            colors.add(ResourceUtil.getColor(R.color.chart_color_1))
            colors.add(ResourceUtil.getColor(R.color.chart_color_7))
            colors.add(ResourceUtil.getColor(R.color.chart_color_8))
            colors.add(ResourceUtil.getColor(R.color.chart_color_4))
            colors.add(ResourceUtil.getColor(R.color.chart_color_9))
            colors.add(ResourceUtil.getColor(R.color.chart_color_11))
            // MA also serves as the fallback for any IndexType without its own entry, so it must
            // stay in this table for the non-null assertion in getPaintArray.
            indexColor[IndexType.MA] = arrayOf(R.color.chart_color_6, R.color.chart_color_2, R.color.chart_color_9, R.color.chart_color_12, R.color.chart_color_5, R.color.line_chart_color_new_purple, R.color.purple_86f, R.color.chart_color_11, R.color.chart_color_7)
            indexColor[IndexType.MACD] = arrayOf(R.color.chart_color_6, R.color.chart_color_2, R.color.chart_color_9)
            indexColor[IndexType.KDJ] = arrayOf(R.color.chart_color_6, R.color.chart_color_2, R.color.chart_color_5)
            indexColor[IndexType.RSI] = arrayOf(R.color.chart_color_2, R.color.chart_color_4, R.color.chart_color_12)
            indexColor[IndexType.VRSI] = arrayOf(R.color.chart_color_6, R.color.chart_color_12, R.color.chart_color_13)
            indexColor[IndexType.BIAS] = arrayOf(R.color.chart_color_13, R.color.chart_color_4, R.color.chart_color_14)
            indexColor[IndexType.MFI] = arrayOf(R.color.chart_color_8)
            indexColor[IndexType.DMI] = arrayOf(R.color.chart_color_6, R.color.chart_color_7, R.color.chart_color_12, R.color.chart_color_3)
            indexColor[IndexType.XS] = arrayOf(R.color.chart_color_6, R.color.chart_color_2, R.color.chart_color_4, R.color.chart_color_12)
            indexColor[IndexType.ATR] = arrayOf(R.color.chart_color_8, R.color.chart_color_7)
            indexColor[IndexType.TRIX] = arrayOf(R.color.chart_color_8, R.color.chart_color_4)
            indexColor[IndexType.ROC] = arrayOf(R.color.chart_color_6, R.color.chart_color_12)
            indexColor[IndexType.CCI] = arrayOf(R.color.chart_color_6)
            indexColor[IndexType.ARBR] = arrayOf(R.color.chart_color_6, R.color.chart_color_3)
            indexColor[IndexType.DMA] = arrayOf(R.color.chart_color_4, R.color.chart_color_13)
            indexColor[IndexType.DKX] = arrayOf(R.color.chart_color_4, R.color.chart_color_3)
            indexColor[IndexType.WR] = arrayOf(R.color.chart_color_6, R.color.chart_color_14)
            indexColor[IndexType.OBV] = arrayOf(R.color.chart_color_9)
            indexColor[IndexType.UDL] = arrayOf(R.color.chart_color_6, R.color.chart_color_5)
            indexColor[IndexType.PCNT] = arrayOf(R.color.chart_color_12, R.color.chart_color_4)
            indexColor[IndexType.SKDJ] = arrayOf(R.color.chart_color_6, R.color.chart_color_2)
            indexColor[IndexType.EMV] = arrayOf(R.color.chart_color_5, R.color.chart_color_3)
            indexColor[IndexType.IV] = arrayOf(R.color.blue_2c)
            indexColor[IndexType.OPEN_INT] = arrayOf(R.color.purple_84)
            indexColor[IndexType.CR] = arrayOf(R.color.line_chart_color_new_purple, R.color.yellow_fbca, R.color.orange_ff68, R.color.blue_47f)
            indexColor[IndexType.MTM] = arrayOf(R.color.yellow_fbca, R.color.green_61)
            indexColor[IndexType.ADTM] = arrayOf(R.color.orange_ff68, R.color.purple_84)
            indexColor[IndexType.WVAD] = arrayOf(R.color.line_chart_color_new_purple)
        }


        @JvmStatic
        fun init(context: Context) {
            // Builds three paints; the first takes its color from the textColorPrimary theme
            // attribute of the given context, so the result depends on that context's theme.
            CompareQuotePaint = arrayOf(initLinePaintWithColor(ResourceUtil.getColorRes(context, android.R.attr.textColorPrimary)), initLinePaintWithColor(R.color.chart_color_15), initLinePaintWithColor(R.color.chart_color_8))
        }

        /**
         * Same text and stroke setup as initLinePaintWithColor, but the color is left unset for
         * the caller to assign.
         */
        private fun initLinePaint(): Paint {
            val mPrimaryPaint = Paint()
            mPrimaryPaint.style = Paint.Style.FILL
            mPrimaryPaint.strokeWidth = ResourceUtil.getDimensionPixelSize(R.dimen.candle_line_width_portrait).toFloat()
            mPrimaryPaint.textSize = ResourceUtil.getDimensionPixelSize(R.dimen.text_size_char_label_portrait).toFloat()
            mPrimaryPaint.textAlign = Paint.Align.LEFT
            mPrimaryPaint.apply { typeface = ResourceUtil.getDefaultFont(ResourceUtil.getContext()) }
            return mPrimaryPaint
        }

        /**
         * Resolves colorId itself, unlike initLinePaint.
         */
        private fun initLinePaintWithColor(@ColorRes colorId: Int): Paint {
            val linePaint = Paint()
            linePaint.style = Paint.Style.FILL
            linePaint.strokeWidth = ResourceUtil.getDimensionPixelSize(R.dimen.candle_line_width_portrait).toFloat()
            linePaint.textSize = ResourceUtil.getDimensionPixelSize(R.dimen.text_size_char_label_portrait).toFloat()
            linePaint.textAlign = Paint.Align.LEFT
            linePaint.apply { typeface = ResourceUtil.getDefaultFont(ResourceUtil.getContext()) }
            linePaint.color = ResourceUtil.getColor(colorId)
            return linePaint
        }


        /**
         * Wraps around the eleven-entry palette: index 13 gives 13 % 11 = 2, the third color.
         */
        fun getColor(index: Int): Int {
            return colors[index % colors.size]
        }

        fun getPaintArray(type: IndexType): Array<Paint> {
            val value = indexPaintArray[type]
            if (value == null) {
                // Shadows the palette field; here it holds resource IDs for this one indicator.
                var colors = indexColor[type]

                if (colors == null) {
                    // An unlisted type gets the nine MA colors, and that array is then cached
                    // under the unlisted type.
                    colors = indexColor[IndexType.MA]
                }
                // One fresh Paint per color, so the paint count equals the color count; MACD, for
                // example, gets three.
                val result = Array(colors!!.size) { initLinePaint() }
                for (i in result.indices) {
                    result[i].color = ResourceUtil.getColor(colors[i])
                }
                // Cached so later calls return this same array without rebuilding.
                indexPaintArray[type] = result
                return result
            }
            return value
        }
    }

}
