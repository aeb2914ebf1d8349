/*
 * Lays out two three-column grids for arranging modules, and every user action changes the same
 * ModuleCustomizeItem objects. Subclasses supply the items, title, tracking page and save step,
 * while this class moves items between the two adapters and lets the user reorder the shown list
 * by dragging. The grids stay empty until updateList is called, and that call must come after
 * initViews has created the adapters. An item's isShow flag decides which grid it goes in.
 */
package com.quaroza.stockdetail.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.annotation.StringRes
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView

import base.stock.app.BaseFragment
import base.stock.data.Region

import com.quaroza.kernel.data.IBContract
import com.quaroza.kernel.data.config.ModuleCustomizeItem
import com.quaroza.stockdetail.R
import com.quaroza.stockdetail.utils.ItemTouchHelperViewHolder

/**
 * Base of the module customize pages. Shown modules sit in listMyModule, where they can be dragged
 * into a new order; the others sit in listRecommendModule. Tapping an item moves it to the other
 * list. The done button asks the subclass to save, and onDone runs only when saveSequence says it
 * saved.
 */
abstract class ModuleCustomizeFragment : BaseFragment() {

    var region: Region? = null
    var contract: IBContract? = null
    /**
     * This is set through onDone(action), and only the latest action is kept; while it is null, a
     * successful save runs nothing.
     */
    private var onDone: (() -> Unit)? = null

    /**
     * These four are assigned in initViews, so reading them or calling updateList before
     * onViewCreated throws UninitializedPropertyAccessException.
     */
    protected lateinit var listMyModule: RecyclerView
    protected lateinit var listRecommendModule: RecyclerView
    protected lateinit var myModuleAdapter: ModuleCustomizeAdapter
    protected lateinit var recommendModuleAdapter: ModuleCustomizeAdapter

    fun onDone(action: () -> Unit) {
        onDone = action
    }

    abstract fun getAdapterList(): List<ModuleCustomizeItem>

    @StringRes
    abstract fun getTitleRes(): Int

    abstract fun getTrackPage(): String

    /**
     * Return true only when the order was stored, because false skips the onDone callback.
     */
    abstract fun saveSequence(): Boolean

    open fun onClickTips() {}

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_module_customize, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews(savedInstanceState)
    }

    open fun initViews(savedInstanceState: Bundle?) {
        val root = requireView()
        root.findViewById<TextView>(R.id.text_title).setText(getTitleRes())
        root.findViewById<View>(R.id.image_tips).setOnClickListener { onClickTips() }
        root.findViewById<View>(R.id.text_done).setOnClickListener {
            if (saveSequence()) onDone?.invoke()
        }
        listMyModule = root.findViewById(R.id.list_my_module)
        listRecommendModule = root.findViewById(R.id.list_recommend_module)
        myModuleAdapter = ModuleCustomizeAdapter(requireContext(), true, getTrackPage())
        recommendModuleAdapter = ModuleCustomizeAdapter(requireContext(), false, getTrackPage())
        listMyModule.layoutManager = GridLayoutManager(context, 3)
        listRecommendModule.layoutManager = GridLayoutManager(context, 3)
        listMyModule.adapter = myModuleAdapter
        listRecommendModule.adapter = recommendModuleAdapter
        myModuleAdapter.onItemClick { moveItem(it, myModuleAdapter, recommendModuleAdapter) }
        recommendModuleAdapter.onItemClick { moveItem(it, recommendModuleAdapter, myModuleAdapter) }
        // Only the shown grid gets drag support; items in the other grid can only be tapped.
        ItemTouchHelper(DragCallback()).attachToRecyclerView(listMyModule)
    }

    /**
     * Splits getAdapterList into shown and other modules. refresh true replaces what the lists hold,
     * false appends to them.
     */
    fun updateList(refresh: Boolean) {
        // Each call reads getAdapterList once and splits it by isShow while keeping the order:
        // shown A, hidden B and shown C put A and C in the first grid and B in the second.
        val items = getAdapterList()
        myModuleAdapter.addAll(items.filter { it.isShow }, refresh)
        recommendModuleAdapter.addAll(items.filterNot { it.isShow }, refresh)
    }

    private fun moveItem(item: ModuleCustomizeItem, from: ModuleCustomizeAdapter, to: ModuleCustomizeAdapter) {
        // The lookup depends on how ModuleCustomizeItem defines equality; an item that is not
        // found (index -1) is ignored, so a stale tap removes nothing.
        val index = from.data.indexOf(item)
        if (index < 0) return
        from.remove(index)
        // The flag is flipped before the item is added, so its isShow always matches the grid that
        // now holds it.
        item.isShow = !item.isShow
        to.add(item)
    }

    private inner class DragCallback : ItemTouchHelper.Callback() {
        override fun getMovementFlags(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder): Int {
            // A holder that does not implement ItemTouchHelperViewHolder, or that reports drag as
            // disabled, gets no flags and cannot be picked up; swipe flags are always zero.
            val enabled = (viewHolder as? ItemTouchHelperViewHolder)?.isDragEnabled() ?: false
            val dragFlags = ItemTouchHelper.UP or ItemTouchHelper.DOWN or ItemTouchHelper.LEFT or ItemTouchHelper.RIGHT
            return makeMovementFlags(if (enabled) dragFlags else 0, 0)
        }

        override fun onMove(recyclerView: RecyclerView, source: RecyclerView.ViewHolder, target: RecyclerView.ViewHolder): Boolean {
            // A sortable item cannot be dropped onto a fixed one.
            if ((target as? ItemTouchHelperViewHolder)?.isDragEnabled() != true) return false
            // The return value tells ItemTouchHelper whether the shown adapter accepted the move
            // between the two positions.
            return myModuleAdapter.onItemMove(source.adapterPosition, target.adapterPosition)
        }

        override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {}

        override fun onSelectedChanged(viewHolder: RecyclerView.ViewHolder?, actionState: Int) {
            super.onSelectedChanged(viewHolder, actionState)
            // When a drag ends, the IDLE state arrives with a null holder, so only the start of a
            // drag marks an item as selected; clearView later undoes that mark.
            if (actionState != ItemTouchHelper.ACTION_STATE_IDLE) (viewHolder as? ItemTouchHelperViewHolder)?.onItemSelected()
        }

        override fun clearView(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder) {
            super.clearView(recyclerView, viewHolder)
            (viewHolder as? ItemTouchHelperViewHolder)?.onItemClear()
        }
    }
}
