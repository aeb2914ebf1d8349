package base.stock.discovery.data

import com.google.gson.JsonObject

/**
 * The classic-form list data, kept as the server sends it.
 */
data class ClassicFormListResponse(val data: JsonObject?)
