/*
 * Lets a view publish the rectangle a guide should point at and signal a trade tap through
 * LiveData; both setters use setValue, so they must run on the main thread.
 */
package com.quaroza.stock.model

import android.app.Application
import android.graphics.RectF
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData

class StockDetailFracShareGuideViewModel(app: Application) : AndroidViewModel(app) {

    val rect = MutableLiveData<RectF>()
    val clickTrade = MutableLiveData<Boolean>()

    fun setTargetRect(rectF: RectF){
        rect.value = rectF
    }

    fun doClickTrade(){
        clickTrade.value = true
    }

}
