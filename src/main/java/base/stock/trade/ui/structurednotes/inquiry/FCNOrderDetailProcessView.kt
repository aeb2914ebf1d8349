/*
 * Draws a four-step progress timeline for an inquiry, with a name, date and time per step, a node
 * icon per step and connector lines between nodes. After the layout is inflated, callers pass
 * inquiry data to updateProgressUI. It maps the status string to an enum and fills every step
 * whose number is at most that status's step, so later statuses also fill all earlier rows. Step
 * three shows either the quoted or the completed label, depending on the exact status. setDate
 * formats each available timestamp into its row.
 */
package base.stock.trade.ui.structurednotes.inquiry

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import base.stock.tiger.trade.data.structurednotes.FCNInquiryStatus
import base.stock.tiger.trade.data.structurednotes.StructuredNotesInquiryDetailInquiryInfo
import base.stock.tools.ResourceUtil
import base.stock.tools.TimeUtil
import base.stock.tools.visible
import base.stock.tools.lazyFind
import base.stock.tools.hardware.DensityUtil
import base.stock.trade.ui.R

class FCNOrderDetailProcessView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet
) : LinearLayout(context, attrs) {

    /**
     * Each step's text column holds its label, date and time; the four columns mirror each other.
     */
    private val step1TextLayout: LinearLayout by lazyFind(R.id.step1_text_layout)
    private val step1Name: TextView by lazyFind(R.id.step1_name)
    private val step1Date: TextView by lazyFind(R.id.step1_date)
    private val step1Time: TextView by lazyFind(R.id.step1_time)

    private val step2TextLayout: LinearLayout by lazyFind(R.id.step2_text_layout)
    private val step2Name: TextView by lazyFind(R.id.step2_name)
    private val step2Date: TextView by lazyFind(R.id.step2_date)
    private val step2Time: TextView by lazyFind(R.id.step2_time)

    private val step3TextLayout: LinearLayout by lazyFind(R.id.step3_text_layout)
    private val step3Name: TextView by lazyFind(R.id.step3_name)
    private val step3Date: TextView by lazyFind(R.id.step3_date)
    private val step3Time: TextView by lazyFind(R.id.step3_time)

    private val step4TextLayout: LinearLayout by lazyFind(R.id.step4_text_layout)
    private val step4Name: TextView by lazyFind(R.id.step4_name)
    private val step4Date: TextView by lazyFind(R.id.step4_date)
    private val step4Time: TextView by lazyFind(R.id.step4_time)

    /**
     * Node icons sit inside per-step frames; only the icons are made visible below.
     */
    private val step1ImgLayout: FrameLayout by lazyFind(R.id.step1_img_layout)
    private val step1Node: ImageView by lazyFind(R.id.step1_node)

    private val step2ImgLayout: FrameLayout by lazyFind(R.id.step2_img_layout)
    private val step2Node: ImageView by lazyFind(R.id.step2_node)

    private val step3ImgLayout: FrameLayout by lazyFind(R.id.step3_img_layout)
    private val step3Node: ImageView by lazyFind(R.id.step3_node)

    private val step4ImgLayout: FrameLayout by lazyFind(R.id.step4_img_layout)
    private val step4Node: ImageView by lazyFind(R.id.step4_node)

    /**
     * Connectors join consecutive nodes and are marked selected once the later step is reached.
     */
    private val step1to2Line: View by lazyFind(R.id.step1to2_line)
    private val step2to3Line: View by lazyFind(R.id.step2to3_line)
    private val step3to4Line: View by lazyFind(R.id.step3to4_line)

    init {
        LayoutInflater.from(context).inflate(R.layout.view_fcn_order_detail_process, this, true)
    }

    /**
     * Null info or a null status changes nothing. The method only shows views and selects lines
     * and never hides or deselects them, so a later call with an earlier status leaves later steps
     * as they were.
     */
    fun updateProgressUI(inquiryInfo: StructuredNotesInquiryDetailInquiryInfo?) {
        // 根据状态更新过程 UI
        inquiryInfo?.inquiryStatus?.let { inquiryStatus ->
            try {
                // An unknown status name makes valueOf throw before any view is touched, and the
                // empty catch swallows it, so the timeline stays unchanged.
                val inquiryEnum = FCNInquiryStatus.valueOf(inquiryStatus)
                // 已点击发送询价
                if (inquiryEnum.step >= 1) {
                    step1Name.text = context.getString(FCNInquiryStatus.Submitted.nameResId)
                    // A missing timestamp leaves that step's date and time views unset while its
                    // name and node still show.
                    inquiryInfo.submittedTime?.let { setDate(it, step1Date, step1Time) }
                    visible(step1Node)
                }
                // 发行商已收到询价，并开始报价
                if (inquiryEnum.step >= 2) {
                    step2Name.text = context.getString(FCNInquiryStatus.Quoting.nameResId)
                    inquiryInfo.quotingTime?.let { setDate(it, step2Date, step2Time) }
                    visible(step2Node)
                    step1to2Line.isSelected = true
                }
                // 如果状态是已报价，需要多展示一个 已报价 步骤点
                if (inquiryEnum.step >= 3) {
                    // Compared by name, so only the exact Quoted status takes this branch; every
                    // other status with step three or more shows Completed.
                    if (inquiryStatus == FCNInquiryStatus.Quoted.name) {
                        // 已报价
                        step3Name.text = context.getString(FCNInquiryStatus.Quoted.nameResId)
                        inquiryInfo.quotedTime?.let { setDate(it, step3Date, step3Time) }
                        // Quoted draws the 2-to-3 connector with the theme's dotted drawable at
                        // 2.5dp and leaves it unselected, while the other branch uses the solid
                        // drawable at 2dp and selects it.
                        step2to3Line.layoutParams.height = DensityUtil.dp2px(2.5f)
                        step2to3Line.background =
                            ResourceUtil.getDrawableFromTheme(step2to3Line.context, R.attr.icStepDotLine)

                    } else {
                        // 已完成
                        step3Name.text = context.getString(FCNInquiryStatus.Completed.nameResId)
                        inquiryInfo.completedTime?.let { setDate(it, step3Date, step3Time) }
                        step2to3Line.layoutParams.height = DensityUtil.dp2px(2.0f)
                        step2to3Line.isSelected = true
                        step2to3Line.background =
                            ResourceUtil.getDrawableFromTheme(step2to3Line.context, R.attr.icStepLine)
                    }
                    visible(step3Node)
                }
                // 已失效
                if (inquiryEnum.step >= 4) {
                    step4Name.text = context.getString(FCNInquiryStatus.Expired.nameResId)
                    inquiryInfo.expiredTime?.let { setDate(it, step4Date, step4Time) }
                    visible(step4Node)
                    step3to4Line.isSelected = true
                }
            } catch (ex: Exception) {
            }
        }
    }

    /**
     * Both views show only when a timestamp exists. The date text comes from TimeUtil.toDate, and
     * the time is formatted as 24-hour HH:mm:ss.
     */
    private fun setDate(date: Long, dateTv: TextView, timeTv: TextView) {
        dateTv.text = TimeUtil.toDate(date)
        visible(dateTv)
        timeTv.text = TimeUtil.toString(date, "HH:mm:ss")
        visible(timeTv)
    }
}
