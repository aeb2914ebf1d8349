/*
 * Holds the item list for one section of a recycler and notifies registered DataSetObservers on
 * every setDatas call. Creating and binding view holders is left to subclasses. View types must
 * fit in 28 bits so that ModelTypeHelper can pack a 4-bit model into the top bits of the same Int.
 */
package com.quaroza.stock.interfaces

import android.database.DataSetObservable
import android.database.DataSetObserver
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

abstract class BaseRecyclerViewItems<T> {

    private var mDatas: MutableList<T>? = null
    private val mDataSetObservable: DataSetObservable = DataSetObservable()

    fun registerDataSetObserver(observer: DataSetObserver) {
        mDataSetObservable.registerObserver(observer)
    }

    fun unregisterDataSetObserver(observer: DataSetObserver) {
        mDataSetObservable.unregisterObserver(observer)
    }

    fun notifyDataSetChanged() {
        mDataSetObservable.notifyChanged()
    }

    fun setDatas(datas: List<T>?) {
        setDatas(datas, true)
    }

    /**
     * When isRefresh is true or datas is null, the list is replaced by an empty one before new
     * items are appended; otherwise items are appended. A non-refresh call made before any list
     * exists adds nothing. Observers are notified every time, even when nothing changed.
     */
    fun setDatas(datas: List<T>?, isRefresh: Boolean) {
        if (datas == null || isRefresh) {
            mDatas = mutableListOf()
        }
        if (datas != null && mDatas != null) {
            mDatas!!.addAll(datas)
        }
        notifyDataSetChanged()
    }

    fun getDatas(): MutableList<T>? {
        return mDatas
    }

    fun getCount(): Int {
        return if (mDatas != null) mDatas!!.size else 0
    }

    /**
     * The position is not range-checked, so an out-of-range index throws.
     */
    fun getData(position: Int): T? {
        return if (mDatas != null) mDatas!![position] else null
    }

    abstract fun onCreateViewHolder(parent: ViewGroup, adapter: RecyclerView.Adapter<RecyclerView.ViewHolder>, viewType: Int): RecyclerView.ViewHolder

    abstract fun onBindViewHolder(adapter: RecyclerView.Adapter<RecyclerView.ViewHolder>, holder: RecyclerView.ViewHolder, bindPosition: Int, position: Int)

    /**
     * Throws if a subclass returns a type outside 0 to 2^28-1, which keeps every type packable
     * with a model.
     */
    fun getItemViewType(position: Int): Int {
        val type = getItemViewTypeInternal(position)
        ModelTypeHelper.assetTypeValid(type)
        return type
    }

    protected open fun getItemViewTypeInternal(position: Int): Int {
        return 0
    }

    class ModelTypeHelper {

        companion object {
            const val MODE_SHIFT = 28
            const val MODE_MASK = 0xF
            /**
             * The model fills bits 28-31 and the type fills bits 0-27. For example, model 2 and
             * type 5 give (2 shl 28) + 5 = 536870917. Models 8-15 set the sign bit, so the result
             * is negative.
             */
            fun makeModelType(model: Int, type: Int): Int {
                assetModelValid(model)
                assetTypeValid(type)
                return (model shl MODE_SHIFT) + type
            }

            private fun assetModelValid(model: Int) {
                if (model < 0 || model > MODE_MASK) throw IllegalArgumentException("model 取值应该在 0 与 $MODE_MASK 之间")
            }

            internal fun assetTypeValid(type: Int) {
                if (type < 0 || type >= (1 shl MODE_SHIFT)) throw IllegalArgumentException("type 取值应该在 0 与 " + ((1 shl MODE_SHIFT) - 1) + " 之间")
            }

            fun getMode(modelType: Int): Int {
                // The unsigned shift recovers models 8-15 from negative packed values without sign
                // extension.
                return (modelType and (MODE_MASK shl MODE_SHIFT)) ushr MODE_SHIFT
            }

            fun getType(modelType: Int): Int {
                // Keeps only the low 28 bits, which are the type.
                return modelType and ((1 shl MODE_SHIFT) - 1)
            }
        }
    }
}
