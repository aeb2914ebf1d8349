package com.quaroza.kernel.data.membership

import base.stock.data.SafeDeserializer

import com.google.gson.annotations.JsonAdapter

/**
 * Generic envelope for membership API replies, holding a message, a code, a success flag and typed
 * data.
 */
class MembershipResponse<T> {
    val message: String = ""

    //NOTE: 对Data的Class 设置SafeDeserializer，保障反序列化数据不抛出异常
    @JsonAdapter(SafeDeserializer::class)
    var data: T? = null
        private set
    var code: Int = 0
        private set
    /**
     * Read by isSuccess; only an explicit true counts as success.
     */
    var is_succ = false
        private set
}
