/*
 * Placeholder view whose companion keeps a map from a key to a view class name, which the layout
 * inflater factory uses to substitute the registered class; registering a key twice throws.
 */
package com.quaroza.stock.ui

import android.content.Context
import android.util.AttributeSet
import android.view.View
import java.util.HashMap

class PlacePositionView(context: Context?, attributeSet: AttributeSet?) : View(context, attributeSet) {

    companion object {
        @JvmStatic
        var viewServer: HashMap<String, String> = hashMapOf()

        @JvmStatic
        fun registerShareView(key: String, clazz: Class<out View>) {
            if (viewServer.containsKey(key)) {
                throw RuntimeException("重复注册同名View")
            }
            viewServer[key] = clazz.name
        }
    }

}
