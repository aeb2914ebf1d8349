/*
 * Shows a single-choice list with the two items "Lite" and "Pro" inside a FrameLayout. The checked
 * item starts from BaseUIPrefs.isProVersion(), and a tap stores the choice with
 * BaseUIPrefs.setProLite.
 */
package com.quaroza.stock.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.FrameLayout
import android.widget.ListView

import base.stock.tools.ResourceUtil
import base.stock.tools.view.ViewUtil

import com.quaroza.common.ui.R
import com.quaroza.stock.BaseUIPrefs

class ProLiteView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs), AdapterView.OnItemClickListener {

    private var listView: ListView = ViewUtil.newInstance(context, R.layout.layout_list_view) as ListView
    /**
     * The two positions follow the order of the items array built in init.
     */
    private var POS_LITE = 0
    private val POS_PRO = 1

    init {
        addView(listView)
        val items = arrayOf("Lite", "Pro")
        listView.adapter = ArrayAdapter<String>(context, R.layout.list_item_checked_text, R.id.checked_text, items)
        listView.choiceMode = ListView.CHOICE_MODE_SINGLE
        listView.onItemClickListener = this
        listView.setBackgroundColor(ResourceUtil.getColorFromTheme(context, R.attr.colorA1))
        // Must run after the adapter and choice mode are set, so setItemChecked has rows to mark.
        updateChoiceState()
    }

    private fun updateChoiceState() {
        val isPro = BaseUIPrefs.isProVersion()
        listView.setItemChecked(POS_LITE, !isPro)
        listView.setItemChecked(POS_PRO, isPro)
    }

    /**
     * Any position other than POS_LITE counts as Pro. The ListView's single-choice mode moves the
     * check mark itself, and the preferences are not read again.
     */
    override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        BaseUIPrefs.setProLite(position != POS_LITE)
    }
}
