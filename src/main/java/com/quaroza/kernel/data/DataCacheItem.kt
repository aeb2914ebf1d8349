/*
 * A mutable generic holder that pairs cached data with a status id and uuid, all of them null by
 * default.
 */
package com.quaroza.kernel.data

class DataCacheItem<T> {
    var statusUniqueId: String? = null
    var uuid: String? = null
    var data: T? = null
}
