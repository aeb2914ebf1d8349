/*
 * Shows an ETF's holding changes, holdings and sector weights in a stock-detail tab. Setup in
 * onActivityCreated wires click handlers, then calls onRefresh. onRefresh requests the data from
 * FundamentalModel, but only for US or HK ETFs that are not indices. The reply arrives as a
 * registered broadcast, is parsed into the shared etfConstituent field and is followed by
 * renderUI. onUIRender fills each section from that field and shows the empty view when no section
 * is shown.
 */
package com.quaroza.stockdetail.ui.fragment

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import base.stock.app.BaseFragment
import base.stock.consts.Event
import base.stock.tools.ClearableUnsafeLazyImpl
import base.stock.tools.NumberUtil
import base.stock.tools.ResourceUtil
import base.stock.tools.Volatiles
import base.stock.tools.getDefaultValueByClass
import base.stock.tools.gone
import base.stock.tools.visible
import base.stock.tools.visibleOrGone
import base.stock.tools.component.AndroidUtil
import base.stock.tools.component.IntentUtil

import com.quaroza.StockDetailNavigations
import com.quaroza.kernel.KernelService
import com.quaroza.kernel.data.IBContract
import com.quaroza.kernel.data.quote.StockDetail
import com.quaroza.kernel.data.quote.fundamental.ETFConstituent
import com.quaroza.kernel.navigations.Navigations
import com.quaroza.kernel.utils.TrackUtils
import com.quaroza.quote.model.FundamentalModel
import com.quaroza.stock.interfaces.BaseStockDetailFragment
import com.quaroza.stock.ui.fullheight.FullHeightListView
import com.quaroza.stockdetail.R
import com.quaroza.stockdetail.ui.adapter.ConstituentAdapter
import com.quaroza.stockdetail.ui.adapter.ConstituentChangeAdapter
import com.quaroza.stockdetail.ui.adapter.SectorsAdapter

class ETFConstituentFragment : BaseStockDetailFragment() {
    /**
     * Assigned only in onUIRender, while the item click listener on listConstituent reads it, so
     * it must be set before a row can be clicked.
     */
    private lateinit var constituentAdapter: ConstituentAdapter
    override fun getRootLayoutId(): Int =
            R.layout.fragment_etf_constituent_tab
    private val layoutEtfConstituentChange: ViewGroup by lazyFind<ViewGroup>(R.id.layout_constituent_change)
    private val layoutConstituentsChangeTitle: ViewGroup by lazyFind<ViewGroup>(R.id.layout_title)
    private val tvStockConstituentDate: TextView by lazyFind<TextView>(R.id.tv_constituent_change_date)
    private val listConstituentChange: FullHeightListView by lazyFind<FullHeightListView>(R.id.list_constituent_change)
    private val layoutEtfConstituent: ViewGroup by lazyFind<ViewGroup>(R.id.layout_constituent)
    private val tvStockConstituentTop10Date: TextView by lazyFind<TextView>(R.id.tv_constituent_date)
    private val tvStockConstituentTop10: TextView by lazyFind<TextView>(R.id.tv_stock_constituent_top_10)
    private val listConstituent: FullHeightListView by lazyFind<FullHeightListView>(R.id.list_constituent)
    private val layoutEtfSector: ViewGroup by lazyFind<ViewGroup>(R.id.layout_etf_sectors)
    private val emptyView: ViewGroup by lazyFind<ViewGroup>(R.id.list_layout_empty_data)
    /**
     * Stays null until a successful, non-empty broadcast arrives, and onUIRender leaves every
     * section untouched while it is null.
     */
    private var etfConstituent: ETFConstituent? = null

    // Looks the view up lazily and drops the cached view when the fragment's view is destroyed.
    // The fallback fails outside online builds and otherwise builds a detached placeholder view.
    private inline fun <reified T : View> lazyFind(id: Int): Lazy<T> {
        // Prefers the attached activity, then the current activity, then the fragment context;
        // only the fallback builder uses it.
        val ctx: Context = activity ?: AndroidUtil.getCurrentActivity() ?: context
        val clearable = ClearableUnsafeLazyImpl<T>({ requireView().findViewById<T>(id) }, {
            if (!Volatiles.isOnlineVersion()) {
                throw IllegalStateException("当前状态不应该调用lazyFind")
            }
            // The fallback takes the first public constructor and fills each parameter with ctx
            // when ctx's class fits it, otherwise with getDefaultValueByClass; a View(Context)
            // constructor therefore receives ctx.
            val constructor = T::class.java.constructors.first()
            val args = T::class.java.constructors.first().parameterTypes.map {
                if (it.isAssignableFrom(ctx.javaClass)) ctx else getDefaultValueByClass(it)
            }.toTypedArray()
            constructor.newInstance(*args) as T
        })
        // Clearing on every view destruction makes the next access after recreation search the new
        // view hierarchy instead of keeping a view from the old one.
        addOnDestroyViewListener(object : BaseFragment.OnDestroyViewListener {
            override fun onDestroyView() {
                clearable.clear()
            }
        })
        return clearable
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        (emptyView.findViewById<View>(R.id.list_data_no_text) as TextView).setText(R.string.common_no_data_1)

        // The change-list title opens the change screen keyed by the contract's region string and
        // symbol.
        layoutConstituentsChangeTitle.setOnClickListener {
            StockDetailNavigations.startETFConstituentChange(
                context,
                contract.region.toString(),
                contract.symbol
            )
            TrackUtils.onAppBehavior("标的详情页", "关于Tab-成分-成分变动二级页btn")
        }
        listConstituent.setOnItemClickListener { parent, view, position, id ->
            val bean = constituentAdapter.getItem(position)
            // Rows without a market value do nothing; other rows open a stock detail built from
            // the row's symbol and name.
            if (!bean.market.isNullOrEmpty()) {
                Navigations.startStockDetail(
                    context,
                    IBContract(bean.symbol, bean.name)
                )
            }
        }
        // Loading starts only after the listeners are wired.
        onRefresh()
    }

