/*
 * Turns Region parameters into path strings for Retrofit; other types fall back to the default.
 */
package com.quaroza.kernel.retrofit

import base.stock.data.Region
import com.quaroza.kernel.api.QuoteRequestHelper
import java.lang.reflect.Type
import retrofit2.Converter
import retrofit2.Retrofit

class RegionFactory : Converter.Factory() {
    override fun stringConverter(type: Type, annotations: Array<Annotation>, retrofit: Retrofit): Converter<*, String>? {
        if (type == Region::class.java) {
            // The cast holds because this converter is returned only for Region.
            return Converter<Any, String> { QuoteRequestHelper.covertToRegionPath(it as Region) }
        }
        return super.stringConverter(type, annotations, retrofit)
    }
}
