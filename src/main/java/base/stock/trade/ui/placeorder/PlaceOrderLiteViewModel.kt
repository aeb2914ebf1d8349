/*
 * Holds LiveData for a target rectangle and a place-order click signal; both setters use setValue,
 * so they must run on the main thread.
 */
package base.stock.trade.ui.placeorder

import android.app.Application
import android.graphics.RectF

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData

class PlaceOrderLiteViewModel(app: Application) : AndroidViewModel(app) {

    val rectLiveData = MutableLiveData<RectF>()
    val clickPlaceOrderLiveData = MutableLiveData<Boolean>()

    fun setTargetRect(rectF: RectF) {
        rectLiveData.value = rectF
    }

    fun clickPlaceOrder() {
        clickPlaceOrderLiveData.value = true
    }

}
