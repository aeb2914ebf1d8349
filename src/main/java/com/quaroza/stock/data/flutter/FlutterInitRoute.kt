/*
 * A route that creates a fresh configuration snapshot by default and uses its colorMode as the
 * route's theme.
 */
package com.quaroza.stock.data.flutter

import java.io.Serializable

class FlutterInitRoute(
    name: String,
    param: Map<String, Any>? = null,
    val configuration: CommonConfiguration = CommonConfiguration()
) : FlutterRoute(name, param, configuration.colorMode), Serializable
