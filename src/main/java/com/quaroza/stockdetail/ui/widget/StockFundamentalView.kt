/*
 * A card that shows a presenter's fundamental figures as key/value cells in two tables. Rows up to
 * the presenter's quote row count go into the first table, and later rows go into a second table
 * inside a container that folds and unfolds. updateView has the presenter fill its values, builds
 * the cells when needed, then copies text, corner tips, flag icons and click listeners into them.
 * A tap on the card flips expand, renders again and sets the container height with startAnimator.
 * The fields expand, reset, status and lastLayoutRowCount keep their values between calls, and
 * setDefaultData clears them before a fresh load.
 */
package com.quaroza.stockdetail.ui.widget

import android.content.Context
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import base.stock.tools.ResourceUtil
import base.stock.tools.gone
import base.stock.tools.isShowToUser
import base.stock.tools.visible
import base.stock.tools.visibleOrGone
import base.stock.tools.hardware.DensityUtil
import base.stock.tools.view.TextViewUtil
import base.stock.tools.view.ViewUtil

import com.quaroza.kernel.data.IBContract
import com.quaroza.kernel.utils.ContractTrackUtils
import com.quaroza.stock.BaseUIPrefs
import com.quaroza.stock.ui.table.TableBorderLayout
import com.quaroza.stock.ui.widget.DropdownPopupWindow
import com.quaroza.stockdetail.R
import com.quaroza.stockdetail.StockDetailUIPrefs
import com.quaroza.stockdetail.ui.widget.fundamentpresenter.AbStockFundamentalPresenter

/**
 * The view is its own click listener: a tap anywhere on the card toggles folding through
 * onClickExpand.
 */
class StockFundamentalView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs), View.OnClickListener {

    private lateinit var btnIndexExplain: TextView
    private lateinit var containerLayout2: LinearLayout
    /**
     * Indexed [column][row], where column = (y - 1) * 2 + 1 gives key columns 1, 3, 5 and value
     * columns 2, 4, 6, and rows start at 1, so index 0 is never filled; for example y = 2 puts its
     * key in column 3 and its value in column 4.
     */
    private val textViews = Array<Array<ITextView?>>(11) { arrayOfNulls(11) }
    /**
     * Only the key columns 1, 3 and 5 get entries here and in imageFlag; the even columns stay
     * null, so the ?. calls skip them.
     */
    private val cornerTips = Array<Array<TextView?>>(11) { arrayOfNulls(11) }
    private val imageFlag = Array<Array<ImageView?>>(11) { arrayOfNulls(11) }
    private lateinit var tableBorderLayout: TableBorderLayout
    private lateinit var tableBorderLayout2: TableBorderLayout
    private var rightArrow: View? = null

    private lateinit var icFoldExpand: ImageView
    /**
     * Outside the pro version the card always starts folded, whatever the saved preference says.
     */
    private var expand: Boolean = BaseUIPrefs.isProVersion() && StockDetailUIPrefs.getPrefKeyFundamentalViewExpandState()
    /**
     * While true, the next initTableView hides the second table and the explain button once, until
     * startAnimator shows them again.
     */
    private var reset = true
    private var presenter: AbStockFundamentalPresenter<*>? = null
    /**
     * Row count the cells were last built for; a different count from the presenter forces a full
     * rebuild.
     */
    private var lastLayoutRowCount = 0
    private var status = INIT
    private var restoreExpand = false

    init {
        init(context)
    }

    private fun init(context: Context) {
        val root = LayoutInflater.from(context).inflate(R.layout.layout_stock_detail_fundamental, this)
        btnIndexExplain = root.findViewById(R.id.btn_index_explain)
        tableBorderLayout = root.findViewById(R.id.table_fundamental)
        tableBorderLayout2 = root.findViewById(R.id.table_fundamental2)
        containerLayout2 = root.findViewById(R.id.ll_container_table_fundamental2)
        icFoldExpand = root.findViewById(R.id.ic_arrow_fold_expand)

        tableBorderLayout.drawBorder = false
        tableBorderLayout2.drawBorder = false
        // The explain button hands the tap to the presenter and logs a tracking event with the
        // presenter's contract.
        btnIndexExplain.setOnClickListener {
            presenter?.onClickIndexExplain()
            ContractTrackUtils.onActionClick("标的详情页", "基本面信息释义", presenter?.contract as IBContract?)
        }
    }

