/*
 * Binds one finance sheet to a card: a header with title, help, share and detail actions, an
 * optional index selector, a period label, a combined bar and line chart, a legend and a quarter
 * table. bindData sets up the header, index selector and period, then picks one DataTable for the
 * current period and index and passes it to updateDataArea, which fills the chart, legend and
 * table. The period dialog and the index selectors change periodId or index, then rerun the same
 * selection and update. Callers may set onUpdateChart, onUpdateLegend or onUpdateTable to replace
 * the default drawing. A subclass may override onCreateTableView to swap the default quarter table
 * for its own view.
 */
package com.quaroza.stockdetail.ui.fragment.viewHolder

import android.content.Context
import android.content.ContextWrapper
import android.graphics.drawable.ShapeDrawable
import android.graphics.drawable.shapes.RectShape
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import base.stock.app.BaseFragment
import base.stock.app.BasicActivity
import base.stock.data.AppShareBundle
import base.stock.data.config.ColorConfigs
import base.stock.tools.ColorUtil
import base.stock.tools.NumberUtil
import base.stock.tools.ResourceUtil
import base.stock.tools.StringUtil
import base.stock.tools.gone
import base.stock.tools.unwrapTigerContext
import base.stock.tools.visible
import base.stock.tools.data.CollectionUtil
import base.stock.tools.data.addAll
import base.stock.tools.hardware.DensityUtil
import base.stock.tools.view.TextViewUtil
import base.stock.tools.view.ViewUtil

import com.quaroza.chart.Chart
import com.quaroza.chart.data.Data
import com.quaroza.chart.data.DataSet
import com.quaroza.chart.data.Entry
import com.quaroza.chart.data.Highlight
import com.quaroza.chart.data.QuarterBarEntry
import com.quaroza.chart.interfaces.IEntry
import com.quaroza.chart.legend.FormEle
import com.quaroza.chart.legend.HorizontalLegendView
import com.quaroza.chart.legend.LabelEle
import com.quaroza.chart.legend.LinearGradientEle
import com.quaroza.chart.legend.Shape
import com.quaroza.chart.renderer.LineChartRenderer
import com.quaroza.chart.renderer.QuarterBarChartRenderer
import com.quaroza.chart.renderer.additionRenderer.DotZeroLineRenderer
import com.quaroza.chart.renderer.highlightRenderer.FloatMarkerHighlightRenderer
import com.quaroza.chart.renderer.highlightRenderer.IntIndexVerticalHighlightLineRenderer
import com.quaroza.chart.renderer.labelrenderer.XLabelRenderer
import com.quaroza.chart.utils.RendererAlign
import com.quaroza.kernel.KernelService
import com.quaroza.kernel.data.quote.StockDetail
import com.quaroza.kernel.data.quote.fundamental.DataTable
import com.quaroza.kernel.data.quote.fundamental.DataTableItem
import com.quaroza.kernel.data.quote.fundamental.FinanceTableSheet
import com.quaroza.kernel.data.quote.fundamental.hasOtherData
import com.quaroza.kernel.data.quote.fundamental.hasQuarterData
import com.quaroza.kernel.data.quote.fundamental.quarterArray
import com.quaroza.kernel.utils.TrackUtils
import com.quaroza.quote.FinanceTextUtils
import com.quaroza.stock.ui.adapter.MyArrayAdapter
import com.quaroza.stock.ui.dialogs.PeriodSelectDialog
import com.quaroza.stock.ui.fullheight.FullHeightGridView
import com.quaroza.stock.ui.table.TableBorderLayout
import com.quaroza.stock.ui.widget.SingleChoiceView
import com.quaroza.stock.ui.widget.ViewHolder
import com.quaroza.stock.interfaces.BaseStockDetailFragment
import com.quaroza.stockdetail.R
import com.quaroza.stockdetail.ui.fragment.ProductTableView
import com.quaroza.stockdetail.ui.widget.StockDetailBoard

import java8.util.stream.Collectors
import java8.util.stream.StreamSupport

/**
 * Built through createFinanceHolder. itemView and frag must be assigned in the init block before
 * bindData or any view property is used. A subclass built on a card view may replace the quarter
 * table with its own table view and react to the card's title, detail and cell events.
 */
open class AbsFinanceHolder() {

    /**
     * The card root that every view lookup searches. It must be set before any lazy view property
     * is first read, and those properties keep the views they found even if this is set again.
     */
    lateinit var itemView: View
    /**
     * The host fragment. Sharing and the period dialog use it for the activity, async tasks and
     * the child fragment manager.
     */
    lateinit var frag: BaseFragment

    /**
     * Builds a holder for a card view that already exists. frag must still be set separately
     * before sharing or period selection.
     */
    constructor(itemView: View) : this() {
        this.itemView = itemView
    }

    /**
     * Reads itemView each time, so it fails until itemView is set.
     */
    val context: Context get() = itemView.context

    /** The detail arrow of the card, given the table shown. */
    open fun onRightClick(table: DataTable) {}

