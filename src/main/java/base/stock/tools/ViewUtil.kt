/*
 * Top-level Kotlin helpers for Android views: visibility toggles, lazy view lookup, listener
 * fan-out, scroll syncing, geometry and context unwrapping. Several helpers keep state on the view
 * itself under tag ids: lists of focus, touch and key listeners, a trigger flag, and cached
 * lifecycle and ViewModelStore owners. The BaseFragment lazyFind and quickLazy variants wrap their
 * lookup in a ClearableUnsafeLazyImpl, pass it a second lambda that calls createDefaultInstance,
 * and call clear() on it at each onDestroyView. Context helpers unwrap FontScaleContext and
 * TigerThemeContext before following ContextWrapper.baseContext chains. Functions marked @JvmName
 * need it because their extension and call forms would otherwise compile to the same static JVM
 * signature.
 */
package base.stock.tools

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.ContextWrapper
import android.content.res.ColorStateList
import android.graphics.Outline
import android.graphics.Rect
import android.graphics.RectF
import android.text.Editable
import android.text.InputFilter
import android.text.SpannableString
import android.text.TextUtils
import android.text.TextWatcher
import android.text.style.UnderlineSpan
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup
import android.view.ViewOutlineProvider
import android.view.ViewTreeObserver
import android.widget.AdapterView
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.Spinner
import android.widget.TextView

import androidx.annotation.AttrRes
import androidx.annotation.IdRes
import androidx.constraintlayout.widget.Group
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import androidx.viewpager.widget.ViewPager
import androidx.viewpager2.widget.ViewPager2

import base.stock.R
import base.stock.app.BaseFragment
import base.stock.app.BasicActivity
import base.stock.tools.component.AndroidUtil
import base.stock.tools.component.ViewBroadCastHelper
import base.stock.tools.view.ViewUtil

import java.lang.reflect.InvocationTargetException

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

import kotlin.math.roundToInt

/**
 * Process-wide hook, null until setTigerLayoutInflaterFactory installs a factory; it maps an
 * Activity to a LayoutInflater.Factory2, which may itself be null.
 */
var tigerLayoutInflaterFactory: ((activity: Activity) -> LayoutInflater.Factory2?)? = null

/**
 * Process-wide hook, null until setTigerThemeContext installs a function that maps one Context to
 * another.
 */
var tigerThemeContext: ((context: Context) -> Context)? = null
/**
 * 一些view方面的方法
 *
 *  1. 父控件的孩子遍历；
 *  2. view出现和消失可以一起设置；
 */
fun View?.visibleOrGone(isVisible: Boolean, doIfVisible: ((Boolean) -> Unit)? = null) {
    // A null receiver changes nothing, and isVisible() on null is false, so doIfVisible is
    // skipped; for example, null.visibleOrGone(true) { ... } never runs the block.
    this?.visibility = if (isVisible) View.VISIBLE else View.GONE
    if (isVisible() && doIfVisible != null) {
        doIfVisible.invoke(isVisible)
    }
}

fun View?.visibleOrInvisible(isVisible: Boolean) {
    if (this == null) return
    visibility = if (isVisible) View.VISIBLE else View.INVISIBLE
}

inline fun View.layoutParamWidth(width: Int) {
    // Views that have no layout params yet (not added to a parent) are left untouched rather than
    // given new params.
    val layoutParams = layoutParams ?: return
    layoutParams.width = width
}

inline fun View.layoutParamHeight(width: Int) {
    val layoutParams = layoutParams ?: return
    layoutParams.height = width
}

/**
 * @deprecated 使用 core-ktx 库的 [updateLayoutParams] 方法
 */
@Deprecated("使用 core-ktx 库的 updateLayoutParams 方法", ReplaceWith("this.updateLayoutParams(action)", "androidx.core.view.updateLayoutParams"))
inline fun <reified T : ViewGroup.LayoutParams> View.applyLayoutParams(action: T.() -> Unit) {
    // The unchecked cast to T fails with ClassCastException when the view's params are of another
    // type; reassigning layoutParams makes the view request a new layout.
    layoutParams = layoutParams.apply { action(this as T) }
}

inline fun View.toggleVisibility(): View {
    // Only VISIBLE counts as visible here, so INVISIBLE toggles to VISIBLE and VISIBLE toggles to
    // GONE.
    this.visibility = if (isVisible()) View.GONE else View.VISIBLE
    return this
}

fun View?.gone() {
    if (this == null) return
    visibility = View.GONE
}

fun View?.visible() {
    if (this == null) return
    visibility = View.VISIBLE
}

fun View?.invisible() {
    if (this == null) return
    visibility = View.INVISIBLE
}

