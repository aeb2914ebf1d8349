/*
 * Opens the securities order screen on the current activity whenever it is called, ignoring the
 * data passed in.
 */
package com.example.f_retail.channel

import com.example.f_retail.sdk.CallBack
import com.quaroza.stock.navigation.IOrderNavigations

class TigerStartOrdersCallBack : CallBack {
    override fun success(data: Any?) {
        base.stock.tools.component.AndroidUtil.getCurrentActivity().let {
            IOrderNavigations.startOrders(it, base.stock.data.SegType.SEC)
        }
    }
}
