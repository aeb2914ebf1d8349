/*
 * Compound view for one lock option: an image, a checkable image, a checked text label and a
 * Lottie animation, set up from FingerprintLockPage XML attributes. isChecked keeps all of these
 * parts in step, and reading it returns the label's checked state.
 */
package base.stock.trade.ui.fingerprint

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.CheckedTextView
import android.widget.ImageView
import android.widget.LinearLayout

import base.stock.tools.ResourceUtil
import base.stock.trade.ui.R
import base.stock.widget.CheckableImageView

import com.airbnb.lottie.LottieAnimationView

class FingerprintLockPage @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {
    private val checkBox: CheckedTextView
    private val checkableImageView: CheckableImageView
    private val lottieAnimationView: LottieAnimationView

    /**
     * Setting true colors the label with the white primary color and plays the animation. Setting
     * false restores the theme's primary text color, rewinds the animation to its start and pauses
     * it. The inner check reads the getter, which already holds the new value.
     */
    var isChecked: Boolean
        set(value) {
            checkBox.isChecked = value
            checkableImageView.isChecked = value
            if (isChecked) {
                checkBox.setTextColor(ResourceUtil.getColor(R.color.text_primary_white))
                lottieAnimationView.playAnimation()
            } else {
                checkBox.setTextColor(ResourceUtil.getColorFromTheme(context, android.R.attr.textColorPrimary))
                lottieAnimationView.progress = 0f
                lottieAnimationView.pauseAnimation()
            }
        }
        get() = checkBox.isChecked

    init {
        orientation = VERTICAL
        View.inflate(context, R.layout.layout_fingerprint_lock_page, this)
        checkBox = findViewById(R.id.checkbox)
        checkableImageView = findViewById(R.id.checkable_image)
        lottieAnimationView = findViewById(R.id.animator)
        // Text defaults to empty, Src to finger_page_1 and Checked to false, while AnimationFile
        // has no default; the array is recycled once read.
        val array = context.theme.obtainStyledAttributes(attrs, R.styleable.FingerprintLockPage, defStyleAttr, 0)
        val text = array.getString(R.styleable.FingerprintLockPage_Text) ?: ""
        val src = array.getResourceId(R.styleable.FingerprintLockPage_Src, R.drawable.finger_page_1)
        val lottieFile = array.getString(R.styleable.FingerprintLockPage_AnimationFile)
        lottieAnimationView.setAnimation(lottieFile)
        // Must run after the child views are found, since the setter updates the label, the
        // checkable image and the animation.
        isChecked = array.getBoolean(R.styleable.FingerprintLockPage_Checked, false)
        array.recycle()
        checkBox.text = text
        findViewById<ImageView>(R.id.image)?.setImageResource(src)
    }
}
