/*
 * Section backed by a flat list, one row per element, all sharing a single view type.
 */
package com.quaroza.stock.ui.recyclerview.section

open class SimpleSection<T>(sectionName: String, private val viewType: Int = BaseSectionAdapter.VIEW_TYPE_UNKNOWN) : BaseSectionAdapter.BaseSection(sectionName) {

    var datas: List<T>? = null
    open fun getData(position: Int): T? {
        return datas?.getOrNull(position)
    }

    open fun getDatasSize(): Int {
        return datas?.size ?: 0
    }

    override fun getItemViewType(position: Int): Int {
        return viewType
    }

    override fun getItemCount(): Int {
        return getDatasSize()
    }

    override fun getSection(position: Int): BaseSectionAdapter.SectionData? {
        // Returns the shared CACHE object, so its fields are overwritten by the next lookup
        // anywhere and must be read before that.
        BaseSectionAdapter.SectionData.CACHE.section = this
        BaseSectionAdapter.SectionData.CACHE.position = position
        return BaseSectionAdapter.SectionData.CACHE
    }

    override fun indexOf(section: BaseSectionAdapter.BaseSection): Int {
        // Answers 0 only for itself and only while it has rows.
        if (getItemCount() > 0 && section === this) {
            return 0
        }
        return -1
    }
}
