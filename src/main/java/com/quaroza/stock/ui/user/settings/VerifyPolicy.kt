/*
 * Serializable single-method policy that checks a code for an activity, completing asynchronously
 * with a Boolean.
 */
package com.quaroza.stock.ui.user.settings

import androidx.appcompat.app.AppCompatActivity
import java.io.Serializable
import java8.util.concurrent.CompletableFuture

fun interface VerifyPolicy : Serializable {
    fun verify(
        activity: AppCompatActivity,
        code: String
    ): CompletableFuture<Boolean>
}
