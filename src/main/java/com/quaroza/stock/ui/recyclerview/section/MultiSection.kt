/*
 * Concatenates child sections into one row range, with each child owning a consecutive block.
 * Position lookups walk the children, summing their item counts to find the owner. Children are
 * also indexed by sectionName; a comparator keeps the list ordered on insert, while the
 * nullComparator instance means insertion order.
 */
package com.quaroza.stock.ui.recyclerview.section

open class MultiSection<T : BaseSectionAdapter.BaseSection>(sectionName: String, sections: List<T>? = null, private val comparator: Comparator<BaseSectionAdapter.BaseSection> = SectionComparators.nullComparator) : BaseSectionAdapter.BaseSection(sectionName) {
    val sections = mutableListOf<T>()
    /**
     * Lookup by name, kept in step with sections by the add and clear methods.
     */
    private val sectionsMap = mutableMapOf<String, T>()

    fun clear() {
        sections.clear()
        sectionsMap.clear()
    }

    fun addAllSections(sections: List<T>?) {
        if (!sections.isNullOrEmpty()) {
            this.sections.addAll(sections)
            // Identity check: only the shared nullComparator instance skips sorting; otherwise the
            // whole list, earlier sections included, is re-sorted.
            if (comparator !== SectionComparators.nullComparator) {
                this.sections.sortWith(comparator)
            }
            for (section in this.sections) {
                // Names in the list are not checked for repeats; the map keeps the last section
                // seen for each name.
                sectionsMap[section.sectionName] = section
            }
        }
    }

    fun addSection(section: T) {
        val s = sectionsMap[section.sectionName]
        // A section whose name is already present is ignored.
        if (s == null) {
            sectionsMap[section.sectionName] = section
            var position = -1
            if (comparator !== SectionComparators.nullComparator) {
                for ((i, existSection) in this.sections.withIndex()) {
                    // Inserts before the first section that compares greater, so equal sections
                    // keep arrival order; with none greater it appends.
                    if (comparator.compare(section, existSection) < 0) {
                        position = i
                        break
                    }
                }
            }

            if (position < 0) {
                this.sections.add(section)
            } else {
                this.sections.add(position, section)
            }
        }
    }

    fun getSection(sectionName: String): T? {
        return sectionsMap[sectionName]
    }

    override fun getSection(position: Int): BaseSectionAdapter.SectionData? {
        var start = 0
        val sectionsSize = sections.size
        for (i in 0 until sectionsSize) {
            // Example: children with 3 and 4 rows; position 5 skips the first block (start becomes
            // 3) and asks the second child for local row 2.
            if (position >= start && position < start + sections[i].getItemCount()) {
                return sections[i].getSection(position - start)
            }
            start += sections[i].getItemCount()
        }
        return null
    }

    override fun getItemCount(): Int {
        var count = 0
        for (section in sections) {
            count += section.getItemCount()
        }
        return count
    }


    override fun getItemViewType(position: Int): Int {
        val sectionData = getSection(position)
        if (sectionData != null && sectionData.section != null) {
            return sectionData.section!!.getItemViewType(sectionData.position)
        }
        return BaseSectionAdapter.VIEW_TYPE_UNKNOWN
    }

    override fun indexOf(section: BaseSectionAdapter.BaseSection): Int {
        if (getItemCount() > 0) {
            if (section === this) {
                return 0
            }
            var start = 0
            val sectionsSize = sections.size
            for (i in 0 until sectionsSize) {
                val indexOf = sections[i].indexOf(section)
                if (indexOf >= 0) {
                    return start + indexOf
                }
                start += sections[i].getItemCount()
            }
        }
        return -1
    }

    init {
        addAllSections(sections)
    }
}
