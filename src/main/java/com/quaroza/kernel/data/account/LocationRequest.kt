package com.quaroza.kernel.data.account

/**
 * Where the server places the device by its IP address.
 */
class LocationRequest {
    var location: String? = null
    var country: String? = null
}
