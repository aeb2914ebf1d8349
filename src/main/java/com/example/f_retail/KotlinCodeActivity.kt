/*
 * Shows a test screen whose open button requests quote data for a fixed symbol and then logs its
 * thumbnail chart data. The work is a chain of callbacks: brief data for the symbol's key is
 * loaded, and on completion a realtime "STK" market leads to a detail subscription. Only when
 * QuoteModel returns a detail does it request the thumbnail chart. That chart's callback reads the
 * entry for the key out of ChartDataContainer.
 */
package com.example.f_retail

import android.os.Bundle
import android.widget.TextView
import androidx.core.app.ComponentActivity
import base.stock.trade.ui.widget.AssetsValueTextView
import com.example.f_retail.utils.Utils
import com.quaroza.common.ChartDataContainer
import com.quaroza.kernel.KernelService
import com.quaroza.kernel.data.quote.StockMarket
import com.quaroza.quote.model.QuoteModel
import com.quaroza.stock.sdk.TTSDKService

class KotlinCodeActivity : ComponentActivity() {

    /**
     * Log tag for the chart-data steps only; onCreate logs under its own literal tag.
     */
    val Tag = "TigerSdkPlugin"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_test)

        Utils.log("tag", "Kotlin,onCreate")

        // With no "bundle" extra both values are null; b is 0 only when the bundle exists but
        // lacks "b".
        val bundle = intent.getBundleExtra("bundle")
        val a = bundle?.getString("a")
        val b = bundle?.getInt("b",0)

        findViewById<TextView>(R.id.tv_open).setText("KotlinCodeActivity")

        this.findViewById<TextView>(R.id.tv_open).setOnClickListener {
            getStockLineChartData(sym = "03690", market = "HK")
        }

        findViewById<TextView>(R.id.tv_back).setOnClickListener {
            finish()
        }

        val tv : AssetsValueTextView = findViewById(R.id.tv)
        tv.setText("哈哈，我是TigerSDK里面的AssetsValueTextView类")
        tv.setTextColor(resources.getColor(com.example.padb_face_check_flutter.R.color.colorAccent))

    }

    /**
     * The hard-coded call passes "03690" and "HK", so the key is built from sym and market is only
     * used for the realtime check.
     */
    private fun getStockLineChartData(sym: String?, market: String?) {
        Utils.log(Tag, "getStockLineChartData:$sym,$market")
        val key = StockMarket(sym).key
        KernelService.getQuoteService().loadStockBriefData(listOf(key))
            .whenComplete { stocks, e ->
                Utils.log(Tag, "getStockLineChartData:1111")
                // The completion's stocks and e are not read, so the steps below run the same way
                // whether the brief load succeeded or failed.
                if(market != null){

                    if (TTSDKService.isRealtimeQuote(market, "STK") && sym != null ) {

                        //股票详情
                        val stockKey = StockMarket(sym).key
                        KernelService.getQuoteService().subStockDetail(stockKey)
                        // Read right after subscribing; if no detail is returned yet, nothing
                        // further is loaded on this tap.
                        val stockDetail = QuoteModel.getStockDetail(stockKey)

                        if(stockDetail != null){
                            Utils.log(Tag, "getStockLineChartData===getStockDetail=${stockDetail.symbol}")
                            //缩略图
                            val stockMarket = StockMarket(stockDetail.symbol)
                            // The request is built from the detail's symbol, but the callback
                            // looks the result up under stockKey, which was built from sym.
                            KernelService.getQuoteService().loadThumbChartData(listOf(stockMarket), lifecycle) {
                                Utils.log(Tag, "getStockLineChartData=====")
                                val thumb = ChartDataContainer.getQuoteData()[stockKey]
                                // price and total are read here but only thumb itself is logged.
                                val price = thumb?.price
                                val total = thumb?.total
                                Utils.log(Tag, "getStockLineChartData->loadThumbChartData==${thumb}")

                            }
                        }
                    }

                }
            }
    }
}
