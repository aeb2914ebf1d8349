/*
 * A market banner stays hidden until loadDataOnVisible fetches materials for the quotation
 * top-banner group. When it finds any, it shows the first one and wires the button to open its
 * link and the close icon to delete it. It sends exposure and click behavior events tagged with
 * arriveFrom. Loading needs a context that resolves to an AppCompatActivity; otherwise the banner
 * stays hidden.
 */
package com.quaroza.stock.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import base.stock.consts.ArriveFromPosition
import base.stock.tools.component.AndroidUtil
import base.stock.tools.media.ImageLoaderUtil
import base.stock.tools.view.ViewUtil

import com.quaroza.common.ui.R
import com.quaroza.kernel.KernelService
import com.quaroza.kernel.data.account.Process
import com.quaroza.kernel.retrofit.scheduleUIResumed
import com.quaroza.kernel.utils.AppBehaviorPropes
import com.quaroza.kernel.utils.TrackUtils
import com.quaroza.material.data.StreamPopupGroup
import com.quaroza.material.model.StreamPopupMaterialModel

open class MarketTopBanner @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    FrameLayout(context, attrs, defStyleAttr) {
    /**
     * Comes from the arriveFrom XML attribute, with "unknown" as the fallback; it tags tracking
     * and is copied to TrackUtils on click.
     */
    var arriveFrom = "unknown"

    init {
        inflate(context, R.layout.view_market_top_banner, this)
        val ta = context.obtainStyledAttributes(attrs, R.styleable.MarketTopBanner, defStyleAttr, 0)
        arriveFrom = ta.getString(R.styleable.MarketTopBanner_arriveFrom) ?: "unknown"

        ta.recycle()
        // Hidden until a load returns at least one material.
        visibility = View.GONE
    }

    /**
     * Property initializers run after the init block above, so the layout is already inflated;
     * moving these above init would make findViewById fail.
     */
    private val iconView: ImageView = findViewById(R.id.banner_icon)
    private val contentView: TextView = findViewById(R.id.banner_content)
    private val buttonView: TextView = findViewById(R.id.banner_button)
    private val btnClose: View = findViewById(R.id.btn_close)

    fun loadDataOnVisible(){
        // If the context does not resolve to an AppCompatActivity, nothing loads and the banner
        // stays GONE.
        val activity = AndroidUtil.getCurrentActivity(context) as? AppCompatActivity ?:return
        // The error argument is ignored, so a failed load is treated like an empty result and
        // hides the banner.
        StreamPopupMaterialModel.loadMaterialsByGroup(StreamPopupGroup.QuotationTopBanner)
            .scheduleUIResumed(activity)
            .whenComplete { t, _ ->
                if (!t.isNullOrEmpty()) {
                    reportBehavior(false)
                    visibility = View.VISIBLE

                    // Only the first material is displayed, marked and tracked.
                    val item = t.first()
                    val material = item.materialInfo

                    ImageLoaderUtil.loadImage(material.image, iconView)
                    contentView.text = material.titleTextHint
                    buttonView.setText(material.buttonTextHint)

                    buttonView.setOnClickListener {
                        KernelService.androidService.actionId
                        // arriveFrom is stored globally before navigation so that later
                        // open-account tracking can read it.
                        TrackUtils.openAccountArriveFrom = arriveFrom
                        reportBehavior(true)
                        StreamPopupMaterialModel.navigateMaterialLink(activity, material.jumpUrl, material.materialId)
                    }
                    StreamPopupMaterialModel.markMaterial(t.first())
                    ViewUtil.setVisibleOrGone(btnClose,item.materialSettings.displaySettings.isShowCloseButton)
                    // Closing hides the banner, deletes the material by id and localGroupKey, and
                    // records a close statistic.
                    btnClose.setOnClickListener {
                        visibility = View.GONE
                        StreamPopupMaterialModel.deleteMaterial(material.materialId, item.localGroupKey)
                        TrackUtils.onDataStats(item, TrackUtils.MaterialAction.CLOSE, "banner")
                    }
                } else {
                    visibility = View.GONE
                }
            }
    }

    /**
     * Nothing is reported when the current customer has no open-account process. actionStr joins a
     * status prefix with an event suffix; for example, an OPENED status with isClick=true gives
     * "未入金banner点击".
     */
    private fun reportBehavior(isClick: Boolean) {
        val accountCustomerId = KernelService.tradeService.currentAccountCustomerId
        val process = KernelService.openAccountService.getProcessByCustomerId(accountCustomerId)
            ?:return
        val actionStr = (if (process.processStatus.status == Process.OPENED) "未入金" else "未开户") +
            if (isClick) "banner点击" else "banner曝光"
        val propes = AppBehaviorPropes(
            mapOf(
                "pageNm" to "行情",
                "openAnchor" to ArriveFromPosition.getBehaviorType(arriveFrom),
                "frontAction" to actionStr
            )
        )
        TrackUtils.onAppBehavior(propes)
    }


}
