package com.quaroza.kernel.data.community

import base.stock.tools.ResourceUtil
import base.stock.tools.view.Toasts
import com.quaroza.kernel.utils.RetrofitUtil
import com.quaroza.tigerkernel.R
import retrofit2.HttpException

/**
 * The envelope of community service replies: a status [code] (0 for success), a [message] and
 * the payload [data].
 */
open class CommunityResponse<T> {
    var code: Int = 0
    var message: String? = null
    var data: T? = null

    open val isSuccess: Boolean get() = code == 0

    companion object {
        /**
         * Shows the server's message for a failed call: the message of the error body for an HTTP
         * error, else the exception's message, else the generic network error text.
         */
        @JvmStatic
        fun toastMessage(error: Throwable?) {
            val message = when (error) {
                is HttpException -> error.response()?.let { RetrofitUtil.convertError(it)?.getErrorMessage() }
                null -> null
                else -> error.message
            }
            Toasts.show(if (message.isNullOrEmpty()) ResourceUtil.getString(R.string.common_data_parsing_error) else message)
        }
    }
}