    /** The card title, given the sheet shown. */
    open fun onTitleMenuClick(view: View, menu: FinanceTableSheet) {}

    /** The card was bound and shown. */
    open fun onExposure() {}

    /** A cell of the table view was tapped. */
    open fun onClickCell() {}

    /** The table that replaces the quarter table, or null to keep the quarter table. */
    open fun onCreateTableView(): ProductTableView? = null

    /**
     * Built once on first use. When a subclass returns a table, it is added to the same parent
     * just after tableQuarters and its cell taps go to onClickCell. A null result is cached, so
     * the default table stays in use for the life of the holder.
     */
    private val tableView: ProductTableView? by lazy {
        onCreateTableView()?.also { table ->
            table.onCellClick = { onClickCell() }
            // Inserting at the index after tableQuarters places the new table where the quarter
            // table was. updateTable then hides the quarter table.
            val parent = tableQuarters.parent as ViewGroup
            parent.addView(table, parent.indexOfChild(tableQuarters) + 1)
        }
    }

    /**
     * indexType values: NONE uses the first table of the period, GRID shows a grid of index names,
     * and SINGLE_CHOICE shows a single-choice row.
     */
    companion object {
        const val INDEX_TYPE_NONE = 0
        const val INDEX_TYPE_GRID = 1
        const val INDEX_TYPE_SINGLE_CHOICE = 2

        @JvmStatic
        fun createFinanceHolder(init: AbsFinanceHolder.() -> Unit): AbsFinanceHolder {
            // The init block runs on the new holder, so it must assign itemView and frag and may
            // register callbacks before bindData is called.
            val holder = AbsFinanceHolder()
            init(holder)
            return holder
        }

        /** The holder of the card [itemViewId] in [fragment]'s view, made by [create] from that card. */
        @JvmStatic
        fun createFinanceHolder(fragment: BaseFragment, itemViewId: Int, create: (View) -> AbsFinanceHolder): AbsFinanceHolder {
            // requireView throws if the fragment has no view yet, so this must run after the
            // fragment's view exists. The card is looked up by id in that view.
            val holder = create(fragment.requireView().findViewById(itemViewId))
            holder.frag = fragment
            return holder
        }
    }

    /**
     * When set, the header shows a question action that runs it, and tapping the title no longer
     * calls onTitleMenuClick.
     */
    private var onDescClick: (() -> Unit)? = null
    /**
     * Controls both which selector initIndexArea shows and how getSelectedItem chooses a table.
     */
    var indexType: Int = INDEX_TYPE_NONE
    /**
     * String resource ids of the index names. Each id also serves as the key that getSelectedItem
     * looks up in a DataTable. It must be set whenever indexType is not NONE.
     */
    lateinit var indexes: List<Int>
    private var onIndexClick: ((Int) -> Unit)? = null
    /**
     * Called with the new period id after the user picks one in the period dialog, after the data
     * area has been redrawn.
     */
    var onPeriodSelect: ((Int) -> Unit)? = null
    /**
     * When set, replaces the default chart drawing. It also receives null when no table matches.
     */
    private var onUpdateChart: ((DataTable?) -> Unit)? = null
    private var onUpdateLegend: ((DataTable?) -> Unit)? = null
    private var onUpdateTable: ((DataTable) -> Unit)? = null

    /**
     * An explicit value wins. Otherwise it falls back to the host fragment's stockDetail when frag
     * is set and is a BaseStockDetailFragment, and is null in every other case.
     */
    var stockDetail: StockDetail? = null
        get() = field ?: (if (::frag.isInitialized) (frag as? BaseStockDetailFragment)?.stockDetail else null)

    /**
     * Runs when the header's right arrow is tapped, before onRightClick.
     */
    private var onDetailClick: ((Context, FinanceTableSheet) -> Unit)? = null

    /**
     * Runs after the share screenshot task has been queued.
     */
    private var onShare: ((FinanceTableSheet) -> Unit)? = null

    fun onDescClick(action: () -> Unit) {
        onDescClick = action
    }

    fun onDetailClick(action: (Context, FinanceTableSheet) -> Unit) {
        onDetailClick = action
    }

    fun onShare(action: (FinanceTableSheet) -> Unit) {
        onShare = action
    }

    fun onIndexClick(action: (Int) -> Unit) {
        onIndexClick = action
    }

    fun onUpdateChart(action: (DataTable?) -> Unit) {
        onUpdateChart = action
    }

    fun onUpdateLegend(action: (DataTable?) -> Unit) {
        onUpdateLegend = action
    }

    fun onUpdateTable(action: (DataTable) -> Unit) {
        onUpdateTable = action
    }

    /**
     * Each view is looked up once on first access, so a missing id only shows up when the property
     * is first used.
     */
    private val detailBoard by lazy { itemView.findViewById<StockDetailBoard>(R.id.detail_board) }
    private val gridIndexes by lazy { itemView.findViewById<FullHeightGridView>(R.id.grid_indexes) }
    private val singleChoice by lazy { itemView.findViewById<SingleChoiceView>(R.id.single_choice) }
    internal val txtPeriod by lazy { itemView.findViewById<TextView>(R.id.txt_period) }
    val combinedChart: Chart by lazy { itemView.findViewById<Chart>(R.id.combined_chart) }
    val legendView: HorizontalLegendView by lazy { itemView.findViewById<HorizontalLegendView>(R.id.combined_chart_legend) }
    val tableQuarters: TableBorderLayout by lazy { itemView.findViewById<TableBorderLayout>(R.id.table_quarters) }

