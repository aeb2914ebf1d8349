/*
 * Shows a company's description text with a fold/unfold toggle. setStockDetail picks a loader by
 * market and resets a fresh view holder. Once the future completes, scheduleUIResumed with the
 * given lifecycle hands the result to that holder, and a failure shows a no-data message instead.
 * After layout, the holder decides whether the toggle is needed at all.
 */
package com.quaroza.stockdetail.ui.widget

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import base.stock.tools.ResourceUtil
import base.stock.tools.visibleOrGone
import base.stock.tools.view.TextViewUtil
import com.quaroza.kernel.data.IBContract
import com.quaroza.kernel.data.quote.fundamental.CompanyProfile
import com.quaroza.kernel.retrofit.scheduleUIResumed
import com.quaroza.kernel.utils.TrackUtils
import com.quaroza.quote.model.FundamentalModel
import com.quaroza.stockdetail.R
import java8.util.concurrent.CompletableFuture

class CompanyProfileView : FrameLayout {
    protected var companyProfile: CompanyProfile? = null

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        LayoutInflater.from(context).inflate(R.layout.widget_item_company_profile, this, true)
    }

    var activity: Activity? = null

    fun setStockDetail(contract: IBContract, lifecycle: Lifecycle, activity: FragmentActivity) {
        this.activity = activity
        val profileViewHolder = USHKStockDataTypeViewHolder(this)
        profileViewHolder.reset()
        val future: CompletableFuture<CompanyProfile>
        // A-share contracts load by contract.key, while all others pass the whole contract.
        if (contract.isCn) {
            future = FundamentalModel.loadAStockPublicityCondition(contract.key)
        } else {
            future = FundamentalModel.loadStockCompanyProfile(contract)
        }
        scheduleUIResumed(future, lifecycle)
            .whenComplete { companyProfile, throwable ->
                if (throwable == null) {
                    profileViewHolder.bindData(companyProfile)
                } else {
                    profileViewHolder.itemView.findViewById<TextView>(R.id.text_company_desc_value).text =
                        resources.getText(R.string.common_no_data_1)
                }
            }
        // Visibility is set right away, before the load finishes, and keeps the view only for
        // stocks that are not indexes.
        visibleOrGone(this, contract.isStock && !contract.isIndex())
    }

    inner class USHKStockDataTypeViewHolder(val itemView: View) {

        private val textIntroValue by lazy { itemView.findViewById<TextView>(R.id.text_company_desc_value) }
        private val textMore by lazy { itemView.findViewById<TextView>(R.id.text_company_desc_more) }

        /**
         * Runs on every setStockDetail call, so the text, line limit and toggle label from an
         * earlier contract do not linger while the new load is pending.
         */
        fun reset() {
            textIntroValue.text = ""
            textIntroValue.maxLines = 5
            textMore.text = ResourceUtil.getString(R.string.common_unfold)
        }

        fun bindData(companyProfile: CompanyProfile) {
            // A null or empty description gets the no-data text, and no click listener is set
            // here.
            if (companyProfile.description == null || companyProfile.description!!.length <= 0) {
                textIntroValue.text = resources.getText(R.string.common_no_data_1)
            } else {
                textIntroValue.text = companyProfile.description
                textMore.setOnClickListener(View.OnClickListener {
                    // Int.MAX_VALUE marks the expanded state: a click then collapses the text to
                    // five lines, and otherwise it expands it without a limit.
                    if (textIntroValue.maxLines == Int.MAX_VALUE) {
                        TrackUtils.onAppBehavior(
                            "标的详情页",
                            "公司-资料TAB-公司简介收起"
                        )
                        textIntroValue.maxLines = 5
                        textMore.text = ResourceUtil.getString(R.string.common_unfold)
                    } else {
                        TrackUtils.onAppBehavior(
                            "标的详情页",
                            "公司-资料TAB-公司简介展开"
                        )
                        textIntroValue.maxLines = Int.MAX_VALUE
                        textMore.text = ResourceUtil.getString(R.string.common_fold)
                    }
                })
            }
            // Posting defers the check until after the pending layout, because whether the text is
            // ellipsized is only known once it has been measured; the toggle shows only when the
            // text is cut off.
            post {
                visibleOrGone(
                    textMore,
                    TextViewUtil.isTextViewEllipsized(textIntroValue)
                )
            }
            textIntroValue.requestLayout()
        }
    }
}
