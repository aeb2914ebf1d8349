/*
 * Builds an empty-state placeholder that stacks an icon (a drawable, or a PAG animation loaded
 * from assets), an optional title, a description and a button. The constructor inflates the layout
 * and reads the CommonEmptyView styleable attributes to choose the icon, the title style and a
 * screen type. The screen type then sets the padding, the icon height and the button margin.
 * Callers change the text, button and icon through the public setters afterwards. setIconType
 * records the type that setVisibility reads to restart the animation whenever the view becomes
 * visible.
 */
package com.quaroza.stock.ui.widget

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import base.stock.tools.ResourceUtil
import base.stock.tools.gone
import base.stock.tools.visible
import base.stock.tools.hardware.DensityUtil
import base.stock.tools.view.TextViewUtil
import base.stock.tools.view.ViewUtil
import base.stock.widget.TigerPAGView
import com.quaroza.common.ui.R
import org.libpag.PAGFile

class CommonEmptyView @JvmOverloads constructor(
        context: Context,
        attributeSet: AttributeSet? = null,
        defStyle: Int = 0
) : LinearLayout(context, attributeSet, defStyle) {

    /**
     * Each imageId is a theme attribute. When usePag is true, the attribute resolves to a string
     * naming a PAG asset instead of a drawable, and only PushClosed sets it. The XML emptyType
     * integer is used as an index into this order, so reordering entries changes which icon a
     * layout gets.
     */
    enum class EmptyType(val imageId: Int, val usePag: Boolean = false) {
        NoContent(R.attr.commonEmptyNoContent),
        NoSearchResult(R.attr.commonEmptyNoSearchResult),
        NoMessage(R.attr.commonEmptyNoMessage),
        PushClosed(R.attr.commonEmptyPushClosed,true),
        NoPost(R.attr.commonEmptyNoPost),
        NoFans(R.attr.commonEmptyNoFans),
        NoFollow(R.attr.commonEmptyNoFollow),
        NoQuestion(R.attr.commonEmptyNoQuestion),
        NoComment(R.attr.commonEmptyNoComment),
        NoNetWork(R.attr.icNetworkError),
        NoWealth(R.attr.commonEmptyNoWealth);
    }

    /**
     * Highlight keeps whatever title style the inflated layout defines, and only Normal restyles
     * the title.
     */
    enum class EmptyTextType {
        Highlight,
        Normal
    }//重点文案,常规文案

    enum class EmptyScreenType {
        FullScreen,//全屏
        Component,//组件
        SmallComponent,//小型组件
        OnlyText//只展示文案
    }

    /**
     * Assigned in init through setIconType, so setVisibility can read it on later calls.
     */
    private lateinit var emptyType: EmptyType

    private val layoutEmpty: View
    private val imageView: ImageView
    private val pagView: TigerPAGView
    private val titleView: TextView
    private val contentView: TextView
    private val buttonView: TextView

    init {
        orientation = VERTICAL
        gravity = Gravity.CENTER_HORIZONTAL
        inflate(context, R.layout.layout_common_empty_view, this)

        layoutEmpty = findViewById(R.id.layout_empty)
        imageView = findViewById(R.id.common_empty_view_image)
        pagView = findViewById(R.id.common_empty_view_pag)
        titleView = findViewById(R.id.common_empty_view_title)
        contentView = findViewById(R.id.common_empty_view_content)
        buttonView = findViewById(R.id.common_empty_view_button)

        val array = context.obtainStyledAttributes(attributeSet, R.styleable.CommonEmptyView, defStyle, 0)
        // A missing attribute gives 0, which maps to NoContent, Highlight and FullScreen. An
        // integer outside an enum's range throws when it is used as an index.
        val iconTypeId = array.getInt(R.styleable.CommonEmptyView_emptyType, 0)
        setIconType(EmptyType.values()[iconTypeId])
        val titleTypeId = array.getInt(R.styleable.CommonEmptyView_emptyTextType, 0)
        setTitleType(EmptyTextType.values()[titleTypeId])

        val screenTypeId = array.getInt(R.styleable.CommonEmptyView_emptyScreenType, 0)
        val screenType = EmptyScreenType.values()[screenTypeId]

        setTitle(array.getString(R.styleable.CommonEmptyView_emptyTitle))
        setDescription(array.getString(R.styleable.CommonEmptyView_emptyDescription))

        array.recycle()

        // This runs after setTitle, so it hides a title set from XML. A later setTitle call with
        // text shows the title again, and only the description stays visible by default.
        if (EmptyScreenType.OnlyText == screenType) {
            //只展示文案，隐藏其余控件
            layoutEmpty.gone()
            imageView.gone()
            pagView.gone()
            titleView.gone()
            buttonView.gone()
        }

        // Worked values: FullScreen gives 80dp top and 0dp bottom padding, Component and
        // SmallComponent give 20dp and 0dp, and OnlyText gives 30dp on both sides.
        setPaddingVertical(when (screenType) {
            EmptyScreenType.FullScreen -> 80f
            EmptyScreenType.Component, EmptyScreenType.SmallComponent -> 20f
            EmptyScreenType.OnlyText -> 30f //占位比较靠近中间
        }, if (EmptyScreenType.OnlyText == screenType) 30f else 0f)

        // The container gets the same height as the image so that the PAG view, which lives in the
        // container, is sized to match.
        if (EmptyScreenType.SmallComponent == screenType) {
            //小型的展示，设置小一点的Icon
            ViewUtil.setViewHeight(imageView, DensityUtil.dp2px(80f))
            ViewUtil.setViewHeight(layoutEmpty, DensityUtil.dp2px(80f))
        } else {
            //默认大一点的Icon
            ViewUtil.setViewHeight(imageView, DensityUtil.dp2px(145f))
            ViewUtil.setViewHeight(layoutEmpty, DensityUtil.dp2px(145f))
        }
        // These are dimension resource ids, not pixel values.
        ViewUtil.setMarginTop(buttonView, if (EmptyScreenType.FullScreen == screenType) R.dimen.dp_40 else R.dimen.dp_20)
    }

    private fun setTitleType(emptyTextType: EmptyTextType) {
        when (emptyTextType) {
            EmptyTextType.Normal -> {
                titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
                titleView.typeface = ResourceUtil.getDefaultFont(context)
                titleView.setTextColor(ResourceUtil.getColorFromTheme(context, R.attr.colorB3))
            }
            else -> {
            }
        }
    }

    /**
     * Top and bottom are in dp and converted to pixels. The horizontal padding is always 40dp.
     */
    fun setPaddingVertical(top: Float, bottom: Float) {
        setPadding(DensityUtil.dp2px(40f), DensityUtil.dp2px(top), DensityUtil.dp2px(40f), DensityUtil.dp2px(bottom))
    }

    override fun setVisibility(visibility: Int) {
        super.setVisibility(visibility)
        // The animation is reset to progress 0 before playing, so each time the view is shown it
        // starts from the beginning. Drawable icons need nothing here.
        if (visibility == View.VISIBLE) {
            if (emptyType.usePag) {
                pagView.setProgress(0.0)
                pagView.play()
            }
        }
    }

    fun setTitle(title: String?) {
        // TextUtils.isEmpty treats null and "" as empty, so a whitespace-only title is still
        // shown.
        if (TextUtils.isEmpty(title)) {
            titleView.gone()
        } else {
            titleView.visible()
            titleView.text = title
        }
    }

    fun setDescription(description: CharSequence?) {
        if (TextUtils.isEmpty(description)) {
            contentView.gone()
        } else {
            contentView.visible()
            contentView.text = description
        }
        // This is applied on every call, even when the description is hidden, so link spans in the
        // text respond to taps.
        TextViewUtil.setLinkMovementMethod(contentView)
    }

    /**
     * Empty text hides the button but leaves any earlier listener attached. A null listener with
     * text keeps the previous listener.
     */
    fun setButton(text: CharSequence?, listener: OnClickListener?) {
        if (TextUtils.isEmpty(text)) {
            buttonView.gone()
        } else {
            buttonView.visible()
            buttonView.text = text
            if (listener != null) {
                buttonView.setOnClickListener(listener)
            }
        }
    }

    fun setIconType(emptyType: EmptyType) {
        this.emptyType = emptyType
        // If the view is not visible yet, the animation waits for setVisibility(VISIBLE) to start
        // it.
        if (emptyType.usePag) {
            imageView.gone()
            pagView.visible()
            val pagFile = PAGFile.Load(context.assets, ResourceUtil.getStringByAttr(context, emptyType.imageId))
            pagView.setComposition(pagFile)
            pagView.setRepeatCount(0)
            if (this.visibility == VISIBLE) pagView.play()
        } else {
            imageView.visible()
            imageView.setImageDrawable(ResourceUtil.getDrawableFromAttr(this, emptyType.imageId))
        }
    }

    /**
     * A later setIconType call makes one of the two icon views visible again.
     */
    fun hideImageView() {
        imageView.gone()
        pagView.gone()
    }
}
