package base.stock.discovery.data

import com.google.gson.JsonObject

/**
 * The classic-form info data, kept as the server sends it.
 */
data class ClassicFormInfoResponse(val data: JsonObject?)