    /**
     * Needs a presenter, so it is only called from updateView after one is set. Rows up to the
     * quote row count keep what updateView set; later rows show only when expanded and their key
     * text is non-empty.
     */
    private fun setUIVisible() {
        if (expand) {
            icFoldExpand.setImageResource(ResourceUtil.getDrawableResId(context, R.attr.arrowUpIcon))
        } else {
            icFoldExpand.setImageResource(ResourceUtil.getDrawableResId(context, R.attr.arrowDownIcon))
        }
        val rowCount = presenter!!.getTotalRowCount()
        for (x in 1 until rowCount) {
            for (y in 1..3) {
                // Example: with 4 quote rows and a total of 8, only rows 5 to 7 are toggled here.
                if (x > presenter!!.getQuoteRowCount()) {
                    val index = (y - 1) * 2 + 1
                    val isEmpty = textViews[index][x]?.text.isNullOrEmpty()
                    textViews[index][x]?.visibleOrGone(expand && !isEmpty)
                    textViews[index + 1][x]?.visibleOrGone(expand && !isEmpty)
                    cornerTips[index][x]?.let { it.visibleOrGone(expand && !isEmpty) }
                    // A flag also stays hidden when no drawable was ever set on it.
                    imageFlag[index][x]?.let { it.visibleOrGone(expand && it.drawable != null && !isEmpty) }
                }
            }
        }
    }

    /**
     * Builds total - 1 rows of three cells each, since rows run from 1 until the total. Cells are
     * rebuilt only when the first table is empty or the row count changed; otherwise the old views
     * and arrays are reused.
     */
    private fun initTableView() {
        if (tableBorderLayout.childCount == 0 || lastLayoutRowCount != presenter!!.getTotalRowCount()) {
            lastLayoutRowCount = presenter!!.getTotalRowCount()
            tableBorderLayout.removeAllViews()
            tableBorderLayout2.removeAllViews()
            for (x in 1 until lastLayoutRowCount) {
                for (y in 1..3) {
                    // A row joins the foldable second table as soon as its number is past the
                    // quote row count.
                    val tableBorderLayout_I = if (x > presenter!!.getQuoteRowCount()) tableBorderLayout2 else tableBorderLayout
                    val layout = when {
                        // The third cell of each row uses the right-hand cell layout.
                        y % 3 == 0 -> {
                            if (BaseUIPrefs.isProVersion()) {
                                ViewUtil.newInstance(tableBorderLayout_I.context, tableBorderLayout_I, R.layout.table_cell_text_view_fundamenl_right_pro)
                            } else {
                                ViewUtil.newInstance(tableBorderLayout_I.context, tableBorderLayout_I, R.layout.table_cell_text_view_fundamenl_right)
                            }

                        }
                        else -> {
                            if (BaseUIPrefs.isProVersion()) {
                                ViewUtil.newInstance(tableBorderLayout_I.context, tableBorderLayout_I, R.layout.table_cell_text_view_fundamenl_pro)
                            } else {
                                ViewUtil.newInstance(tableBorderLayout_I.context, tableBorderLayout_I, R.layout.table_cell_text_view_fundamenl)
                            }
                        }
                    }

                    if (!BaseUIPrefs.isProVersion() && y % 3 == 2) {
                        // Integer division comes first: a 1080 px wide screen gives 1080 / 100 * 7
                        // = 70 px.
                        val padding = DensityUtil.getScreenWidth() / 100 * 7
                        layout.setPadding(padding, 0, 0, 0)
                    }
                    tableBorderLayout_I.addView(layout)
                    val index = (y - 1) * 2 + 1
                    textViews[index][x] = TextViewWrapper(layout.findViewById(R.id.table_cell_text_key))
                    cornerTips[index][x] = layout.findViewById(R.id.text_stock_corner_tips)
                    textViews[index + 1][x] = TextViewWrapper(layout.findViewById(R.id.table_cell_text_value))
                    imageFlag[index][x] = layout.findViewById(R.id.text_stock_question_flag)
                }
            }
        }
        if (reset) {
            tableBorderLayout2.visibleOrGone(false)
            btnIndexExplain.visibleOrGone(false)
            reset = false;
        }
    }


