/*
 * Mutable holder pairing a value t with an optional throwable u.
 */
package com.quaroza.kernel.utils

class FutureResult<T>(
        var t: T,
        var u: Throwable?)
