/*
 * Builds a picker of three vertical snapping lists for choosing an option's right (CALL or PUT),
 * its expiry date and its strike, then reports the choice through onConfirm. The arguments supply
 * the candidate options, a starting selection and (expiry, strike, right) triples to hide.
 * onViewCreated fills the right and expiry lists and fills the strikes for the default right and
 * expiry. It then scrolls each list so its default sits in the selection row, the second row as
 * measured by OptionComboSelectOptionLinearSnapHelper. When the right or expiry list comes to
 * rest, the strike list is rebuilt for the new pair, and while any list scrolls, its rows are
 * restyled by their distance from the selection row.
 */
package com.quaroza.option.ui

import android.os.Bundle
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSnapHelper
import androidx.recyclerview.widget.RecyclerView
import base.stock.data.contract.OptRight
import base.stock.tools.ResourceUtil
import base.stock.tools.TimeUtil
import base.stock.tools.component.AndroidUtil
import base.stock.tools.hardware.DensityUtil
import com.quaroza.kernel.KernelPrefs
import com.quaroza.quote.data.AllOptionsItem
import com.quaroza.stock.ui.BaseLoaderFragment
import com.quaroza.stock.ui.drawable.RoundedRectColorDrawable
import com.quaroza.stockdetail.R
import java.util.Locale
import kotlin.math.absoluteValue

/**
 * No field holds the current selection. Each list's value is read on demand from the non-blank row
 * that its snap helper finds nearest the selection row, then looked up in that adapter's dataList.
 */
class OptionComboSelectOptionFragment : BaseLoaderFragment() {
    companion object {
        private const val ARG_EXCLUDE_LIST = "exclude_list"
        private const val ARG_DEFAULT_EXPIRY = "default_expiry"
        private const val ARG_DEFAULT_STRIKE = "default_strike"
        private const val ARG_DEFAULT_RIGHT = "default_right"
        private const val ARG_ALL_OPTIONS = "all_options"

        // The values go in the argument Bundle, which onCreate reads back, so a recreated fragment
        // keeps them. The callbacks can't go there: the host sets them again on a recreated one.
        fun newInstance(excludeList: List<Triple<Long, String, String>>,
                        defaultExpiry: Long,
                        defaultStrike: Double,
                        defaultRight: String,
                        allOptions: List<AllOptionsItem>): OptionComboSelectOptionFragment {
            return OptionComboSelectOptionFragment().apply {
                arguments = Bundle().apply {
                    putSerializable(ARG_EXCLUDE_LIST, ArrayList(excludeList))
                    putLong(ARG_DEFAULT_EXPIRY, defaultExpiry)
                    putDouble(ARG_DEFAULT_STRIKE, defaultStrike)
                    putString(ARG_DEFAULT_RIGHT, defaultRight)
                    putSerializable(ARG_ALL_OPTIONS, ArrayList(allOptions))
                }
            }
        }
    }

    /**
     * Run by the cancel button with no arguments; while it is null the tap does nothing.
     */
    var onCancel: (() -> Unit)? = null
    /**
     * Receives the right text, the expiry Long recovered from allOptions and the strike parsed to
     * Double; it is called only when the expiry label maps back to an item.
     */
    var onConfirm: ((String, Long, Double) -> Unit)? = null
    /**
     * These stay null only when the fragment has no arguments; with arguments, getLong and
     * getDouble return 0 for a key that is absent.
     */
    private var defaultExpiry: Long? = null
    private var defaultStrike: Double? = null
    private var defaultRight: String? = null

    /**
     * Holds (expiry, strike text, right) triples compared with Triple's structural equality, so
     * all three parts must match exactly; e.g. (t, "150", "CALL") hides "150" but not "150.0".
     */
    private val excludeList: MutableList<Triple<Long, String, String>> = ArrayList()
    /**
     * Source of both the expiry labels and the strike lists; while it is null both lists stay
     * empty.
     */
    private var allOptions: List<AllOptionsItem>? = null

