/*
 * A dialog fragment with a toggleable progress indicator, broadcast receivers tied to the
 * resume/pause cycle, and lazily found views reset when the view is destroyed. Receivers are
 * stored by action and registered on each onResume. On onPause they are unregistered and dropped,
 * so onCreateEventHandler must add them again each time. Views from lazyFind are cleared through
 * destroy-view listeners, so they are looked up again when the view is recreated.
 */
package com.quaroza.stock.ui

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.TextView

import androidx.annotation.LayoutRes
import androidx.appcompat.app.AppcompatRobustDialogFragment

import base.stock.Contexts
import base.stock.app.BaseFragment
import base.stock.app.IEventRegister
import base.stock.tools.ClearableUnsafeLazyImpl
import base.stock.tools.L
import base.stock.tools.gone
import base.stock.tools.visible
import base.stock.tools.visibleOrGone
import base.stock.tools.getDefaultValueByClass
import base.stock.tools.Volatiles
import base.stock.tools.component.AndroidUtil
import base.stock.tools.component.BroadcastUtil
import base.stock.tools.component.ViewBroadCastHelper

open class LoaderDialogFragment : AppcompatRobustDialogFragment, IEventRegister {
    protected var progressBar: View? = null
    protected var progressText: TextView? = null

    /**
     * Keyed by action, so registering the same action twice keeps only the last receiver.
     * Insertion order sets the registration order.
     */
    private var mReceivers: LinkedHashMap<String, BroadcastReceiver?> = LinkedHashMap()

    private val onDestroyViewListeners: ArrayList<BaseFragment.OnDestroyViewListener> = ArrayList()

    constructor() : super()
    constructor(@LayoutRes layoutRes: Int) : super(layoutRes)

    private var mHandler: Handler? = null
    /**
     * Created on first access on the main looper, then the same instance is reused.
     */
    val handler
        get(): Handler {
            return mHandler ?: Handler(Looper.getMainLooper()).also { mHandler = it }
        }

    fun hideProgressBar() {
        progressBar?.gone()
    }

    fun showProgressBar(loadingText: CharSequence? = null) {
        progressBar?.visible()
        // The label is hidden when the text is null, empty or only whitespace, for example "  ".
        progressText?.visibleOrGone(!loadingText.isNullOrBlank())
        progressText?.text = loadingText
    }

    /**
     * Runs at the start of every onResume, before the stored receivers are registered.
     */
    open fun onCreateEventHandler() {
    }

    override fun addEventCreator(creator: IEventRegister.EventHandlerCreator) {

    }

    override fun onResume() {
        super.onResume()
        onCreateEventHandler()
        mReceivers.forEach { entry: Map.Entry<String, BroadcastReceiver?> ->
            L.v("register", "register Broadcast: ${entry.key}")
            BroadcastUtil.registerReceiver(entry.key, entry.value)
        }
        // Runs after registration, so the receivers are already registered while data loads.
        loadDataOnResume()
    }

    open fun loadDataOnResume() {

    }

    override fun onPause() {
        super.onPause()
        mReceivers.forEach { entry: Map.Entry<String, BroadcastReceiver?> ->
            L.v("unregister event", entry.key)
            BroadcastUtil.unregisterReceiver(entry.value)
        }
        // After this, the next onResume registers only what onCreateEventHandler adds again.
        mReceivers.clear()
    }

    override fun registerEvent(action: String, receiver: BroadcastReceiver?) {
        mReceivers[action] = receiver
    }

    override fun registerEvent(action: Enum<*>?, receiver: BroadcastReceiver?) {
        // A null action throws NullPointerException; otherwise the enum constant's name becomes
        // the action string.
        registerEvent(action!!.name, receiver)
    }

    open fun addOnDestroyViewListener(listener: BaseFragment.OnDestroyViewListener?) {
        // Null listeners are ignored. Duplicates are kept, and the list is never emptied here, so
        // every listener runs on each onDestroyView.
        listener?.let { this.onDestroyViewListeners.add(it) } ?: return
    }

    override fun onDestroyView() {
        // Listeners run in the order they were added, before the superclass handles onDestroyView.
        onDestroyViewListeners.forEach { it.onDestroyView() }
        super.onDestroyView()
    }

    /**
     * A delegates that find view with a method calling [View.findViewById] on first access. The value will be
     * cleared onDestroyView.
     *
     * */
    inline fun <reified T> lazyFind(noinline find: () -> T): Lazy<T> {
        return ClearableUnsafeLazyImpl(find) {
            // The context is the fragment's context if it is an Activity, else
            // AndroidUtil.getCurrentActivity(), else Contexts.getContext().
            val ctx =
                context as? Activity ?: AndroidUtil.getCurrentActivity() ?: Contexts.getContext()
            if (!Volatiles.isOnlineVersion()) throw IllegalStateException("当前状态不应该调用lazyFind")
            // Builds a T from its first constructor, passing ctx to each parameter whose type
            // accepts ctx's class and getDefaultValueByClass for the others. This throws
            // IllegalStateException unless Volatiles.isOnlineVersion() is true.
            val concstructor = T::class.java.constructors.first()
            val params: List<Any?> = T::class.java.constructors.first().parameterTypes.map {
                if (it.isAssignableFrom(ctx::class.java)) ctx else getDefaultValueByClass(it)
            }
            concstructor.newInstance(*params.toTypedArray()) as T
        }.also {
            // Clears the cached value when the view is destroyed, so the next access calls find
            // again.
            addOnDestroyViewListener {
                it.clear()
            }
        }
    }

    inline fun <reified T : View> lazyFind(id: Int): Lazy<T> {
        // Uses requireView, so first access before the view exists or after it is destroyed
        // throws.
        return lazyFind { requireView().findViewById<T>(id) }
    }

    inline fun <reified T : View> lazyFindWithLifeCycle(id: Int): Lazy<T> {
        return lazyFind {
            (requireView().findViewById<T>(id)).also {
                (it as? ViewBroadCastHelper.OnRegisterEvent)?.registerLifeCycle(lifecycle)
            }
        }
    }
}
