package com.example.f_retail.channel

import com.example.f_retail.R
import com.example.f_retail.RetailApplication
import com.quaroza.common.IStringCustomService
import com.quaroza.common.TTSDKStringCustomType

class TigerStringCustomService : IStringCustomService {

    // The same custom string is returned for every key
    override fun getCustomString(key: TTSDKStringCustomType): String {
        // Uses the top page's resources, so pages must not be empty or last() throws.
        return RetailApplication.pages.last().resources.getString(R.string.mt_tiger_custom_str2)
    }
}
