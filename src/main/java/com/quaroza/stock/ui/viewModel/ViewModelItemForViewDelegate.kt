package com.quaroza.stock.ui.viewModel

import android.view.View
import androidx.lifecycle.ViewModel
import com.quaroza.stock.utils.ViewModelForViewDelegate
import kotlin.reflect.KProperty

/**
 * For a row view: the item its list view model made for it, made anew when the view finds a
 * different view model (after being moved to another parent).
 */
class ViewModelItemForViewDelegate<VM : ViewModel, T : BaseViewModelItem>(
        clazz: Class<VM>,
        private val creator: (VM) -> T
) {
    private val viewModelDelegate = ViewModelForViewDelegate(clazz)
    private var owner: VM? = null
    private var item: T? = null

    operator fun getValue(view: View, property: KProperty<*>): T {
        val viewModel = viewModelDelegate.getValue(view, property)
        val current = item
        if (current != null && owner === viewModel) return current
        owner = viewModel
        return creator(viewModel).also { item = it }
    }
}
