/*
 * Wraps another producer and casts its result to ViewModelStoreOwner on each call, so a null or
 * differently typed result makes the cast throw.
 */
package com.quaroza.quote.ui

import androidx.lifecycle.ViewModelStoreOwner
import kotlin.jvm.functions.Function0
import kotlin.jvm.internal.Lambda

internal class BondZoneFragmentSpecialInlinedViewModelsDefault2(private val ownerProducer: Function0<*>) :
    Lambda<ViewModelStoreOwner>(0), Function0<ViewModelStoreOwner> {
    override fun invoke(): ViewModelStoreOwner = ownerProducer.invoke() as ViewModelStoreOwner
}