/**
 * Null entries are skipped, because gone() returns early on a null receiver; the same holds for
 * visible and invisible below.
 */
fun gone(vararg views: View?) = views.forEach { it.gone() }

fun visible(vararg views: View?) = views.forEach { it.visible() }

fun invisible(vararg views: View?) = views.forEach { it.invisible() }

fun View?.isVisible(): Boolean = this?.visibility == View.VISIBLE

fun View?.isGone(): Boolean = this?.visibility == View.GONE



@JvmOverloads
fun View.padding(left:Int = 0, top: Int = 0, right: Int = 0, bottom: Int = 0) {
    // Because of @JvmOverloads and the zero defaults, any side that is left out is reset to 0, not
    // kept; padding(top = 8) clears the left, right and bottom padding.
    setPadding(left, top, right, bottom)
}


/**
 * 设置一定数据到spinner对应的item
 *
 * @param item item
 */
fun Spinner.setSelection(item: Any?) {
    // Items are compared with equals. The loop does not stop at the first match, so with
    // duplicates the last matching index ends up selected; if nothing matches, the selection is
    // left alone.
    if (adapter != null && item != null) {
        for (i in 0 until adapter.count) {
            if (adapter.getItem(i) != null && adapter.getItem(i) == item) {
                // Passing false for animate keeps the change from animating.
                setSelection(i, false)
            }
        }
    }
}

inline fun <reified T> Spinner.parseSelectedItem(): T? {
    val item: Any = this.selectedItem
    return item as? T?
}

inline fun <reified T : Number> Spinner.parseSelectedItemToNumber(): Number {
    val item: Any = this.selectedItem
    // When the selected item is not a T, the Int 0 is returned, so the result's runtime type may
    // differ from T.
    return item as? T? ?: 0
}

inline fun TextView?.addLink(textResId: Int, linkResId: Int, crossinline listener: (View, String) -> Unit) {
    if (this != null) {
        // The String handed to the listener is whatever ViewUtil.addLink passes as its second
        // argument; this wrapper only skips null receivers and forwards the call.
        ViewUtil.addLink(this, textResId, linkResId) { view, span ->
            listener(view, span)
        }
    }
}

inline fun Group.setAllOnClickListener(listener: View.OnClickListener?) {
    for (id in referencedIds) {
        // The lookup starts from rootView, so a referenced id matches the first view with that id
        // anywhere in the tree; ids with no view are skipped.
        rootView.findViewById<View>(id)?.setOnClickListener(listener)
    }
}

inline fun Group.setAllTag(tag: Any?) {
    for (id in referencedIds) {
        rootView.findViewById<View>(id)?.tag = tag
    }
}

fun ViewGroup?.setAllChildEnabled(enabled: Boolean, skip: (View) -> Boolean) {
    if (this == null) return
    // The group itself is always set. A child for which skip returns true keeps its state, and
    // none of its descendants are visited.
    this.isEnabled = enabled
    for (i in 0 until childCount) {
        val child = getChildAt(i)
        if (child != null && !skip(child)) {
            if (child is ViewGroup) {
                // Child groups recurse, which also sets the nested group's own isEnabled before
                // its children.
                child.setAllChildEnabled(enabled, skip)
            } else {
                child.isEnabled = enabled
            }
        }
    }
}

/**
 * 清除Button的Drawable
 */
inline fun TextView.clearCompoundDrawable() {
    // Zero resource ids clear all four compound drawables.
    setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
}

inline fun TextView.setUnderlineText(content: String?) {
    // Null or empty content returns early and leaves the current text as it was.
    if (TextUtils.isEmpty(content)) return
    val string = SpannableString(content)
    val spany = UnderlineSpan()
    // Flag 0 gives the span no inclusive or exclusive behaviour beyond the default; the underline
    // covers the whole string.
    string.setSpan(spany, 0, content!!.length, 0)
    text = string
}

fun RecyclerView.setMaxFlingVelocity(velocity: Int) {
    try {
        // Writes RecyclerView's private mMaxFlingVelocity through reflection; if the field is
        // missing or cannot be set, the exception is printed and the limit stays as it was.
        val field = RecyclerView::class.java.getDeclaredField("mMaxFlingVelocity")
        field.isAccessible = true
        val config = ViewConfiguration.get(context)
        // The value is clamped to the platform minimum fling velocity; for example, with a minimum
        // of 50 px/s a request of 20 stores 50, while 8000 stores 8000.
        if (velocity < config.scaledMinimumFlingVelocity) {
            field.set(this, config.scaledMinimumFlingVelocity)
        } else {
            field.set(this, velocity)
        }
    } catch (e: Exception) {
        e.printStackTrace()
    }
}