    /**
     * -1 matches no period, so the first bindData replaces it with the sheet's first valid period.
     * A period that is still valid is kept when the card is bound again.
     */
    var periodId: Int = -1
    /**
     * Position in indexes of the current selection. The grid resets it to 0 on each bind, and both
     * selectors update it when tapped.
     */
    private var index: Int = 0

    /**
     * Bar colours are resolved once when the holder is built. The first colour is used for bar
     * index 0 and even bar indexes, and the second for odd bar indexes.
     */
    private val barColorFirst = ResourceUtil.getColor(R.color.chart_color_b12)
    private val barColorSecond = ResourceUtil.getColor(R.color.chart_color_b7)

    /**
     * Call order matters. initPeriod must settle periodId, and the index area must reset index,
     * before getSelectedItem runs. onExposure fires only after the data area has been drawn.
     */
    fun bindData(sheet: FinanceTableSheet) {
        // 设置头部区域
        initHeaderArea(sheet)
        initIndexArea(sheet)
        initPeriod(sheet)

        // 设置图表区域
        val d = getSelectedItem(sheet)
        // A null table still clears the chart, but hides the legend and table.
        updateDataArea(d)
        onExposure()
    }

    /**
     * Returns null when the period has no tables. With an index type, it also returns null when no
     * table of that period contains the selected index id.
     */
    internal fun getSelectedItem(data: FinanceTableSheet): DataTable? {
        when (indexType) {
            INDEX_TYPE_NONE -> {
                // With no index selector, the first table of the period is used.
                return data.getDataByPeriod(periodId)?.getOrNull(0)
            }
            else -> {
                // If index is past the end of indexes, the id 0 is looked up instead. For example,
                // indexes of [a, b] with index 2 gives 0.
                val indexId = indexes.getOrElse(this.index) { 0 }
                data.getDataByPeriod(periodId)?.forEach {
                    if (it.contains(indexId)) return it
                }
            }
        }
        return null
    }

    /**
     * The listeners capture this sheet, so clicks always act on the sheet from the most recent
     * bind.
     */
    private fun initHeaderArea(data: FinanceTableSheet) {
        data.name?.let { detailBoard.setTitle(it) }
        if (onDescClick != null) {
            detailBoard.setOnClickQuestionListener { onDescClick?.invoke() }
        } else {
            detailBoard.setOnClickRightListener(false, null)
        }
        // Sharing builds a screenshot made of a stock header view, the whole card and a bottom
        // view with a link, then queues it on the fragment.
        detailBoard.setOnClickShareListener {
            // isFastClick filters out repeated taps that come in quick succession.
            if (!ViewUtil.isFastClick() && itemView.context != null) {
                // 1. 纯页面区域视图
                // 1.1 组装分享区Header视图
                val topView = KernelService.getShareService().makeShareStockHeaderView(frag.requireActivity(), stockDetail)

                var tip = ""
                var tipId = ""
                // Picks the share label and link id from the sheet type. Any other type leaves
                // both as empty strings.
                when (data.type) {
                    "income" -> {
                        tip = "利润表"
                        tipId = "company_profit"
                    }
                    "analysis" -> {
                        tip = "财务分析"
                        tipId = "company_finance"
                    }
                    "balance" -> {
                        tip = "资产负债表"
                        tipId = "company_balance_sheet"
                    }
                    "cash" -> {
                        tip = "现金流量表"
                        tipId = "company_cashflow"
                    }
                }
                // 1.2 生成二维码链接
                val url = KernelService.getShareService().createShareLink(null, null, stockDetail?.symbol, tipId)
                // 1.3 组装分享区对应视图
                val bottomView = KernelService.getShareService().makeShareBottomView(frag.requireActivity(), url, stockDetail?.symbol, tipId)

                // 2. 分享页面卡片数据
                // 2.1 分享描述信息
                val bundle = AppShareBundle(stockDetail?.key, tip)

                // 2.2 分享所需其他数据
                var tip2 = ""
                // The tracking label follows the same sheet types and is empty for any other type.
                when (data.type) {
                    "income" -> tip2 = "公司Tab利润表分享按钮"
                    "analysis" -> tip2 = "公司Tab财务分析分享按钮"
                    "balance" -> tip2 = "公司Tab资产负债表分享按钮"
                    "cash" -> tip2 = "公司Tab现金流量表分享按钮"
                }
                TrackUtils.onActionClick("标的详情页", tip2)
                // 沿上下文链查找承载视图的 BasicActivity
                var ctx: Context? = itemView.context.unwrapTigerContext()
                // The view's context may be wrapped, so the chain is walked by baseContext,
                // unwrapping each step, until a BasicActivity is found or the chain ends.
                var hostActivity: BasicActivity? = null
                while (ctx != null) {
                    if (ctx is BasicActivity) {
                        hostActivity = ctx
                        break
                    }
                    // A context that is not a ContextWrapper ends the walk with ctx null.
                    ctx = (ctx as? ContextWrapper)?.baseContext?.unwrapTigerContext()
                }
                (hostActivity as BasicActivity).let {
                    // 3. 调起分享弹窗
                    val shareTask = KernelService.getShareService().makeScreenShot(
                            activity = it, bundle = bundle,
                            text = ResourceUtil.getString(R.string.mobile_comm_common_others_share_content),
                            page = "标的详情页",
                            component = tip2,
                            utmSource = tipId,
                            shareUuid = stockDetail?.symbol,
                            views = *arrayOf(topView, itemView, bottomView))
                    // The screenshot task is added to the fragment's async tasks, so it is tied to
                    // that fragment.
                    frag.addAsyncTasks(shareTask)


                    // Runs only when the share tap passed the fast-click check.
                    onShare?.invoke(data)
                }
            }
        }
        // The right arrow reports the sheet to onDetailClick and the currently selected table to
        // onRightClick, if one matches.
        detailBoard.setOnClickRightListener(false) {
            onDetailClick?.invoke(itemView.context, data)
            getSelectedItem(data)?.let { onRightClick(it) }
        }
        // The title is made clickable only when there is no help action.
        detailBoard.findViewById<View>(R.id.stock_detail_board_title)?.let { title ->
            if (onDescClick == null) title.setOnClickListener { onTitleMenuClick(it, data) }
        }
    }

