/*
 * Base presenter for the fundamentals table in the quote header. Each subclass's fillData fills
 * per-key maps of text, icon, colour flag and click handler, and fill2Text copies the keys that
 * have text into fixed 7x11 grids that the view reads by row and column. fillDataIfChanged runs
 * needUpdateData and then fillData on one worker thread shared by all presenters, and reports
 * through a future whether a refill happened.
 */
package com.quaroza.stockdetail.ui.widget.fundamentpresenter

import android.content.Context
import android.text.TextUtils
import android.util.SparseArray
import android.view.View
import base.stock.data.contract.Contract
import base.stock.tools.ResourceUtil
import com.quaroza.kernel.data.IBContract
import com.quaroza.kernel.data.quote.StockFundamentalData
import com.quaroza.kernel.data.quote.StockMarket
import com.quaroza.kernel.navigations.Navigations
import com.quaroza.quote.option.BlockingStack
import com.quaroza.stock.BaseUIPrefs
import com.quaroza.stockdetail.R
import java.util.concurrent.LinkedBlockingDeque
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit
import java8.util.concurrent.CompletableFuture

/**
 * 行情右上角基本面数据表格
 */
abstract class AbStockFundamentalPresenter<T : StockMarket>(
    var contract: T,
    var context: Context
) {

    var fundamentalData: StockFundamentalData? = null

    /**
     * There is one pool, with core and max size 1, shared by every presenter instance, so fillData
     * calls from different presenters run one after another and off the caller's thread.
     */
    companion object {
        val queue = LinkedBlockingDeque<Runnable>()
        val executor = ThreadPoolExecutor(
            1, 1, 30,
            TimeUnit.MILLISECONDS, BlockingStack(queue)
        )
    }
    var listener: UpdateListener? = null

    val valueMap = DetectableValueMap<String>()
    val iconMap = SparseArray<String>()  //对应的icon
    val flagMap = SparseArray<Int>()     //对应的涨跌色
    val onClickMap = SparseArray<View.OnClickListener>()    // 对应的点击事件
    /**
     * The grids are indexed [row][col]. fill2Text writes labels on rows 1, 3 and 5 and values on
     * rows 2, 4 and 6, starting at column 1, so it never writes row 0 or column 0.
     */
    open val text = Array(7) { Array<String?>(11) { "" } }
    open val icon = Array(7) { Array(11) { "" } }
    open val flag = Array(7) { Array(11) { 0 } }
    open val onClickListener = Array(7) { Array<View.OnClickListener?>(11) { null } }

    private var prevLatestPrice = Double.NaN
    private var prevVolume = Double.NaN

    /**
     * 必要数据都存在并且随行情有变时 重新拉取数据
     */
    private fun needUpdateData(): Boolean {
        // A refill is needed when no fundamental data exists, when either reference value is zero,
        // or when the contract's latest price or volume no longer equals the stored reference.
        return if (fundamentalData == null) {
            true
        } else if (prevLatestPrice == 0.0 || prevVolume == 0.0) {
            true
        } else if (contract.latestPrice != prevLatestPrice || contract.volume != prevVolume) {
            true

        } else {
            false
        }
    }

    /**
     * 如果拉取了新数据 返回true
     */
    fun fillDataIfChanged(expand: Boolean, isPro: Boolean): CompletableFuture<Boolean> {
        val future = CompletableFuture<Boolean>()
        // completeAsync runs the block on the shared executor and completes the future with its
        // Boolean. If fillData throws, the future completes exceptionally instead.
        future.completeAsync(
            {
                return@completeAsync if (needUpdateData()) {
                    fillData(expand, isPro)
                    true
                } else {
                    false
                }
            }, executor
        )
        return future
    }

    fun getIcon(row: Int, col: Int): String {
        return icon[row][col]
    }

    fun getFlag(row: Int, col: Int): Int {
        return flag[row][col]

    }

    fun getText(row: Int, col: Int): String? {
        return text[row][col]
    }

    fun setDetail(detail: T) {
        this.contract = detail
    }


    abstract fun fillData(expand: Boolean, isPro: Boolean)

    fun showFoldArrow(): Boolean {
        // This uses the pro row count (default isPro = true). For example, 9 keys with text give 4
        // total rows, and 4 - 1 = 3 exceeds the pro quote count of 2, so the arrow shows.
        return getTotalRowCount() - 1 > getQuoteRowCount()
    }

    open fun onClickIndexExplain() {
        // The contract must also be an IBContract, or this cast throws ClassCastException.
        Navigations.startIndexExplainPage(context, contract as IBContract, 2)
    }

    open fun getQuoteRowCount(): Int {
        return if (BaseUIPrefs.isProVersion()) 2 else 4
    }

    fun getTotalRowCount(isPro: Boolean = true): Int {
        // Pro stacks three keys per column and adds one row, so 9 keys give (9 + 2) / 3 + 1 = 4.
        // Otherwise the count is keys divided by two, rounded up, so 9 keys give (9 + 1) / 2 = 5.
        return if (isPro) {
            val rows = (getTableContentKeyOwnValue(isPro).size + 2) / 3
            rows + 1
        } else {
            val rows = (getTableContentKeyOwnValue(isPro).size + 1) / 2
            rows
        }

    }

    open fun showIndexExplain(): Boolean {
        return !contract.isIndex && !Contract.isBK(contract.symbol)
    }

    open fun showFloatBar(): Boolean {
        return true
    }

    open fun setUpdateListener(listener: UpdateListener) {
        this.listener = listener
    }

    protected open fun toText(id: Int): String = ResourceUtil.getString(id)

    open fun loadBaseData() {

    }

    open fun loadExpandData() {

    }

    open fun getTableContentKey(isPro: Boolean) = intArrayOf(
        R.string.common_high, R.string.common_open,
        R.string.common_vol, R.string.common_low,
        R.string.common_prev_close, R.string.common_mkt_cap,
        R.string.common_to_rate, R.string.common_to, R.string.common_float_cap
    )

    private fun getTableContentKeyOwnValue(isPro: Boolean): List<Int> {
        val all = getTableContentKey(isPro)
        // The order of getTableContentKey is kept, and keys whose valueMap text is null or empty
        // are dropped, so cell positions shift with which values were filled.
        val result = all.asIterable().filter {
            !TextUtils.isEmpty(valueMap[it])
        }
        return result
    }

    /*
                | 高   | 开   | 成交量 |
                | 低   | 昨收 | 成交额 |  => key[1-11]

          高   | 成交量 | 涨跌幅
          低   | 成交额 | 昨收    => key[1-4]

          key 转化为 text 数组    key下标从 1 开始
      */
    open fun fill2Text(isPro: Boolean) {
        // Each key takes a label cell and the value cell below it. x = index * 2 + 1 puts the
        // labels on rows 1, 3 and 5, and col advances every third key. For example, index 3 gives
        // x = 7, row 1, col 2. The grids have 11 columns, so keys up to index 29 fit.
        getTableContentKeyOwnValue(isPro).forEachIndexed { index, key ->
            val x = index * 2 + 1
            val row = x % 6
            val col = x / 6 + 1
            // Missing icon, flag or listener entries reset the cell to "", 0 or null, so nothing
            // from an earlier fill stays in that cell.
            if (iconMap[key] != null) {
                icon[row][col] = iconMap[key]
            } else {
                icon[row][col] = ""
            }
            if (flagMap[key] != null) {
                flag[row][col] = flagMap[key]
            } else {
                flag[row][col] = 0
            }
            if (onClickMap[key] != null) {
                onClickListener[row][col] = onClickMap[key]
            } else {
                onClickListener[row][col] = null
            }
            text[row][col] = toText(key)
            text[row + 1][col] = valueMap[key]
        }

    }

    interface UpdateListener {
        fun updateUI()
    }

}
