package base.stock.discovery.data

import com.google.gson.JsonObject

/**
 * The classic-form banner data, kept as the server sends it.
 */
data class ClassicFormBannerResponse(val data: JsonObject?)
