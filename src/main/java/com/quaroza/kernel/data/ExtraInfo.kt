/*
 * A mutable pair of content text and tips text, both non-null.
 */
package com.quaroza.kernel.data

class ExtraInfo(
    var content: String,
    var tips: String,
)
