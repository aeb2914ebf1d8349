package com.quaroza.auth.data

/**
 * Deletes the user's alias of a stock, by the alias id.
 */
data class AliasDeleteParam(val id: Int)
