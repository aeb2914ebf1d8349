/*
 * Carries SymbolPoolData on top of ResponseUtils; as a plain class it gets no generated equals or
 * copy.
 */
package com.quaroza.quote.data

import com.quaroza.kernel.retrofit.ResponseUtils

class SymbolPoolResponse(
    val data: SymbolPoolData,
) : ResponseUtils()
