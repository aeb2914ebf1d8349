/*
 * Chains several RecyclerView adapters into one list, placing each child's items after those of
 * the children before it. Positions are mapped to a child by walking the children and summing item
 * counts; view types combine the child index and the child's own type into a long that is given a
 * compact int id. Each child gets an Observer that shifts its change notifications to global
 * positions, and findAdapterAndPosition resolves a position to the innermost adapter, descending
 * into nested visitors.
 */
package com.quaroza.stock.ui.adapter

import android.util.LongSparseArray
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

class AdapterListAdapter(private val adapterList: List<RecyclerView.Adapter<*>>) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>(), IAdapterVisitor {
    constructor(vararg adapterList: RecyclerView.Adapter<*>) : this(adapterList.toList())

    /**
     * typeMap and typeArray form a two-way table: the combined long maps to an index in typeArray,
     * and that index is the view type RecyclerView sees.
     */
    private val typeMap = LongSparseArray<Int>()
    private var typeArray = ArrayList<Long>()

    init {
        adapterList.forEachIndexed { index, adapter ->
            adapter.registerAdapterDataObserver(Observer(index))
        }
    }

    override fun getItemViewType(position: Int): Int {
        // Example: children with 3 and 2 items, position 4; the first step gives nw 3, the second
        // nw 5, so child 1 at local position 4 - 5 + 2 = 1, and if it reports type 7 the key is (1
        // shl 32) + 7.
        return adapterList.fold(0 to 0) { (i, sum), item ->
            val nw = sum + item.itemCount
            if (position < nw) {
                // Upper 32 bits hold the adapter index, lower 32 bits the child adapter's view type
                val axisType = (i.toLong() shl 32) + adapterList[i].getItemViewType(position - nw + item.itemCount)
                return typeMap[axisType]
                    ?: run {
                        // A new combined type gets the next free id in order of first appearance,
                        // starting at 0.
                        typeMap.put(axisType, typeArray.size)
                        typeArray.add(axisType)
                        typeArray.size - 1
                    }
            }
            i + 1 to nw
        }.let {
            // Reached only when the position is at or past the total item count.
            throw IllegalStateException()
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val axisType = typeArray[viewType]
        val adapter = adapterList[(axisType shr 32).toInt()]
        // toInt keeps the low 32 bits, recovering the child's own view type.
        return adapter.onCreateViewHolder(parent, axisType.toInt())
    }

    override fun getItemCount(): Int {
        return adapterList.fold(0) { i, item ->
            i + item.itemCount
        }
    }


    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        adapterList.fold(0 to 0) { (i, sum), item ->
            val nw = sum + item.itemCount
            if (position < nw) {
                (adapterList[i] as RecyclerView.Adapter<RecyclerView.ViewHolder>)
                    .onBindViewHolder(holder, position - nw + item.itemCount)
                return
            }
            i + 1 to nw
        }.apply {
            throw IllegalStateException()
        }
    }

    private inline fun <R> findAdapter(position: Int, block: (Int, Int) -> R): R {
        return adapterList.fold(0 to 0) { (i, sum), item ->
            val nw = sum + item.itemCount
            if (position < nw) {
                return block(i, position - nw + item.itemCount)
            }
            i + 1 to nw
        }.let {
            throw IllegalStateException()
        }
    }

    inner class Observer(private val adapterIndex: Int) : RecyclerView.AdapterDataObserver() {

        override fun onChanged() {
            notifyDataSetChanged()
        }

        override fun onItemRangeChanged(positionStart: Int, itemCount: Int) {
            notifyItemRangeChanged(getGlobalPosition(positionStart), itemCount)
        }

        override fun onItemRangeChanged(positionStart: Int, itemCount: Int, payload: Any?) {
            notifyItemRangeChanged(getGlobalPosition(positionStart), itemCount, payload)
        }

        override fun onItemRangeInserted(positionStart: Int, itemCount: Int) {
            notifyItemRangeInserted(getGlobalPosition(positionStart), itemCount)
        }

        override fun onItemRangeRemoved(positionStart: Int, itemCount: Int) {
            notifyItemRangeRemoved(getGlobalPosition(positionStart), itemCount)
        }

        override fun onItemRangeMoved(fromPosition: Int, toPosition: Int, itemCount: Int) {
            // Only single-item moves are forwarded, offset by the start of this child's range;
            // other moves are not reported.
            if (itemCount == 1) {
                val globalPosition = getGlobalPosition(0)
                notifyItemMoved(globalPosition + fromPosition, globalPosition + toPosition)
            }
        }

        private fun getGlobalPosition(position: Int): Int {
            // Adds the current item counts of all earlier children, e.g. index 2 with earlier
            // counts 3 and 4 maps local 1 to 8.
            return (0 until adapterIndex).fold(position) { pos, index -> pos + adapterList[index].itemCount }
        }
    }

    override fun findAdapterAndPosition(position: Int): Pair<RecyclerView.Adapter<*>, Int>? {
        try {
            return adapterList.fold(0 to 0) { (i, sum), item ->
                val nw = sum + item.itemCount
                if (position < nw) {
                    val pos = position - nw + item.itemCount
                    val adapter = adapterList[i]
                    return if (adapter is IAdapterVisitor) {
                        adapter.findAdapterAndPosition(pos)
                    } else {
                        adapter to pos
                    }
                }
                i + 1 to nw
            }.let {
                throw IllegalStateException()
            }
        } catch (t: Throwable) {
            return null
        }
    }
}
