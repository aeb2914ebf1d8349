/*
 * Entry point for statements. start() opens this screen only when one of four trade-service
 * account checks passes; otherwise it goes straight to OmnibusBillsActivity. The screen has two
 * rows. The statement row picks a date-select screen or the omnibus bills screen based on the
 * account model, and the proof row opens an assets-proof page in the in-app browser.
 */
package com.quaroza.stock.bill

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import base.stock.tiger.trade.model.TigerAccountModel
import base.stock.tools.view.ViewUtil
import com.quaroza.kernel.KernelService
import com.quaroza.kernel.api.WebApi
import com.quaroza.kernel.navigations.Navigations
import com.quaroza.stock.ui.BaseStockActivity

class BillEntryActivity : BaseStockActivity() {

    companion object {
        @JvmStatic
        fun start(context: Context) {
            // Any one of these four checks returning true is enough to show this screen.
            if (KernelService.getTradeService().isTBNZ()
                    || KernelService.getTradeService().isTFNZ()
                    || KernelService.getTradeService().isTBKIWI()
                    || KernelService.getTradeService().isTBHK() ) {
                val intent = Intent(context, BillEntryActivity::class.java)
                Navigations.startActivity(context, intent)
            } else {
                OmnibusBillsActivity.start(context)
            }
        }
    }

    private val layoutStatement: View by lazy { findViewById<View>(R.id.layout_statement) }
    private val layoutProof: View by lazy { findViewById<View>(R.id.layout_proof) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        useA1Mode()
        setContentView(R.layout.activity_bill_entry)
        setTitle(R.string.common_statements_1)
        setBackEnabled(true)
        initView()
    }

    private fun initView() {
        layoutStatement.setOnClickListener {
            // Taps that ViewUtil.isFastClick flags are ignored, so a quick double tap does not
            // open the target twice.
            if (!ViewUtil.isFastClick()) {
                // Accounts for which isUsingFdOrNd is true first pick a statement date. All others
                // go to the omnibus bills list.
                if (TigerAccountModel.isUsingFdOrNd()) {
                    Navigations.startActivity(context, Intent(context,
                            StatementDateSelectActivity::class.java))
                }else{
                    OmnibusBillsActivity.start(context)
                }
            }
        }
        layoutProof.setOnClickListener {
            if (!ViewUtil.isFastClick()) {
                // Opens the fixed WebApi.URL_ASSETS_PROOF address in the in-app browser, using the
                // same fast-click guard.
                Navigations.startInnerBrowser(context, WebApi.URL_ASSETS_PROOF, false, true)
            }
        }
    }


}
