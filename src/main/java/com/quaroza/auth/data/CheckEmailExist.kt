/*
 * Reply for an email lookup; its defaults mean not registered, individual user.
 */
package com.quaroza.auth.data

class CheckEmailExist {
    // 邮箱是否被注册过
    var exists = false

    //邮箱注册过的user类型
    var user_type: String? = UserType.INDIVIDUAL.type
}