    /**
     * For NONE and any other unknown value, both selectors are hidden and index is left unchanged.
     */
    private fun initIndexArea(data: FinanceTableSheet) {
        when (indexType) {
            INDEX_TYPE_GRID -> {
                index = 0
                val adapter = IndexAdapter(itemView.context, indexes.map { ResourceUtil.getString(it) })
                gridIndexes.adapter = adapter
                gridIndexes.setOnItemClickListener { _, _, position, _ ->
                    onIndexClick?.invoke(position)
                    index = position
                    updateDataArea(getSelectedItem(data))
                }
                // setItemChecked shows the first item as selected. It does not fire the click
                // listener, so onIndexClick is not called here.
                gridIndexes.setItemChecked(0, true)

                singleChoice.gone()
                gridIndexes.visible()
            }
            // Here index changes only through the choice listener, and onIndexClick runs after the
            // redraw. The grid calls onIndexClick first.
            INDEX_TYPE_SINGLE_CHOICE -> {
                singleChoice.setData(indexes.map { ResourceUtil.getString(it) })
                singleChoice.onChoiceChangedListener = object : SingleChoiceView.OnChoiceChangedListener {
                    override fun onChoiceChanged(pos: Int, byUser: Boolean) {
                        index = pos
                        updateDataArea(getSelectedItem(data))
                        onIndexClick?.invoke(pos)
                    }
                }
                // Starts the selection at position 0. Whether this fires onChoiceChanged depends
                // on SingleChoiceView.
                singleChoice.initReselect(0)

                gridIndexes.gone()
                singleChoice.visible()
            }
            else -> {
                // Hides both selector views together.
                ViewUtil.hideViews(gridIndexes, singleChoice)
            }
        }
    }

    /**
     * Keeps the current periodId when the sheet still offers it, otherwise switches to the first
     * valid period, then shows its name. Period ids double as string resource ids.
     */
    private fun initPeriod(data: FinanceTableSheet) {
        val periodIds = data.validPeriodIds
        // For example, with valid ids [p1, p2], a periodId of -1 or of some other id becomes p1.
        if (!periodIds.contains(periodId)) {
            periodId = periodIds[0]
        }
        txtPeriod.text = ResourceUtil.getString(periodId)
        txtPeriod.setOnClickListener { showPeriodSelect(data) }
    }

    /** Lets the user pick one of the sheet's periods and shows its data. */
    fun showPeriodSelect(data: FinanceTableSheet) {
        // The dialog opens with the current period preselected and lists the sheet's valid
        // periods.
        val periodIds = data.validPeriodIds
        PeriodSelectDialog.newInstance<Int> {
            init(periodIds, this@AbsFinanceHolder.periodId)
            onPeriodSelect { _, id ->
                this@AbsFinanceHolder.periodId = id
                // The label and the data follow the chosen period. The index stays the same, so
                // the same index id is looked up in the new period.
                txtPeriod.text = ResourceUtil.getString(this@AbsFinanceHolder.periodId)
                updateDataArea(getSelectedItem(data))
                this@AbsFinanceHolder.onPeriodSelect?.invoke(id)
            }
        }.show(frag.childFragmentManager, "periodSelect")
    }

