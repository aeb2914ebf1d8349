/*
 * Maps individual, institution or both to its string code.
 */
package com.quaroza.auth.data

/**
 * 个人和机构类型
 */
enum class UserType(val type: String) {

    INSTITUTION("inst"),

    INDIVIDUAL("individual"),

    BOTH("both")
}
