package com.quaroza.stock.ui.widget.optionComboAnalysisPNLChart

/**
 * How an OptionComboAnalysisPNLChart looks and moves. Sizes are pixels; the "normal" values are
 * the lines and fills of the chart at rest; the last group bounds zooming and over-scrolling.
 */
data class Config(
        val paddingHorizontal: Int = 0,
        val xAxisHeight: Int = 0,
        val paddingTop: Int = 0,
        val xAxisTextColor: Int = 0xFF888888.toInt(),
        val xAxisTextSize: Int = 24,
        val yAxisLabelCount: Int = 5,
        val yAxisTextColor: Int = 0xFF888888.toInt(),
        val formatNumber: (Float) -> String = { it.toString() },
        val labelPadding: Int = 0,
        val yAxisTextSize: Int = 24,
        val drawGrid: Boolean = false,
        val gridColor: Int = 0x33888888,
        val gridWidth: Int = 1,
        val priceTextColor: Int = 0xFFFFFFFF.toInt(),
        val priceTextFormat: (Float) -> String = { it.toString() },
        val costTextFormat: (Float) -> String = { it.toString() },
        val costTextSize: Int = 0,
        val costLineColor: Int = 0xFF888888.toInt(),
        val dashLength: Int = 4,
        val dashGap: Int = 8,
        val dividerColor: Int = 0x33888888,
        val dividerWidth: Int = 1,
        val normalMainColor: Int = 0xFF27C77E.toInt(),
        val normalMainFillColor: Int = 0xFFF25855.toInt(),
        val normalGradientUpColors: IntArray = intArrayOf(0x4D27C77E, 0x0D27C77E),
        val normalGradientDownColors: IntArray = intArrayOf(0x4DF25855, 0x0DF25855),
        val normalMainLineWidth: Int = 2,
        val normalBaseLineColor: Int = 0xFF888888.toInt(),
        val normalBaseLineWidth: Int = 1,
        val normalBaseLineTextColor: Int = 0xFF888888.toInt(),
        val normalBreakEvenCircleRadius: Int = 2,
        val normalEditorLineWidth: Int = 3,
        val normalEditorPriceLineWidth: Int = 4,
        val normalZoomOffset: Int = 0,
        val normalYAxisBottomOffset: Int = 0,
        val scaleFactorMax: Float = 10F,
        val scaleFactorMin: Float = 1F,
        val overScrollAble: Boolean = false,
        val overScrollDistance: Float = 0F,
        val overScrollOnLoadMoreDistance: Float = 0F,
        val frictionScrollExceedLimit: Float = 0.5F
)
