/*
 * Returns the host activity's ViewModelStore, so view models obtained through it are scoped to
 * that activity.
 */
package com.quaroza.stockdetail.ui.fragment

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelStore

class ActivityViewModelStoreProvider(private val fragment: Fragment) :
    () -> ViewModelStore {
  override fun invoke(): ViewModelStore {
    return fragment.requireActivity().viewModelStore
  }
}
