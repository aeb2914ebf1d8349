/*
 * Shows an advisor account's total asset and its holdings list in a pull-to-refresh list. A pull,
 * the right icon or each resume calls doLoad, which requests the asset and position data and
 * broadcasts TAB_TRADE_SHOW_REFRESH. The views change only when the ADVISOR_ACCOUNT_ASSET and
 * ADVISOR_ACCOUNT_POSITION broadcasts are received. The asset header's visibility follows a flag
 * kept in TradePrefs, so a toggle made here persists across screens and resumes.
 */
package base.stock.trade.ui.entrust

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.ListView
import android.widget.TextView

import base.stock.consts.Event
import base.stock.tiger.trade.TradePrefs
import base.stock.tiger.trade.data.entrust.EntrustAsset
import base.stock.tiger.trade.data.entrust.EntrustHolding
import base.stock.tiger.trade.model.EntrustModel
import base.stock.tools.ResourceUtil
import base.stock.tools.visibleOrGone
import base.stock.tools.component.BroadcastUtil
import base.stock.tools.component.IntentUtil
import base.stock.tools.data.CollectionUtil
import base.stock.trade.ui.R
import base.stock.trade.ui.entrust.adapter.EntrustHoldingAdapter

import com.quaroza.stock.ui.BaseStockActivity

import `in`.srain.cube.views.ptr.PtrClassicFrameLayout
import `in`.srain.cube.views.ptr.PtrDefaultHandler
import `in`.srain.cube.views.ptr.PtrFrameLayout
import `in`.srain.cube.views.ptr.PtrHandler

class EntrustTradeActivity : BaseStockActivity(), View.OnClickListener {

    private lateinit var adapter: EntrustHoldingAdapter
    private lateinit var ptrClassicFrameLayout: PtrClassicFrameLayout
    private lateinit var listView: ListView
    private lateinit var totalAsset: TextView
    private lateinit var totalAssetTitle: TextView
    private lateinit var expandable: ImageView
    /**
     * Nullable because it is only bound in onCreate from the inflated footer, so callers use safe
     * calls.
     */
    private var holdingEmpty: View? = null

    /**
     * Holds the last successfully parsed asset; a failed or unparsable response leaves it, and the
     * shown text, unchanged.
     */
    private var asset: EntrustAsset? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.fragment_entrust_asset_holding)
        setBackEnabled(true)
        setTitle(R.string.common_nan_208)
        val context: Context = this
        setIconRight(ResourceUtil.getDrawableResId(context, R.attr.refreshIcon))
        setIconRight2(ResourceUtil.getDrawableResId(context, R.attr.fundTransferRecords))

        ptrClassicFrameLayout = findViewById(R.id.layout_ptr)
        listView = findViewById(R.id.ptr_entrust_recycler)
        val inflater: LayoutInflater = LayoutInflater.from(context)
        val headerView: View = inflater.inflate(R.layout.layout_entrust_asset_holding_header, listView, false)
        val pinHeaderView: View = inflater.inflate(R.layout.layout_entrust_holding_pinned, listView, false)
        val footerView: View = inflater.inflate(R.layout.layout_entrust_footer_holding_empty, listView, false)
        totalAsset = headerView.findViewById(R.id.text_entrust_total_asset)
        totalAssetTitle = headerView.findViewById(R.id.text_asset_key_total)
        expandable = headerView.findViewById(R.id.image_asset_expand_collapse)
        holdingEmpty = footerView.findViewById(R.id.layout_holding_empty)
        expandable.setOnClickListener(this)
        // Headers and the footer are added before the adapter is set, which older ListView
        // versions require.
        listView.addHeaderView(headerView)
        listView.addHeaderView(pinHeaderView)
        listView.addFooterView(footerView)
        listView.divider = null
        adapter = EntrustHoldingAdapter(context)
        listView.adapter = adapter
        ptrClassicFrameLayout.setPtrHandler(object : PtrHandler {
            override fun checkCanDoRefresh(frame: PtrFrameLayout, content: View, header: View): Boolean {
                // Checks the list view rather than the passed content, so a pull starts a refresh
                // only when the list is scrolled to its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, listView, header)
            }

            override fun onRefreshBegin(frame: PtrFrameLayout) {
                doLoad()
            }
        })
    }

    override fun onClickIconRight() {
        doLoad()
    }

    override fun onClickIconRight2() {
        startActivity(Intent(this@EntrustTradeActivity, FundTransferRecordsActivity::class.java))
    }

    override fun onResume() {
        super.onResume()
        // Re-reads the stored flag on every resume, so a toggle made on another screen is applied
        // here too.
        updateToggleState(TradePrefs.getTradeAssetVisible())
    }

    override fun loadDataOnResume() {
        super.loadDataOnResume()
        doLoad()
    }

    override fun onCreateEventHandler() {
        super.onCreateEventHandler()
        registerEvent(Event.ADVISOR_ACCOUNT_ASSET, object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                // Ends the pull-to-refresh spinner before the success check, so it also stops when
                // the request fails.
                ptrClassicFrameLayout.refreshComplete()
                if (IntentUtil.isSuccess(intent)) {
                    val asset = EntrustAsset.fromJson(IntentUtil.extractMsg(intent))
                    if (asset != null) {
                        this@EntrustTradeActivity.asset = asset
                        updateAssetViews()
                    }
                }
            }
        })

        registerEvent(Event.ADVISOR_ACCOUNT_POSITION, object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                // Hidden only by the position response, whether it succeeded or not, pairing with
                // the show broadcast in doLoad.
                BroadcastUtil.sendBroadcast(IntentUtil.makeIntent(Event.TAB_TRADE_HIDE_REFRESH))
                ptrClassicFrameLayout.refreshComplete()
                if (IntentUtil.isSuccess(intent)) {
                    onLoadHoldingCompleted(intent)
                }
            }
        })

    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.image_asset_expand_collapse -> onClickToggleExpandState()
        }
    }

    /**
     * Flips the persisted flag first, then reads it back, so the view always matches what was
     * stored.
     */
    private fun onClickToggleExpandState() {
        TradePrefs.toggleTradeAssetVisible()
        updateToggleState(TradePrefs.getTradeAssetVisible())
    }

    /**
     * Selected shows the total amount; unselected hides only the amount, while its title stays
     * visible.
     */
    private fun updateToggleState(selected: Boolean) {
        expandable.isSelected = selected;
        totalAsset.visibleOrGone(selected);
    }


    private fun doLoad() {
        EntrustModel.getAdvisorAccountAsset()
        EntrustModel.getAdvisorAccountPosition()
        BroadcastUtil.sendBroadcast(IntentUtil.makeIntent(Event.TAB_TRADE_SHOW_REFRESH))
    }

    /**
     * An empty result clears the old rows and shows the footer placeholder; otherwise it replaces
     * all rows and hides the placeholder.
     */
    private fun onLoadHoldingCompleted(intent: Intent) {
        val holdings = EntrustHolding.listFromJson(IntentUtil.extractMsg(intent))
        if (CollectionUtil.isEmpty(holdings)) {
            adapter.clear()
            holdingEmpty?.visibleOrGone(true)
        } else {
            adapter.addAllAfterClear(holdings)
            holdingEmpty?.visibleOrGone(false)
        }
    }

    private fun updateAssetViews() {
        // A null asset or currency gives an empty string, so the title format still receives an
        // argument.
        val currency = asset?.currency ?: ""
        totalAssetTitle.text = ResourceUtil.getString(R.string.common_nan_210, currency)
        // Only called once asset has been set, so a null here comes from assetText itself.
        totalAsset.text = asset?.assetText
    }

}