    /**
     * Single entry point for redrawing after any change of period, index or sheet.
     */
    internal fun updateDataArea(dataTable: DataTable?) {
        // The chart is updated even for null, so an external onUpdateChart can clear itself when
        // no table matches.
        updateChart(dataTable)
        if (dataTable == null) {
            ViewUtil.hideViews(legendView, tableQuarters)
            return
        }
        // Shown again because an earlier call with null may have hidden them.
        ViewUtil.showViews(legendView, tableQuarters)

        updateLegendView(dataTable)

        // 加载表格
        updateTable(dataTable)
    }


    private fun updateChart(dataTable: DataTable?) {
        // An external chart callback fully replaces the default drawing.
        if (onUpdateChart != null) {
            onUpdateChart?.invoke(dataTable)
        } else {
            combinedChart.reset()
            // 图表
            val highLightColor = arrayListOf(0, ResourceUtil.getColor(R.color.chart_color_b12), ResourceUtil.getColor(R.color.chart_color_b13))
            // The marker renderer gets one colour and one shape per chart channel: slot 0 empty,
            // then the bar and the line. Quarter data adds four empty slots, one for each quarter
            // segment.
            val shapeColor = arrayListOf<Shape?>(null, Shape.RECT, Shape.LINE)
            if (dataTable.hasQuarterData()) {
                // 季度数据(hasQuarterData) 图表通道应该要有4个
                highLightColor.addAll(arrayOf(0, 0, 0, 0))
                shapeColor.addAll(arrayOf(null, null, null, null))
            }
            // renderUsFinanceChart returns without drawing when there are no rows. The chart has
            // already been reset, so it stays empty.
            renderUsFinanceChart(combinedChart, dataTable?.data, dataTable?.titles, highLightColor, shapeColor)
        }
    }

