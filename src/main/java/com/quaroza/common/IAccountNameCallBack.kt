/*
 * Callback returning an account name for an app language, or null.
 */
package com.quaroza.common

interface IAccountNameCallBack {
    fun getAccountName(appLanguage: String): String?
}
