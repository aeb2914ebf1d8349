/*
 * Shows diagnosis sections in one RecyclerView by flattening them into a list where each section
 * entry comes right before its items. A collapsible section that is collapsed contributes only its
 * header. setData stores the sections and builds the list. Tapping a collapsible header flips that
 * section's expanded flag, then rebuilds and refreshes the whole list. Each entry's runtime type
 * picks its view type, holder and bind call. A row looks back to its owning section to decide
 * whether tapping its value copies it.
 */
package com.quaroza.stock.sdk.diagnosis

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import base.stock.tools.ResourceUtil
import base.stock.tools.component.AndroidUtil
import base.stock.tools.view.Toasts
import com.quaroza.stock.sdk.R

/**
 * 诊断列表 Adapter
 *
 * 以 `List<Any>` 为内部结构，同一 RecyclerView 承载两种布局：
 * - `DiagSection` → 分区标题行（[TYPE_SECTION]）
 * - `DiagItem`    → 键值/结论行（[TYPE_ROW]）
 *
 * 点击可折叠分区切换其 `expanded` 后重建上屏列表。
 */
class DiagnosisAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private companion object {
        const val TYPE_SECTION = 0
        const val TYPE_ROW = 1
    }

    /**
     * These are the caller's DiagSection objects, not copies, so header taps change their expanded
     * flag in place and rebuild reads the new value.
     */
    private var sections: List<DiagSection> = emptyList()
    /**
     * Holds mixed DiagSection and DiagItem entries and is only cleared and refilled by rebuild.
     */
    private val displayList: MutableList<Any> = mutableListOf()

    /** 设置诊断数据并按 expanded 状态展开上屏列表 */
    fun setData(data: List<DiagSection>) {
        this.sections = data
        rebuild()
        // A full refresh is used because the flattened list can grow or shrink at any position.
        notifyDataSetChanged()
    }

    /** 按折叠状态重建上屏列表 */
    private fun rebuild() {
        displayList.clear()
        for (section in sections) {
            displayList.add(section)
            // Non-collapsible sections always show their items, whatever expanded says. For
            // example, a collapsible section with 3 items adds 4 entries when expanded and 1 when
            // collapsed.
            if (!section.collapsible || section.expanded) {
                displayList.addAll(section.items)
            }
        }
    }

    override fun getItemViewType(position: Int): Int {
        return if (displayList[position] is DiagSection) TYPE_SECTION else TYPE_ROW
    }

    override fun getItemCount(): Int = displayList.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return if (viewType == TYPE_SECTION) {
            SectionVH(inflater.inflate(R.layout.tb_item_diagnosis_section, parent, false))
        } else {
            RowVH(inflater.inflate(R.layout.tb_item_diagnosis_row, parent, false))
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // If sectionOf finds no section, the != false check treats the row as copyable.
        when (val item = displayList[position]) {
            is DiagSection -> (holder as SectionVH).bind(item)
            is DiagItem -> (holder as RowVH).bind(item, sectionOf(position)?.copyable != false)
        }
    }

    /** The section a row belongs to: the nearest section entry above it. */
    private fun sectionOf(position: Int): DiagSection? {
        // Scans upward from the row. Because rebuild places each section before its items, the
        // first DiagSection found is the owner. The cost grows with the number of rows above.
        for (i in position downTo 0) {
            (displayList[i] as? DiagSection)?.let { return it }
        }
        return null
    }

    private fun statusColor(status: DiagStatus): Int {
        val colorRes = when (status) {
            DiagStatus.PASS -> R.color.diagnosis_pass
            DiagStatus.WARN -> R.color.diagnosis_warn
            DiagStatus.FAIL -> R.color.diagnosis_fail
            DiagStatus.INFO -> R.color.diagnosis_text_primary
        }
        return ResourceUtil.getColor(colorRes)
    }

    /** 分区标题行 */
    inner class SectionVH(view: View) : RecyclerView.ViewHolder(view) {
        private val title: TextView = view.findViewById(R.id.tvSectionTitle)
        private val status: TextView = view.findViewById(R.id.tvSectionStatus)

        fun bind(section: DiagSection) {
            // The arrow shows fold state only for collapsible sections.
            val prefix = if (section.collapsible) {
                if (section.expanded) "▼ " else "▶ "
            } else ""
            title.text = prefix + section.title
            // 显示分区整体结论
            status.text = when (section.getSummaryStatus()) {
                DiagStatus.PASS -> "正常"
                DiagStatus.WARN -> "注意"
                DiagStatus.FAIL -> "异常"
                DiagStatus.INFO -> ""
            }
            status.setTextColor(statusColor(section.getSummaryStatus()))
            if (section.collapsible) {
                itemView.setOnClickListener {
                    // The listener captures this section instance, so the toggle changes the same
                    // object that rebuild reads from sections.
                    section.expanded = !section.expanded
                    rebuild()
                    notifyDataSetChanged()
                }
            } else {
                // Holders are reused, so a header for a non-collapsible section must drop any
                // toggle listener left from a collapsible section bound earlier.
                itemView.setOnClickListener(null)
                itemView.isClickable = false
            }
        }
    }

    /** 键值/结论行 */
    inner class RowVH(view: View) : RecyclerView.ViewHolder(view) {
        private val label: TextView = view.findViewById(R.id.tvLabel)
        private val value: TextView = view.findViewById(R.id.tvValue)

        fun bind(item: DiagItem, copyable: Boolean) {
            label.text = item.label
            value.text = item.value
            value.setTextColor(statusColor(item.status))
            // 点击 value 复制 (only in copyable sections)
            if (!copyable) {
                // Clears a copy listener left on a reused holder that earlier showed a row from a
                // copyable section.
                value.setOnClickListener(null)
                value.isClickable = false
                return
            }
            value.setOnClickListener {
                // Copies the item's raw value, which is the same string bound into the TextView
                // above.
                AndroidUtil.copyToClipboard(item.value)
                Toasts.show(R.string.diagnosis_copied)
            }
        }
    }
}
