/*
 * Shows an option chain in a dialog that is locked to the right of the current contract. onCreate
 * picks calls or puts from that contract, and onViewCreated swaps the settings button for a fixed
 * right label. loadDataOnResume sets up the inner chain fragment and pushes the type, expiry,
 * target strike and both listeners into it. Expiry and strike come from the preselected option
 * when one was passed, else from the contract. The setters must run before loadDataOnResume, since
 * the listeners are copied into the inner fragment only there.
 */
package com.quaroza.option.ui

import android.os.Bundle
import android.view.View
import android.widget.TextView

import base.stock.data.contract.OptRight
import base.stock.tools.gone
import base.stock.tools.lazyFind
import base.stock.tools.visible

import com.quaroza.kernel.data.quote.OptionChainSelectedData
import com.quaroza.kernel.data.quote.OptionDetail
import com.quaroza.stockdetail.R

class OptionChainDialogFragment(private val selectedOptionChain: OptionDetail?): OptionChainPortraitFragment() {

    /** For the fragment manager, which recreates it with the bottom sheet; the sheet then puts a new one in its place. */
    constructor() : this(null)

    private var onItemOnClickListener: OptionChainFragment.OptionChainDialogItemOnClickListener? = null

    private var onFindDefaultOptionChainListener: OptionChainFragment.OnFindDefaultOptionChainListener? = null

    private val rightType by lazyFind<TextView>(R.id.right_type)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // 1 shows calls, 2 shows puts
        showType = if (contract.right == OptRight.CALL) 1 else 2
        isOptionChainDialog = true
    }

    override fun loadDataOnResume() {
        // Runs first, since each later step goes through currentFragment and does nothing while it
        // is null.
        initOptionChainTToList()
        currentFragment?.showType = showType
        currentFragment?.chooser?.refresh()
        // A preselected option's expiry wins; with none passed, contract.expiry is used.
        currentFragment?.currentDate = selectedOptionChain?.expiry ?: contract.expiry
        // Keeps initData in step with the date the inner fragment reports, which may be null.
        currentFragment?.setCurrentDateListener1(object : OptionChainFragment.CurrentDateListener {
            override fun onFresh(currentDate: String?) {
                initData = currentDate
            }
        })
        currentFragment?.isOptionChainDialog = true
        currentFragment?.targetStrike = selectedOptionChain?.strike ?: contract.strike
        // Copied now, so a listener set later reaches the inner fragment only on the next call.
        currentFragment?.dialogItemOnClickListener = onItemOnClickListener
        currentFragment?.findDefaultOptionChainListener = onFindDefaultOptionChainListener
        // Marks the preselected option under its complexKey, with 0 as the second value, then
        // redraws the list to show the mark.
        selectedOptionChain?.let {
            currentFragment?.updateSelectedOptionChainData(selectedOptionChain.complexKey, OptionChainSelectedData(it, 0))
            currentFragment?.adapterNotifyDataSetChanged()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The dialog drops the settings button and shows a fixed Call or Put label instead.
        btnOptionChainSetting.gone()
        rightType.visible()
        rightType.text = if (contract.right == OptRight.CALL) "Call" else "Put"
    }

    fun setOnItemOnClickListener(listener: OptionChainFragment.OptionChainDialogItemOnClickListener) {
        onItemOnClickListener = listener
    }

    fun setOnFindDefaultOptionChainListener(listener: OptionChainFragment.OnFindDefaultOptionChainListener) {
        onFindDefaultOptionChainListener = listener
    }
}
