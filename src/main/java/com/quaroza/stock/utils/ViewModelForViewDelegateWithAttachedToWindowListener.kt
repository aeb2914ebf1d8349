/*
 * Extends the per-view delegate so its ViewModel is told when the view attaches to or detaches
 * from a window, using a cached ViewModelStoreOwner as a fallback.
 */
package com.quaroza.stock.utils

import android.view.View
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner

/** viewModel 会监听  View 生命周期的扩展*/
class ViewModelForViewDelegateWithAttachedToWindowListener<T : ViewModel>(clazz: Class<T>) :
    ViewModelForViewDelegate<T>(clazz) {

    /** 最近一次找到的 ViewModelStoreOwner,view 找不到时使用它 */
    private var owner: ViewModelStoreOwner? = null

    /**
     * The cache is overwritten with every result, so when both lookups fail it becomes null.
     */
    override fun findViewModelStoreOwner(view: View): ViewModelStoreOwner? {
        // 如果 view 能够找到 viewModel 所绑定的 ViewModelStoreOwner 使用它的。
        // 如果找不到,则使用 缓存的 owner
        return (super.findViewModelStoreOwner(view) ?: owner).also {
            owner = it
        }
    }

    override fun onViewAttachedToWindow(v: View) {
        super.onViewAttachedToWindow(v)
        (viewModel as OnViewModelAttachedToWindowListener).onAttachedToWindow(object : ViewModerFinder {
            override fun <T : ViewModel> findViewModel(clazz: Class<T>): T {
                // Throws if no owner has been found before the ViewModel calls this finder.
                return ViewModelProvider(owner!!).get(clazz)
            }
        })
    }

    override fun onViewDetachedFromWindow(v: View) {
        super.onViewDetachedFromWindow(v)
        (viewModel as OnViewModelAttachedToWindowListener).onDetachedToWindow()
    }

}
