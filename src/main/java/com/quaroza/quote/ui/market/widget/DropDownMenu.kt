/*
 * A row of equal-width header tabs in which each tab opens one shared popup: a left list of
 * second-level choices and, where data exists, a right list of third-level choices. The
 * constructor builds the headers and the popup. setSecondLevelList supplies the left items and one
 * adapter per header. setThirdLevelSparse then wires the header clicks, so it must come after
 * setSecondLevelList, because those clicks index mMenuAdapters by header. A pick dismisses the
 * popup, writes the chosen text into that header in the selected color, and reports the header
 * index, the second-level text and the third-level text (or null) to the listener.
 */
package com.quaroza.quote.ui.market.widget

import android.app.Activity
import android.util.SparseArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.PopupWindow
import android.widget.RelativeLayout
import android.widget.TextView
import base.stock.tools.ResourceUtil
import base.stock.tools.data.CollectionUtil
import base.stock.tools.hardware.DensityUtil
import base.stock.tools.view.ViewUtil
import com.quaroza.market.R

/**
 * The size of defaultMenuTitle fixes how many headers are built, and every per-header list below
 * is indexed 0 until that count.
 */
class DropDownMenu(activity: Activity, defaultMenuTitle: Array<String>, listener: OnMenuSelectedListener) : LinearLayout(activity) {
    private lateinit var mActivity: Activity
    private var menuCount: Int = 0
    private var textSelectedColor: Int = 0
    private var arrow_up: Int = 0
    private var arrow_down: Int = 0
    private val mMenuAdapters = ArrayList<MenuListAdapter>()
    /**
     * The outer index is the header and the inner index is the row in the left list, so
     * mMenuItems!![column][row] gives the shown text.
     */
    private var mMenuItems: List<Array<String>>? = null

    private lateinit var popView: View

    /**
     * For the header being opened, this maps a left-list row to the strings of its third-level
     * list.
     */
    private var mThirdLevelItems: SparseArray<List<String>>? = null  // 三级菜单
    private lateinit var mRightListLayout: FrameLayout  // 右侧listview布局

    /**
     * mColumnSelected is the header whose popup was opened last, and all item-click handlers read
     * it. mRowSelected is the row last clicked in either list.
     */
    private var mColumnSelected: Int = 0
    private var mRowSelected: Int = 0

    private lateinit var mPopupWindow: PopupWindow

    /**
     * Starts at 1 to match the default left selection of row 1 set in setThirdLevelItems. It is
     * shared by all headers.
     */
    private var mSecondLevelSelected = 1  // 二级菜单选中的项
    private var mSecondLevelSelectedText: String? = null
    private lateinit var mLeftMenuList: ListView  // 左侧listview
    private var mRightMenuList: ListView? = null   // 右侧listview
    private val mTvMenuTitles = ArrayList<TextView>()  // 主菜单 title显示text
    private val mIvMenuArrow = ArrayList<ImageView>() // 主菜单 arrow

    private var mMenuSelectedListener: OnMenuSelectedListener? = null

    internal var menuLayoutList: List<RelativeLayout> = ArrayList()// 上方主菜单视图

    /**
     * A missing entry for a row means that row has no third-level list, and the left click handler
     * relies on this.
     */
    private val mThirdLevelAdapters = SparseArray<MenuListAdapter>() // 右侧listview对应的所有三级菜单数据  key为二级菜单选中的项

    // 主菜单对应的所有三级菜单数据  key为主菜单，value为同主菜单对应所有三级菜单数据
    private var mThirdLevelSparse: SparseArray<SparseArray<List<String>>>? = null

    interface OnMenuSelectedListener {
        /**
         * @param selectedNum             主菜单的序号
         * @param selectedSecondLevelText 当前二级菜单选中的值
         * @param selectedThirdLevelText  当前三级菜单选中的值
         */
        fun onSelected(selectedNum: Int, selectedSecondLevelText: String, selectedThirdLevelText: String?)
    }

    /**
     * Constructor parameters are not properties, so they are handed to init to be kept in fields.
     */
    init {
        init(activity, defaultMenuTitle, listener)
    }

    private fun init(activity: Activity, defaultMenuTitle: Array<String>, listener: OnMenuSelectedListener) {
        mActivity = activity
        mMenuSelectedListener = listener
        menuCount = defaultMenuTitle.size

        textSelectedColor = ResourceUtil.getColorFromTheme(activity, R.attr.dropDownMenuSelectedTextColor)
        arrow_up = ResourceUtil.getResIdByAttr(activity, R.attr.arrowUpIcon)
        arrow_down = ResourceUtil.getResIdByAttr(activity, R.attr.arrowDownIcon)

        // mPopupWindow 初始化popview操作
        popView = View.inflate(mActivity, R.layout.popup_drop_down_menu, null)
        // Focusable true lets the popup take focus while it is shown.
        mPopupWindow = PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true)
        ViewUtil.setPopupClickOutsideDismiss(mPopupWindow)
        // A tap on the popup's root layout, outside the two lists, closes it.
        popView.findViewById<View>(R.id.layout_popup_drop_down_menu).setOnClickListener { ViewUtil.dismissPopup(mPopupWindow) }
        mRightListLayout = popView.findViewById(R.id.layout_right_list) as FrameLayout
        // 初始化 menu list
        mLeftMenuList = popView.findViewById(R.id.lv_menu_left) as ListView

