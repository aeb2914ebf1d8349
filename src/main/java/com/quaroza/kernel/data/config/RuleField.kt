/*
 * Base rule field: subclasses supply the name, while the flags stay mutable with defaults.
 */
package com.quaroza.kernel.data.config

abstract class RuleField {
    var removable: Boolean = false
    var sortable: Boolean = true
    var visible: Boolean = true
    abstract val fieldName: String?
}