    fun loadBaseData() {
        presenter?.loadBaseData()
    }

    private fun loadExpandData() {
        presenter?.loadExpandData()
    }

    /**
     * Fast repeated taps are dropped; the popup shows the full text as its only item, shifted 15
     * dp to the left of the anchor.
     */
    private fun showDetailPopWindow(text: String, anchor: View) {
        if (ViewUtil.isFastClick(false)) {
            return
        }
        val window = DropdownPopupWindow(context)
        window.setData(listOf(DropdownPopupWindow.ItemData(text = text)), 0)
        window.xOffset = -DensityUtil.dp2px(15f)
        window.showAsDropDown(anchor)
    }

    /**
     * Returns without any change for a null presenter or outside the pro version. valueMap is
     * reset before fillData, so isChanged reflects only this fill.
     */
    fun updateView(presenter: AbStockFundamentalPresenter<*>?) {
        presenter ?: return
        if (!BaseUIPrefs.isProVersion()) {
            return
        }
        setOnClickListener(this)
        this.presenter = presenter
        this.presenter!!.valueMap.reset()
        this.presenter!!.fillData(expand, true)
        initTableView()
        icFoldExpand.visibleOrGone(presenter.showFoldArrow() && BaseUIPrefs.isProVersion())
        // A view that is not showing and was never SHOWN stays INIT and still fills its cells.
        // Only a view that was SHOWN becomes INVISIBLE, and it stays so until it shows again or
        // setDefaultData runs.
        if (this.isShowToUser(this.presenter!!.valueMap.isChanged())) {
            status = SHOWN
        } else if (status == SHOWN) {
            status = INVISIBLE
        }
        // Cells are not refreshed while the view is hidden
        if (status == INVISIBLE) {
            return
        }
        // Fixed bounds cover columns 1 to 6 and rows 1 to 10 whatever the row count; cells that
        // were never built are null and skipped.
        for (x in 1 until 7) {
            for (y in 1 until 11) {
                val text = presenter.getText(x, y)
                if (text != null) {
                    // Text is set only when it differs, so an unchanged cell keeps its text.
                    if (text != textViews[x][y]?.text) {
                        textViews[x][y]?.text = text
                    }
                    val textView = textViews[x][y]?.selfView
                    if (textView is TextView) {
                        // Runs after layout, when the ellipsis state is known. A truncated cell
                        // gets a dashed underline, and tapping it opens a popup with the full
                        // text.
                        textView.post {
                            if (TextViewUtil.isTextViewEllipsized(textView)) {
                                val ss = SpannableStringBuilder(text)
                                val span =
                                    DashedUnderlineSpan(textView, ResourceUtil.getColorFromTheme(context, android.R.attr.textColorTertiary))
                                ss.setSpan(
                                    span,
                                    0,
                                    text.length,
                                    Spanned.SPAN_INCLUSIVE_INCLUSIVE
                                )
                                textView.text = ss
                                textView.setOnClickListener {
                                    showDetailPopWindow(text, it)
                                }
                            }
                        }
                    }
                    textViews[x][y]?.visible()
                    // Listeners are only added, never cleared, so a cell keeps an earlier listener
                    // when the presenter supplies none.
                    if (presenter.onClickListener[x][y] != null) {
                        textViews[x][y]?.setOnClickListener(presenter.onClickListener[x][y])
                        imageFlag[x][y]?.setOnClickListener(presenter.onClickListener[x][y])
                    }

                } else {
                    textViews[x][y]?.gone()
                }

                // An empty icon string clears the tip text, but this step does not hide the view.
                if (presenter.getIcon(x, y).isNotEmpty()) {
                    cornerTips[x][y]?.text = presenter.getIcon(x, y)
                    cornerTips[x][y]?.let { it.visible() }
                } else {
                    cornerTips[x][y]?.text = ""
                }

                // The flag value is a theme attribute that is resolved to a drawable; 0 means no
                // flag.
                if (presenter.getFlag(x, y) != 0) {
                    imageFlag[x][y]?.setImageResource(
                            ResourceUtil.getDrawableResId(context, presenter.getFlag(x, y))
                    )
                    imageFlag[x][y]?.let { it.visible() }
                } else {
                    imageFlag[x][y]?.let { it.gone() }
                }
            }
        }
        if (presenter.showFoldArrow()) {
            rightArrow?.let { it.visible() }
        } else {
            rightArrow.gone()
        }
        setUIVisible()
    }


