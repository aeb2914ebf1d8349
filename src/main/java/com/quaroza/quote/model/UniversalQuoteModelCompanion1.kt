package com.quaroza.quote.model

import com.quaroza.kernel.api.Api

/**
 * Reads Api.BASE_QUOTE_URL on every invoke, so later host changes apply.
 */
internal object UniversalQuoteModelCompanion1 : () -> String{
    override fun invoke(): String = Api.BASE_QUOTE_URL
}