    override fun onRefresh() {
        loadConstituentTabData()
    }

    override fun onResume() {
        super.onResume()
        KernelService.getAndroidService().addExposureTarget(layoutEtfConstituent, "行情", "标的详情页", "关于Tab-成分股")
    }

    override fun onUIRender() {
        if (etfConstituent != null) {
            val date = etfConstituent!!.holdingDate
            // Dashes in holdingDate become slashes, and the result is wrapped in parentheses; both
            // date labels read holdingDate.
            tvStockConstituentDate.text = "(" + (date?.replace("-", "/")) + ")"
            val top10date = etfConstituent!!.holdingDate
            tvStockConstituentTop10Date.text = "(" + (top10date?.replace("-", "/")) + ")"
            val holdChanges = etfConstituent!!.holdChanges
            // A null list counts as empty here, so the section is shown only for a non-null,
            // non-empty list.
            visibleOrGone(layoutEtfConstituentChange, holdChanges?.isEmpty() == false)
            val holdings = etfConstituent!!.holdings
            visibleOrGone(layoutEtfConstituent, holdings?.isEmpty() == false)

            listConstituentChange.adapter =
                ConstituentChangeAdapter(context, etfConstituent!!.holdChanges)
            constituentAdapter = ConstituentAdapter(context, etfConstituent!!.holdings)
            listConstituent.adapter = constituentAdapter
            // Sums the weight of every holding, e.g. 0.05 and 0.03 give 0.08; NumberUtil then
            // formats that total as a percentage for the label.
            if (etfConstituent!!.holdings != null) {
                var all = 0.0
                for (holdingsBean in etfConstituent!!.holdings!!) {
                    all += holdingsBean.weight
                }
                tvStockConstituentTop10.text = ResourceUtil.getString(
                    R.string.common_top_for_s, NumberUtil.doubleToPercentageString(
                        all
                    )
                )
            }
            val sectors: Collection<ETFConstituent.SectorsBean?>? = etfConstituent?.sectors
            // A fresh SectorsAdapter is made on each render, so sector pairs from an earlier
            // render are not kept.
            if (sectors?.isEmpty() == false) {
                val text = layoutEtfSector.findViewById<TextView>(R.id.text_etf_sectors)
                text.text = etfConstituent!!.getSectorsWeightString()
                val listSector = layoutEtfSector.findViewById<FullHeightListView>(R.id.adapter_layout_etf_sectors)
                val adapter = SectorsAdapter(context)
                listSector.adapter = adapter
                adapter.addAll(etfConstituent!!.getSectorPairs())

                visible(layoutEtfSector);
            } else {
                gone(layoutEtfSector);
            }
        }
        // isShown also needs every ancestor to be visible, so the result depends on the view state
        // at call time. This check runs even when etfConstituent is null.
        visibleOrGone(
            emptyView,
            !layoutEtfConstituent.isShown && !layoutEtfConstituentChange.isShown && !layoutEtfSector.isShown
        )
    }

    private fun loadConstituentTabData() {
        // When the contract or detail does not qualify, nothing is requested and no broadcast is
        // expected, so the tab keeps its current state.
        if ((contract.isUs || contract.isHk) && !StockDetail.isIndex(stockDetail, contract)) {
            if (stockDetail?.isEtf == true) {
                FundamentalModel.loadUSStockETFConstituentData(contract.region, contract.symbol)
            }
        }
    }

    override fun onCreateEventHandler() {
        super.onCreateEventHandler()
        // Data reaches this fragment only through this event, sent after the load started in
        // loadConstituentTabData.
        registerEvent(Event.STOCK_DETAIL_US_STOCK_ETF_CONSTITUENT, object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                onLoadETFConstituentComplete(intent)
            }
        })
    }

    private fun onLoadETFConstituentComplete(intent: Intent) {
        // Failed replies and empty messages are ignored, so the previous etfConstituent and its
        // rendering stay as they were.
        if (IntentUtil.isSuccessWithoutError(intent)) {
            val msg = IntentUtil.extractMsg(intent)
            if (!TextUtils.isEmpty(msg)) {
                etfConstituent = ETFConstituent.fromJson(msg)
                renderUI()
            }
        }
    }

    /**
     * Hides all three sections and shows the empty view without clearing etfConstituent, so a
     * later render decides visibility again.
     */
    fun tempGone() {
        gone(layoutEtfConstituentChange)
        gone(layoutEtfConstituent)
        gone(layoutEtfSector)
        visible(emptyView)
    }


}
