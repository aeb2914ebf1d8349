/*
 * Feeds an ExpandableListView of directors and executives where each group's itemType selects one
 * of three group views: 0 is a person row with an arrow, 1 is a section header, 2 is a centred
 * line of text. Only person rows have a child, and that child shows the same DirectorExecutiveInfo
 * as its group, giving resume, salary, gender and age. The arrow direction depends on both the
 * expanded state and DirectorExecutiveActivity.lastPosition, so that field must track the expanded
 * group for the arrow to point up. Only person rows and children reuse convertView.
 */
package com.quaroza.stockdetail.ui.adapter

import android.content.Context
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseExpandableListAdapter
import android.widget.ImageView
import android.widget.TextView

import base.stock.tools.LanguageUtil
import base.stock.tools.NumberUtil
import base.stock.tools.ResourceUtil
import base.stock.tools.hardware.DensityUtil

import com.quaroza.kernel.data.quote.fundamental.DirectorExecutiveInfo
import com.quaroza.stock.ui.widget.ViewHolder
import com.quaroza.stockdetail.R
import com.quaroza.stockdetail.ui.activity.DirectorExecutiveActivity

class DirectorExecutiveDetailAdapter(val context: Context, val data: List<DirectorExecutiveInfo?>) : BaseExpandableListAdapter() {

    override fun getGroupType(groupPosition: Int): Int {
        // A null entry is treated as a person row, whose name and position then show empty.
        return getGroup(groupPosition)?.itemType ?: 0
    }

    override fun getGroupTypeCount(): Int {
        // Must cover every itemType that getGroupType returns, since the list keeps one recycle
        // pool per type from 0 up to this count minus one.
        return 3
    }

    override fun getGroupCount(): Int {
        return data.size
    }

    override fun getChildrenCount(groupPosition: Int): Int {
        // Only person rows (type 0) expand into a detail child
        if (getGroupType(groupPosition) == 0) {
            return 1
        }
        return 0
    }

    override fun getGroup(groupPosition: Int): DirectorExecutiveInfo? {
        return data[groupPosition]
    }

    override fun getChild(groupPosition: Int, childPosition: Int): DirectorExecutiveInfo? {
        // Ignores childPosition: the single child of a person row displays that same entry.
        return data[groupPosition]
    }

    override fun getGroupId(groupPosition: Int): Long {
        return groupPosition.toLong()
    }

    override fun getChildId(groupPosition: Int, childPosition: Int): Long {
        // Each group has at most one child, at position 0, so this equals the group position; for
        // group 4 the id is 4.
        return (groupPosition + childPosition).toLong()
    }

    override fun hasStableIds(): Boolean {
        return true
    }

    override fun getGroupView(groupPosition: Int, isExpanded: Boolean, convertView: View?, parent: ViewGroup?): View? {
        when (getGroupType(groupPosition)) {
            0 -> {
                var convertView = convertView
                if (convertView == null) {
                    convertView = LayoutInflater.from(context).inflate(R.layout.list_item_director_executive_group, parent, false)
                }
                val imgIndicator = ViewHolder.get<View>(convertView!!, R.id.imv_indicator) as ImageView
                // The arrow points up only when this group is expanded and equals
                // DirectorExecutiveActivity.lastPosition; for example group 2 expanded while
                // lastPosition is 3 still shows the down arrow.
                imgIndicator.setImageDrawable(ResourceUtil.getDrawableFromTheme(context, if (DirectorExecutiveActivity.lastPosition == groupPosition && isExpanded) R.attr.arrowUpIcon else R.attr.arrowDownIcon))
                val textName = ViewHolder.get<View>(convertView, R.id.txt_director_executive_name) as TextView
                val textPosition = ViewHolder.get<View>(convertView, R.id.txt_director_executive_position) as TextView
                val info = getGroup(groupPosition)
                textName.text = info?.name
                textPosition.text = info?.position
                return convertView
            }
            1 -> {
                // Header and message rows inflate or build a new view every time and ignore
                // convertView.
                val view = LayoutInflater.from(context).inflate(R.layout.layout_director_executive_header, parent, false)
                view.findViewById<TextView>(R.id.txt_director_executive_see_detail).visibility = View.GONE
                val tabTitleView = view.findViewById<TextView>(R.id.txt_director_executive_tab_title)
                var dividerView = view.findViewById<View?>(R.id.layout_director_executive_divider)
                val info = getGroup(groupPosition)
                tabTitleView.text = info?.name
                // Nulling the reference for the first group skips the visibility change, so the
                // divider keeps its layout default above the top header and is shown for every
                // later header.
                if (groupPosition == 0) {
                    dividerView = null
                }
                dividerView?.visibility = View.VISIBLE
                // Hide the column titles for headers without them
                if (info?.withTitle?.not() != null && info.withTitle.not()) {
                    // Titles are hidden only when withTitle is non-null and false; a null
                    // withTitle keeps them visible.
                    view.findViewById<TextView>(R.id.txt_director_executive_title_name).visibility = View.GONE
                    view.findViewById<TextView>(R.id.txt_director_executive_title_position).visibility = View.GONE
                }
                return view
            }
            2 -> {
                val view = TextView(context)
                view.setPadding(0, ResourceUtil.getDimenPixelSize(R.dimen.dp_30), 0, ResourceUtil.getDimenPixelSize(R.dimen.dp_30))
                view.textSize = 16f
                view.setTextColor(ResourceUtil.getColorFromTheme(context, android.R.attr.textColorTertiary))
                view.gravity = Gravity.CENTER
                val info = getGroup(groupPosition)
                view.text = info?.name
                return view
            }
            else -> return View(context)
        }

    }

