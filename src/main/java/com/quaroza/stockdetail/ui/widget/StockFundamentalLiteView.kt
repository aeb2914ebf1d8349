/*
 * Shows a compact table of up to eight fundamental key/value cells for a contract, filled from a
 * presenter picked by the contract type. setContract and the three load-complete callbacks create
 * or feed a presenter and pass it to updateView, which resets its value map, asks it to fill data
 * and, once the hosting AppCompatActivity is resumed and the fill reports a change, runs
 * updateViewReal. That method rebuilds the cells when the row count changes, then copies text,
 * corner tips, flag icons and click listeners from the presenter into three 10×10 arrays of cell
 * views. The status field records whether the table was shown, so refreshes stop while it is
 * hidden unless the contract is multi-leg.
 */
package com.quaroza.stockdetail.ui.widget

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import base.stock.tools.ResourceUtil
import base.stock.tools.gone
import base.stock.tools.isNotNull
import base.stock.tools.isNull
import base.stock.tools.isShowToUser
import base.stock.tools.isVisible
import base.stock.tools.unwrapTigerContext
import base.stock.tools.visible
import base.stock.tools.visibleOrGone
import base.stock.tools.component.IntentUtil
import base.stock.tools.component.extractMsg
import base.stock.tools.component.isSuccessWithoutError
import base.stock.tools.hardware.DensityUtil
import base.stock.tools.view.TextViewUtil
import base.stock.tools.view.ViewUtil

import com.quaroza.kernel.data.IBContract
import com.quaroza.kernel.data.quote.StockDetail
import com.quaroza.kernel.data.quote.StockFundamentalData
import com.quaroza.kernel.retrofit.scheduleUIResumed
import com.quaroza.quote.data.USETFDepthData
import com.quaroza.quote.model.QuoteModel
import com.quaroza.stock.ui.table.TableBorderLayout
import com.quaroza.stock.ui.widget.DropdownPopupWindow
import com.quaroza.stockdetail.R
import com.quaroza.stockdetail.ui.widget.fundamentpresenter.AbStockFundamentalPresenter
import com.quaroza.stockdetail.ui.widget.fundamentpresenter.ETFStockFundamentalPresenter
import com.quaroza.stockdetail.ui.widget.fundamentpresenter.StockDetailFundamentalPresenter
import com.quaroza.stockdetail.ui.widget.fundamentpresenter.StockDetailGreyTradingFundamentalPresenter
import com.quaroza.stockdetail.utils.isProVersion

/**市场自定义布局（轻量版）
 */
class StockFundamentalLiteView : FrameLayout, View.OnClickListener {
    /**
     * setContract only creates a StockDetailFundamentalPresenter when this is set; while it is
     * null, no presenter is made there.
     */
    var activity: Activity? = null
    private lateinit var titleView: TextView
    private lateinit var titleNoArrowView: TextView
    private var isComplexOption = false

    constructor(context: Context) : super(context) {
        init(context)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init(context)
    }

    /**
     * Inflates the layout into this view and caches the table and both title views; the table
     * border is turned off.
     */
    private fun init(context: Context) {
        val rootView = LayoutInflater.from(context).inflate(R.layout.layout_lite_stock_detail_fundamental, this)
        tableBorderLayout = rootView.findViewById(R.id.table_fundamental)
        titleView = rootView.findViewById(R.id.fundamental_title)
        titleNoArrowView = rootView.findViewById(R.id.fundamental_title_no_arrow)
        titleView.setOnClickListener(this)
        tableBorderLayout.setDrawBorder(false)
    }

    /**
     * Rebuilds the cells when the table is empty and a presenter exists, or when the presenter's
     * row count differs from the count of the last build; otherwise the existing cells are kept.
     */
    private fun initTableView() {
        if ((tableBorderLayout.childCount == 0 && isNotNull(presenter)) || lastLayoutRowCount != presenter?.getTotalRowCount()!!) {
            lastLayoutRowCount = presenter!!.getTotalRowCount(false)
            tableBorderLayout.removeAllViews()
            status = INIT
            // With four or more rows the title with an arrow is shown, below four the plain title;
            // exactly one of the two is visible.
            ViewUtil.setVisibleOrGone(titleView, presenter!!.getTotalRowCount(false) >= 4)
            ViewUtil.setVisibleOrGone(titleNoArrowView, presenter!!.getTotalRowCount(false) < 4)
            // For a digital-currency contract the row range is inclusive and two columns are used,
            // so a minimum of 4 gives rows 1..4 × cols 1..2 = 8 cells.
            if (contract != null && contract!!.isDigiccy()) {
                for (i in 1..Math.min(
                    presenter!!.getQuoteRowCount(),
                    presenter!!.getTotalRowCount(false)
                )) {
                    for (j in 1 until 3) {
                        initTableView(i, j)
                    }
                }
            } else {
                // Here the upper row bound is exclusive and three columns are used: a minimum of 4
                // gives rows 1..3 × cols 1..3 = 9 calls, of which the eighth-cell cap keeps 8.
                for (i in 1 until Math.min(
                    presenter!!.getQuoteRowCount(),
                    presenter!!.getTotalRowCount(false)
                )) {
                    for (j in 1 until 4) {
                        initTableView(i, j)
                    }
                }
            }
        }
        if (reset) {
            reset = false
        }
    }

