/*
 * Lets the user narrow the order list in the layout's fragment by symbol. Every text change stores
 * the trimmed text, or "" when the text is null, in the view model's searchSymbol. Nothing reloads
 * until the keyboard's search action fires; that action asks the fragment to reload and hides the
 * keyboard. The shared view model is how this screen hands the search term to the fragment.
 * initView must run after setContentView so the fragment and the search box can be found.
 */
package com.quaroza.stock.order.activity

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.inputmethod.EditorInfo
import androidx.activity.viewModels
import base.stock.tools.hardware.KeyboardUtil
import base.stock.tools.lazyFind
import base.stock.widget.RightClearEditText
import com.quaroza.stock.order.R
import com.quaroza.stock.order.fragment.CDPOrderListFragment
import com.quaroza.stock.order.viewmodel.CDPOrderListViewModel
import com.quaroza.stock.ui.BaseStockActivity

class CDPOrderListActivity : BaseStockActivity() {
    private val searchInput by lazyFind<RightClearEditText>(R.id.search_input)
    private var orderFragment: CDPOrderListFragment? = null
    private val viewModel by viewModels<CDPOrderListViewModel>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        useA1Mode()
        setContentView(R.layout.activity_cdp_orderlist)
        setBackEnabled(true)
        setTitle(R.string.mobile_comm_common_pending_unsettled_cdp_orders)
        initView()
    }

    private fun initView() {
        // The unchecked cast assumes the layout declares a fragment of this type under this id; it
        // is looked up once and kept for the search action.
        orderFragment = supportFragmentManager.findFragmentById(R.id.cdp_orderlist_fragment) as CDPOrderListFragment
        searchInput.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                viewModel.searchSymbol = s?.toString()?.trim() ?: ""
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })
        searchInput.setOnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                orderFragment?.reLoadData()
                KeyboardUtil.hideSoftKeyboard(searchInput)
            }
            // Returning false leaves the editor action unconsumed, so default editor handling
            // still runs after the reload has been requested.
            false
        }
    }
}
