/*
 * Holds one campaign popup's route path, task name, encoded jump and icon URLs, and a height in
 * dp. It is usable only when both URLs are non-empty, and the getters return them URL-decoded.
 */
package com.quaroza.stock.model

import android.text.TextUtils
import com.quaroza.kernel.utils.UrlUtils

class CampaignInfo constructor(val path: String?, val taskName: String?, val popUrl: String?, val popIcon: String?, val popHeight:Int = 250) {
    fun isValid():Boolean{
        return !TextUtils.isEmpty(popUrl) && !TextUtils.isEmpty(popIcon)
    }

    fun getJumpUrl():String{
        return UrlUtils.toUrlDecoded(popUrl)
    }

    fun getIconUrl():String{
        return UrlUtils.toUrlDecoded(popIcon)
    }

    fun isCommunityForYou(): Boolean {
        // Case-insensitive prefix match; a null path yields false.
        return path?.startsWith(COMMUNITY_FORYOU, true) == true
    }

    companion object {
        private const val COMMUNITY_FORYOU = "/community/foryou"
    }
}
