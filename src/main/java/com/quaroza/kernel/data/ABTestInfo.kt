/*
 * Holds one experiment entry as plain mutable strings, all defaulting empty.
 */
package com.quaroza.kernel.data

class ABTestInfo {
    /**
     * 流量实验的id
     */
    var splitId: String = ""

    var key: String = ""

    var valueType: String = ""

    var value: String = ""

    var license: String = ""
}
