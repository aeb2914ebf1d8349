/*
 * An abstract LinearLayout that shows a name and a value and, when clicked, opens a
 * CustomDismissPopupWindow below an anchor view that lists the strings in selection. Subclasses
 * supply the layout id and the root, name and value views. The attrs constructor inflates that
 * layout and styles the name from XML attributes. Picking a row writes it into the value view and
 * notifies the listeners only when the text changed. While the popup is open the view is selected,
 * which turns on the optional bottom bar and the up-arrow icon; dismissal reverses both.
 */
package com.quaroza.stock.ui.widget

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.drawable.ColorDrawable
import android.text.TextUtils
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import base.stock.tools.ResourceUtil
import base.stock.tools.unwrapTigerContext
import base.stock.tools.hardware.DensityUtil
import base.stock.tools.view.setTextMedium
import base.stock.tools.view.ViewUtil

import com.quaroza.common.ui.R
import com.quaroza.stock.ui.adapter.MyArrayAdapter
import com.quaroza.stock.ui.fullheight.MaxHeightListView

abstract class KeyValueSpinnerParent : LinearLayout {
    private val bottomIndicatorPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val bottomIndicatorHeight = DensityUtil.dp2px(1f).toFloat()
    private var showBottomIndicator = false
    internal lateinit var popupWindow: CustomDismissPopupWindow
    var selection: List<String>? = ArrayList<String>()
    private lateinit var adapter: SelectionAdapter
    /**
     * When positive, a click posts showPopupList on the view's handler after this many
     * milliseconds instead of opening it at once.
     */
    var delayMillis: Long = 0L
    var onViewClickListener: View.OnClickListener? = null
    var onItemSelectedListener: OnItemSelectedListener? = null
    var onItemSelectedByPositionListener: OnItemSelectedByPositionListener? = null

    private var mode: Int = 0
    /**
     * Must be set through init before the first click, because showPopupList reads it to size and
     * place the popup.
     */
    private lateinit var anchorView: View
    abstract var root: LinearLayout
    abstract var tvValue: TextView
    abstract var tvName: TextView
    abstract var layoutId: Int
    /**
     * Told to expand when the popup opens and to collapse when it is dismissed; when null, both
     * steps are skipped.
     */
    var helper: KeyValueSpinnerExpandHelper? = null

    /**
     * Renders each row with medium text and the selected icon when the row equals currentItem, and
     * with the default font and no icon otherwise.
     */
    class SelectionAdapter(context: Context, resource: Int) : MyArrayAdapter<String>(context, resource) {
        private var currentItem: String? = null
        private var mListItem: TextView? = null
        private var mSelectState: ImageView? = null
        fun setCurrentItem(item: String) {
            currentItem = item
        }