fun RecyclerView.syncWith(target: RecyclerView) {

    this.addOnScrollListener(object : RecyclerView.OnScrollListener() {

        // Mirrors this list's scroll state; 0 is RecyclerView.SCROLL_STATE_IDLE.
        private var state: Int = 0

        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            super.onScrolled(recyclerView, dx, dy)
            // Offsets are forwarded only while this list is dragging or settling. Programmatic
            // scrolls made while idle are not echoed, so target.scrollBy does not bounce back when
            // the target is synced to this list in turn.
            if (state == 0) {
                return
            }

            target.scrollBy(dx, dy)
        }

        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            super.onScrollStateChanged(recyclerView, newState)
            state = newState
        }

    })
}

/**
 * 获取RecyclerView最后完全显示的position
 */
inline fun RecyclerView.getLastVisiblePosition(): Int {
    // Returns -1 when the layout manager is not a LinearLayoutManager, which GridLayoutManager
    // extends, or when no item is fully shown.
    return (this.layoutManager as? LinearLayoutManager)?.findLastCompletelyVisibleItemPosition() ?: -1
}

fun ViewPager.syncWith(target: androidx.viewpager.widget.ViewPager) {
    this.addOnPageChangeListener(object : androidx.viewpager.widget.ViewPager.OnPageChangeListener {
        override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            // mScrollState is the listener's own field; 0 is SCROLL_STATE_IDLE, so only user or
            // fling scrolling of this pager moves the target.
            if (this.mScrollState == 0) {
                return
            }

            // scrollX and scrollY resolve to the source pager, since the listener object has no
            // such members, so the target copies the source's raw scroll offset.
            target.scrollTo(scrollX, scrollY)
        }

        override fun onPageSelected(position: Int) {}

        override fun onPageScrollStateChanged(state: Int) {
            mScrollState = state
            if (mScrollState == androidx.viewpager.widget.ViewPager.SCROLL_STATE_IDLE) {
                // When scrolling settles, the target snaps to the same page without animation,
                // which corrects any drift left by the pixel copying.
                target.setCurrentItem(currentItem, false)
            }
        }

        private var mScrollState: Int = 0
    })
}


/**
 * NONE mode skips synchronization, so the value must only be read from one thread, normally the
 * main thread.
 */
fun <T> quickLazy(initializer: () -> T): Lazy<T> = lazy(LazyThreadSafetyMode.NONE, initializer)

/**
 * findViewById runs on first access, not at declaration, so the dialog's content must be set by
 * then.
 */
fun <T : View> Dialog.lazyFind(id: Int): Lazy<T> = lazy(LazyThreadSafetyMode.NONE) { findViewById<T>(id) }

fun <T : View> Activity.lazyFind(id: Int): Lazy<T> = lazy(LazyThreadSafetyMode.NONE) { findViewById<T>(id) }

fun <T> BasicActivity.lazyFind(find: () -> T): Lazy<T> = lazy(LazyThreadSafetyMode.NONE, find)
inline fun <reified T : View> BaseFragment.lazyFind(id: Int): Lazy<T> {
    // The context is fixed when the property is declared: the fragment's activity, else
    // AndroidUtil.getCurrentActivity(), else context!!, which throws if the fragment has no
    // context.
    val ctx: Context = activity ?: AndroidUtil.getCurrentActivity() ?: context!!
    // The first lambda looks the view up in requireView(), so reading it outside the fragment's
    // view lifetime throws; the second lambda builds an instance through createDefaultInstance.
    val clearable = ClearableUnsafeLazyImpl({
        requireView().findViewById<T>(id)
    }, {
        createDefaultInstance<T>(ctx)
    })
    // Calls clear() on the lazy at every onDestroyView of this fragment.
    addOnDestroyViewListener(object : BaseFragment.OnDestroyViewListener {
        override fun onDestroyView() {
            clearable.clear()
        }
    })
    return clearable
}


fun <T : View> FragmentActivity.lazyFindWithLifeCycle(@IdRes id: Int): Lazy<T> =
    lazy(LazyThreadSafetyMode.NONE) {
        val view = findViewById<View>(id)
        // Views that implement ViewBroadCastHelper.OnRegisterEvent are bound to the activity
        // lifecycle once, at first access.
        if (view is ViewBroadCastHelper.OnRegisterEvent) {
            view.registerLifeCycle(lifecycle)
        }
        @Suppress("UNCHECKED_CAST")
        view as T
    }

