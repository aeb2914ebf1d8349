/*
 * Gives fragments and activities lazy view models from one store shared by the whole process, so
 * callers asking for the same class share an instance instead of one scoped to their screen.
 */
package base.stock.tools.component

import androidx.activity.ComponentActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.createViewModelLazy
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelLazy
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore

/**
 * Created on first access and never cleared here, so its view models outlive any activity.
 */
val appViewModelStore: ViewModelStore by lazy { ViewModelStore() }

inline fun <reified VM : ViewModel> Fragment.applicationViewModels(noinline factoryProducer: (() -> ViewModelProvider.Factory)? = null): Lazy<VM> {
    // With no factory given, the host activity's default factory is used; requireActivity throws
    // if the fragment is detached.
    return createViewModelLazy(VM::class, { appViewModelStore },
        factoryProducer = factoryProducer ?: { requireActivity().defaultViewModelProviderFactory })
}

inline fun <reified VM : ViewModel> ComponentActivity.applicationViewModels(noinline factoryProducer: (() -> ViewModelProvider.Factory)? = null): Lazy<VM> {
    return ViewModelLazy(VM::class, { appViewModelStore }, factoryProducer ?: { defaultViewModelProviderFactory })
}
