/*
 * Shows a table of fundamental statistics for one contract, which arrives as JSON in the
 * "contract" intent extra. onCreate parses the contract, picks a data source by contract kind and
 * starts a load. Each load reports back through an event registered in onCreateEventHandler, and
 * the matching handler builds a presenter the first time, then passes it fresh detail. updateView
 * asks the presenter for each cell's text, corner tip, flag icon and click listener and copies
 * them into a grid of views that initTableView builds once per row count.
 */
package com.quaroza.stockdetail.ui.activity

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import base.stock.consts.Event
import base.stock.tools.GsonHelper
import base.stock.tools.ResourceUtil
import base.stock.tools.gone
import base.stock.tools.isNotNull
import base.stock.tools.isNull
import base.stock.tools.lazyFind
import base.stock.tools.visible
import base.stock.tools.component.IntentUtil
import base.stock.tools.component.extractMsg
import base.stock.tools.component.isSuccessWithoutError
import base.stock.tools.hardware.DensityUtil
import base.stock.tools.view.TextViewUtil
import base.stock.tools.view.ViewUtil

import com.quaroza.kernel.data.IBContract
import com.quaroza.kernel.data.quote.OptionDetail
import com.quaroza.kernel.data.quote.StockFundamentalData
import com.quaroza.kernel.data.quote.StockMarket
import com.quaroza.quote.data.USETFDepthData
import com.quaroza.quote.model.OptionModel
import com.quaroza.quote.model.QuoteModel
import com.quaroza.quote.model.WIModel
import com.quaroza.stock.ui.BaseStockActivity
import com.quaroza.stock.ui.table.TableBorderLayout
import com.quaroza.stock.ui.widget.DropdownPopupWindow
import com.quaroza.stockdetail.R
import com.quaroza.stockdetail.ui.widget.DashedUnderlineSpan
import com.quaroza.stockdetail.ui.widget.ITextView
import com.quaroza.stockdetail.ui.widget.TextViewWrapper
import com.quaroza.stockdetail.ui.widget.fundamentpresenter.AbStockFundamentalPresenter
import com.quaroza.stockdetail.ui.widget.fundamentpresenter.ComplexOptionFundamentalPresenter
import com.quaroza.stockdetail.ui.widget.fundamentpresenter.ETFStockFundamentalPresenter
import com.quaroza.stockdetail.ui.widget.fundamentpresenter.FutureDetailFundamentalPresenter
import com.quaroza.stockdetail.ui.widget.fundamentpresenter.OptionDetailFundamentalPresenter
import com.quaroza.stockdetail.ui.widget.fundamentpresenter.StockDetailFundamentalPresenter
import com.quaroza.stockdetail.ui.widget.fundamentpresenter.StockDetailGreyTradingFundamentalPresenter
import com.quaroza.stockdetail.ui.widget.fundamentpresenter.WIDetailFundamentalPresenter

/**
 * 个股详情，基本面
 */
class StockFundamentalActivity : BaseStockActivity() {
    /**
     * Presenter that updateView last rendered: either fundamentalPresenter or, for complex
     * options, a ComplexOptionFundamentalPresenter built from the strategy event. initTableView
     * reads its row count.
     */
    var presenter: AbStockFundamentalPresenter<*>? = null
    /**
     * Row count the table was last built for, so initTableView can skip rebuilding when it has not
     * changed.
     */
    private var lastLayoutRowCount:Int=0
    /**
     * Cell grid indexed [column][row]. initTableView fills columns 1 to 6 and rows 1 to
     * rowCount-1, and index 0 stays unused. Slots that were never filled stay null, so the ?.
     * calls in updateView skip them.
     */
    private val textViews: Array<kotlin.Array<ITextView?>> = Array(11) { arrayOfNulls<ITextView>(11) }
    /**
     * Only odd (key) columns 1, 3 and 5 are filled, so calls for even columns do nothing.
     */
    private val cornerTips: Array<kotlin.Array<TextView?>> = Array(11) { Array(11) {null as TextView? }}
    /**
     * Filled only in odd (key) columns, like cornerTips.
     */
    private val imageFlag: Array<kotlin.Array<ImageView?>> = Array(11) { arrayOfNulls<ImageView>(11) }
    /**
     * Created by whichever of setContract or a load handler first has detail data. Later calls
     * reuse it and only pass new detail.
     */
    private var fundamentalPresenter: AbStockFundamentalPresenter<StockMarket>? = null
    /**
     * Set in onCreate before setContract runs, because setContract checks it to leave complex
     * options alone.
     */
    private var isComplexOption: Boolean = false
    private var optionDetail: OptionDetail? = null
    private var contract: IBContract? = null

