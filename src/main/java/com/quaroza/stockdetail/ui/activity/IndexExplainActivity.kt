/*
 * Picks the explanation content for the inherited index-explain screen from two base-class values:
 * the integer `currentMode` and the market or type of the nullable `contract`. `onCreate` calls
 * `initDataWithMode` only after `super.onCreate`, so whatever the base class prepares there comes
 * first. Most modes pass an explain text to `initWithExplainText`. Modes 5, 10, 11, 12, 15, 16 and
 * 17 add items straight to the base `adapter`, and some of these also hide `layoutHeader`.
 */
package com.quaroza.stockdetail.ui.activity

import android.os.Bundle
import base.stock.tools.gone
import com.quaroza.stock.ui.AbsIndexExplainActivity
import com.quaroza.stockdetail.R
import com.quaroza.stockdetail.ui.explain.FundamentalExplain
import com.quaroza.stockdetail.ui.explain.GlobalIndexExplain
import com.quaroza.stockdetail.ui.explain.InsiderHotTradingStock
import com.quaroza.stockdetail.ui.explain.OmnibusInnerTransferExplain
import com.quaroza.stockdetail.ui.explain.OptionFundamentalExplain
import com.quaroza.stockdetail.ui.explain.PhotoExplain
import com.quaroza.stockdetail.ui.explain.QuoteExplain
import com.quaroza.stockdetail.ui.explain.ShortEveryDayExplainUS
import com.quaroza.stockdetail.ui.explain.ShortExplain
import com.quaroza.stockdetail.ui.explain.StockFinancingExplain
import com.quaroza.stockdetail.ui.explain.TipranksAnalystGradeExplain

class IndexExplainActivity : AbsIndexExplainActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initDataWithMode()
    }

    private fun initDataWithMode() {
        // Any mode without a branch here, such as 8, 9, 13 or 14, adds nothing and leaves the
        // screen as the base class set it up.
        when (currentMode) {
            1 -> {
                // The `== true` test counts a null `contract` as not CN, so a missing contract
                // gets the US/HK quote text.
                if (contract?.isCn() == true) {
                    initWithExplainText(QuoteExplain.quoteExplain_CN)
                } else {
                    initWithExplainText(QuoteExplain.quoteExplain_USHK)
                }
            }
            2 -> {
                // The checks run in the order CN, HK, UK, bond, so the first match wins. A null
                // contract, or one matching none of them, falls through to the US text. The CN
                // text is the only one passed without `fold()`.
                if (contract?.isCn() == true) {
                    initWithExplainText(FundamentalExplain.explain_CN)
                } else if (contract?.isHk() == true) {
                    initWithExplainText(FundamentalExplain.explain_HK.fold())
                } else if (contract?.isUk() == true) {
                    initWithExplainText(FundamentalExplain.explain_UK.fold())
                } else if (contract?.isBond() == true) {
                    initWithExplainText(FundamentalExplain.explain_BOND.fold())
                } else {
                    initWithExplainText(FundamentalExplain.explain_US.fold())
                }
            }
            3 -> {
                initWithExplainText(PhotoExplain.explain_Photo)
            }
            4 -> {
                // Contracts that are neither HK nor US, and a null contract, get no text in this
                // mode.
                if (contract?.isHk() == true) {
                    initWithExplainText(ShortExplain.explain_HK)
                } else if (contract?.isUs() == true) {
                    initWithExplainText(ShortExplain.explain_US)
                }
            }
            5 -> {
                adapter.addAll(OptionFundamentalExplain.getOptionFundamentalExplain())
            }
            6 -> {
                initWithExplainText(GlobalIndexExplain.explain_Index)
            }
            7 -> {
                // In mode 7, only warrant or IOPT contracts get a text; anything else, null
                // included, adds nothing.
                if (contract?.isWAR() == true) {
                    initWithExplainText(FundamentalExplain.explain_WAR.fold())
                } else if (contract?.isIOPT() == true) {
                    initWithExplainText(FundamentalExplain.explain_IOPT.fold())
                }
            }
            10 -> {
                // Modes 10, 11, 12, 15 and 17 hide the header before adding their items. Modes 5
                // and 16 add items but keep the header.
                gone(layoutHeader)
                adapter.addAll(TipranksAnalystGradeExplain.getTipranksAnalystGradeExplain())
            }
            11 -> {
                gone(layoutHeader)
                adapter.addAll(InsiderHotTradingStock.getInsiderHotTradingStock(context))
            }
            12 -> {
                gone(layoutHeader)
                adapter.addAll(StockFinancingExplain.getStockFinancingExplain())
            }
            15 -> {
                gone(layoutHeader)
                adapter.addAll(
                    OmnibusInnerTransferExplain.omnibusInnerTransferExplain
                )
            }
            16 -> {
                adapter.addAll(OptionFundamentalExplain.getHKOptionFundamentalExplain())
            }
            17 -> {
                // Mode 17 is the only one that replaces the screen title.
                setTitle(R.string.common_short_data_indicators)
                gone(layoutHeader)
                adapter.addAll(ShortEveryDayExplainUS.uShortSellingExplain)
            }
        }
    }
}
