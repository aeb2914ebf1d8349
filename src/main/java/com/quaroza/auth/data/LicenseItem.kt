/*
 * Mutable holder for one license entry, with id 0 and empty strings by default.
 */
package com.quaroza.auth.data

class LicenseItem {
    var id: Int = 0
    var category: String = ""
    var linkCode: String = ""
    var legalVersion: String = ""
    var uri: String = ""
    var title: String = ""
}
