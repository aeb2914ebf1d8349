package com.quaroza.material.data

/**
 * The size of an ad's banner slot, filled into the ad's image URL.
 */
class AdvertisementResponseBanner {
    var width: Int = 0
    var height: Int = 0
}