    /**
     * Inflates one cell and stores its key, corner tip, value and flag views in the arrays,
     * indexed first by a key/value slot derived from col and then by row.
     */
    private fun initTableView(row: Int, col: Int) {
        // Caps the table at eight cells whatever row and column counts the caller loops over.
        if (tableBorderLayout.childCount >= 8) {
            return
        }
        val cellView =
            ViewUtil.newInstance(context, tableBorderLayout, R.layout.table_cell_text_view_fundamenl_lite)
        // The child count before adding decides the side: cells 0, 2, 4… get 15dp right padding
        // and cells 1, 3, 5… get 15dp left padding.
        if (tableBorderLayout.childCount % 2 == 1) {
            cellView.setPadding(DensityUtil.dp2px(15f), 0, 0, 0)
        } else {
            cellView.setPadding(0, 0, DensityUtil.dp2px(15f), 0)
        }

        tableBorderLayout.addView(cellView)
        // Key views go to slot 2·(col−1)+1 and values to the next slot, so col 1 uses slots 1 and
        // 2, col 2 slots 3 and 4, col 3 slots 5 and 6; corner tips and flags use only the key
        // slots.
        textViews[2 * (col - 1) + 1][row] = TextViewWrapper(cellView.findViewById(R.id.table_cell_text_key))
        cornerTips[2 * (col - 1) + 1][row] = cellView.findViewById<TextView>(R.id.text_stock_corner_tips)
        textViews[2 * (col - 1) + 2][row] =
            TextViewWrapper(cellView.findViewById(R.id.table_cell_text_value))
        imageFlag[2 * (col - 1) + 1][row] = cellView.findViewById<ImageView>(R.id.text_stock_question_flag)
    }

    fun setComplexOption() {
        isComplexOption = true
    }

    /**
     * Fast repeated clicks are ignored; otherwise a one-item dropdown with the full text opens
     * below the anchor, shifted 15dp left.
     */
    private fun showDetailPopWindow(detail: String, anchor: View) {
        if (!ViewUtil.isFastClick(false)) {
            val popupWindow = DropdownPopupWindow(context)
            popupWindow.setData(listOf(DropdownPopupWindow.ItemData(text = detail)), 0)
            popupWindow.xOffset = -DensityUtil.dp2px(15f)
            popupWindow.showAsDropDown(anchor)
        }
    }


    /**
     * A null presenter leaves the table untouched; the call then only hides the view in the pro
     * version.
     */
    fun updateView(presenter: AbStockFundamentalPresenter<*>?) {
        // Hiding does not stop the method; the presenter is still stored and its data fill still
        // starts.
        if (isProVersion()) {
            visibleOrGone(this, false)
        }
        if (presenter != null) {
            setOnClickListener(this)
            this.presenter = presenter
            (this.presenter as AbStockFundamentalPresenter<*>).valueMap.reset()
            //需要在数据更新完成后才进行展示
            // Walk up the context chain to find the hosting Activity
            var hostContext: Context? = unwrapTigerContext(presenter.context)
            // Walks the context wrappers from the presenter's context to the first Activity; data
            // is filled only when that Activity is an AppCompatActivity.
            while (hostContext != null) {
                if (hostContext is Activity) {
                    if (hostContext is AppCompatActivity) {
                        // The fill returns a future; the table is redrawn only when it completes
                        // without an exception and with a true result.
                        val future = this.presenter!!.fillDataIfChanged(true, false)
                        var compatContext: Context? = unwrapTigerContext(presenter.context)
                        while (compatContext != null) {
                            if (compatContext is AppCompatActivity) {
                                // Delivery waits until the activity is resumed, so no cells are
                                // touched while it is in the background.
                                future.scheduleUIResumed(compatContext).whenComplete { b, ex ->
                                    if (ex == null && b) updateViewReal(presenter)
                                }
                                return
                            }
                            val baseContext = (compatContext as? ContextWrapper)?.baseContext ?: break
                            compatContext = unwrapTigerContext(baseContext)
                        }
                        throw NullPointerException("null cannot be cast to non-null type androidx.appcompat.app.AppCompatActivity")
                    }
                    // A plain Activity that is not an AppCompatActivity ends the call without any
                    // fill or redraw.
                    return
                }
                val baseContext = (hostContext as? ContextWrapper)?.baseContext ?: break
                hostContext = unwrapTigerContext(baseContext)
            }
            // Reached when the wrapper chain runs out without an Activity, so the presenter must
            // carry an activity-based context.
            throw NullPointerException("null cannot be cast to non-null type android.app.Activity")
        }
    }

