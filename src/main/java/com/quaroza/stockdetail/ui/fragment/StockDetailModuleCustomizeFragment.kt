/*
 * Full-screen bottom-sheet screen where the user arranges stock detail modules for one region.
 * show() creates it with region and contract and wires dismissal; initViews restores the region
 * and loads the list; saveSequence stores the arrangement locally and sends it to the server. The
 * region must be set before the list or the save can work, and it survives recreation through the
 * saved instance state.
 */
package com.quaroza.stockdetail.ui.fragment

import android.os.Bundle
import androidx.fragment.app.FragmentManager
import base.stock.data.Region
import base.stock.tools.LanguageUtil
import base.stock.tools.view.Toasts
import com.google.android.material.bottomsheet.BaseBottomDialog
import com.quaroza.kernel.data.IBContract
import com.quaroza.kernel.data.config.ConfigAll
import com.quaroza.kernel.data.config.ModuleCustomizeItem
import com.quaroza.kernel.data.user.BFFModel
import com.quaroza.kernel.utils.ContractTrackUtils
import com.quaroza.stock.navigation.ICommunityNavigations
import com.quaroza.stockdetail.R
import com.quaroza.stockdetail.StockDetailUIPrefs
import com.quaroza.stockdetail.data.StockDetailModuleItem

class StockDetailModuleCustomizeFragment : ModuleCustomizeFragment() {

    companion object {
        /**
         * Region and contract are set on the fragment before it is wrapped, and the done callback
         * dismisses the dialog before calling onDone.
         */
        fun show(fragmentManager: FragmentManager, contract: IBContract, onDone: () -> Unit) {
            StockDetailModuleCustomizeFragment()
                .also {
                    it.region = contract.region
                    it.contract = contract
                }
                .let {
                    val dialog = BaseBottomDialog.newInstance(it)
                    it.onDone {
                        dialog.dismiss()
                        onDone()
                    }
                    dialog.showFullScreen = true
                    dialog.show(fragmentManager, StockDetailModuleCustomizeFragment::class.simpleName)
                }
        }
    }

    override fun getAdapterList(): List<ModuleCustomizeItem> {
        // Returns the saved config for the region with null-type entries removed, or an empty list
        // when region is null; with duplicate types the last matching saved item sets display.
        return region?.let { region ->
            StockDetailUIPrefs.getStockDetailModuleConfig(region).filter {
                it.type != null
            }.also { test ->
                // Copies the saved display flags onto the default module config
                StockDetailUIPrefs.getDefaultModuleConfig(region).forEach {
                    test.forEach { item ->
                        if (item.type == it.type) {
                            it.display = item.display
                        }
                    }
                }

            }
        } ?: emptyList()
    }

    override fun getTitleRes(): Int {
        return R.string.common_customize
    }

    override fun getTrackPage(): String {
        return "Customize页面"
    }

    override fun initViews(savedInstanceState: Bundle?) {
        super.initViews(savedInstanceState)
        // The region is restored here because show() only sets it as a property, and
        // onSaveInstanceState writes its name under the same key.
        savedInstanceState?.getString("region")?.let {
            region = Region.fromString(it)
        }
        updateList(false)
        ContractTrackUtils.onPageView("Customize页面","标的详情页",contract)
    }

    override fun onClickTips() {
        ICommunityNavigations.startTweetDetailPage(context, if(LanguageUtil.isNonChinese()) 614043908L else 614040518L)
    }

    override fun saveSequence(): Boolean {
        // At least two entries must be in the chosen list; with fewer, a toast is shown and
        // nothing is saved.
        if (listMyModule.childCount > 1) {
            if(region==null){return false}
            // Chosen modules come first, then recommended ones, so the stored order keeps that
            // split; any item that is not a StockDetailModuleItem fails the cast.
            val list = mutableListOf<StockDetailModuleItem>()
            myModuleAdapter.data.forEach {
                list.add(it as StockDetailModuleItem)
            }
            recommendModuleAdapter.data.forEach {
                list.add(it as StockDetailModuleItem)
            }
            StockDetailUIPrefs.setStockDetailModuleConfig(list,region!!)
            // Empty post data is sent as null rather than as an empty value.
            val config = ConfigAll(postData= StockDetailUIPrefs.getPostDataByRegion(region!!).run { this.ifEmpty { null } })
            BFFModel.setConfigByModuleType("quoteDetailModule",config)
                .whenComplete { _, e ->
                    if (e != null) {
                        Toasts.show(R.string.common_save_failed)
                        return@whenComplete
                    }
                    Toasts.show(R.string.mobile_comm_common_save_successfully)
                }

            // Returns true as soon as the request is started; the success or failure toast arrives
            // later from the callback.
            return true
        } else {
            Toasts.show(R.string.common_select_at_least_two_widge)
            return false
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString("region",region?.name)
    }
}
