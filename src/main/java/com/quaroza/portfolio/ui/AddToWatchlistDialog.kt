/*
 * Shows a bottom sheet that lets the user pick watchlist groups and add the stocks in
 * `stockMarkets` to them. `onCreateDialog` inflates `customView`, builds the group list in
 * `initViews` and wires the two buttons. Confirm reads the checked rows, filters them, hands them
 * to `PortfolioModel`, schedules a reload and reports back through the callbacks. The create-group
 * button closes this sheet and opens `NewGroupDialog` instead. Callers must set the properties and
 * callbacks in the `newInstance` block before showing, because `initViews` reads them when the
 * dialog is created.
 */
package com.quaroza.portfolio.ui

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import base.stock.tools.ResourceUtil
import base.stock.tools.quickLazy
import base.stock.tools.component.AndroidUtil
import base.stock.tools.data.CollectionUtil
import base.stock.tools.hardware.DensityUtil

import com.quaroza.kernel.KernelService
import com.quaroza.kernel.data.quote.PortfolioGroup
import com.quaroza.kernel.data.quote.StockMarket
import com.quaroza.portfolio.R
import com.quaroza.quote.model.PortfolioModel
import com.quaroza.stock.ui.adapter.MyArrayAdapter
import com.quaroza.stock.ui.quote.BottomSheetListView
import com.quaroza.stock.ui.widget.ViewHolder

import com.google.android.material.bottomsheet.BaseBottomDialog

class AddToWatchlistDialog : BaseBottomDialog() {

    /**
     * Set through the same-named functions below; while null the matching event does nothing
     * beyond the dialog's own behaviour.
     */
    private var onConfirm: ((List<StockMarket>) -> Unit)? = null
    private var onDismiss: (() -> Unit)? = null
    private var onCreateGroup: ((PortfolioGroup) -> Unit)? = null

    /**
     * Resolved lazily from `customView`, so these can be read only after `onCreateDialog` has
     * assigned it.
     */
    private val listGroups by quickLazy {
        customView.findViewById<BottomSheetListView>(R.id.list_groups)
    }
    private val txtCreateGroup by quickLazy {
        customView.findViewById<TextView>(R.id.txt_create_group)
    }
    private val txtConfirm by quickLazy {
        customView.findViewById<TextView>(R.id.txt_confirm)
    }

    private lateinit var adapter: GroupAdapter

    /**
     * Compared by name, not id, against the list rows in `initViews` to check one more row.
     */
    var selectedGroup: PortfolioGroup? = null

    /**
     * Used by both confirm and create-group; `onConfirm` receives this same list.
     */
    var stockMarkets = ArrayList<StockMarket>()
    /**
     * The group with this id is left out of the list that `initViews` builds.
     */
    var currentGroupId: String = ""

    fun onDismiss(action: () -> Unit) {
        onDismiss = action
    }

    fun onConfirm(action: (List<StockMarket>) -> Unit) {
        onConfirm = action
    }

    fun onCreateGroup(action: (PortfolioGroup) -> Unit) {
        onCreateGroup = action
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // This must come before `initViews`, whose lazy views look themselves up in `customView`.
        customView = View.inflate(context, R.layout.dialog_add_to_watchlist, null)
        initViews()

        txtCreateGroup.setOnClickListener {
            onClickCreateGroup()
        }

        txtConfirm.setOnClickListener { onConfirmClick() }

        return super.onCreateDialog(savedInstanceState)
    }

    private fun onClickCreateGroup() {
        // This sheet closes first; in the new dialog's positive click, the stocks go into the new
        // group only when `stockMarkets` is non-empty, and `onCreateGroup` runs in both cases.
        dismiss()
        val createDialog = NewGroupDialog.newInstance {
            onPositiveClick { group ->
                if (!CollectionUtil.isEmpty(stockMarkets)) {
                    PortfolioModel.addPortfolio(stockMarkets, (group as PortfolioGroup).id)
                }
                onCreateGroup?.invoke(group as PortfolioGroup)
            }
        }
        createDialog.show((activity as AppCompatActivity).supportFragmentManager, "new_group")
    }

