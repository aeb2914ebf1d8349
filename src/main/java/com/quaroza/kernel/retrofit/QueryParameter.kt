/*
 * Pairs a query name with a lazily computed, nullable value.
 */
package com.quaroza.kernel.retrofit

data class QueryParameter(val queryName: String, val queryValue: () -> String?)