        //顶部主菜单初始化
        mPopupWindow.setOnDismissListener {
            for (i in 0 until menuCount) {
                mIvMenuArrow[i].setImageResource(arrow_down)
            }
        }

        for (i in 0 until menuCount) {
            // attachToRoot is false because the layout is added explicitly at index i a few lines
            // below.
            val layout = LayoutInflater.from(mActivity).inflate(R.layout.menu_item, this, false) as RelativeLayout

            // Zero width with weight 1 splits the bar evenly between headers, for example three
            // headers each get a third. The height is 50dp converted to pixels.
            val lp = LinearLayout.LayoutParams(0, DensityUtil.dp2px(mActivity, 50f), 1f)

            layout.layoutParams = lp
            (menuLayoutList as MutableList<RelativeLayout>).add(layout)

            val tvTitle = layout.findViewById<TextView>(R.id.tv_menu_title)
            tvTitle.text = defaultMenuTitle[i]
            addView(layout, i)

            mTvMenuTitles.add(tvTitle)

            val ivArrow = layout.findViewById<ImageView>(R.id.tv_menu_arrow)
            mIvMenuArrow.add(ivArrow)
            mIvMenuArrow[i].setImageResource(arrow_down)
        }
    }

    /***
     * 设置二级菜单项目
     * @param secondLevelList
     */
    fun setSecondLevelList(secondLevelList: List<Array<String>>) {
        mMenuItems = secondLevelList

        // item 被点击
        mLeftMenuList.setOnItemClickListener { parent, view, position, id ->
            mPopupWindow.dismiss()
            mRowSelected = position
            val secondLevelSelectedText = mMenuItems!![mColumnSelected][mRowSelected]
            mMenuAdapters[mColumnSelected].setSelectedIndex(mRowSelected)
            mTvMenuTitles[mColumnSelected].text = secondLevelSelectedText
            mTvMenuTitles[mColumnSelected].setTextColor(textSelectedColor)
            mIvMenuArrow[mColumnSelected].setImageResource(arrow_down)
            mMenuSelectedListener!!.onSelected(mColumnSelected, secondLevelSelectedText, null)
        }

        // Adapters are created only on the first call. Later calls replace mMenuItems but keep the
        // existing adapters.
        if (mMenuAdapters.size == 0) {
            for (items in secondLevelList) {
                val mListAdapter = MenuListAdapter(mActivity, items)
                mMenuAdapters.add(mListAdapter)
            }
        }
    }

    /**
     * 设置主菜单对应的三级菜单，并为主菜单设置点击事件
     * @param thirdLevelSparse    SparseArray<主菜单，SparseArray<"二级菜单">>
     */
    fun setThirdLevelSparse(thirdLevelSparse: SparseArray<SparseArray<List<String>>>) {
        mThirdLevelSparse = thirdLevelSparse

        for (i in 0 until menuCount) {
            val layout = menuLayoutList[i]
            layout.setOnClickListener {
                // One ListView serves all headers. A click swaps in that header's adapter and
                // records the header as current before the third-level setup reads it.
                mLeftMenuList.adapter = mMenuAdapters[i]
                mColumnSelected = i

                // 测量主菜单当前要显示的ListView的第一项
                mMenuAdapters[i].getView(0, null, mLeftMenuList)
                        .measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))


                // 三级菜单数据设置及事件监听
                setThirdLevelItems(i, popView)
                mIvMenuArrow[i].setImageResource(arrow_up)
                mPopupWindow.showAsDropDown(layout)
            }// 显示popupwindow
        }
    }

    private fun setThirdLevelItems(index: Int, popWindows: View) {
        // With no map or an empty map the method returns at once, and whatever left click handler
        // was installed before stays active.
        if (mThirdLevelSparse == null || mThirdLevelSparse!!.size() <= 0) {
            return
        }
        mThirdLevelItems = mThirdLevelSparse!!.get(index)
        // The right pane is shown only when this header has an entry in the map.
        ViewUtil.setVisibleOrGone(mRightListLayout, mThirdLevelItems != null)
        if (mThirdLevelItems != null && mThirdLevelItems!!.size() > 0) {
            mSecondLevelSelectedText = mMenuItems!![mColumnSelected][mSecondLevelSelected]

            mRightMenuList = popWindows.findViewById(R.id.lv_menu_right) as ListView
            mRightMenuList!!.setOnItemClickListener { parent, view, position, id ->
                mPopupWindow.dismiss()
                mRowSelected = position
                // Row 0 of the right list stands for the second-level item itself. The header then
                // shows the second-level text and the third argument is null.
                if (position == 0) {
                    mTvMenuTitles[mColumnSelected].text = mSecondLevelSelectedText
                    mMenuSelectedListener!!.onSelected(mColumnSelected, mMenuItems!![mColumnSelected][mSecondLevelSelected], null)
                } else {
                    val thirdLevelSelectedText = mThirdLevelItems!![mSecondLevelSelected][mRowSelected]
                    mTvMenuTitles[mColumnSelected].text = thirdLevelSelectedText
                    mMenuSelectedListener!!.onSelected(mColumnSelected, mMenuItems!![mColumnSelected][mSecondLevelSelected], thirdLevelSelectedText)
                }
                // The highlight is stored in the third-level adapter of the left row currently
                // shown on the right.
                mThirdLevelAdapters[mSecondLevelSelected].setSelectedIndex(mRowSelected)
                mTvMenuTitles[mColumnSelected].setTextColor(textSelectedColor)
                mIvMenuArrow[mColumnSelected].setImageResource(arrow_down)
            }

            mMenuAdapters[index].setThirdLevel(true) //二级菜单带三级菜单
            //初始化左边listview选中的是第二项
            if (mMenuAdapters[index].selectedIndex == -1) {
                mMenuAdapters[index].setSelectedIndex(1)
            }

            // The adapters are filled only while the array is empty, so later calls, including
            // calls for other headers, reuse the adapters built first.
            if (mThirdLevelAdapters.size() == 0) {
                //最后一个key作为遍历的上限
                val last = mThirdLevelItems!!.keyAt(mThirdLevelItems!!.size() - 1)
                for (i in 0..last) {
                    val items = mThirdLevelItems!![i]
                    if (!CollectionUtil.isEmpty(items)) {
                        val strings = items.toTypedArray()
                        val menuListAdapter = MenuListAdapter(mActivity, strings)
                        mThirdLevelAdapters.put(i, menuListAdapter)
                    }
                }
            }

            // This is null when the tracked row has no third-level adapter.
            mRightMenuList!!.adapter = mThirdLevelAdapters[mSecondLevelSelected]


            // A row without a third-level adapter acts as a final pick and hides the right list. A
            // row with one keeps the popup open, becomes the tracked row, and swaps its adapter
            // into the right list.
            mLeftMenuList.setOnItemClickListener { parent, v, position, id ->
                if (mThirdLevelAdapters[position] == null) {
                    mPopupWindow.dismiss()
                    mRowSelected = position
                    val secondLevelSelectedText = mMenuItems!![mColumnSelected][mRowSelected]
                    mMenuAdapters[mColumnSelected].setSelectedIndex(position)
                    mTvMenuTitles[mColumnSelected].text = secondLevelSelectedText
                    mTvMenuTitles[mColumnSelected].setTextColor(textSelectedColor)
                    mIvMenuArrow[mColumnSelected].setImageResource(arrow_down)

                    mMenuSelectedListener!!.onSelected(mColumnSelected, secondLevelSelectedText, null)
                    mRightMenuList!!.visibility = View.GONE
                } else {
                    mSecondLevelSelected = position
                    mSecondLevelSelectedText = mMenuItems!![mColumnSelected][mSecondLevelSelected]
                    mMenuAdapters[mColumnSelected].setSelectedIndex(mSecondLevelSelected)
                    mMenuAdapters[mColumnSelected].notifyDataSetChanged()
                    mRightMenuList!!.adapter = mThirdLevelAdapters[position]
                    mRightMenuList!!.visibility = View.VISIBLE
                }

            }
        } else {
            // A header with no entry in the map gets the plain handler, so a left click always
            // closes the popup and reports the choice.
            mLeftMenuList.setOnItemClickListener { parent, view, position, id ->
                mPopupWindow.dismiss()
                mRowSelected = position
                val secondLevelSelectedText = mMenuItems!![mColumnSelected][mRowSelected]
                mMenuAdapters[mColumnSelected].setSelectedIndex(mRowSelected)
                mTvMenuTitles[mColumnSelected].text = secondLevelSelectedText
                mTvMenuTitles[mColumnSelected].setTextColor(textSelectedColor)
                mIvMenuArrow[mColumnSelected].setImageResource(arrow_down)
                mMenuSelectedListener!!.onSelected(mColumnSelected, secondLevelSelectedText, null)
            }
        }

    }

}
