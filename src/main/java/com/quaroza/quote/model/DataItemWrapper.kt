/*
 * Typed ResponseItems subclass that adds no members of its own.
 */
package com.quaroza.quote.model

import com.quaroza.kernel.retrofit.ResponseItems

class DataItemWrapper<T> : ResponseItems<T>()