inline fun <reified T : View> BaseFragment.lazyFindWithLifeCycle(@IdRes id: Int): Lazy<T> {
    val ctx: Context = activity ?: AndroidUtil.getCurrentActivity() ?: context!!
    val clearable = ClearableUnsafeLazyImpl({
        val view = requireView().findViewById<View>(id)
        if (view is ViewBroadCastHelper.OnRegisterEvent) {
            // Binds to the fragment's own lifecycle, not its view lifecycle, at the first access
            // after each clear.
            view.registerLifeCycle(lifecycle)
        }
        view as T
    }, {
        createDefaultInstance<T>(ctx)
    })
    addOnDestroyViewListener(object : BaseFragment.OnDestroyViewListener {
        override fun onDestroyView() {
            clearable.clear()
        }
    })
    return clearable
}

fun <T : View> ViewGroup.lazyFind(@IdRes id: Int): Lazy<T> =
    lazy(LazyThreadSafetyMode.NONE) { findViewById<T>(id) }

fun <T : View> ViewGroup.lazyFindNullable(@IdRes id: Int): Lazy<T?> =
    lazy(LazyThreadSafetyMode.NONE) { findViewById<T>(id) }

inline fun <reified T : Any> BaseFragment.lazyFind(crossinline find: () -> T): Lazy<T> {
    val ctx: Context = activity ?: AndroidUtil.getCurrentActivity() ?: context!!
    val clearable = ClearableUnsafeLazyImpl({
        find()
    }, {
        createDefaultInstance<T>(ctx)
    })
    addOnDestroyViewListener(object : BaseFragment.OnDestroyViewListener {
        override fun onDestroyView() {
            clearable.clear()
        }
    })
    return clearable
}


/**
 * 用 T 的第一个构造方法创建实例：可接收 context 的参数传入 context，其余参数取该类型的默认值
 */
@Throws(IllegalAccessException::class, InstantiationException::class, InvocationTargetException::class)
inline fun <reified T : Any> createDefaultInstance(context: Context): T {
    // Throws IllegalStateException unless Volatiles.isOnlineVersion() returns true, so the
    // reflective build below runs only in that case.
    if (!Volatiles.isOnlineVersion()) {
        throw IllegalStateException("当前状态不应该调用lazyFind")
    }
    // ViewGroup is abstract and can't be built by reflection; a FrameLayout stands in for it.
    if (T::class.java == ViewGroup::class.java) return FrameLayout(context) as T
    val kClass = T::class
    // Uses the first public constructor in reflection order, which the JVM does not promise to be
    // stable. Each parameter that the context's class can fill receives the context, and every
    // other parameter receives its type's default, so a View(Context, AttributeSet) constructor
    // gets (context, null).
    val constructor = kClass.java.constructors.first()
    val parameters = kClass.java.constructors.first().parameterTypes
    val array = parameters.map {
        if (it.isAssignableFrom(context.javaClass)) {
            context
        } else {
            getDefaultValueByClass(it)
        }
    }.toTypedArray()
    return constructor.newInstance(*array) as T
}

fun <T> getDefaultValueByClass(clazz: Class<T>): Any? {
    // A new one-element array holds the type's default value, so element 0 is 0 for int.class,
    // false for boolean.class and null for any reference class such as String.
    return java.lang.reflect.Array.get(java.lang.reflect.Array.newInstance(clazz, 1), 0)
}

/** getDefaultValueByClass in receiver and property form. */
@JvmName("defaultValueByClassOf")
fun Class<*>.getDefaultValueByClass(): Any? = getDefaultValueByClass(this)

/**
 * The property getter would compile to getDefaultValueByClass(Class), the same as the function
 * above, so it carries its own JVM name.
 */
val Class<*>.defaultValueByClass: Any?
    @JvmName("defaultValueByClassProperty") get() = getDefaultValueByClass(this)

@JvmOverloads
fun View.softenShadows(alpha: Float = 0.25f) {
    outlineProvider = object : ViewOutlineProvider() {
        override fun getOutline(view: View, outline: Outline?) {
            // Starts from the background's outline so the shape follows the background, then
            // scales shadow opacity; 0.25 gives a quarter-strength shadow.
            ViewOutlineProvider.BACKGROUND.getOutline(view, outline)
            // BACKGROUND may leave the outline unset when there is no background; the null check
            // only covers a null outline argument.
            outline ?: return
            outline.alpha = alpha
        }
    }
}

fun View.removeSelfFromParent() {
    val parent = parent
    if (parent is ViewGroup) {
        // Views whose parent is not a ViewGroup, or that have no parent, are left as they are.
        parent.removeView(this)
    }
}

/**
 * 如果根据View的生命周期的话重复添加会有问题，这个可以保证只添加一次
 */
fun RecyclerView.onScrollListenerSetOnce(onScrollListener: RecyclerView.OnScrollListener) {
    // Removing first means the same listener instance is registered at most once, and re-adding
    // moves it to the end of the listener list.
    removeOnScrollListener(onScrollListener)
    addOnScrollListener(onScrollListener)
}


