/*
 * Ignores the callback data and opens the Flutter /webViewPage route with a Bundle of fixed mid,
 * pushCode and url values.
 */
package com.example.f_retail.channel

import android.os.Bundle
import com.example.f_retail.sdk.CallBack

class TigerWebViewCallBack(private val plugin: TigerSdkPlugin) : CallBack {

    override fun success(data: Any?) {

        val bundle = Bundle()
        bundle.putString("mid", "account")
        bundle.putString("pushCode", "fps.html#/register")
        bundle.putString("url", "/account.html#/deposit")
        plugin.toFlutterPage("/webViewPage", bundle)
    }
}