    private fun initViews() {
        val listGroup = ArrayList<PortfolioGroup>()

        // Extra leading row whose count is the size of the watchlist map; its id "0" is what
        // `GroupAdapter.isEnabled` disables.
        val groupAll = PortfolioGroup(
            ResourceUtil.getString(R.string.mobile_comm_common_all),
            PortfolioModel.getWatchListMap().size
        ).apply {
            this.id = "0"
            this.isSelected = true
        }
        listGroup.add(groupAll)

        for (group in PortfolioModel.getCustomGroupList()) {
            // Example: custom groups with ids "5" and "7" and `currentGroupId` "7" give the rows
            // [all, group 5].
            if (group.id != currentGroupId && !PortfolioModel.isGroupAll(group.id)) {
                listGroup.add(group)
            }
        }

        // Falls back to the application context when the fragment has no context.
        val context = context ?: AndroidUtil.getContext()

        adapter = GroupAdapter(context).apply {
            addAll(listGroup)
        }
        listGroups.adapter = adapter
        // Row 0 is always checked; the row whose name matches `selectedGroup` is checked as well.
        // With `selectedGroup` null, only a row with a null name matches.
        listGroups.setItemChecked(0, true)
        val selectedIndex = adapter.list.indexOfFirst {
            it.name == selectedGroup?.name
        }
        if (selectedIndex != -1) {
            listGroups.setItemChecked(selectedIndex, true)
        }

        // Height is capped at 384dp only when there are more than 8 rows; otherwise the layout's
        // own height applies.
        if (listGroup.size > 8) {
            listGroups.run {
                val lp = layoutParams
                lp.height = DensityUtil.dp2px(384f)
                layoutParams = lp
            }
        }
    }

    private fun onConfirmClick() {
        val selectedGroups = getCheckedItems()
        when {
            // An empty selection adds nothing, but the reload, `onConfirm` and dismiss below still
            // run.
            CollectionUtil.isEmpty(selectedGroups) -> {}
            // In this branch, all and system groups are kept only if the first stock is not
            // already in the portfolio, while custom groups are always kept. Example: the stock is
            // already held and [all, custom X] are checked, so only X is passed on.
            CollectionUtil.isEqual(stockMarkets, 1) -> {
                val realChoiceGroups = ArrayList<PortfolioGroup>()
                selectedGroups.forEach {
                    if (it.isGroupAll() || it.isSystemGroup()) {
                        if (!PortfolioModel.isInPortfolio(stockMarkets[0].key)) {
                            realChoiceGroups.add(it)
                        }
                    } else {
                        realChoiceGroups.add(it)
                    }
                }
                PortfolioModel.addPortfolioToGroups(stockMarkets, realChoiceGroups.toList())
            }
            else -> {
                PortfolioModel.addPortfolioToGroups(stockMarkets, selectedGroups)
            }
        }
        // Reload the group stocks shortly after adding
        KernelService.getAndroidService().appHandler.postDelayed({
            PortfolioModel.loadWatchListGroupStocks()
        }, 300)
        onConfirm?.invoke(stockMarkets)
        dismiss()
    }

    /**
     * `checkedItemPositions` keeps entries for rows that were unchecked, with the value false, so
     * each value is tested. Its keys are adapter positions in ascending order, and that order is
     * the result order.
     */
    private fun getCheckedItems(): List<PortfolioGroup> {
        val checkedGroups = ArrayList<PortfolioGroup>()
        val size = listGroups.checkedItemPositions.size()
        for (i in 0 until size) {
            val key = listGroups.checkedItemPositions.keyAt(i)
            if (listGroups.checkedItemPositions.valueAt(i)) {
                val item = listGroups.getItemAtPosition(key) as PortfolioGroup
                checkedGroups.add(item)
            }
        }
        return checkedGroups
    }

    /**
     * Runs on every dismissal, including the `dismiss()` calls in confirm and create-group.
     */
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        onDismiss?.invoke()
    }

    inner class GroupAdapter(context: Context) : MyArrayAdapter<PortfolioGroup>(context, 0) {

        /**
         * Disables the synthetic all row built in `initViews`, so tapping it cannot change the
         * check state set there.
         */
        override fun isEnabled(position: Int): Boolean = "0" != (getItem(position)).id

        /**
         * Reuses the recycled row when one is given; the label reads like "Tech(12)" for name Tech
         * and count 12.
         */
        override fun getView(position: Int, cv: View?, parent: ViewGroup): View {
            val convertView = cv ?: LayoutInflater.from(context)
                .inflate(R.layout.list_item_add_to_watchlist, parent, false)
            val txtName = ViewHolder.get<TextView>(convertView, R.id.txt_name)
            val imvCheck = ViewHolder.get<ImageView>(convertView, R.id.imv_check)
            getItem(position)?.apply {
                txtName.text = "$name($count)"
            }
            return convertView
        }
    }

    companion object {

        @JvmStatic
        fun newInstance(init: AddToWatchlistDialog.() -> Unit): AddToWatchlistDialog = AddToWatchlistDialog().apply {
            init()
        }
    }
}
