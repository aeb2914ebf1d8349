/*
 * Mutable pair of a nullable key and a nullable integer hide value.
 */
package com.quaroza.kernel.data

data class ConfigItem(var key: String?, var hide: Int?)