    /**
     * Reads cells from the presenter passed in, while the status check uses the stored presenter's
     * value map.
     */
    private fun updateViewReal(presenter: AbStockFundamentalPresenter<*>) {
        initTableView()
        // Any visible refresh marks the table SHOWN; it becomes INVISIBLE only if it was SHOWN
        // before, so an INIT table stays INIT while hidden.
        if (this.isShowToUser(this.presenter!!.valueMap.isChanged)) {
            status = SHOWN
        } else if (status == SHOWN) {
            status = INVISIBLE
        }
        //status:0 之前未展示，status==1 之前展示并仍展示，status==2 之前展示 但不在展示
        if (status == INVISIBLE) {
            //期权不休眠
            if (contract == null || !contract!!.isMLEG) {
                // While hidden, refreshing stops unless the contract is multi-leg.
                return
            }
        }
        // The outer index is the key/value slot 1..6 and the inner one the row 1..9, matching how
        // initTableView filled the arrays; empty slots are null and skipped by the safe calls.
        for (row in 1 until 7) {
            for (col in 1 until 10) {
                val cellText = presenter.getText(row, col)
                if (cellText != null) {
                    // Text is reset only when it differs, avoiding a redundant setText.
                    if (cellText != textViews[row][col]?.text) textViews[row][col]?.text = cellText
                    val view = textViews[row][col]?.selfView
                    // Posting defers the check until after layout, when ellipsizing is known; a
                    // cut-off cell gets a dashed underline in the tertiary text colour and opens
                    // the full text in a popup on click.
                    if (view is TextView) view.post {
                        if (TextViewUtil.isTextViewEllipsized(view)) {
                            val spannable = SpannableStringBuilder(cellText)
                            spannable.setSpan(
                                DashedUnderlineSpan(
                                    view,
                                    ResourceUtil.getColorFromTheme(
                                        context,
                                        android.R.attr.textColorTertiary
                                    )
                                ), 0, cellText.length, Spanned.SPAN_INCLUSIVE_INCLUSIVE
                            )
                            view.text = spannable

                            view.setOnClickListener { v -> showDetailPopWindow(cellText, v) }
                        }
                    }
                    textViews[row][col]?.visible()
                    // Presenter click listeners go on both the text and the flag image of the same
                    // slot.
                    if (presenter.onClickListener[row][col] != null) {
                        textViews[row][col]?.setOnClickListener(presenter.onClickListener[row][col])
                        imageFlag[row][col]?.setOnClickListener(presenter.onClickListener[row][col])
                    }
                } else {
                    textViews[row][col]?.gone()
                }

                // A non-empty icon string shows the corner tip with that text; an empty one hides
                // it.
                if (presenter.getIcon(row, col).isNotEmpty()) {
                    cornerTips[row][col]?.text = presenter.getIcon(row, col)
                    cornerTips[row][col]?.run {
                        visible(this)
                    }
                } else {
                    cornerTips[row][col]?.run {
                        gone(this)
                    }
                }
                // A flag of 0 hides the image; any other value is resolved to a drawable resource
                // id and shown.
                if (presenter.getFlag(row, col) != 0) {
                    imageFlag[row][col]?.setImageResource(
                        ResourceUtil.getDrawableResId(
                            context,
                            presenter.getFlag(row, col)!!
                        )
                    )
                    imageFlag[row][col]?.run {
                        visible(this)
                    }
                } else {
                    imageFlag[row][col]?.run {
                        gone(this)
                    }
                }
            }
        }
    }

    /**
     * Only for visible, non-grey, non-option, non-WI contracts with cached stock detail does the
     * presenter get built and the table updated.
     */
    fun setContract(contract: IBContract) {
        this.contract = contract
        visibleOrGone(this, !isProVersion())
        if (isVisible(this)) {
            val stockDetail = QuoteModel.getStockDetail(contract.key)
            if (!QuoteModel.isGreyTrading(contract.key) && !contract.isOption && !contract.isWI && stockDetail != null) {
                contract.update(stockDetail)
                // The presenter is created once and its base data loaded then; later calls only
                // pass it the fresh detail.
                if (fundamentalPresenter == null && activity != null) {
                    fundamentalPresenter = StockDetailFundamentalPresenter.newInstance(stockDetail, activity!!)
                    if (fundamentalPresenter != null) {
                        fundamentalPresenter!!.loadBaseData()
                    }
                }
                if (fundamentalPresenter != null) {
                    fundamentalPresenter!!.setDetail(stockDetail)
                }
                updateView(fundamentalPresenter)
            }
        }
    }

