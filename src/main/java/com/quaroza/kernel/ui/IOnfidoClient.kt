/*
 * Contract for starting a flow with a token and handling its activity result.
 */
package com.quaroza.kernel.ui

import android.content.Intent

interface IOnfidoClient{
    fun startFlow(token: String)
    fun handleActivityResult(resultCode: Int, data: Intent?, onCompleted: () -> Unit)
}
