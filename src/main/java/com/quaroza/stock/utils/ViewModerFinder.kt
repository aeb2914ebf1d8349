/*
 * Callback contract that resolves a ViewModel instance for a given class.
 */
package com.quaroza.stock.utils

import androidx.lifecycle.ViewModel

interface ViewModerFinder {

    fun <T : ViewModel> findViewModel(clazz: Class<T>): T
}