    /**
     * Parses the fundamental JSON from the intent and copies latest price and region from the
     * current contract into it before handing it to the presenter.
     */
    fun onLoadStockFundamentalComplete(intent: Intent) {
        if (!isProVersion()) {
            if (IntentUtil.isSuccess(intent)) {
                val msg = IntentUtil.extractMsg(intent)
                if (!TextUtils.isEmpty(msg)) {
                    val fundamentalData = StockFundamentalData.fromJson(msg)
                    if (fundamentalData != null && !isNull(contract)) {
                        fundamentalData.latestPrice = contract!!.latestPrice
                        fundamentalData.region = contract!!.region
                        if (fundamentalPresenter != null) {
                            fundamentalPresenter!!.fundamentalData = fundamentalData
                        }
                        // Runs even when no presenter exists yet, in which case updateView does
                        // nothing in the non-pro version.
                        updateView(fundamentalPresenter)
                    }
                }
            }
        }
    }

    fun onLoadETFFundamentalComplete(intent: Intent) {
        if (!isProVersion()) {
            if (isSuccessWithoutError(intent)) {
                val usetfDepthData = USETFDepthData.fromJson(extractMsg(intent))
                // ETF depth data is used only when the current presenter is the ETF presenter;
                // otherwise the result is dropped.
                if (fundamentalPresenter is ETFStockFundamentalPresenter) {
                    (fundamentalPresenter as ETFStockFundamentalPresenter).usEtfData = usetfDepthData
                    updateView(fundamentalPresenter)
                }
            }
        }
    }

    /**
     * Builds a grey-trading presenter only when no presenter exists; an existing presenter of any
     * kind is reused and given the grey detail.
     */
    fun onLoadGreyDetailComplete() {
        if (isNull(contract)) {
            return
        }
        val greyDetail = QuoteModel.getGreyDetail(contract!!.key)
        if (isNull(greyDetail)) {
            return
        }
        if (fundamentalPresenter == null) {
            fundamentalPresenter =
                StockDetailGreyTradingFundamentalPresenter(greyDetail!!, context)
            fundamentalPresenter!!.loadBaseData()
        }
        if (fundamentalPresenter != null) {
            fundamentalPresenter!!.setDetail(greyDetail!!)
        }
        updateView(fundamentalPresenter)
    }

    private var contract: IBContract? = null
    /**
     * The presenter last passed to updateView with a non-null value; it drives layout and
     * rendering and is kept by setDefaultData.
     */
    private var presenter: AbStockFundamentalPresenter<*>? = null

    /**
     * The presenter this view creates and feeds from the load callbacks; setDefaultData clears it.
     */
    private var fundamentalPresenter: AbStockFundamentalPresenter<StockDetail>? = null
    private lateinit var tableBorderLayout: TableBorderLayout
    override fun onClick(v: View?) {}

    /**
     * num最有可能是从左到右，从上到下排列，所以用二维数组，然后按行列填充
     */
    private val textViews =
        Array<Array<ITextView?>>(10) { arrayOfNulls(10) }
    private val cornerTips = Array<Array<TextView?>>(
        10
    ) { arrayOfNulls(10) }
    private val imageFlag = Array<Array<ImageView?>>(
        10
    ) { arrayOfNulls(10) }
    private var reset = true
    /**
     * Total row count of the last cell build, compared in initTableView to decide whether to
     * rebuild.
     */
    private var lastLayoutRowCount = 0
    /**
     * Holds one of INIT, SHOWN or INVISIBLE from the companion.
     */
    private var status = INIT
    /**
     * Clears the cells and the owned presenter; since the stored presenter stays, the next
     * initTableView sees zero children and rebuilds.
     */
    fun setDefaultData() {
        reset = true
        tableBorderLayout.removeAllViews()
        fundamentalPresenter = null
        updateView(null)
        status = INIT
    }

    /**
     * False until a contract is set.
     */
    fun isProVersion(): Boolean = contract != null && contract!!.isProVersion()

    /**
     * Status values: INIT before any visible refresh, SHOWN after one, INVISIBLE once a shown
     * table is no longer visible.
     */
    companion object {
        private const val INIT = 0 // 初始
        private const val SHOWN = 1 // 已经有数据
        private const val INVISIBLE = 2 // 不展示但有数据
    }
}
