/*
 * Fetches the trading rule from the trade service and posts its holiday dates, reformatted as
 * strings, to bondMarketHistory for observers.
 */
package com.quaroza.quote.viewmodel

import base.stock.tools.TimeUtil
import com.quaroza.kernel.KernelService
import com.quaroza.kernel.retrofit.BaseViewModel
import com.quaroza.kernel.retrofit.await
import com.quaroza.kernel.utils.api

class BondTradingRulesViewModel:BaseViewModel(){

    val bondMarketHistory =  createLiveData<List<String>>()

    fun requestBondMarketHistory(){
        api {
            request {
                KernelService.getTradeService().tradingRule.await()
            }
            onSuccess {
                val dates = mutableListOf<String>()
                // Each holiday is parsed with pattern yyyyMMdd and re-rendered by TimeUtil.toDate;
                // if data or tradingHolidays is null, an empty list is still posted.
                it.data?.tradingHolidays?.forEach { holidayInfo ->
                    val date = TimeUtil.fromString(holidayInfo.holiday,"yyyyMMdd")
                    val formatterDate = TimeUtil.toDate(date)
                    dates.add(formatterDate)
                }
                bondMarketHistory.postValue(dates)
            }
            // Failures are swallowed, so observers get no update and keep any earlier list.
            onError {  }
        }
    }
}
