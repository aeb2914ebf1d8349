/*
 * Builds an error payload from a message or a Retrofit response. create(response) prefers the body
 * parsed by RetrofitUtil and falls back to the HTTP status message. A message that is exactly
 * "Forbidden" is shown as a localized parsing-error string.
 */
package com.quaroza.kernel.data.community

import base.stock.tools.ResourceUtil
import com.quaroza.kernel.utils.RetrofitUtil
import com.quaroza.tigerkernel.R
import retrofit2.Response

class ErrorBody : CommunityResponse<Any>() {
    fun getErrorMessage(): String? {
        if ("Forbidden" == message) return ResourceUtil.getString(R.string.common_data_parsing_error)
        return message
    }

    companion object {
        fun create(message: String?): ErrorBody {
            return ErrorBody().apply {
                this.message = message
            }
        }

        fun create(response: Response<*>): ErrorBody {
            return RetrofitUtil.convertError(response) ?: create(response.message())
        }
    }
}
