/*
 * Mutable pair of a site key and its type, both empty by default.
 */
package com.quaroza.auth.data

class SiteKeyItem {
    //站点key
    var siteKey: String = ""

    //站点key对应类型
    var type: String = ""
}
