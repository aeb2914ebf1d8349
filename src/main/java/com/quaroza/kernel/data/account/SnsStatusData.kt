/*
 * Holds SNS binding state and email and phone flags; snsStatus starts as SnsStatus.EMPTY.
 */
package com.quaroza.kernel.data.account

class SnsStatusData {

    var snsStatus = SnsStatus.EMPTY
    var email = false
    var phone = false

    fun isBindingWechatOpenAccount(): Boolean{
        return snsStatus.wechatOaBinding
    }
}
