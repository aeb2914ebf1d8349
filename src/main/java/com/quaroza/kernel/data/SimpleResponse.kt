package com.quaroza.kernel.data

//  msg ; code ; ret ; serverTime;
// msg: 一般代表 error msg
data class SimpleResponse(val code: Int?,
                          val ret: Int?,
                          val msg: String?,
                          val serverTime: Long) {

}