    private val tableBorderLayout: TableBorderLayout by lazyFind(R.id.table_fundamental)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_stock_fundamental)
        // The same "contract" extra is parsed twice, once as IBContract and once as OptionDetail.
        // A non-null strikes list in the second parse marks a complex option.
        val dataContract = GsonHelper.fromJson(intent.getStringExtra("contract"), IBContract::class.java)

        optionDetail = GsonHelper.fromJson(intent.getStringExtra("contract"), OptionDetail::class.java)
        if (optionDetail?.strikes != null) {
            isComplexOption = true
            // The strategy comes back through STOCK_DETAIL_COMPLEX_OPTION_STRATEGY, which builds
            // the complex-option presenter.
            QuoteModel.loadComplexOptionStrategy(optionDetail!!, Event.STOCK_DETAIL_COMPLEX_OPTION_STRATEGY)
        }

        // For a plain stock or future this renders at once from cached detail. Other kinds wait
        // for their load event.
        if (dataContract != null) {
            setContract(dataContract)
        }
        tableBorderLayout.setDrawBorder(false)
        setTitle(R.string.mobile_comm_common_stats)

        setBackEnabled(true)
        useA1Mode()
        showNoticeIcon(ResourceUtil.getDrawableResId(this, R.attr.explanationIcon))
        titleView.setOnClickListener{presenter?.onClickIndexExplain()}

        // Only the first matching branch starts a load: WI detail, then detail for a non-complex
        // option, then grey-trading detail. Plain stocks and futures start none here.
        if(dataContract != null && dataContract.isWI()){
            WIModel.loadWIDetailData(dataContract, Event.WI_DETAIL_DATA_ON_RESUME)
        }else if(dataContract != null && dataContract.isOption() && !isComplexOption){
            QuoteModel.loadStockDetailData(dataContract,Event.STOCK_DETAIL_DATA)
        } else if (QuoteModel.isGreyTrading(dataContract?.key)) {
            QuoteModel.loadGreyDetail(dataContract,Event.STOCK_GREY_DETAIL_DATA)
        }
    }

    /**
     * Rebuilds only when the table is empty or the presenter's row count changed. It expects
     * presenter to be set, which updateView does before calling it.
     */
    private fun initTableView() {

        if (tableBorderLayout.childCount != 0) {
            if (presenter == null || lastLayoutRowCount == presenter!!.getTotalRowCount()) {
                return
            }
        }
        lastLayoutRowCount = presenter?.getTotalRowCount()!!

        tableBorderLayout.removeAllViews()


        // Rows run from 1 to rowSize-1, so a count of 5 gives 4 rows of 3 cells, 12 views in all.
        // The count must stay at 11 or below, because row indexes go into arrays of size 11.
        val rowSize = presenter?.getTotalRowCount()!!
        rowSize.let {
            for (i in 1..it - 1) {
                // three cells per row, each holding a key column and a value column
                for (j in 1..4 - 1) {
                    // j = 1, 2, 3 gives flag = 1, 2, 0. The third cell uses the right-aligned
                    // layout.
                    val flag = j % 3
                    val cellView: View = if (flag == 0) {
                        ViewUtil.newInstance(context, tableBorderLayout, R.layout.table_cell_text_view_fundamenl_right)
                    } else {
                        ViewUtil.newInstance(context, tableBorderLayout, R.layout.table_cell_text_view_fundamenl)
                    }
                    if (flag == 2) {
                        // The middle cell is indented by 7% of screen width, with integer division
                        // first: a width of 1080 gives 10 * 7 = 70 px.
                        cellView.setPadding(DensityUtil.getScreenWidth() / 100 * 7, 0, 0, 0)

                    }
                    tableBorderLayout.addView(cellView)
                    // Cell j fills key column 2j-1 and value column 2j: j=1 maps to columns 1 and
                    // 2, j=3 to columns 5 and 6.
                    textViews[(j - 1) * 2 + 1][i] = TextViewWrapper(cellView.findViewById(R.id.table_cell_text_key))
                    cornerTips[(j - 1) * 2 + 1][i]=cellView.findViewById(R.id.text_stock_corner_tips)
                    textViews[(j - 1) * 2 + 2][i] = TextViewWrapper(cellView.findViewById(R.id.table_cell_text_value))
                    imageFlag[(j - 1) * 2 + 1][i] = cellView.findViewById(R.id.text_stock_question_flag)

                }
            }

        }
    }
    /**
     * Ignores fast repeat taps. Otherwise it shows a one-item dropdown with the full text, shifted
     * 15dp left of the anchor.
     */
    private fun showDetailPopWindow(detail: String, view: View) {
        if (ViewUtil.isFastClick(false)) {
            return
        }
        val popupWindow = DropdownPopupWindow(context)
        val datas = ArrayList<DropdownPopupWindow.ItemData>()
        datas.add(DropdownPopupWindow.ItemData(null, 0, detail,null,false))
        popupWindow.setData(datas, 0)
        popupWindow.xOffset = -DensityUtil.dp2px(15F)
        popupWindow.showAsDropDown(view)
    }

    /**
     * Binds every cell of the presenter's grid. A null argument is ignored, so a load that has not
     * yet produced a presenter leaves the screen unchanged.
     */
    private fun updateView(presenter: AbStockFundamentalPresenter<*>?) {
        if (presenter == null) {
            return
        }
        this.presenter = presenter

        presenter.fillData(false, true)
        initTableView()
        // Bounds are fixed at columns 1 to 6 and rows 1 to 10, whatever the row count. Cells that
        // were never built are null and are skipped.
        for (i in 1..7 - 1) {
            for (j in 1..11 - 1) {
                val text = presenter.getText(i, j)
                if (text != null) {
                    // Text is only reassigned when it differs from what the cell already holds.
                    if (text != textViews[i][j]?.text) {

                        textViews[i][j]?.text = text
                    }

                    val view = textViews[i][j]?.selfView

                    if (view is TextView) {
                        // truncated text gets a dashed underline and shows the full text on click
                        view.post {
                            if (TextViewUtil.isTextViewEllipsized(view)) {
                                val spannable = SpannableStringBuilder(text)
                                // The dashed underline spans the whole text in the theme's
                                // tertiary text colour and marks the cell as tappable for the full
                                // text.
                                spannable.setSpan(DashedUnderlineSpan(view, ResourceUtil.getColorFromTheme(context, android.R.attr.textColorTertiary)), 0, text.length, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
                                view.text = spannable
                                view.setOnClickListener {
                                    showDetailPopWindow(text, it)
                                }
                            }
                        }
                    }


                    // A null text hides the cell; any non-null text shows it.
                    textViews[i][j]?.visible()
                    // Listeners are attached here and cleared when the presenter returns null.
                    if (presenter.onClickListener[i][j] != null) {
                        // The same listener goes on the text and on its question-flag image, so
                        // both react to a tap.
                        textViews[i][j]?.setOnClickListener(presenter.onClickListener[i][j])
                        imageFlag[i][j]?.setOnClickListener(presenter.onClickListener[i][j])
                    } else {
                        textViews[i][j]?.setOnClickListener(null)
                        imageFlag[i][j]?.setOnClickListener(null)
                    }
                } else {
                    textViews[i][j]?.gone()
                }

                // The corner tip is shown for a non-empty icon and hidden for an empty one.
                if (presenter.getIcon(i, j).isNotEmpty()) {
                    cornerTips[i][j]?.text = presenter.getIcon(i, j)
                    cornerTips[i][j]?.visible()
                } else {
                    cornerTips[i][j]?.gone()
                }

                // A flag of 0 hides the image. Any other value is resolved as a theme attribute to
                // a drawable resource.
                if (presenter.getFlag(i, j) == 0) {
                    imageFlag[i][j]?.gone()
                } else {
                    imageFlag[i][j]?.setImageResource(ResourceUtil.getDrawableResId(context, presenter.getFlag(i, j)))
                    imageFlag[i][j]?.visible()
                }
            }
        }
    }


    /**
     * Only plain stocks and futures are handled here: grey-trading, option, WI and complex-option
     * contracts get their presenter from their load handlers. Nothing happens without cached
     * detail.
     */
    private fun setContract(data: IBContract) {
        contract = data
        val detailData = QuoteModel.getStockDetail(data.key)
        if (!QuoteModel.isGreyTrading(data.key) && !data.isOption() && !data.isWI() && !isComplexOption) {
            if (detailData != null) {
                // Copies the cached detail into the contract, so later reads of latestPrice and
                // region in onLoadStockFundamentalComplete see it.
                contract!!.update(detailData)

                if(fundamentalPresenter == null){
                    // Futures get the future presenter; everything else goes through
                    // StockDetailFundamentalPresenter.newInstance.
                    fundamentalPresenter = (if (detailData.isFuture) {
                        FutureDetailFundamentalPresenter(detailData, this)
                    } else {
                        StockDetailFundamentalPresenter.newInstance(detailData, this)
                    }) as AbStockFundamentalPresenter<StockMarket>
                    // The table is cleared and drawn first; then the presenter's base data is
                    // requested.
                    setDefaultData()
                    fundamentalPresenter?.loadBaseData()
                }

                fundamentalPresenter?.setDetail(detailData)
                updateView(fundamentalPresenter)
            }
        }
    }

    /**
     * Clearing the table makes childCount 0, so initTableView rebuilds the grid for the new
     * presenter.
     */
    fun setDefaultData() {
        tableBorderLayout.removeAllViews()
        updateView(fundamentalPresenter)
    }

    /**
     * Failed results, empty messages, unparsable data and a missing contract are all ignored.
     * Parsed data takes its latest price and region from the contract before it goes to the
     * presenter.
     */
    private fun onLoadStockFundamentalComplete(intent: Intent) {
        if (IntentUtil.isSuccess(intent)) {
            val data = IntentUtil.extractMsg(intent)
            if (!TextUtils.isEmpty(data)) {
                val realData = StockFundamentalData.fromJson(data)
                if (realData != null && !contract.isNull()) {
                    realData.latestPrice = contract!!.latestPrice
                    realData.region = contract!!.region
                    fundamentalPresenter?.fundamentalData = realData
                    updateView(fundamentalPresenter)
                }
            }
        }
    }

    /**
     * The presenter is only created here if none exists, and detail must already be cached under
     * the contract key.
     */
    private fun onLoadETFFundamentalComplete(intent: Intent) {
        if (intent.isSuccessWithoutError() && contract.isNotNull()) {
            val detailData = QuoteModel.getStockDetail(contract!!.key)
            if (detailData.isNull()) return

            if (fundamentalPresenter == null) {
                fundamentalPresenter = StockDetailFundamentalPresenter.newInstance(detailData!!, this) as AbStockFundamentalPresenter<StockMarket>
                setDefaultData()
            }

            val usEtfDepthData = USETFDepthData.fromJson(intent.extractMsg())

            (fundamentalPresenter as ETFStockFundamentalPresenter).usEtfData = usEtfDepthData
            fundamentalPresenter?.setDetail(detailData!!)

            updateView(fundamentalPresenter)
        }
    }

    /**
     * The intent is not read. The handler relies on the grey detail cached under the contract key.
     */
    private fun onLoadGreyDetailComplete() {
        if (contract.isNull()) return

        val detailData = QuoteModel.getGreyDetail(contract!!.key)
        if (detailData.isNull()) return

        if (fundamentalPresenter == null) {
            fundamentalPresenter = StockDetailGreyTradingFundamentalPresenter(detailData!!, context) as AbStockFundamentalPresenter<StockMarket>
            setDefaultData()
            fundamentalPresenter?.loadBaseData()
        }

        fundamentalPresenter?.setDetail(detailData!!)
        updateView(fundamentalPresenter)
    }

    private fun onLoopWIDetailDataComplete(intent: Intent) {
        if (IntentUtil.isSuccess(intent) && contract.isNotNull()) {
            // WI detail is looked up by symbol, while the other handlers look up by key.
            val wiDetailData = WIModel.getWIDetail(contract!!.symbol)
            if (wiDetailData.isNull()) return
            if (fundamentalPresenter == null) {
                fundamentalPresenter = WIDetailFundamentalPresenter(wiDetailData!!,context) as AbStockFundamentalPresenter<StockMarket>
                setDefaultData()
                fundamentalPresenter?.loadBaseData()
            }

            fundamentalPresenter?.setDetail(wiDetailData!!)
            updateView(fundamentalPresenter)
        }
    }

    /**
     * Serves both STOCK_DETAIL_DATA and OPTION_DETAIL_SELL_MARGIN. Each reads the option detail
     * cached under the contract key.
     */
    private fun onLoadOptionDetailComplete(intent:Intent){
        if (IntentUtil.isSuccess(intent) && contract.isNotNull()) {
            val optionDetailData = OptionModel.getOptionDetail(contract!!.key)
            if (optionDetailData.isNull()) return
            if (fundamentalPresenter == null) {
                fundamentalPresenter = OptionDetailFundamentalPresenter(optionDetailData!!,context) as AbStockFundamentalPresenter<StockMarket>
                setDefaultData()
                fundamentalPresenter?.loadBaseData()
            }
            fundamentalPresenter?.setDetail(optionDetailData!!)
            updateView(fundamentalPresenter)
        }
    }

    /**
     * Each event maps to one handler, and every handler ends in updateView. STOCK_DETAIL_DATA goes
     * to the option handler, matching the request onCreate makes for non-complex options.
     */
    override fun onCreateEventHandler() {
        super.onCreateEventHandler()
        registerEvent(Event.STOCK_FUNDAMENTAL, object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                onLoadStockFundamentalComplete(intent)
            }
        })

        registerEvent(Event.STOCK_DETAIL_STOCK_ETF_DEPTH, object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                onLoadETFFundamentalComplete(intent)
            }
        })

        registerEvent(Event.STOCK_GREY_DETAIL_DATA, object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                onLoadGreyDetailComplete()
            }
        })

        registerEvent(Event.WI_DETAIL_DATA_ON_RESUME, object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                onLoopWIDetailDataComplete(intent)
            }
        })

        registerEvent(Event.STOCK_DETAIL_DATA, object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                onLoadOptionDetailComplete(intent)
            }
        })

        registerEvent(Event.OPTION_DETAIL_SELL_MARGIN, object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                onLoadOptionDetailComplete(intent)
            }
        })

        registerEvent(Event.STOCK_DETAIL_COMPLEX_OPTION_STRATEGY, object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                val strategy = intent.getStringExtra("strategy")
                strategy?.let {
                    if(optionDetail != null){
                        // Each strategy event replaces presenter with a new complex-option
                        // presenter and leaves fundamentalPresenter untouched. The listener
                        // re-renders whenever the presenter asks, and the first render follows at
                        // once.
                        presenter = ComplexOptionFundamentalPresenter(optionDetail!!, this@StockFundamentalActivity, strategy)

                        (presenter as ComplexOptionFundamentalPresenter).setUpdateListener(object : AbStockFundamentalPresenter.UpdateListener{
                            override fun updateUI() {
                                updateView(presenter)
                            }
                        })
                        updateView(presenter)
                    }
                }
            }
        })

    }



}
