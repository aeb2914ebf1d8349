/*
 * Shows the two rise/fall colour schemes in a single-choice list, with red-down/green-rise at row
 * 0 and red-rise/green-down at row 1. The checked row starts from the stored KernelPrefs value. A
 * tap writes the new choice back and reports the resulting colour setting to the stats profile.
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
import com.quaroza.kernel.KernelPrefs
import com.quaroza.kernel.data.user.UserProfileCons
import com.quaroza.stock.model.StatsUtil
import com.quaroza.stock.utils.UIUtils

class RiseDownView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs),
        AdapterView.OnItemClickListener {

    private val POS_RED_UP = 1
    private var POS_RED_DOWN = 0
    private var listView: ListView


    init {
        listView = ViewUtil.newInstance(context, R.layout.layout_list_view) as ListView
        addView(listView)
        val data = arrayOf(UIUtils.getRedDownGreenRise(context),
                UIUtils.getRedRiseGreenDown(context))
        listView.adapter = ArrayAdapter(context, R.layout.list_item_checked_text, R.id.checked_text, data)
        listView.choiceMode = ListView.CHOICE_MODE_SINGLE
        listView.onItemClickListener = this
        listView.setBackgroundColor(ResourceUtil.getColorFromTheme(context, R.attr.colorA1))
        // Sets the check only once, from the stored preference; after that the list's
        // single-choice mode moves the check when a row is tapped.
        updateChoiceState()
    }

    private fun updateChoiceState() {
        val redDown = KernelPrefs.isRedDown()
        listView.setItemChecked(POS_RED_DOWN, redDown)
        listView.setItemChecked(POS_RED_UP, !redDown)
    }

    override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        // Row 0 stores true (red means down) and row 1 stores false.
        KernelPrefs.setRiseDownDisplay(position == POS_RED_DOWN)
        // Runs after the preference write, so the profile is built once the new value is stored.
        StatsUtil.onProfileSet(UserProfileCons().apply { appColorPref = UserProfileCons.getAppColorPref() })
    }

}
