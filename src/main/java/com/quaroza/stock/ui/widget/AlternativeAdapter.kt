/*
 * Shows exactly one of two wrapped adapters at a time, picked by the selector, and forwards count,
 * view creation and binding to it. View types from both adapters are packed into one Long space
 * and mapped to compact indices so they never collide. One observer per wrapped adapter re-runs
 * the selector on every change. A change either switches adapters with a full refresh, or is
 * forwarded only if it came from the active adapter.
 */
package com.quaroza.stock.ui.widget

import android.util.LongSparseArray
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.quaroza.stock.ui.adapter.IAdapterVisitor

/**
 * Description:可替换的适配器，根据 selector 的结果在 adapter0 与 adapter1 之间切换。
 * getItemViewType 生成的类型映射只增不减。
 */
open class AlternativeAdapter(
  private val adapter0: RecyclerView.Adapter<*>,
  private val adapter1: RecyclerView.Adapter<*>,
  private val selector: (
    adapterFirst: RecyclerView.Adapter<*>,
    adapterSecond: RecyclerView.Adapter<*>
  ) -> Boolean = EMPTY_SWITCH_SELECTOR
) : RecyclerView.Adapter<RecyclerView.ViewHolder>(), IAdapterVisitor {

  companion object {
    const val ADAPTER_TYPE_0 = 0 //第一个适配器
    const val ADAPTER_TYPE_1 = 1 //第二个适配器

    /**
     * The default shows adapter0 whenever it has at least one item, otherwise adapter1.
     */
    val EMPTY_SWITCH_SELECTOR: (RecyclerView.Adapter<*>, RecyclerView.Adapter<*>) -> Boolean =
      { adapterFirst, _ ->
        adapterFirst.itemCount > 0
      }

  }

  /**
   * Encoded type to compact index, with typeArray as the reverse lookup. Adapter1 types are offset
   * by 2^32, so adapter1 type 3 encodes as 0x100000003, while adapter0 type 3 stays 3.
   */
  private val typeMap = LongSparseArray<Int>()
  private var typeArray = arrayListOf<Long>()
  private var currentAdapterType = ADAPTER_TYPE_1

  init {
    // Each observer carries the index of the adapter it listens to, which checkSelector uses to
    // drop events from the inactive one.
    adapter0.registerAdapterDataObserver(Observer(ADAPTER_TYPE_0))
    adapter1.registerAdapterDataObserver(Observer(ADAPTER_TYPE_1))
    currentAdapterType = when (selector.invoke(adapter0, adapter1)) {
      true -> ADAPTER_TYPE_0
      false -> ADAPTER_TYPE_1
    }

  }

  override fun getItemViewType(position: Int): Int {
    val realType = if (currentAdapterType == ADAPTER_TYPE_0) {
      adapter0.getItemViewType(position).toLong()
    } else {
      adapter1.getItemViewType(position) + 0x100000000L
    }

    // A type not seen before gets the next free index, so the first type seen maps to 0. Entries
    // are never removed, so indices stay valid across switches.
    return typeMap[realType] ?: run {
      typeMap.put(realType, typeArray.size)
      typeArray.add(realType)
      typeArray.size - 1
    }
  }

  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
    // The low 32 bits give the wrapped type and the high bits the adapter. For example,
    // 0x100000003 decodes to type 3 in adapter 1.
    val realType = typeArray[viewType]
    val type = realType.toInt()
    val adapterType = (realType shr 32).toInt()
    return if (adapterType == ADAPTER_TYPE_0) {
      adapter0.onCreateViewHolder(parent, type)
    } else {
      adapter1.onCreateViewHolder(parent, type)
    }
  }

  override fun getItemCount(): Int {
    return if (currentAdapterType == ADAPTER_TYPE_0) {
      adapter0.itemCount
    } else {
      adapter1.itemCount
    }
  }

  override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
    // The holder was created by the adapter owning its view type, which matches the adapter
    // currently active, so the unchecked cast is relied on here.
    if (currentAdapterType == ADAPTER_TYPE_0) {
      (adapter0 as RecyclerView.Adapter<RecyclerView.ViewHolder>).onBindViewHolder(holder, position)
    } else {
      (adapter1 as RecyclerView.Adapter<RecyclerView.ViewHolder>).onBindViewHolder(holder, position)
    }
  }

  inner class Observer(val type: Int) : RecyclerView.AdapterDataObserver() {

    /**
     * Returns true when the caller must not forward the event. That happens after a switch, which
     * already did a full refresh, or when the event came from the inactive adapter. For example,
     * if adapter0 is active and adapter1 inserts rows, 1 != 0 returns true and the insert is
     * ignored.
     */
    private fun checkSelector(): Boolean {
      val type = when (selector.invoke(adapter0, adapter1)) {
        true -> ADAPTER_TYPE_0
        false -> ADAPTER_TYPE_1
      }
      //如果切换了适配器
      if (type != currentAdapterType) {
        currentAdapterType = type
        notifyDataSetChanged()
        return true
      }
      return this.type != type
    }

    override fun onChanged() {
      if (checkSelector()) {
        return
      }
      notifyDataSetChanged()
    }

    override fun onItemRangeChanged(positionStart: Int, itemCount: Int) {
      if (checkSelector()) {
        return
      }
      notifyItemRangeChanged(positionStart, itemCount)
    }

    override fun onItemRangeChanged(positionStart: Int, itemCount: Int, payload: Any?) {
      if (checkSelector()) {
        return
      }
      notifyItemRangeChanged(positionStart, itemCount, payload)
    }

    override fun onItemRangeInserted(positionStart: Int, itemCount: Int) {
      if (checkSelector()) {
        return
      }
      notifyItemRangeInserted(positionStart, itemCount)
    }

    override fun onItemRangeRemoved(positionStart: Int, itemCount: Int) {
      if (checkSelector()) {
        return
      }
      notifyItemRangeRemoved(positionStart, itemCount)
    }

    override fun onItemRangeMoved(fromPosition: Int, toPosition: Int, itemCount: Int) {
      if (checkSelector()) {
        return
      }
      // Only single-item moves map onto notifyItemMoved; larger ranges throw.
      if (itemCount == 1) {
        notifyItemMoved(fromPosition, toPosition)
      } else {
        throw IllegalStateException("onItemRangeMoved itemCount:$itemCount")
      }
    }
  }

  /**
   * Resolves a position through a nested visitor if the active adapter is one. Otherwise it
   * returns the active adapter with the position unchanged.
   */
  override fun findAdapterAndPosition(position: Int): Pair<RecyclerView.Adapter<*>, Int>? {
    return (if (currentAdapterType == ADAPTER_TYPE_0) adapter0 else adapter1).let {
      if (it is IAdapterVisitor) {
        it.findAdapterAndPosition(position)
      } else {
        it to position
      }
    }
  }
}