    /**
     * Chooses in this order: the subclass table, then onUpdateTable, then the built-in three-row
     * quarter table.
     */
    fun updateTable(dataTable: DataTable?) {
        if (dataTable == null) {
            return
        }
        // Reading tableView here is what first creates and inserts the subclass table.
        val table = tableView
        if (table != null) {
            tableQuarters.gone()
            table.setData(dataTable)
        } else if (onUpdateTable != null) {
            onUpdateTable?.invoke(dataTable)
        } else {

            // The table is rebuilt from scratch on each call, with one cell view per row and
            // column.
            tableQuarters.removeAllViews()
            //表头
            tableQuarters.setRowColCount(3, (dataTable.data?.size ?: 0) + 1)

            // 标题栏宽度
            for (j in 0 until tableQuarters.colCount) {
                // The label column has weight 1 and each data column has weight 6. With 4 rows of
                // data there are 5 columns, and the label column takes 1/25 of the width.
                tableQuarters.setColWeight(j, if (j == 0) 1 else 6)
            }

            (0 until tableQuarters.rowCount).forEach { i ->
                (0 until tableQuarters.colCount).forEach { k ->
                    val root = ViewUtil.newInstance(tableQuarters, R.layout.table_cell_text_view)
                    // Each cell layout holds a text and an image. The label cells hide the text
                    // and show a small swatch instead.
                    val numText = root.findViewById<TextView>(R.id.table_cell_text)
                    val numImage = root.findViewById<ImageView>(R.id.table_cell_Image)
                    numText.setTextColor(ResourceUtil.getColorFromTheme(tableQuarters.context, android.R.attr.textColorPrimary))
                    ViewUtil.setTextSize(numText, R.dimen.text_size_micro)
                    tableQuarters.addView(root)
                    // Column k > 0 shows data row k - 1. Row 0 holds dates, row 1 the first value,
                    // and row 2 the first rate, with column 0 showing the legend swatch for that
                    // row.
                    when (i) {
                        0 -> {
                            if (k > 0) {
                                // The top-left cell stays empty.
                                numText.text = dataTable.data?.getOrNull(k - 1)?.date
                            }
                        }
                        1 -> {
                            if (k > 0) {
                                // A missing value is formatted as NaN instead of being skipped.
                                val vData = dataTable.data?.getOrNull(k - 1)?.values?.getOrNull(0) ?: Double.NaN
                                numText.text = NumberUtil.doubleBigToStringWithUnit(vData, false)
                            } else {
                                // Column 0 of the value row shows a 5x5 dp square in the first bar
                                // colour, matching bar index 0 in the chart.
                                numText.gone()
                                val drawable = ShapeDrawable()
                                drawable.shape = RectShape()
                                drawable.paint.color = barColorFirst
                                drawable.intrinsicHeight = DensityUtil.dp2px(5f)
                                drawable.intrinsicWidth = DensityUtil.dp2px(5f)
                                numImage.setImageDrawable(drawable)
                            }
                        }
                        2 -> {
                            if (k > 0) {
                                // A missing rate shows as "--".
                                var rateText = dataTable.data?.getOrNull(k - 1)?.rates?.getOrNull(0)
                                if (rateText == null) {
                                    rateText = "--"
                                }
                                numText.text = rateText
                                // The parsed rate sets the colour. Positive uses the rise colour
                                // and negative the down colour. Zero, or text that parses to zero,
                                // keeps the primary text colour.
                                val value = NumberUtil.parsePercent2Double(rateText)
                                if (value > 0) {
                                    numText.setTextColor(ColorConfigs.getRiseColor())
                                } else if (value < 0) {
                                    numText.setTextColor(ColorConfigs.getDownColor())
                                }
                            } else {
                                numText.gone()
                                val drawable = ShapeDrawable()
                                drawable.shape = RectShape()
                                drawable.paint.color = ResourceUtil.getColor(R.color.chart_color_b13)
                                drawable.intrinsicWidth = DensityUtil.dp2px(5f)
                                drawable.intrinsicHeight = DensityUtil.dp2px(2f)
                                numImage.setImageDrawable(drawable)
                            }
                        }
                        3 -> {
                            if (k > 0) {
                                var rateText = dataTable.data?.getOrNull(k - 1)?.rates?.getOrNull(0)
                                if (rateText == null) {
                                    rateText = "--"
                                }
                                numText.text = rateText
                                val value = NumberUtil.parsePercent2Double(rateText)
                                if (value > 0) {
                                    numText.setTextColor(ColorConfigs.getRiseColor())
                                } else if (value < 0) {
                                    numText.setTextColor(ColorConfigs.getDownColor())
                                }
                            } else {
                                numText.gone()
                                val drawable = ShapeDrawable()
                                drawable.shape = RectShape()
                                drawable.paint.color = ResourceUtil.getColor(R.color.chart_color_b13)
                                drawable.intrinsicWidth = DensityUtil.dp2px(5f)
                                drawable.intrinsicHeight = DensityUtil.dp2px(2f)
                                numImage.setImageDrawable(drawable)
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * As with the chart, a set onUpdateLegend replaces the default legend entirely.
     */
    private fun updateLegendView(dataTable: DataTable?) {
        if (onUpdateLegend != null) {
            onUpdateLegend?.invoke(dataTable)
        } else {
            // The legend is cleared and rebuilt, so repeated updates do not add duplicate entries.
            legendView.resetLegendElement()
            dataTable?.let {
                val titles = it.titles
                val barChartColor = ResourceUtil.getColor(R.color.chart_color_5)
                val highLightColor = arrayListOf(0)
                val shapeColor = arrayListOf<Shape?>(null)

                // The legend reads titles[1] for the bar series and titles[2] for the line.
                // titles[0] is not used here.
                legendView.addElement(FormEle(Shape.RECT, barChartColor))
                val title0 = titles?.getOrNull(1) ?: ""
                legendView.addElement(LabelEle(title0, 20))

                highLightColor.add(barChartColor)
                shapeColor.add(Shape.RECT)
                //季度数据
                if (it.hasQuarterData()) {
                    // The quarter swatch is four hard bands: each alpha value repeats at the start
                    // and end of a quarter of the width, with stops at 0.25, 0.5 and 0.75, going
                    // from alpha 31 up to 255.
                    val shadowColors = intArrayOf(
                            ColorUtil.getAlphaColor(31, barChartColor),
                            ColorUtil.getAlphaColor(31, barChartColor),
                            ColorUtil.getAlphaColor(63, barChartColor),
                            ColorUtil.getAlphaColor(63, barChartColor),
                            ColorUtil.getAlphaColor(127, barChartColor),
                            ColorUtil.getAlphaColor(127, barChartColor),
                            ColorUtil.getAlphaColor(255, barChartColor),
                            ColorUtil.getAlphaColor(255, barChartColor))
                    val pos = floatArrayOf(0f, 0.25f, 0.25f, 0.5f, 0.5f, 0.75f, 0.75f, 1.0f)
                    legendView.addElement(LinearGradientEle(Shape.RECT, shadowColors, pos))
                    // The quarter label text comes from the current periodId.
                    legendView.addElement(LabelEle(ResourceUtil.getString(R.string.common_quarter_s_, FinanceTextUtils.getQuarterLegendText(periodId)), 20))
                }
                val lineChartColor = ResourceUtil.getColor(R.color.chart_color_b13)
                // The line swatch uses the same colour as the rate line drawn in
                // renderUsFinanceChart.
                legendView.addElement(FormEle(Shape.LINE, lineChartColor, 10, 10))

                val title2 = titles?.getOrNull(2) ?: ""
                legendView.addElement(LabelEle(title2, 20))

                highLightColor.add(ResourceUtil.getColor(R.color.chart_color_b13))
                shapeColor.add(Shape.LINE)

                //季度数据
                if (it.hasQuarterData()) {
                    highLightColor.addAll(arrayOf(0, 0, 0, 0))
                    shapeColor.addAll(arrayOf(null, null, null, null))
                }

                // hasOtherData adds a grey entry whose label is the no-quarterly string.
                if (it.hasOtherData()) {
                    val legendColor = ResourceUtil.getColorFromTheme(legendView.context, R.attr.legendGrey)
                    legendView.addElement(FormEle(Shape.RECT, legendColor))
                    legendView.addElement(LabelEle(ResourceUtil.getString(R.string.common_no_quarterly), 20))
                }
                legendView.invalidate()
                // Clears any marker left over from the previous table.
                combinedChart.highlightClear()
            }
        }
    }

    /**
     * 美股营收/利润/EPS图表渲染
     */
    fun renderUsFinanceChart(chart: Chart?, list: List<DataTableItem>?, titles: List<String>?,
                             highLightColors: ArrayList<Int>, highLightShape: ArrayList<Shape?>) {
        // Returns before reset, so a null chart or an empty list leaves the chart as it was.
        if (chart == null || list.isNullOrEmpty()) {
            return
        }
        // 季度瀑布色
        val shadowColors = IntArray(5)
        // Quarter shades: slot 0 is the grey used for the no-quarterly part, and slots 1 to 4 fade
        // from alpha 255 down to 31.
        val barColor = ResourceUtil.getColor(R.color.chart_color_5)
        shadowColors[0] = ResourceUtil.getColorFromTheme(chart.context, R.attr.legendGrey)
        shadowColors[1] = ColorUtil.getAlphaColor(255, barColor)
        shadowColors[2] = ColorUtil.getAlphaColor(127, barColor)
        shadowColors[3] = ColorUtil.getAlphaColor(63, barColor)
        shadowColors[4] = ColorUtil.getAlphaColor(31, barColor)

        // Removes the renderers from an earlier render before new ones are added.
        chart.reset()
        // xLabel
        val xLabelText = StreamSupport.stream(list).map { it.date }.collect(Collectors.toList())
        // The number of bar series comes from the first row's values. Values beyond that count in
        // later rows are never drawn.
        val barCount = list.getOrNull(0)?.values?.size ?: 0
        // barData
        val barData = Data<QuarterBarEntry>()
        // Each bar index becomes one data set with one entry per row, at x equal to the row index.
        for (barIndex in 0 until barCount) {
            val barList = ArrayList<QuarterBarEntry>()
            val barListColor = ArrayList<Int>()
            list.indices.forEach { j ->
                val size = list[j].values?.size ?: 0
                // A row with fewer values gets a zero bar in the first colour, so every data set
                // has an entry at every x.
                if (barIndex < size) {//中间数据有：null的情况
                    // Colour by bar index: 0 and even use the first colour, and odd uses the
                    // second. For example, bars 0, 1 and 2 get first, second and first.
                    if (barIndex > 0) {
                        if (barIndex and 1 == 1) {
                            barListColor.add(barColorSecond)
                        } else {
                            barListColor.add(barColorFirst)
                        }
                    } else {
                        barListColor.add(barColorFirst)
                    }
                    // 是否有季度数据
                    val quarter = list[j].quarter
                    // Rows that have quarter data carry their quarter array and shades, so the
                    // renderer can split the bar.
                    if (!quarter.isNullOrEmpty()) {
                        val quarterData = list[j].quarterArray()
                        // A null value inside the values list is drawn as 0.
                        val entry = QuarterBarEntry(j.toFloat(), list[j].values?.getOrNull(barIndex) ?: 0.0, quarterData, shadowColors)
                        barList.add(entry)
                    } else {
                        val entry = QuarterBarEntry(j.toFloat(), list[j].values?.getOrNull(barIndex) ?: 0.0)
                        barList.add(entry)
                    }
                } else {
                    //中间数据有：null的情况
                    barListColor.add(barColorFirst)
                    val entry = QuarterBarEntry(j.toFloat(), 0.0)
                    barList.add(entry)
                }
            }

            // Value labels use the same unit formatting as the table.
            val barDataSet = DataSet<QuarterBarEntry>(barList)
            barDataSet.setValueFormatter { value -> NumberUtil.doubleBigToStringWithUnit(value, false) }
            barDataSet.colors = barListColor
            barData.add(barDataSet)
        }

        val barChartRenderer = QuarterBarChartRenderer(barData)
        barChartRenderer.isBarWidthConstant = true
        val xLabelRenderer = XLabelRenderer()
        // X values are row indexes, so each label is that row's date.
        xLabelRenderer.setValueFormatter { value -> xLabelText[value.toInt()] }
        xLabelRenderer.setTextColor(ResourceUtil.getColorFromTheme(itemView.context, android.R.attr.textColorTertiary))
        barChartRenderer.addLabelRenderer(xLabelRenderer)
        barChartRenderer.addHighlightRenderer(IntIndexVerticalHighlightLineRenderer())
        barChartRenderer.addAdditionRenderer(DotZeroLineRenderer())
        // startAtZero keeps the bar axis anchored at zero.
        barChartRenderer.startAtZero = true

        // The marker gets one colour and one shape per channel, in the order built by updateChart.
        val floatMarkerHighlightRenderer = object : FloatMarkerHighlightRenderer(highLightColors.toIntArray(),
                highLightShape.toArray(Array<Shape?>(highLightShape.size) { null })) {
            override fun refreshContent(touchPoint: Highlight, touchPointValue: IEntry, lines: MutableList<in CharSequence>) {
                // The touched entry's x is the row index.
                val index = touchPointValue.x.toInt()
                var item = list[index]

                val date = item.date
                // The first marker line is the row date.
                if (date?.contains("Q") == true) {
                    lines.add(item.date ?: "")
                } else {
                    lines.add(item.date!!)
                }
                val columnName = ArrayList<String>()
                val columnValue = ArrayList<String>()
                // For each j up to titles.size - 2, the label is titles[j + 1]. Rows before the
                // last show values[j], and the last shows the first rate plus any quarter
                // breakdown. For example, titles [t0, "Revenue(USD)", "YoY"] gives "Revenue" with
                // values[0] and "YoY" with rates[0].
                titles!!.indices.forEach { j ->
                    if (j > titles.size - 2) {
                        return@forEach
                    }
                    var title = titles[j + 1]
                    // Cuts the label at the first "(", so "Revenue(USD)" becomes "Revenue".
                    if (title.contains("(")) {
                        title = title.split("\\(".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()[0]
                    }
                    if (j != titles.size - 2) {//不是最后一个指标
                        columnName.add(title)
                        columnValue.add(NumberUtil.doubleBigToStringWithUnit(item.values?.getOrNull(j) ?: Double.NaN, false))
                    } else {//最后一个指标，显示同比/环比
                        columnName.add(title)
                        // The rate is shown as text without parsing. Empty or null rates show
                        // "--".
                        if (!item.rates.isNullOrEmpty()) {
                            columnValue.add(item.rates?.getOrNull(0) ?: "")
                        } else {
                            columnValue.add("--")
                        }
                        //季度数据
                        val qData = item.quarterArray()
                        // With no quarter data, only the rate is listed.
                        if (qData.isEmpty()) return@forEach
                        var qName: String
                        // Slots 1 to 3 are labelled Q1 to Q3, and any higher slot is labelled Q4.
                        // NaN slots are left out.
                        for (k in 1 until qData.size) {
                            if (qData[k].isNaN()) continue
                            qName = when (k) {
                                1 -> "Q1"
                                2 -> "Q2"
                                3 -> "Q3"
                                else -> "Q4"
                            }
                            columnName.add(qName)
                            columnValue.add(NumberUtil.doubleBigToStringWithUnit(qData[k].toDouble(), false))
                        }
                        //无季度EPS
                        if (!qData[0].isNaN()) {
                            // Slot 0 holds the no-quarterly amount and is listed last, only when
                            // it is not NaN.
                            qName = ResourceUtil.getString(R.string.common_no_quarterly)
                            columnName.add(qName)
                            columnValue.add(NumberUtil.doubleBigToStringWithUnit(qData[0].toDouble(), false))
                        }
                    }
                }
                // Each name is paired with its value as "name:value" after StringUtil.addColon.
                for (j in columnName.indices) {
                    lines.add(StringUtil.addColon(columnName[j]) + columnValue[j])
                }
            }
        }
        barChartRenderer.addHighlightRenderer(floatMarkerHighlightRenderer)
        chart.addRenderer(barChartRenderer)
        // The line has one point per row that has rates, at that row's index. Rows without rates
        // are skipped, not drawn as zero.
        var entries: MutableList<Entry> = ArrayList()
        list.indices.forEach { j ->
            if (!CollectionUtil.isEmpty(list[j].rates)) {
                // The first rate is parsed from percent text to a number.
                val value = NumberUtil.parsePercent2Double(list[j].rates?.getOrNull(0))
                val entry = Entry(j.toFloat(), value)
                entries.add(entry)
            }

        }
        var dataSets = DataSet<Entry>(entries)
        dataSets.drawCircle = true
        dataSets.color = ResourceUtil.getColor(R.color.chart_color_b13)
        val dataL = Data<Entry>()
        dataL.add(dataSets)
        val lineChartRender = LineChartRenderer(dataL)
        // Using the bar renderer's x range puts each line point over its own bar.
        lineChartRender.customMinX = barChartRenderer.minX
        lineChartRender.customMaxX = barChartRenderer.maxX
        chart.addRenderer(lineChartRender)

        // RendererAlign links the bar and line renderers on the chart.
        val connector = RendererAlign().bind(barChartRenderer, lineChartRender)
        chart.addConnector(connector)
        chart.animateXY()
    }

    /**
     * Grid adapter that shows index names in the order of indexes, so a grid position matches a
     * position in indexes.
     */
    inner class IndexAdapter(context: Context, indexes: List<String>) : MyArrayAdapter<String>(context, 0) {
        init {
            addAll(indexes)
        }

        /**
         * Reuses convertView when there is one. ViewHolder.get looks up the text view within the
         * item view.
         */
        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            val itemView = convertView ?:
                    LayoutInflater.from(context).inflate(R.layout.item_index_select, parent, false)
            val txtIndexName = ViewHolder.get(itemView, R.id.txt_index_name) as TextView
            // adjustWidth is given one line and a 12sp size, so long index names fit their cell.
            TextViewUtil.adjustWidth(txtIndexName, 1, DensityUtil.sp2px(context, 12F).toFloat(), 1F)
            txtIndexName.text = getItem(position)
            return itemView
        }
    }
}
