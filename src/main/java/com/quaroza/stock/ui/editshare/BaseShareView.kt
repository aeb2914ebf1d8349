/*
 * Base for share layouts that are built from a Context alone and filled from a data string whose
 * binding may throw JSONException.
 */
package com.quaroza.stock.ui.editshare

import android.content.Context
import android.widget.LinearLayout
import org.json.JSONException

abstract class BaseShareView : LinearLayout {

    constructor(context: Context) : super(context) {

    }

    @Throws(JSONException::class)
    abstract fun bindDataToView(data: String, utmSource: String, utmCampaign: String? = "")

}
