/*
 * Gson-mapped content settings: news and notice language strings, plus translate_hidden read
 * through BooleanSerializer into a nullable Int.
 */
package com.quaroza.kernel.data

import com.google.gson.annotations.JsonAdapter
import com.google.gson.annotations.SerializedName

class ContentConfig {

    //资讯语言
    @SerializedName("news_lang")
    var newsLanguage: String? = null

    //公告语言
    @SerializedName("notice_lang")
    var noticeLanguage: String? = null

    //是否强制显示原内容
    @JsonAdapter(BooleanSerializer::class)
    @SerializedName("translate_hidden")
    var translateHidden: Int? = null

}
