/*
 * Portrait screen that hosts WarrantFilterFragment for a contract passed as a string in the
 * "contract" intent extra. The fragment is first filled from that contract's symbol and name. The
 * second right icon opens the landscape chain with the fragment's current filter map. A result for
 * request 1111 with RESULT_OK switches the fragment to the returned symbol and name.
 */
package com.quaroza.warrant.ui

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View

import base.stock.tools.ResourceUtil

import com.quaroza.kernel.data.IBContract
import com.quaroza.kernel.navigations.Navigations
import com.quaroza.market.R
import com.quaroza.stock.ui.BaseStockActivity

class WarrantsChainPortraitActivity : BaseStockActivity() {

    private lateinit var warrantFilterFragment: WarrantFilterFragment
    private lateinit var contract: IBContract

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle(R.string.common_warrantscbbcs)
        setBackEnabled(true)
        setIconRight2(ResourceUtil.getDrawableResId(context, R.attr.portraitIcon))

        setContentView(R.layout.activity_warrant_chain_portrait)
        warrantFilterFragment = supportFragmentManager.findFragmentById(R.id.fragment_filter) as WarrantFilterFragment
        contract = IBContract.fromString(getIntent().getStringExtra("contract"))
        val symbol = contract.symbol
        val name = contract.nameCN
        warrantFilterFragment.updateBySymbol(symbol, name)

        // A click listener is also attached to the view directly, so both routes lead to
        // onClickIconRight2.
        findViewById<View>(R.id.btn_action_right2).setOnClickListener { onClickIconRight2() }
        setNotificationPriority(2)
    }

    override fun onClickIconRight2() {
        val filterMap = warrantFilterFragment.getWarFilterMap()
        // Carries the contract and the filters chosen here to the landscape screen.
        Navigations.startWIChainLandscape(context, contract, filterMap)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (data != null) {
            if (requestCode == 1111 && resultCode == Activity.RESULT_OK) {
                // A missing symbol or name becomes an empty string, so updateBySymbol never
                // receives null.
                val symbol = data.getStringExtra("symbol") ?: ""
                val name = data.getStringExtra("name")
                warrantFilterFragment.updateBySymbol(symbol, name ?: "")
            }
        }
    }

}
