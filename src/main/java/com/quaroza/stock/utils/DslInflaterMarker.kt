/*
 * Declares a memberless marker annotation that reflection can read at runtime.
 */
package com.quaroza.stock.utils

@Retention(AnnotationRetention.RUNTIME)
annotation class DslInflaterMarker
