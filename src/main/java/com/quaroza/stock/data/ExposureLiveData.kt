/*
 * Mutable holder for a live item; every field defaults to an empty string.
 */
package com.quaroza.stock.data

class ExposureLiveData {
    var live_id: String = ""
    var text: String = ""
    var text_en: String = ""
    var source_url: String = ""
}
