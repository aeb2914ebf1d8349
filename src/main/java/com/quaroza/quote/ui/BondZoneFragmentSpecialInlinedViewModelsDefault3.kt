/*
 * Returns the ViewModelStore of the owner held by the lazy delegate, so the owner is only resolved
 * when the store is first asked for.
 */
package com.quaroza.quote.ui

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner
import kotlin.jvm.functions.Function0
import kotlin.jvm.internal.Lambda

internal class BondZoneFragmentSpecialInlinedViewModelsDefault3(private val ownerDelegate: kotlin.Lazy<ViewModelStoreOwner>) :
    Lambda<ViewModelStore>(0), Function0<ViewModelStore> {
    override fun invoke(): ViewModelStore = ownerDelegate.value.viewModelStore
}
