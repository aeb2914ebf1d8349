/*
 * Supplies a ViewModel of a given class to a View through property delegation. It takes the
 * ViewModel from the nearest ViewTree store owner or, if there is none, from a private store that
 * is set as the view's owner. The cached instance is fetched again on the first access after each
 * detach while the view has a parent, and detaching clears the private store.
 */
package com.quaroza.stock.utils

import android.view.View

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.setViewTreeViewModelStoreOwner

import base.stock.tools.findAndSetViewTreeViewModelStoreOwner

import kotlin.reflect.KProperty

//用于View的ViewModel对象代理，能够根据View的父级ViewModel生命周期来自动更新。
open class ViewModelForViewDelegate<T : ViewModel>(private val clazz: Class<T>) : View.OnAttachStateChangeListener {

    protected var viewModel: T? = null
    private var isAddOnAttachStateChangeListener = false
    private var fallbackStore: ViewModelStore? = null
    private var needUpdateViewModel = true

    private val fallbackOwner: ViewModelStoreOwner = object : ViewModelStoreOwner {
        override val viewModelStore: ViewModelStore
            get() = fallbackStore ?: ViewModelStore().apply { fallbackStore = this }
    }

    protected open fun findViewModelStoreOwner(view: View): ViewModelStoreOwner? {
        return view.findAndSetViewTreeViewModelStoreOwner() ?: ensureFallbackOwner(view)
    }

    private fun ensureFallbackOwner(view: View): ViewModelStoreOwner {
        if (fallbackStore == null) {
            fallbackStore = ViewModelStore()
            view.setViewTreeViewModelStoreOwner(fallbackOwner)
        }
        return fallbackOwner
    }

    operator fun getValue(view: View, property: KProperty<*>): T {
        // When the view has no parent, the cached instance is returned even after a detach.
        if (viewModel == null || (view.parent != null && needUpdateViewModel)) {
            val owner = findViewModelStoreOwner(view) ?: ensureFallbackOwner(view)
            viewModel = try {
                ViewModelProvider(owner).get(clazz)
            } catch (t: Throwable) {
                // On failure, a plain new instance is returned without being cached, so the next
                // access tries the provider again.
                return clazz.newInstance()
            }
            needUpdateViewModel = false
        }
        if (!isAddOnAttachStateChangeListener) {
            isAddOnAttachStateChangeListener = true
            view.addOnAttachStateChangeListener(this@ViewModelForViewDelegate)
        }
        return viewModel!!
    }

    override fun onViewDetachedFromWindow(view: View) {
        needUpdateViewModel = true
        // Clearing the store clears its ViewModels, and a later access builds the private store
        // anew.
        fallbackStore?.clear()
        fallbackStore = null
        view.setViewTreeViewModelStoreOwner(null)
    }

    override fun onViewAttachedToWindow(v: View) {

    }

}