fun View.isTouchInset(event: MotionEvent?): Boolean {
    return event?.let {
        // The rect is in the parent's coordinates, so the event must be too: a view at left 10 and
        // right 110 contains an event at x 50.4, which rounds to 50, but not one at 120.
        val rect = Rect(left, top, right, bottom)
        rect.contains(it.x.roundToInt(), it.y.roundToInt())
    } ?: false
}


fun Rect.update(left: Int = this.left, top: Int = this.top, right: Int = this.right, bottom: Int = this.bottom) {
    this.left = left
    this.right = right
    this.top = top
    this.bottom = bottom
}

fun RectF.update(left: Float = this.left, top: Float = this.top, right: Float = this.right, bottom: Float = this.bottom) {
    this.left = left
    this.right = right
    this.top = top
    this.bottom = bottom
}

/**
 * A single shared Rect, reused by every isShowToUser call to avoid allocation, so calls must stay
 * on one thread.
 */
private val rect = Rect()

fun View.isShowToUser(isEmpty: Boolean): Boolean {
    // getGlobalVisibleRect is false when the view is fully clipped or detached; passing isEmpty as
    // true forces a true result.
    return getGlobalVisibleRect(rect) || isEmpty
}

fun DrawerLayout.toggle(gravityInt: Int) {
    if (isDrawerOpen(gravityInt)) {
        closeDrawer(gravityInt)
    } else {
        openDrawer(gravityInt)
    }
}

fun <T : View> T.makeSureMeasured(f: T.() -> Unit) {
    // Only runs later when both sizes are still 0 or less; a view with width 100 and height 0 runs
    // f at once.
    if (width <= 0 && height <= 0) {
        val lis = object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                // The listener removes itself before calling f, so f runs only after the first
                // global layout.
                ViewUtil.removeOnGlobalLayoutListener(viewTreeObserver, this)
                f(this@makeSureMeasured)
            }
        }
        ViewUtil.addOnGlobalLayoutListener(viewTreeObserver, lis)
    } else {
        f()
    }
}

/**
 * 简化的 [Spinner.setOnItemSelectedListener], 在 [android.widget.AdapterView.OnItemSelectedListener.onNothingSelected]
 * 和 [AdapterView.OnItemSelectedListener.onItemSelected] 也只需实现你所需要的那一个逻辑即可
 */
inline fun Spinner.setOnItemSelectedListener(noinline onItemSelected: ((parent: AdapterView<*>, view: View, position: Int, id: Long) -> Unit)? = null,
                                             noinline onNothingSelected: ((parent: AdapterView<*>) -> Unit)? = null) {
    // Replaces any listener already set; a callback passed as null just ignores its event.
    this.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
        override fun onNothingSelected(parent: AdapterView<*>) {
            onNothingSelected?.invoke(parent)
        }

        override fun onItemSelected(parent: AdapterView<*>, view: View, position: Int, id: Long) {
            onItemSelected?.invoke(parent, view, position, id)
        }
    }
}

inline fun EditText?.addTextChangedListener(noinline afterTextChanged: ((editable: Editable) -> Unit)? = null,
                                            noinline beforeTextChanged: ((text: CharSequence?, start: Int, count: Int, after: Int) -> Unit)? = null,
                                            noinline onTextChanged: ((text: CharSequence?, start: Int, before: Int, count: Int) -> Unit)? = null) {
    if (this != null) {
        val textWatcher = object : TextWatcher {
            override fun afterTextChanged(s: Editable) {
                afterTextChanged?.invoke(s)
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                beforeTextChanged?.invoke(s, start, count, after)
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                onTextChanged?.invoke(s, start, before, count)
            }
        }
        // Adds a watcher next to existing ones rather than replacing them; a null EditText is
        // ignored.
        this.addTextChangedListener(textWatcher)
    }
}

fun EditText?.setAccuracyNum(num: Int) {
    // A negative num leaves the filters as they are; otherwise every existing filter, a length
    // limit for example, is replaced by a single NumberPrecisionFilter.
    if (num >= 0) {
        val filters = arrayOfNulls<InputFilter>(1)
        filters[0] = NumberPrecisionFilter(num)
        this?.filters = filters
    }
}

fun TextView.debounceTextColor() {
    val color = currentTextColor
    val colors = intArrayOf(ColorUtil.addColor(color, 1), color)
    // The second row holds a single 0, which in StateSet matching matches every state, so it is
    // the fallback; the first row applies only while pressed.
    val states = arrayOf(IntArray(1), IntArray(1))
    states[0] = intArrayOf(android.R.attr.state_pressed)
    setTextColor(ColorStateList(states, colors))
}

