package com.quaroza.kernel.data.quote

/**
 * Data that finishes setting itself up once parsed: the response converters and deserializers
 * call onUpdate after a successful parse.
 */
interface Updatable {
    fun onUpdate()
}
