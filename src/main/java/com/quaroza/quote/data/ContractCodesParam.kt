/*
 * Request body carrying a list of contract code strings.
 */
package com.quaroza.quote.data

class ContractCodesParam(val contractCodes: List<String>)