        /**
         * Recycled rows keep their previous style and icon, so both branches set the typeface and
         * the image explicitly.
         */
        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            var view: View
            if (convertView != null) {
                view = convertView
            } else {
                view = ViewUtil.newInstance(context, R.layout.list_item_filter_selection)
            }
            mListItem = view.findViewById(R.id.list_item) as TextView
            mSelectState = view.findViewById(R.id.select_state) as ImageView
            val item = getItem(position)
            if (currentItem == item) {
                mListItem!!.setTextMedium(true)
                mSelectState!!.setImageResource(ResourceUtil.getDrawableResId(context, R.attr.itemSelectedIcon))
            } else {
                mListItem!!.typeface = ResourceUtil.getDefaultFont(context)
                mSelectState!!.setImageResource(0)
            }
            mListItem!!.text = item
            return view
        }
    }

    var value: String
        get() = tvValue.text.toString()
        set(value) {
            tvValue.setText(value)
        }

    constructor(context: Context) : super(context) {
        bottomIndicatorPaint.color = ResourceUtil.getColor(ResourceUtil.getDrawableResId(context, R.attr.colorB1))
        bottomIndicatorPaint.style = Paint.Style.FILL
        adapter = SelectionAdapter(context, 0)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        bottomIndicatorPaint.color = ResourceUtil.getColor(ResourceUtil.getDrawableResId(context, R.attr.colorB1))
        bottomIndicatorPaint.style = Paint.Style.FILL
        adapter = SelectionAdapter(context, 0)
        // Reads the abstract layoutId, root and tvName while the base class is still being
        // constructed, so subclass overrides must be computed getters that do not depend on
        // subclass fields.
        LayoutInflater.from(context).inflate(layoutId, this)
        popupWindow = CustomDismissPopupWindow(context, true)
        // onViewClickListener runs on every click, before the popup is opened or scheduled.
        setOnClickListener { view ->
            onViewClickListener?.onClick(view)
            if (delayMillis <= 0) {
                showPopupList()
            } else {
                handler.postDelayed({ showPopupList() }, delayMillis)
            }
        }
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.KeyValueSpinnerParent, 0, 0)
        tvName.text = typedArray.getString(R.styleable.KeyValueSpinnerParent_name)
        tvName.setTextColor(typedArray.getColor(R.styleable.KeyValueSpinnerParent_nameTextColor,
                ResourceUtil.getColorFromTheme(context, R.attr.colorB2)))
        tvName.setTextSize(TypedValue.COMPLEX_UNIT_PX, typedArray.getDimensionPixelSize(R.styleable.KeyValueSpinnerParent_nameTextSize,
                ResourceUtil.getDimenPixelSize(context, R.dimen.text_size_micro)).toFloat())
        // An attribute value of 1 (also the default) centres the content, 2 aligns it to the end
        // and centres it vertically, and any other value only centres it vertically.
        var gravity: Int = typedArray.getInt(R.styleable.KeyValueSpinnerParent_gravity, 1)
        if (gravity == 1) {
            gravity = Gravity.CENTER
        } else if (gravity == 2) {
            gravity = Gravity.END or Gravity.CENTER_VERTICAL
        } else {
            gravity = Gravity.CENTER_VERTICAL
        }
        root.gravity = gravity
        showBottomIndicator = typedArray.getBoolean(R.styleable.KeyValueSpinnerParent_showBottomIndicator, false)
        typedArray.recycle()
    }

    /**
     * Drawn after the children so the bar lies on top of them: a band bottomIndicatorHeight (1dp)
     * tall across the full measured width at the bottom edge, painted only while the view is
     * selected.
     */
    override fun dispatchDraw(canvas: Canvas?) {
        super.dispatchDraw(canvas)
        if (showBottomIndicator && isSelected && canvas != null) {
            canvas.drawRect(0f, height.toFloat() - bottomIndicatorHeight,
                    measuredWidth.toFloat(), height.toFloat(), bottomIndicatorPaint)
        }
    }

    /**
     * Null or empty input leaves the highlighted row unchanged.
     */
    fun setCurrentSelection(selection: String?) {
        if (!TextUtils.isEmpty(selection)) {
            adapter.setCurrentItem(selection!!)
        }
    }

    /**
     * Builds a new content view on each call but reuses the one adapter and popup window, so
     * listeners set on the popup are replaced each time.
     */
    private fun showPopupList() {
        var activity: Activity? = null
        var ctx = unwrapTigerContext(context)
        // walk up the wrapper chain to find the hosting activity
        while (ctx != null) {
            if (Activity::class.java.isAssignableFrom(ctx.javaClass)) {
                activity = ctx as Activity
                break
            }
            if (ctx is ContextWrapper && ctx.baseContext != null) {
                ctx = unwrapTigerContext(ctx.baseContext)
            } else {
                break
            }
        }
        // Returns without showing anything when the hosting activity is finishing; when no
        // activity is found in the chain, the popup is still shown.
        if (activity != null && activity.isFinishing) {
            return
        }
        tvName.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                ResourceUtil.getDrawableResId(context, R.attr.triangleUpIcon), 0)
        val contentView = ViewUtil.newInstance(context, R.layout.view_key_value_spinner_single_line_dialog)
        val listView = contentView.findViewById(R.id.list_view) as MaxHeightListView
        listView.divider = null
        val currentValue = tvValue.text.toString()
        // When the current value is not in selection, the adapter keeps whichever row it
        // highlighted before.
        if (selection != null && selection!!.contains(currentValue)) {
            adapter.setCurrentItem(currentValue)
        }
        adapter.addAllAfterClear(selection)
        listView.adapter = adapter
        // Listeners fire only when the text differs from before, so picking the item already shown
        // just closes the popup.
        listView.setOnItemClickListener { _, _, position, _ ->
            val oldValue = tvValue.text.toString()
            tvValue.setText(adapter.getItem(position))
            if (!TextUtils.equals(oldValue, tvValue.text.toString())) {
                if (onItemSelectedListener != null) {
                    onItemSelectedListener!!.onItemSelected(tvValue.text.toString())
                }
                if (onItemSelectedByPositionListener != null) {
                    onItemSelectedByPositionListener!!.onItemSelected(tvValue.text.toString(), position)
                }
            }
            popupWindow.dismiss()
        }
        popupWindow.setOnDismissListener({
            isSelected = false
            tvName.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                    ResourceUtil.getDrawableResId(context, R.attr.triangleDownIcon), 0)
            helper?.collapse(this@KeyValueSpinnerParent)
        })
        val rootView = anchorView.rootView
        val rootBounds = Rect()
        rootView.getWindowVisibleDisplayFrame(rootBounds)
        val rootHeight = rootBounds.height()
        // Anchor top measured inside the visible frame. Example: anchor at screen y 300, root at
        // 0, frame top 80 gives y 220; a frame height of 2000 leaves 1780, and an anchor 100 tall
        // gives a popup height of 1680.
        val y = ViewUtil.getLocationOnScreen(anchorView)[1] - ViewUtil.getLocationOnScreen(rootView)[1] - rootBounds.top
        val rect = rootHeight - y
        popupWindow.height = rect - anchorView.height
        popupWindow.width = ViewGroup.LayoutParams.MATCH_PARENT
        val minWidth = DensityUtil.dp2px(context, 288f)
        val maxWidth = (popupWindow.height - rootBounds.height() * 0.3f).toInt()
        // The list is capped at the larger of 288dp and the popup height less 30% of the visible
        // frame; with the numbers above, 1680 - 600 = 1080 px, which wins over 864 px at density
        // 3.
        listView.maxHeight = Math.max(minWidth, maxWidth)
        popupWindow.contentView = contentView
        popupWindow.isOutsideTouchable = true
        popupWindow.isTouchable = true
        popupWindow.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        listView.startAnimation(ResourceUtil.getAnimation(context, R.anim.pop_up_anim_enter))
        // Plays the exit animation on the list, calls forceDismiss when it ends, and returns true
        // from interceptDismiss.
        popupWindow.setDismissInterceptor(object : CustomDismissPopupWindow.DismissInterceptor {
            override fun interceptDismiss(): Boolean {
                val popUpAnimExit = ResourceUtil.getAnimation(context, R.anim.pop_up_anim_exit)
                popUpAnimExit.setAnimationListener(object : Animation.AnimationListener {
                    override fun onAnimationStart(animation: Animation) {

                    }

                    override fun onAnimationEnd(animation: Animation) {
                        popupWindow.forceDismiss()
                    }

                    override fun onAnimationRepeat(animation: Animation) {

                    }

                })
                listView.startAnimation(popUpAnimExit)
                return true
            }
        })
        popupWindow.showAsDropDown(anchorView, 0, 0, Gravity.BOTTOM)
        // Set after showing, so dispatchDraw paints the bottom bar while the popup is open; the
        // dismiss listener clears it again.
        isSelected = true
        helper?.expand(this)

        // A tap on the grey_layer view calls dismiss, the same call a row choice makes.
        val view = contentView.findViewById<View>(R.id.grey_layer)
        view.setOnClickListener { popupWindow.dismiss() }
    }

    /**
     * 0 when selection is null; otherwise the index of the shown value, or -1 when that value is
     * absent.
     */
    val selectIndex: Int
        get() {
            if (selection == null) {
                return 0
            }
            return selection!!.indexOf(value)
        }

    fun init(anchorView: View) {
        this.anchorView = anchorView
    }

    /**
     * Same as the one-argument init, and also sets the click delay used before opening the popup.
     */
    fun init(anchorView: View, delayMillis: Long) {
        this.anchorView = anchorView
        this.delayMillis = delayMillis
    }

    fun interface OnItemSelectedListener {
        fun onItemSelected(item: String)
    }

    fun interface OnItemSelectedByPositionListener {
        fun onItemSelected(item: String, position: Int)
    }

    companion object {

        const val ANIM_DURATION: Long = 200
    }

}
