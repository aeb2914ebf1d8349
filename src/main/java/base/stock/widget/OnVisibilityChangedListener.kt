package base.stock.widget

import android.view.View

/**
 * <p>
 * 提供view的可见性改变回调类
 * </p>
 */
interface OnVisibilityChangedListener<T : View> {
    /**
     * @param view  发出回调的视图
     * @param visibility 可见性
     */
    fun onVisibilityChanged(view: T, visibility: Int)
}
