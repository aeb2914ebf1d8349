/*
 * Compact horizontal row that shows a stock name beside its change text. Its layout is inflated
 * from view_stock_name_chg and styled in code, and update() fills both texts.
 */
package base.stock.trade.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.widget.TextView

import base.stock.tools.ResourceUtil
import base.stock.tools.hardware.DensityUtil
import base.stock.trade.ui.R

import com.quaroza.stock.ui.widget.LastFirstLayout
import com.quaroza.stock.utils.UIUtils

class StockNameChgView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : LastFirstLayout(context, attrs) {
    /**
     * Both views are looked up lazily on first access, which comes after init has inflated the
     * layout.
     */
    private val txtStockName: TextView by lazy { findViewById<TextView>(R.id.text_stock_name) }
    private val txtStockChg: TextView by lazy { findViewById<TextView>(R.id.text_stock_change) }

    init {
        LayoutInflater.from(context).inflate(R.layout.view_stock_name_chg, this)
        orientation = HORIZONTAL
        // The background resource id is resolved from a theme attribute, so it follows the active
        // theme.
        setBackgroundResource(ResourceUtil.getResIdByAttr(context, R.attr.bgNewsStockInfo))
        gravity = Gravity.END or Gravity.CENTER_VERTICAL
        setPadding(DensityUtil.dp2px(8f), DensityUtil.dp2px(3f), DensityUtil.dp2px(8f), DensityUtil.dp2px(3f))
    }

    fun update(name: String, chg: String) {
        txtStockName.text = name
        // UIUtils formats and colors the change text, while the name is shown exactly as given.
        UIUtils.setChangePercentAndColor(txtStockChg, chg)
    }
}
