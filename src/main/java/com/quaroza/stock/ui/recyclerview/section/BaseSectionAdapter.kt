/*
 * Feeds a RecyclerView from one root section tree. The root supplies the item count and view
 * types, and each bind resolves the adapter position to the owning section and its local position
 * before handing both to the holder's render. Sections report their rows through the abstract
 * BaseSection contract, and SectionData carries each lookup result.
 */
package com.quaroza.stock.ui.recyclerview.section

import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import base.stock.tools.view.ViewUtil

import com.quaroza.common.ui.R

abstract class BaseSectionAdapter<S : BaseSectionAdapter.BaseSection>(val section: S) : RecyclerView.Adapter<BaseSectionAdapter.BaseSectionViewHolder>() {

    companion object {
        /**
         * Fallback view type for rows no section claims; sections also compare against it to tell
         * whether a tail row is turned off.
         */
        const val VIEW_TYPE_UNKNOWN = 1024
    }

    abstract class BaseSection(val sectionName: String) {
        abstract fun getSection(position: Int): SectionData?
        abstract fun getItemViewType(position: Int): Int
        abstract fun indexOf(section: BaseSection): Int
        abstract fun getItemCount(): Int
    }

    open class BaseSectionViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        open fun render(section: BaseSection?, sectionPosition: Int, position: Int) {}
    }

    class SectionData(var section: BaseSection?, var position: Int) {
        companion object {
            val CACHE = SectionData(null, -1)
        }

        fun clean() {
            section = null
            position = -1
        }
    }

    override fun onBindViewHolder(holder: BaseSectionViewHolder, position: Int) {
        // When no section owns this row, the section position falls back to -1, so render still
        // runs with a null section.
        val sectionData = section.getSection(position)
        onBindViewHolderInternal(holder, sectionData?.section, sectionData?.position ?: -1, position)
    }

    protected open fun onBindViewHolderInternal(holder: BaseSectionViewHolder, section: BaseSection?, sectionPosition: Int, position: Int) {
        holder.render(section, sectionPosition, position)
    }

    override fun getItemCount(): Int {
        return section.getItemCount()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseSectionViewHolder {
        val view: View = ViewUtil.newInstance(parent, R.layout.item_list_common_section_unkown)
        return BaseSectionViewHolder(view)
    }

    override fun getItemViewType(position: Int): Int {
        return section.getItemViewType(position)
    }
}
