/*
 * Dialog fragment that lists watchlist groups as checkable rows and adds one or more stocks to the
 * checked groups. onCreateView builds an always-checked All entry plus the custom groups, and
 * tapping a row toggles its isSelected flag. Confirm adds the stocks to the checked groups, and in
 * allowRemove mode also removes a single stock from its unchecked groups. It then schedules a
 * reload of the group stocks, calls portfolioCallback and dismisses itself. Callers set the public
 * properties before the view is created, because they are read only while it is built.
 */
package com.quaroza.portfolio

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ListView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.DialogFragment
import base.stock.tools.FontScaleContext
import base.stock.tools.ResourceUtil
import base.stock.tools.TigerThemeContext
import base.stock.tools.data.CollectionUtil
import base.stock.tools.hardware.DensityUtil
import base.stock.tools.view.ViewUtil
import com.quaroza.kernel.KernelService
import com.quaroza.kernel.data.quote.PortfolioGroup
import com.quaroza.kernel.data.quote.StockMarket
import com.quaroza.quote.model.PortfolioModel
import com.quaroza.stock.interfaces.UiCallbackWithData
import com.quaroza.stock.ui.BaseLoaderFragment

class WatchListGroupFragment : BaseLoaderFragment() {
    private lateinit var rootView: View
    var portfolioCallback: UiCallbackWithData? = null
    var createGroupCallback: UiCallbackWithData? = null
    /**
     * Read only when includeCurrentGroup is false; accessing it before assignment then throws.
     */
    lateinit var currentGroupId: String
    var includeCurrentGroup = true
    var stockMarkets = ArrayList<StockMarket>()
    var selectedGroup:PortfolioGroup?=null

    /**
     * Built on first use inside onCreateView, so selectedGroup must be assigned before the view
     * exists; reassigning it later does not reach the adapter.
     */
    private val baseAdapter:PortfolioDialogs.GroupAdapter by lazy {
        PortfolioDialogs.GroupAdapter(context,selectedGroup)
    }

    private val textCreateGroup:View by lazy {
        rootView.findViewById<View>(R.id.text_create_group)
    }
    private val listView by lazy {
        rootView.findViewById<ListView>(R.id.list_view)
    }

    /**
     * When true with a single stock, rows start checked by the stock's current membership, and
     * confirm removes the stock from rows left unchecked.
     */
    var allowRemove = false

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        rootView = ViewUtil.newInstance(context, R.layout.dialog_add_to_group)
        setTitle(R.string.common_add_stocks)
        if(KernelService.getAndroidService().isTradeUp) {
            rootView.findViewById<TextView>(R.id.btn_confirm).setTextColor(Color.parseColor("#303040"))
        }
        rootView.findViewById<TextView>(R.id.btn_confirm).setOnClickListener {
            val checkedItems = baseAdapter.checkedItems
            if (!CollectionUtil.isEmpty(checkedItems)) {
                // If the single stock is already in the portfolio, the All and system groups are
                // filtered out, so it is added only to the other checked groups.
                if(CollectionUtil.isEqual(stockMarkets,1)){
                    // 单只股票已在自选中时，不再加入“全部”或系统分组
                    val groups = checkedItems.filter {
                        if ((it.isGroupAll||it.isSystemGroup) && PortfolioModel.isInPortfolio(stockMarkets[0].key)) {
                            return@filter false
                        } else {
                            return@filter true
                        }
                    }
                    PortfolioModel.addPortfolioToGroups(stockMarkets,groups)
                }else{
                    PortfolioModel.addPortfolioToGroups(stockMarkets, checkedItems)
                }
            }
            // The removal runs after the additions above and only for a stock already in the
            // portfolio, using the adapter's unchecked rows.
            if (allowRemove && CollectionUtil.isEqual(stockMarkets,1) && PortfolioModel.isInPortfolio(stockMarkets[0].key)) {
                PortfolioModel.removePortfolio(stockMarkets[0].key, baseAdapter.unCheckedItems)
            }
            // The reload is posted on the app handler 300 ms later, while the callback and
            // dismissal below run at once.
            KernelService.getAndroidService().appHandler.postDelayed({
                PortfolioModel.loadWatchListGroupStocks()
            }, 300)


            portfolioCallback?.onPositiveBtnClick(stockMarkets)
            closeDialog()
        }

        rootView.findViewById<TextView>(R.id.btn_cancel).setOnClickListener {
            closeDialog()
        }

        listView.setAdapter(baseAdapter)
        listView.setDivider(null)
        val list = mutableListOf<PortfolioGroup>()

        // 默认选中的“全部”分组
        val allGroup = PortfolioGroup(ResourceUtil.getString(R.string.mobile_comm_common_all), PortfolioModel.getWatchListMap().size)
        // The All entry gets id "0", always starts checked, and shows the watchlist map size as
        // its count; the group list's own all-group is skipped below so it does not appear twice.
        allGroup.id = "0"
        allGroup.isSelected = true
        list.add(allGroup)
        if(allowRemove && CollectionUtil.isEqual(stockMarkets,1)){
            PortfolioModel.getCustomGroupList().forEach {
                if(!PortfolioModel.isGroupAll(it.id)){
                    it.isSelected = PortfolioModel.isInGroupPortfolio(stockMarkets[0].key, it.id)
                    list.add(it)
                }
            }
        }else{
            PortfolioModel.getCustomGroupList().forEach {
                // The empty branch leaves out the current group when includeCurrentGroup is false;
                // every other non-all group is listed with isSelected reset to false.
                if(!includeCurrentGroup&&it.id==currentGroupId){
                }else if (!PortfolioModel.isGroupAll(it.id)){
                    it.isSelected = false
                    list.add(it)
                }
            }
        }
        baseAdapter.addAll(list)
        // With more than eight rows, the list height is fixed at 400dp so the dialog stays
        // bounded.
        if (baseAdapter.list.size > 8) {
            val layoutParams = listView.layoutParams
            layoutParams.height = DensityUtil.dp2px(400f)
            listView.layoutParams = layoutParams
        }
        // This dialog is closed first, and the create-group dialog receives createGroupCallback.
        textCreateGroup.setOnClickListener {
            closeDialog()
            PortfolioDialogs.showCreateGroupDialog(activity, null, createGroupCallback)
        }
        listView.setOnItemClickListener { adapterView, view, i, l ->
            val item = baseAdapter.getItem(i)
            // Only the in-memory flag changes here; nothing is saved until confirm is pressed.
            item.isSelected = !item.isSelected
            baseAdapter.notifyDataSetChanged()
        }
        return rootView
    }

    /**
     * 从宿主 Activity 中找到本弹窗并关闭
     */
    private fun closeDialog() {
        // A font-scale or theme wrapper is unwrapped one level to reach the activity, whose
        // fragment manager holds this dialog under this class's name as its tag; nothing happens
        // if no fragment has that tag.
        var context = context!!
        if (context is FontScaleContext) {
            context = context.originalContext
        } else if (context is TigerThemeContext) {
            context = context.originalContext
        }
        val fragment = (context as AppCompatActivity).supportFragmentManager
                .findFragmentByTag(WatchListGroupFragment::class.java.name)
        fragment?.let {
            (it as DialogFragment).dismiss()
        }
    }

}
