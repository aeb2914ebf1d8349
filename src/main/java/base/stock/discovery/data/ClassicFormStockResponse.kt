package base.stock.discovery.data

import com.google.gson.JsonObject

/**
 * The classic-form stock data, kept as the server sends it.
 */
data class ClassicFormStockResponse(val data: JsonObject?)