    override fun getChildView(groupPosition: Int, childPosition: Int, isLastChild: Boolean, convertView: View?, parent: ViewGroup?): View? {
        var convertView = convertView
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.list_item_director_executive_child, parent, false)
        }
        val textResume = ViewHolder.get<View>(convertView!!, R.id.txt_director_executive_resume) as TextView
        val textSalary = ViewHolder.get<View>(convertView, R.id.txt_director_executive_salary) as TextView
        val textSalaryValue = ViewHolder.get<View>(convertView, R.id.txt_director_executive_salary_value) as TextView
        val textGender = ViewHolder.get<View>(convertView, R.id.txt_director_executive_gender) as TextView
        val textGenderValue = ViewHolder.get<View>(convertView, R.id.txt_director_executive_gender_value) as TextView
        val textAge = ViewHolder.get<View>(convertView, R.id.txt_director_executive_age) as TextView
        val textAgeValue = ViewHolder.get<View>(convertView, R.id.txt_director_executive_gender_age_value) as TextView

        // Non-Chinese languages use 13sp for the salary, gender and age labels and their values.
        if (LanguageUtil.isNonChinese()) {
            textSalary.textSize = 13f
            textSalaryValue.textSize = 13f
            textGender.textSize = 13f
            textGenderValue.textSize = 13f
            textAge.textSize = 13f
            textAgeValue.textSize = 13f
        }

        val info = getChild(groupPosition, childPosition)
        if (info != null) {
            // Both branches set gravity, text and padding, because a recycled child may still
            // carry the other branch's settings.
            if (TextUtils.isEmpty(info.resume)) {
                textResume.gravity = Gravity.CENTER
                textResume.text = ResourceUtil.getString(R.string.common_no_introduction)
                textResume.setPadding(0, DensityUtil.dp2px(20f), 0, DensityUtil.dp2px(20f))
            } else {
                textResume.gravity = Gravity.START
                textResume.text = info.resume.trim()
                textResume.setPadding(0, 0, 0, 0)
            }

            // A salary of 0 means undisclosed; otherwise a currency code goes in brackets, so code
            // USD gives "(USD): " followed by the formatted salary, and an empty code gives ": "
            // and the amount.
            textSalaryValue.text = if (info.salary == 0) {
                ": " + ResourceUtil.getString(R.string.common_undisclosed)
            } else {
                "${if (TextUtils.isEmpty(info.currencyCode)) "" else "(${info.currencyCode})"}: ${NumberUtil.integerToStringWithUnit(info.salary.toLong())}"
            }

            // Only "f" maps to female and an empty string to undisclosed; any other value,
            // including other casing, shows male.
            textGenderValue.text = if (info.gender == "f") ResourceUtil.getString(R.string.common_female) else
                if (info.gender.isEmpty()) ResourceUtil.getString(R.string.common_undisclosed) else
                    ResourceUtil.getString(R.string.common_male)

            // An age of 0 is shown as "--".
            textAgeValue.text = if (info.age == 0) "--" else info.age.toString()
        }
        return convertView
    }

    override fun isChildSelectable(groupPosition: Int, childPosition: Int): Boolean {
        return true
    }
}
