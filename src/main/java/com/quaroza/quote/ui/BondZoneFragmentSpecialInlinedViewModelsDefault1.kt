/*
 * Acts as a no-argument producer that hands back the fragment it was built with, the same instance
 * on every call.
 */
package com.quaroza.quote.ui

import androidx.fragment.app.Fragment
import kotlin.jvm.functions.Function0
import kotlin.jvm.internal.Lambda

internal class BondZoneFragmentSpecialInlinedViewModelsDefault1(private val thisViewModels: Fragment) :
    Lambda<Fragment>(0), Function0<Fragment> {
    override fun invoke(): Fragment = thisViewModels
}
