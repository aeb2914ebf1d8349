package com.quaroza.kernel.data.ipo

import com.google.gson.annotations.JsonAdapter

/**
 * The deserializer fills errorBean instead of data when the response is not successful.
 */
@JsonAdapter(IpoDataCompatDeserializer::class)
class IpoDataCompat<T> : IpoData<T>() {

    internal var errorBean: IpoDataError? = null

    fun getSuccessBean() = data

    // Public read access to the module-internal error bean
    fun getErrorBean() = errorBean

}