    /**
     * Each list owns one adapter and one snap helper; the helper also measures row centers for
     * styling, so the helper passed to the styling methods must be the one attached to that list.
     */
    private val rightRvAdapter = RightRvAdapter()
    private val rightSnapHelper = OptionComboSelectOptionLinearSnapHelper()
    private lateinit var rightRv: RecyclerView

    private val expiryRvAdapter = ExpiryRvAdapter()
    private val expirySnapHelper = OptionComboSelectOptionLinearSnapHelper()
    private lateinit var expiryRv: RecyclerView

    private val strikeRvAdapter = StrikeRvAdapter()
    private val strikeSnapHelper = OptionComboSelectOptionLinearSnapHelper()
    private lateinit var strikeRv: RecyclerView

    /**
     * Reads the arguments once per instance. The unchecked casts rely on newInstance having stored
     * ArrayLists of these element types; excludeList is appended to, so it starts empty on every
     * new instance.
     */
    @Suppress("UNCHECKED_CAST")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            excludeList.addAll(it.getSerializable(ARG_EXCLUDE_LIST) as List<Triple<Long, String, String>>)
            defaultExpiry = it.getLong(ARG_DEFAULT_EXPIRY)
            defaultStrike = it.getDouble(ARG_DEFAULT_STRIKE)
            defaultRight = it.getString(ARG_DEFAULT_RIGHT)
            allOptions = it.getSerializable(ARG_ALL_OPTIONS) as List<AllOptionsItem>
        }
    }

    /**
     * Inflates without attaching to the container, using an inflater built from the fragment's
     * context rather than the one passed in.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View = LayoutInflater.from(context).inflate(R.layout.fragment_option_combo_select_option, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Gives the selection frame a rounded background with 5 dp corners in the theme's
        // dividerBgColor.
        view.findViewById<View>(R.id.select_frame).background = RoundedRectColorDrawable(ResourceUtil.getColorFromTheme(context, R.attr.dividerBgColor), DensityUtil.dp2px(5F))
        view.findViewById<View>(R.id.cancel).setOnClickListener {
            onCancel?.invoke()
        }
        // This no-argument call resolves to the private onConfirm method, because Kotlin prefers a
        // member function over invoking a property of the same name; that method then invokes the
        // property.
        view.findViewById<View>(R.id.confirm).setOnClickListener { onConfirm() }

        view.findViewById<RecyclerView>(R.id.right_rv).apply {
            this.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
            this.adapter = rightRvAdapter
            rightSnapHelper.attachToRecyclerView(this)
            // The right list only switches fonts while it scrolls; it gets none of the alpha fade
            // that the expiry and strike lists use.
            this.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    recyclerView.layoutManager?.let {
                        updateOptionRightText(rightSnapHelper, it)
                    }
                }

                // Only when scrolling stops is the strike list rebuilt for the right and expiry
                // now in the selection row, then restyled so its rows match their positions.
                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        setStrikeRvAdapterDataWhenScrollChanged()
                        strikeRv.layoutManager?.let {
                            updateOptionKeyOrPriceText(strikeSnapHelper, it)
                        }
                    }
                }
            })

            rightRv = this
        }
        view.findViewById<RecyclerView>(R.id.expiry_rv).apply {
            this.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
            this.adapter = expiryRvAdapter
            expirySnapHelper.attachToRecyclerView(this)
            this.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    recyclerView.layoutManager?.let {
                        updateOptionKeyOrPriceText(expirySnapHelper, it)
                    }
                }

                // Same settle step as the right list: a newly chosen expiry replaces the strike
                // list.
                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        setStrikeRvAdapterDataWhenScrollChanged()
                        strikeRv.layoutManager?.let {
                            updateOptionKeyOrPriceText(strikeSnapHelper, it)
                        }
                    }
                }
            })

            expiryRv = this
        }
        view.findViewById<RecyclerView>(R.id.strike_rv).apply {
            this.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
            this.adapter = strikeRvAdapter
            strikeSnapHelper.attachToRecyclerView(this)
            this.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    recyclerView.layoutManager?.let {
                        updateOptionKeyOrPriceText(strikeSnapHelper, it)
                    }
                }
            })

            // The right and expiry listeners read strikeRv, which would throw if it were still
            // unset when they fire.
            strikeRv = this
        }

        // Both lists must be filled before the default lookups below, which search each adapter's
        // dataList.
        setRightRvAdapterData()
        setExpiryRvAdapterData()
        // Strikes depend on both right and expiry, so without both defaults the strike list starts
        // empty and no list is scrolled.
        if (defaultRight != null && defaultExpiry != null) {
            val strikeDefaultRight = defaultRight!!
            val strikeDefaultExpiry = defaultExpiry!!

            setStrikeRvAdapterData(strikeDefaultRight, strikeDefaultExpiry)

            // Putting index - 1 at the top with zero offset places the default in the second row,
            // the selection row; e.g. PUT sits at index 2 after the leading blank, so index 1 goes
            // to the top. Index 0 is the blank and -1 means not found, and both leave the list at
            // its start.
            rightRvAdapter.dataList.indexOf(defaultRight!!).let { rightRvSelectedIndex ->
                if (rightRvSelectedIndex > 0) {
                    val offsetIndex = rightRvSelectedIndex - 1
                    rightRv.layoutManager.let {
                        if (it is LinearLayoutManager) {
                            it.scrollToPositionWithOffset(offsetIndex, 0)
                        }
                    }
                }
            }
            // The default is formatted as monthly, so it carries no "(W)", and each entry is
            // compared with "(W)" stripped. A weekly or a monthly entry on the same date therefore
            // both match, and the first one found wins.
            formatExpiry(defaultExpiry!!, true).let { expiryDefaultText ->
                expiryRvAdapter.dataList.indexOfFirst { it.replace("(W)", "") == expiryDefaultText }.let { expiryRvSelectedIndex ->
                    if (expiryRvSelectedIndex > 0) {
                        val offsetIndex = expiryRvSelectedIndex - 1
                        expiryRv.layoutManager.let {
                            if (it is LinearLayoutManager) {
                                it.scrollToPositionWithOffset(offsetIndex, 0)
                            }
                        }
                    }
                }
            }
            // Strikes are matched as text against the Double's toString form, so a default of
            // 150.0 looks for the entry "150.0".
            strikeRvAdapter.dataList.indexOf(defaultStrike.toString()).let { strikeRvSelectedIndex ->
                if (strikeRvSelectedIndex > 0) {
                    val offsetIndex = strikeRvSelectedIndex - 1
                    strikeRv.layoutManager.let {
                        if (it is LinearLayoutManager) {
                            it.scrollToPositionWithOffset(offsetIndex, 0)
                        }
                    }
                }
            }
        }
    }

    /**
     * Entries are the enum names in upper case, the exact strings RightRvAdapter compares to pick
     * colors.
     */
    private fun setRightRvAdapterData() {
        rightRvAdapter.setData(listOf(OptRight.CALL.name.uppercase(Locale.getDefault()), OptRight.PUT.name.uppercase(Locale.getDefault())))
    }

    private fun setExpiryRvAdapterData() {
        getExpiryRvAdapterData()?.let {
            expiryRvAdapter.setData(it)
        }
    }

    /**
     * Items missing expiry or isMonth are dropped, and labels keep allOptions order. A null
     * allOptions returns null, which leaves the expiry list as it was. Labels are mapped back to
     * items by formatting again, so two items with the same label resolve to the first one.
     */
    private fun getExpiryRvAdapterData(): List<String>? =
            allOptions?.filter {
                it.expiry != null && it.isMonth != null
            }?.map {
                formatExpiry(it.expiry!!, it.isMonth)
            }

    /**
     * isMonth false appends "(W)"; true or null gives the plain date, so a null isMonth formats
     * like a monthly one.
     */
    private fun formatExpiry(expiry: Long,
                             isMonth: Boolean?): String =
            TimeUtil.toString(expiry, "yyyy/MM/dd") + if (isMonth == false) "(W)" else ""

    /**
     * A null lookup result keeps the previous strike list in place.
     */
    private fun setStrikeRvAdapterData(currentRight: String, currentExpiry: Long) {
        getStrikeRvAdapterData(currentRight, currentExpiry)?.let {
            strikeRvAdapter.setData(it)
        }
    }

    private fun onConfirm() {
        rightSnapHelper.findSnapView(rightRv.layoutManager!!)?.let {
            val selectedRightIndex = rightRv.getChildAdapterPosition(it)
            expirySnapHelper.findSnapView(expiryRv.layoutManager!!)?.let {
                val selectedExpiryIndex = expiryRv.getChildAdapterPosition(it)
                strikeSnapHelper.findSnapView(strikeRv.layoutManager!!)?.let {
                    val selectedStrikeIndex = strikeRv.getChildAdapterPosition(it)

                    val selectedRight = rightRvAdapter.dataList[selectedRightIndex]
                    val selectedExpiryName = expiryRvAdapter.dataList[selectedExpiryIndex]
                    val expiryList = allOptions
                    val selectedExpiry = expiryList?.firstOrNull {
                        it.expiry != null && formatExpiry(it.expiry!!, it.isMonth) == selectedExpiryName
                    }?.expiry
                    val selectedStrike = strikeRvAdapter.dataList[selectedStrikeIndex].toDouble()

                    // With no item matching the label, the callback is skipped.
                    selectedExpiry?.let {
                        onConfirm?.invoke(selectedRight, it, selectedStrike)
                    }
                }
            }
        }
    }

    /**
     * Same lookup as onConfirm but stopping at right and expiry. It runs after either list
     * settles, so the strike list follows the pair then in the selection row.
     */
    private fun setStrikeRvAdapterDataWhenScrollChanged() {
        rightSnapHelper.findSnapView(rightRv.layoutManager!!)?.let {
            val selectedRightIndex = rightRv.getChildAdapterPosition(it)
            expirySnapHelper.findSnapView(expiryRv.layoutManager!!)?.let {
                val selectedExpiryIndex = expiryRv.getChildAdapterPosition(it)
                val selectedRight = rightRvAdapter.dataList[selectedRightIndex]
                val selectedExpiryName = expiryRvAdapter.dataList[selectedExpiryIndex]
                val expiryList = allOptions
                val selectedExpiry = expiryList?.firstOrNull {
                    it.expiry != null && formatExpiry(it.expiry!!, it.isMonth) == selectedExpiryName
                }?.expiry

                selectedExpiry?.let {
                    setStrikeRvAdapterData(selectedRight, it)
                }
            }
        }
    }

    /**
     * Takes the first item whose expiry equals this one exactly, then keeps each strike whose
     * (expiry, strike, right) triple is absent from excludeList. E.g. if excludeList holds (t,
     * "150", "PUT"), strike "150" is hidden for PUT at t but still listed for CALL.
     */
    private fun getStrikeRvAdapterData(currentRight: String,
                                       currentExpiry: Long): List<String>? =
            allOptions?.firstOrNull {
                it.expiry == currentExpiry
            }?.strikes?.filter {
                Triple(currentExpiry, it, currentRight).let { item ->
                    excludeList.any { excludeItem ->
                        item == excludeItem
                    }.not()
                }
            }

    /**
     * A row whose center lies within half a row height of the selection center gets the medium
     * font, and every other row gets the default font; blank padding rows are skipped. E.g. with
     * 40 px rows the tolerance is 20, so a row 25 px off stays in the default font.
     */
    @Suppress("SameParameterValue")
    private fun updateOptionRightText(snapHelper: OptionComboSelectOptionLinearSnapHelper,
                                      layoutManager: RecyclerView.LayoutManager) {
        val recyclerViewCenter = snapHelper.getSelectCenter(layoutManager)
        val tolerance = ResourceUtil.getDimenPixelSize(R.dimen.option_combo_select_option_item_height) / 2

        for (index in 0 until layoutManager.childCount) {
            val child = layoutManager.getChildAt(index)
            if (child is TextView && child.text != "") {
                val distance = snapHelper.getViewCenter(layoutManager, child) - recyclerViewCenter
                if (distance.absoluteValue > tolerance) {
                    child.typeface = ResourceUtil.getDefaultFont(context)
                } else {
                    child.typeface = ResourceUtil.getMediumFont(context)
                }
            }
        }
    }

    /**
     * Applies the same font rule as updateOptionRightText, plus a fade: alpha falls linearly from
     * 1 at the selection center to 0 at three row heights away.
     */
    @Suppress("SameParameterValue")
    private fun updateOptionKeyOrPriceText(snapHelper: OptionComboSelectOptionLinearSnapHelper,
                                           layoutManager: RecyclerView.LayoutManager) {
        val recyclerViewCenter = snapHelper.getSelectCenter(layoutManager)
        val tolerance = ResourceUtil.getDimenPixelSize(R.dimen.option_combo_select_option_item_height) / 2
        // E.g. with 40 px rows the fade spans 120 px, so a row 40 px away gets a ratio of 1 -
        // 40/120 ≈ 0.67 and that alpha.
        val scaleViewMaxDistance = 3F * ResourceUtil.getDimenPixelSize(R.dimen.option_combo_select_option_item_height)

        val maxAlpha = 1F
        val minAlpha = 0F

        val textSize = ResourceUtil.getDimenPixelSize(R.dimen.option_combo_select_option_item_text_size)
        val maxTextScale = 1F
        val minTextScale = 1F

        for (index in 0 until layoutManager.childCount) {
            val child = layoutManager.getChildAt(index)
            if (child is TextView && child.text != "") {
                val distance = snapHelper.getViewCenter(layoutManager, child) - recyclerViewCenter
                if (distance.absoluteValue > tolerance) {
                    child.typeface = ResourceUtil.getDefaultFont(context)
                } else {
                    child.typeface = ResourceUtil.getMediumFont(context)
                }

                val radio =
                        1F - (distance.absoluteValue / scaleViewMaxDistance)
                child.alpha = minAlpha + radio * (maxAlpha - minAlpha)
                child.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize * (minTextScale + radio * (maxTextScale - minTextScale)))
            }
        }
    }

    /**
     * Shared adapter for the three lists. Each row is one TextView showing one string, and the
     * fragment reads dataList directly, so its indexes are adapter positions that include the
     * padding.
     */
    private abstract class BaseRvAdapter : RecyclerView.Adapter<BaseRvAdapter.ViewHolder>() {
        val dataList: MutableList<String> = ArrayList()

        // Blank entries pad the list around the real items.
        fun setData(dataList: List<String>) {
            this.dataList.clear()
            // One leading blank lets the first real item sit in the second row, the selection row,
            // when the list is at its top; with the two trailing blanks, the real items span
            // indexes 1 through size - 3.
            this.dataList.add("")
            this.dataList.addAll(dataList)
            this.dataList.add("")
            this.dataList.add("")
            notifyDataSetChanged()
        }

        /**
         * Rows are built in code at screen width and the fixed item-height dimension. The snap and
         * styling math uses that same dimension as the row size, so the selection row only lines
         * up while the two agree.
         */
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
                ViewHolder(AppCompatTextView(parent.context).apply {
                    setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtil.getDimenPixelSize(R.dimen.option_combo_select_option_item_text_size).toFloat())
                    setTextColor(ResourceUtil.getColorFromTheme(parent.context, android.R.attr.textColorPrimary))
                    setWidth(AndroidUtil.getScreenWidth())
                    setHeight(ResourceUtil.getDimenPixelSize(R.dimen.option_combo_select_option_item_height))
                    gravity = Gravity.CENTER
                })

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            holder.textView.text = dataList[position]
        }

        override fun getItemCount(): Int = dataList.size

        class ViewHolder(val textView: AppCompatTextView) : RecyclerView.ViewHolder(textView)
    }

    /**
     * Colors rows by right: when KernelPrefs.isRedDown() is true, CALL gets color_b6_white and PUT
     * gets color_b7_white, and otherwise the colors swap. Blank rows keep the color of the
     * recycled view, which shows nothing because their text is empty.
     */
    private class RightRvAdapter : BaseRvAdapter() {
        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            super.onBindViewHolder(holder, position)
            holder.textView.let {
                val text = it.text
                if (text == OptRight.CALL.name.uppercase(Locale.getDefault())) {
                    it.setTextColor(ResourceUtil.getColor(if (KernelPrefs.isRedDown()) R.color.color_b6_white else R.color.color_b7_white))
                } else if (text == OptRight.PUT.name.uppercase(Locale.getDefault())) {
                    it.setTextColor(ResourceUtil.getColor(if (KernelPrefs.isRedDown()) R.color.color_b7_white else R.color.color_b6_white))
                }
            }
        }
    }

    private class ExpiryRvAdapter : BaseRvAdapter()

    private class StrikeRvAdapter : BaseRvAdapter()

    /**
     * Snaps vertically so the chosen row's center lands on the selection center, the middle of the
     * second row below the top padding, rather than the middle of the list.
     */
    class OptionComboSelectOptionLinearSnapHelper : LinearSnapHelper() {
        /**
         * Returns only a y distance, the gap between the row's center and the selection center,
         * which the list scrolls through to snap.
         */
        override fun calculateDistanceToFinalSnap(layoutManager: RecyclerView.LayoutManager, targetView: View): IntArray =
                intArrayOf(0, getViewCenter(layoutManager, targetView) - getSelectCenter(layoutManager))

        /**
         * Picks the laid-out child nearest the selection center, skipping blank TextViews so
         * padding can never be chosen; ties keep the earlier child because the comparison is
         * strict. Returns null when no non-blank child is laid out, which callers treat as no
         * selection.
         */
        override fun findSnapView(layoutManager: RecyclerView.LayoutManager): View? {
            var closestChild: View? = null
            val recyclerViewCenter = getSelectCenter(layoutManager)
            var absDistance = Int.MAX_VALUE

            for (i in 0 until layoutManager.childCount) {
                val child = layoutManager.getChildAt(i)
                child?.let {
                    if (it is TextView && it.text.isEmpty()) {
                        return@let
                    }
                    val viewCenter = getViewCenter(layoutManager, it)
                    val distance = (viewCenter - recyclerViewCenter).absoluteValue
                    if (distance < absDistance) {
                        closestChild = it
                        absDistance = distance
                    }
                }
            }

            return closestChild
        }

        /**
         * Top padding plus 1.5 row heights; e.g. with 40 px rows and no padding the center is 40 +
         * 20 = 60 px, the middle of the second row.
         */
        fun getSelectCenter(layoutManager: RecyclerView.LayoutManager): Int =
                getStartAfterPadding(layoutManager) + ResourceUtil.getDimenPixelSize(R.dimen.option_combo_select_option_item_height) + ResourceUtil.getDimenPixelSize(R.dimen.option_combo_select_option_item_height) / 2

        /**
         * Measures a row's center including its decorations and margins, the same basis used for
         * the selection center and the snap distance.
         */
        fun getViewCenter(layoutManager: RecyclerView.LayoutManager, view: View): Int =
                getDecorateStart(layoutManager, view) + getDecoratedMeasurement(layoutManager, view) / 2

        private fun getDecorateStart(layoutManager: RecyclerView.LayoutManager, view: View): Int =
                layoutManager.getDecoratedTop(view) - (view.layoutParams as RecyclerView.LayoutParams).topMargin

        private fun getDecoratedMeasurement(layoutManager: RecyclerView.LayoutManager, view: View): Int {
            val params = view.layoutParams as RecyclerView.LayoutParams
            return layoutManager.getDecoratedMeasuredHeight(view) + params.topMargin + params.bottomMargin
        }

        /**
         * Only the top padding counts, because the lists scroll vertically.
         */
        private fun getStartAfterPadding(layoutManager: RecyclerView.LayoutManager): Int = layoutManager.paddingTop
    }
}
