/*
 * Supplies the quote base URL, reading Api.BASE_QUOTE_URL anew on every invoke.
 */
package com.quaroza.quote.model

import com.quaroza.kernel.api.Api

internal object UniversalQuoteModelHost : () -> String{
    override fun invoke(): String = Api.BASE_QUOTE_URL
}