    /**
     * Every measure pass while the card is showing and expanded sets the container height again,
     * so it picks up the real cell height once cells have been measured.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        if (isShown) {
            if (expand) {
                startAnimator()
            }
        }
    }

    override fun onClick(v: View?) {
        onClickExpand()
        if (!expand) {
            ContractTrackUtils.onActionClick("标的详情页", "基本面信息收起", presenter?.contract as IBContract?)
        } else {
            ContractTrackUtils.onActionClick("标的详情页", "基本面信息展开", presenter?.contract as IBContract?)
        }
    }

    /**
     * Taps are ignored while the fold arrow is hidden. Otherwise the state is flipped, the cells
     * are rendered again, the container is resized and the new state is saved.
     */
    private fun onClickExpand() {
        if (!icFoldExpand.isShown) {
            return
        }
        expand = !expand
        updateView(presenter)
        startAnimator()
        // 保存用户最近的展开状态
        StockDetailUIPrefs.setPrefKeyFundamentalViewExpandState(expand)
    }

    /**
     * Returns early without a presenter. The height comes from the first cell of the first table,
     * so that table must already hold cells.
     */
    private fun startAnimator() {
        if (presenter == null) {
            return
        }
        val itemHeight = tableBorderLayout.getChildAt(0).measuredHeight
        if (itemHeight != 0) {
            restoreExpand = true
        }
        val dp30 = if (presenter!!.showIndexExplain()) DensityUtil.dp2px(tableBorderLayout.context, 30f) else 0
        val totalRowCount = presenter!!.getTotalRowCount()

        // One row height per row of the second table, plus 30 dp for the explain button. Example:
        // 60 px cells, total 10, quote rows 4 gives 60 * (10 - 4 - 1) = 300 px plus 30 dp.
        val targetHeight= itemHeight * (totalRowCount - presenter!!.getQuoteRowCount() - 1) + dp30
        tableBorderLayout2.visible()
        btnIndexExplain.visibleOrGone(presenter?.showIndexExplain() == true)
        // The height and alpha are set at once, with no animation; folding sets both to 0.
        if (expand) {
            containerLayout2.layoutParams.height = targetHeight
            containerLayout2.alpha = 1.0f
            containerLayout2.requestLayout()

        } else {
            containerLayout2.layoutParams.height = 0
            containerLayout2.alpha = 0.0f
            containerLayout2.requestLayout()
        }
    }

    /**
     * Emptying both tables forces initTableView to rebuild, and reset hides the second table
     * again. status is set back to INIT afterwards, so the next update fills cells even while the
     * card is hidden.
     */
    fun setDefaultData(presenter: AbStockFundamentalPresenter<*>?) {
        reset = true
        tableBorderLayout.removeAllViews()
        tableBorderLayout2.removeAllViews()
        updateView(presenter)
        restoreExpand = false
        status = INIT
    }

    /**
     * Values for status: INIT before any showing, SHOWN once visible to the user, INVISIBLE after
     * being hidden.
     */
    companion object {
        private const val INIT = 0
        private const val SHOWN = 1
        private const val INVISIBLE = 2
    }
}