inline fun View.trigger() {
    // The flag lives in the view's tag under R.id.tag_flag, so it survives until cleared or the
    // view is dropped.
    setTag(R.id.tag_flag, "triggered")
}

inline fun View.isTriggered(): Boolean {
    return "triggered" == getTag(R.id.tag_flag)
}

inline fun View.isTriggered(clear: Boolean): Boolean {
    if (clear) {
        val result = getTag(R.id.tag_flag)
        // Reads and resets in one call: the tag is set to an empty string, so a second
        // isTriggered(true) returns false until trigger() runs again.
        setTag(R.id.tag_flag, "")
        return "triggered" == result
    } else
        return "triggered" == getTag(R.id.tag_flag)
}

/**
 * 周期状态启动
 */
fun LifecycleOwner.launchOnUIStarted(block: suspend CoroutineScope.() -> Unit) {
    lifecycleScope.launch {
        // repeatOnLifecycle starts block each time the owner reaches STARTED and cancels it when
        // it drops below, and the outer job ends when lifecycleScope is cancelled on destroy.
        lifecycle.repeatOnLifecycle(Lifecycle.State.STARTED, block)
    }
}

/**
 * 周期状态启动
 */
fun LifecycleOwner.launchOnUIResumed(block: suspend CoroutineScope.() -> Unit) = lifecycleScope.launch {
    // Same as launchOnUIStarted but bound to RESUMED, and the Job is returned so the caller can
    // cancel the whole loop.
    lifecycle.repeatOnLifecycle(Lifecycle.State.RESUMED, block)
}

fun View.addOnFocusChangeListener(l: View.OnFocusChangeListener) {
    var arr = getTag(R.id.tag_key_view_focus_change_array) as ArrayList<View.OnFocusChangeListener>?
    if (arr == null) {
        arr = ArrayList()
        setTag(R.id.tag_key_view_focus_change_array, arr)
        // Installed only when the list is first created; it calls every listener in insertion
        // order. A later setOnFocusChangeListener call on this view replaces this dispatcher.
        setOnFocusChangeListener { v, hasFocus ->
            for (listener in arr) {
                listener.onFocusChange(v, hasFocus)
            }
        }
    }
    // The same listener instance is never added twice.
    if (!arr.contains(l)) {
        arr.add(l)
    }
}

fun View.removeOnFocusChangeListener(l: View.OnFocusChangeListener) {
    val arr = getTag(R.id.tag_key_view_focus_change_array) as ArrayList<*>?
    arr?.remove(l)
}

fun View.addOnTouchListener(l: (v: View, event: MotionEvent) -> Boolean) {
    var arr = getTag(R.id.tag_key_view_on_touch_array) as ArrayList<(v: View, event: MotionEvent) -> Boolean>?
    if (arr == null) {
        arr = ArrayList()
        setTag(R.id.tag_key_view_on_touch_array, arr)
        setOnTouchListener { v, event ->
            var result = false
            arr.forEach {
                // The non-short-circuit or runs every listener even after one returns true, and
                // the event counts as consumed if any did.
                result = result or it(v, event)
            }
            result
        }
    }
    if (!arr.contains(l)) {
        arr.add(l)
    }
}


/**
 * 查找 [ViewPager2] 当前页对应的 Fragment，FragmentStateAdapter 以 "f" + itemId 作为 Fragment 的 tag
 */
fun ViewPager2.findCurrentFragment(fragmentManager: FragmentManager): Fragment? {
    // The current position is used as the item id, which matches the "f" + id tag only while the
    // adapter's getItemId returns the position; otherwise the result may be null or another page.
    return findFragmentByItemId(fragmentManager, currentItem.toLong())
}

inline fun ViewPager2.findFragmentByItemId(fragmentManager: FragmentManager, itemId: Long): Fragment? {
    return fragmentManager.findFragmentByTag("f$itemId")
}

fun View.removeOnTouchListener(l: (v: View, event: MotionEvent) -> Boolean) {
    val arr = getTag(R.id.tag_key_view_on_touch_array) as ArrayList<*>?
    arr?.remove(l)
}

fun View.addOnKeyListener(l: View.OnKeyListener) {
    var arr = getTag(R.id.tag_key_view_on_key_array) as ArrayList<View.OnKeyListener>?
    if (arr == null) {
        arr = ArrayList()
        setTag(R.id.tag_key_view_on_key_array, arr)
        // Fold with or calls every key listener, and the key counts as handled if any listener
        // returned true.
        setOnKeyListener { v, keyCode, event ->
            arr.fold(false) { acc, onKeyListener ->
                acc or onKeyListener.onKey(v, keyCode, event)
            }
        }
    }
    if (!arr.contains(l)) {
        arr.add(l)
    }
}

