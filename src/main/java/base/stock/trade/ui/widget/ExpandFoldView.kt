/*
 * A bar that toggles a section between a folded and an expanded height. A click flips isExpanding,
 * runs expandOrFold and then notifies the listener. expandOrFold updates the label, then either
 * jumps straight to the target height and arrow angle or animates both over 500 ms. Each height
 * step goes through onHeightUpdate so the host can resize the section. foldingHeight and
 * expandingHeight start at -1 and must be set, normally through init, before the first toggle. The
 * "view all" text reports onViewMoreClick and, like an animated toggle, sends a tracking event
 * carrying modelName.
 */
package base.stock.trade.ui.widget

import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import base.stock.tools.FontScaleType
import base.stock.tools.FontScaleUtil
import base.stock.tools.ResourceUtil
import base.stock.tools.hardware.DensityUtil
import base.stock.tools.view.ViewUtil
import base.stock.trade.ui.R

import com.quaroza.kernel.utils.TrackUtils

/**
 * Toggle bar that expands or folds a section, reporting the animated height via [onHeightUpdate]
 * and rotating an arrow.
 */
class ExpandFoldView(context: Context, attr: AttributeSet) :
    RelativeLayout(FontScaleUtil.createContextWithMaxScale(context, FontScaleType.Normal), attr) {
    /**
     * The lazy lookups resolve on first access, which must come after the inflate in the init
     * block.
     */
    private val txtExpandFold: TextView by lazy { findViewById(R.id.txt_expand_fold) }
    private val imvArrow: ImageView by lazy { findViewById(R.id.imv_arrow) }
    private val txtViewAll: TextView by lazy { findViewById(R.id.txt_view_all) }
    /**
     * Holds the target state: the click handler flips it before expandOrFold reads it.
     */
    var isExpanding = false
    /**
     * Receives absolute heights between foldingHeight and expandingHeight; with no callback set,
     * no height change happens anywhere.
     */
    var onHeightUpdate: ((Float) -> Unit)? = null
    var listener: OnChangeListener? = null
    var expandingHeight = -1f
    var foldingHeight = -1f
    /**
     * Only used as the "modelName" value in tracking events.
     */
    var modelName = ""

    /**
     * Created on the first animated toggle and reused afterwards through setFloatValues.
     */
    private lateinit var heightAnimator: ValueAnimator
    private lateinit var arrowRotateAnimator: ObjectAnimator

    init {
        // Inflates with this.context, the FontScaleUtil-wrapped context passed to the superclass,
        // not the raw constructor argument.
        LayoutInflater.from(this.context).inflate(R.layout.widget_expand_fold, this, true)

        // The order matters: state flips, the animation starts, and only then does the listener
        // see the new value.
        setOnClickListener {
            isExpanding = !isExpanding
            expandOrFold()
            listener?.onChanged(isExpanding)
        }

        txtViewAll.setOnClickListener {
            listener?.onViewMoreClick()
            TrackUtils.onActionClick("首页", "查看全部按钮", mapOf("modelName" to modelName))
        }

        // Posted so the height is set after the view is queued for layout, fixing the bar at 44dp.
        post {
            ViewUtil.setViewHeight(this, DensityUtil.dp2px(44f))
        }
    }

    /**
     * The lambda runs with this view as receiver, e.g. { foldingHeight = 200f; expandingHeight =
     * 600f }. Only the label, arrow and flag are set here; no height is reported, so the host must
     * apply the starting height itself.
     */
    fun init(wantToExpand: Boolean, initFoldingAndExpandingHeight: ExpandFoldView.() -> Unit, changeListener: OnChangeListener) {
        initFoldingAndExpandingHeight.invoke(this)
        listener = changeListener
        if (wantToExpand) {
            txtExpandFold.text = ResourceUtil.getString(R.string.common_fold)
            // 180° matches the expanded end angle in expandOrFold; the folded branch leaves the
            // rotation as it was.
            imvArrow.rotation = 180f
            isExpanding = true
        } else {
            txtExpandFold.text = ResourceUtil.getString(R.string.common_view_more)
            isExpanding = false
        }
    }

    fun expandOrFold(withAnimator: Boolean = true) {
        // These defaults describe folding, with the arrow going from 180° to 0°; the expanding
        // branch swaps them.
        var fromArrowDegree = 180f
        var toArrowDegree = 0f
        val fromHeight : Float
        val toHeight : Float
        val textResId : Int
        val action : String
        // Example: with foldingHeight 200 and expandingHeight 600, expanding animates the height
        // 200→600 and the arrow 0°→180°, and folding reverses both.
        if (isExpanding) {
            fromHeight = foldingHeight
            toHeight = expandingHeight
            textResId = R.string.common_fold
            action = "模块展开按钮"
            fromArrowDegree = 0f
            toArrowDegree = 180f
        } else {
            fromHeight= expandingHeight
            toHeight = foldingHeight
            textResId = R.string.common_view_more
            action = "模块收起按钮"
        }
        txtExpandFold.text = ResourceUtil.getString(textResId)

        // Without animation the final height and angle are applied at once and no tracking event
        // is sent.
        if (!withAnimator) {
            onHeightUpdate?.invoke(toHeight)
            imvArrow.rotation = toArrowDegree
            return
        }

        // The first call builds the animator from these values; later calls only replace the
        // values on the existing animator.
        if (!::heightAnimator.isInitialized) {
            heightAnimator = ValueAnimator.ofFloat(fromHeight, toHeight)
        } else {
            heightAnimator.setFloatValues(fromHeight, toHeight)
        }
        heightAnimator.duration = 500
        heightAnimator.start()
        heightAnimator.addUpdateListener {
            onHeightUpdate?.invoke(it.animatedValue as Float)
        }

        if (!::arrowRotateAnimator.isInitialized) {
            arrowRotateAnimator = ObjectAnimator.ofFloat(imvArrow, "rotation", fromArrowDegree, toArrowDegree)
        } else {
            arrowRotateAnimator.setFloatValues(fromArrowDegree, toArrowDegree)
        }
        arrowRotateAnimator.duration = 500
        arrowRotateAnimator.start()

        if (withAnimator) {
            TrackUtils.onActionClick("首页", action, mapOf("modelName" to modelName))
        }
    }

    interface OnChangeListener{
        fun onChanged(isExpanding: Boolean)
        fun onViewMoreClick()
    }
}
