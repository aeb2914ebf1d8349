/*
 * Picks the CreationExtras in three steps: the explicit producer's result if a producer was given
 * and returned non-null, else the owner's default extras when it implements
 * HasDefaultViewModelProviderFactory, else CreationExtras.Empty; with no producer and a plain
 * owner the result is Empty.
 */
package com.quaroza.quote.ui

import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.CreationExtras
import kotlin.jvm.functions.Function0
import kotlin.jvm.internal.Lambda

internal class BondZoneFragmentSpecialInlinedViewModelsDefault4(private val extrasProducer: Function0<*>?, private val ownerDelegate: kotlin.Lazy<ViewModelStoreOwner>) :
    Lambda<CreationExtras>(0), Function0<CreationExtras> {
    override fun invoke(): CreationExtras = extrasProducer?.invoke() as CreationExtras?
        ?: (ownerDelegate.value as? HasDefaultViewModelProviderFactory)?.defaultViewModelCreationExtras
        ?: CreationExtras.Empty
}