fun View.removeOnKeyListener(l: (v: View?, event: MotionEvent?) -> Boolean) {
    val arr = getTag(R.id.tag_key_view_on_key_array) as ArrayList<*>?
    arr?.remove(l)
}

fun View.removeOnKeyListener(l: View.OnKeyListener) {
    val arr = getTag(R.id.tag_key_view_on_key_array) as ArrayList<*>?
    arr?.remove(l)
}

/**
 * 得到相对位置
 * @receiver View
 * @param topView View
 * @param outLocation IntArray
 */
inline fun View.getLocationInTopView(topView: View, outLocation: IntArray) {
    // Arrays of fewer than two ints are rejected before either element is touched.
    if (outLocation.size < 2) throw IllegalArgumentException("outLocation must be an array of two integers")
    outLocation[0] = 0
    outLocation[1] = 0
    var lx = this.left
    var ly = this.top
    var view = this.parent
    while (view is ViewGroup) {
        // Each step converts from a parent's content coordinates by subtracting its scroll and
        // adding its own left and top. For example, a view at (10, 20) whose parent topView is
        // scrolled by (0, 5) yields (10, 15). If topView is never reached, the output stays (0,
        // 0).
        val x = lx - view.scrollX
        val y = ly - view.scrollY
        if (view === topView) {
            outLocation[0] = x
            outLocation[1] = y
            return
        }
        lx = x + view.left
        ly = y + view.top
        view = view.parent
    }
}

/**
 * 对于RecyclerView内部使用关闭动画总不彻底，最偏执的就是直接把动画的duration设为0
 * @receiver RecyclerView
 */
fun RecyclerView.closeDefaultAnimator() {
    (this.itemAnimator)?.apply {
        // Zero durations make add, change, move and remove changes apply at once.
        addDuration = 0L
        changeDuration = 0L
        moveDuration = 0L
        removeDuration = 0L
        (this as? SimpleItemAnimator)?.supportsChangeAnimations = false
    }
}


inline fun View.setBackgroundAttr(@AttrRes attrId: Int) {
    // ResourceUtil.getDrawableFromAttr is given the view and the attribute id; the drawable it
    // returns becomes the background.
    background = ResourceUtil.getDrawableFromAttr(this, attrId)
}

inline fun ImageView.setImageAttr(@AttrRes attrId: Int) {
    // ResourceUtil.getDrawableResId resolves the attribute against this view's context, and the id
    // it returns is set as the image.
    setImageResource(ResourceUtil.getDrawableResId(context, attrId))
}

inline fun TextView.setTextColorAttr(@AttrRes attrId: Int) {
    // ResourceUtil.getColorFromTheme resolves the attribute against this view's context, and the
    // color it returns is set as the text color.
    setTextColor(ResourceUtil.getColorFromTheme(context, attrId))
}

inline fun ViewGroup.forEachChild(action: (index: Int, child: View) -> Unit) {
    for (index in 0 until childCount) {
        // Reads childCount on each pass, so adding or removing children inside action changes
        // which indices are visited.
        action(index, getChildAt(index))
    }
}

/**
 * 要求：camera分派时要找到deco,并且这种findAndSet需要在父view能自己设置前调用，否则在低版本中不起作用，其他用法并不推荐
 * @receiver View
 * @return ViewModelStoreOwner?
 */
fun View.findAndSetViewTreeViewModelStoreOwner(): ViewModelStoreOwner? {
    // The owner already tagged on this view is returned right away, without looking at any parent.
    var owner = getTag(androidx.lifecycle.viewmodel.R.id.view_tree_view_model_store_owner) as ViewModelStoreOwner?
    if (owner != null) return owner
    var currentParent = this.parent
    while (owner == null && currentParent is View) {
        owner = currentParent.getTag(androidx.lifecycle.viewmodel.R.id.view_tree_view_model_store_owner) as ViewModelStoreOwner?
        currentParent = currentParent.parent
    }
    // The nearest parent's owner is cached on this view, or null is stored when no parent has one,
    // so later view-tree lookups start here.
    setTag(androidx.lifecycle.viewmodel.R.id.view_tree_view_model_store_owner, owner)
    return owner
}

fun View.findAndSetViewTreeLifecycleOwner(): LifecycleOwner? {
    var owner = getTag(androidx.lifecycle.runtime.R.id.view_tree_lifecycle_owner) as LifecycleOwner?
    if (owner != null) return owner
    var currentParent = this.parent
    while (owner == null && currentParent is View) {
        owner = currentParent.getTag(androidx.lifecycle.runtime.R.id.view_tree_lifecycle_owner) as LifecycleOwner?
        currentParent = currentParent.parent
    }
    // Caches the nearest parent's LifecycleOwner on this view, or null if none was found, in the
    // same way as the ViewModelStoreOwner lookup.
    setTag(androidx.lifecycle.runtime.R.id.view_tree_lifecycle_owner, owner)
    return owner
}


