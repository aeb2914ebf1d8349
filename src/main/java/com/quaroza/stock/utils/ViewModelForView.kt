/*
 * Builds a per-View ViewModel delegate, picking the window-listening variant only when the
 * ViewModel class implements OnViewModelAttachedToWindowListener.
 */
package com.quaroza.stock.utils

import android.view.View
import androidx.lifecycle.ViewModel

inline fun <reified VM : ViewModel> View.viewModels(): ViewModelForViewDelegate<VM> {
    val vmClass = VM::class.java
    if (OnViewModelAttachedToWindowListener::class.java.isAssignableFrom(vmClass)) {
        return ViewModelForViewDelegateWithAttachedToWindowListener(vmClass)
    } else {
        return ViewModelForViewDelegate(vmClass)
    }
}
