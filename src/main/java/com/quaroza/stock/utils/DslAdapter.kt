/*
 * Serves as a RecyclerView adapter that is itself the mutable item list, building every row with
 * one stored creator. invoke stores the creator, onCreateViewHolder runs it for each new holder,
 * and onBindViewHolder hands the item at each position to the holder's inflater.
 */
package com.quaroza.stock.utils

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import androidx.recyclerview.widget.RecyclerView

/**
 * @description DSL兼容 adapter
 */

@DslInflaterMarker
open class DslAdapter<BindType>(collection: Collection<BindType>? = null)
    : RecyclerView.Adapter<DslViewHolder<BindType>>(), MutableList<BindType> by ArrayList() {

    init {
        // List changes made here or later through the delegated list call no notify method, so
        // callers must notify the adapter themselves.
        collection?.let { addAll(it) }
    }

    inline fun <reified VC : View> invoke(@LayoutRes resId: Int = -1, noinline init: VC.(DslBindableInflater<BindType>) -> Unit) {
         // Calling invoke again replaces the earlier creator; viewType is never consulted, so all
         // rows share it.
         onInvoked {
            val view = if (resId == -1){
                // VC needs a (Context, AttributeSet) constructor
                VC::class.java.getConstructor(Context::class.java, AttributeSet::class.java).newInstance(it.context, null)
            }else{
                LayoutInflater.from(it.context).inflate(resId, it, false) as VC
            }
            val inflater = DslBindableInflater<BindType>(view, mutableListOf())
            view.init(inflater)
            if(view.layoutParams == null){
                // The parent must be a RecyclerView with a layout manager set, or this cast and
                // assertion fail.
                view.layoutParams = (it as RecyclerView).layoutManager!!.generateDefaultLayoutParams()
            }
             inflater.setLayoutParams()
            if(resId == -1){
                inflater.notifyOnFinishInflate(view)
            }
             inflater
        }
    }

    fun onInvoked(creator: (ViewGroup) -> DslBindableInflater<BindType>){
        createInflater = creator
    }

    /**
     * Must be set via invoke or onInvoked before the first holder is created.
     */
    lateinit var createInflater: (ViewGroup) -> DslBindableInflater<BindType>

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DslViewHolder<BindType> {
        return DslViewHolder(createInflater(parent))
    }

    override fun getItemCount(): Int = size

    override fun onBindViewHolder(holder: DslViewHolder<BindType>, position: Int) {
        holder.dslInflater.bind(get(position),position)
    }
}

/**
 * Rows of one kind ([viewType]) inflated from [layoutRes] as they are, with nothing bound.
 */
@Suppress("UNCHECKED_CAST", "UNUSED_PARAMETER")
fun <V> DslAdapter<*>.viewTypeOf(viewType: Int, @LayoutRes layoutRes: Int) {
    (this as DslAdapter<Any?>).invoke<View>(layoutRes) {}
}