inline fun <reified T : Activity> Context.asActivity(): T? {
    var activityContext: Context? = unwrapTigerContext(this)
    while (activityContext != null) {
        // Returns the first context in the chain whose class is T or a subclass of T.
        if (T::class.java.isAssignableFrom(activityContext::class.java)) {
            return activityContext as T
        }
        // Each step unwraps FontScaleContext or TigerThemeContext first, then moves to
        // ContextWrapper.baseContext; a context that is not a ContextWrapper ends the walk with
        // null.
        activityContext = (activityContext as? ContextWrapper)?.baseContext?.let { unwrapTigerContext(it) }
    }
    return null
}

inline fun contextToActivity(context: Context?): Activity? {
    var activityContext: Context? = context?.let { unwrapTigerContext(it) }
    while (activityContext != null) {
        // Same walk as asActivity with T fixed to Activity; a null context returns null straight
        // away.
        if (activityContext is Activity) {
            return activityContext
        }
        activityContext = (activityContext as? ContextWrapper)?.baseContext?.let { unwrapTigerContext(it) }
    }
    return null
}

fun unwrapTigerContext(context: Context): Context {
    // Only one layer is removed; the walks above call this again at each step of the base-context
    // chain.
    return when (context) {
        is FontScaleContext -> {
            context.originalContext
        }
        is TigerThemeContext -> {
            context.originalContext
        }
        else -> {
            context
        }
    }
}


inline fun <reified T : Any> BaseFragment.quickLazy(crossinline find: () -> T): Lazy<T> {
    val ctx: Context = activity ?: AndroidUtil.getCurrentActivity() ?: context!!
    val clearable = ClearableUnsafeLazyImpl({
        find()
    }, {
        // Like the BaseFragment lazyFind overloads, the second lambda builds its value through
        // createDefaultInstance from the context fixed at declaration.
        createDefaultInstance<T>(ctx)
    })
    addOnDestroyViewListener(object : BaseFragment.OnDestroyViewListener {
        override fun onDestroyView() {
            clearable.clear()
        }
    })
    return clearable
}

// The same helpers in call form, f(view, ...), as many callers write them.
@JvmName("lazyFindIn")
fun <T : View> lazyFind(parent: ViewGroup, @IdRes id: Int): Lazy<T> = parent.lazyFind(id)

/**
 * Call forms need their own JVM names, because the extension forms already compile to the same
 * static signatures.
 */
@JvmName("lazyFindInDialog")
fun <T : View> lazyFind(dialog: Dialog, @IdRes id: Int): Lazy<T> = dialog.lazyFind(id)

/**
 * The extension View?.isVisible() already compiles to a static isVisible(View), so this call form
 * is renamed on the JVM.
 */
@JvmName("isVisibleOf")
fun isVisible(view: View?): Boolean = view.isVisible()

@JvmName("isGoneOf")
fun isGone(view: View?): Boolean = view.isGone()

@JvmName("visibleOrInvisibleOf")
fun visibleOrInvisible(view: View?, isVisible: Boolean) = view.visibleOrInvisible(isVisible)

/** isGone() read as a property. */
val View?.isGone: Boolean
    /**
     * An is-prefixed property's getter is named isGone on the JVM, which would collide with the
     * function isGone(View).
     */
    @JvmName("isGoneProperty") get() = isGone()

/** isVisible() read as a property. */
val View?.isVisible: Boolean
    /**
     * Renamed for the same reason as isGone: the getter would collide with the function
     * isVisible(View).
     */
    @JvmName("isVisibleProperty") get() = isVisible()

/**
 * The var tigerLayoutInflaterFactory already has a setter named setTigerLayoutInflaterFactory on
 * the JVM, so this function takes another name.
 */
@JvmName("installTigerLayoutInflaterFactory")
fun setTigerLayoutInflaterFactory(factory: (activity: Activity) -> LayoutInflater.Factory2?) {
    tigerLayoutInflaterFactory = factory
}

/**
 * Renamed because the setter of the var tigerThemeContext compiles to the same name and parameter
 * type.
 */
@JvmName("installTigerThemeContext")
fun setTigerThemeContext(factory: (context: Context) -> Context) {
    tigerThemeContext = factory
}

/**
 * The extension compiles to a static unwrapTigerContext(Context), the same as the top-level
 * function, hence the separate JVM name.
 */
@JvmName("unwrapTigerContextOf")
fun Context.unwrapTigerContext(): Context = unwrapTigerContext(this)
