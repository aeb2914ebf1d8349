/*
 * Returns the hosting activity's view-model store on each call, so view models obtained through it
 * are scoped to the activity.
 */
package com.quaroza.quote.ui

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelStore

class ActivityViewModelStoreProducer(private val fragment: Fragment) : () -> ViewModelStore {
    override fun invoke(): ViewModelStore {
        return fragment.requireActivity().viewModelStore
    }
}
