/*
 * Shows a confirmation screen for a currency conversion tied to a repayment, built only from
 * string arguments that newInstance packs into a Bundle and the lazy properties read back.
 * onCreateView inflates the layout and fills its text views. It wires two expand/collapse sections
 * whose arrow icons rotate with the animation, colors negative detail amounts, and shows the fee
 * row only when a fee was passed. Cancel and confirm taps go to the nullable onCancelClick and
 * onConfirmClick callbacks after a fast-click check, so the host must assign them for the buttons
 * to have any effect.
 */
package base.stock.trade.ui.currecyexchange

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.appcompat.widget.AppCompatTextView

import base.stock.tiger.trade.model.TigerAccountModel
import base.stock.trade.ui.R
import base.stock.tools.LanguageUtil
import base.stock.tools.ResourceUtil
import base.stock.tools.gone
import base.stock.tools.isVisible
import base.stock.tools.visibleOrGone
import base.stock.tools.hardware.DensityUtil
import base.stock.tools.view.TextViewUtil
import base.stock.tools.view.ViewUtil

import com.quaroza.stock.navigation.ICommunityNavigations
import com.quaroza.stock.ui.BaseStockFragment
import com.quaroza.stock.ui.drawable.RoundedRectColorDrawable
import com.quaroza.stock.ui.widget.ExpandCollapseLayout
import com.quaroza.stock.ui.widget.LeftRightTextView

class RepaymentEnoughFragment : BaseStockFragment() {
    companion object {
        /**
         * Stores every value under a key that matches a lazy property below, so a key renamed in
         * one place must be renamed in the other. repaymentAmount and feeAmount may be null, and a
         * null feeAmount later hides the fee row.
         */
        fun newInstance(
            titleSecType: String,
            rate: String,
            convertFromAmount: String,
            convertFromCurrency: String,
            convertToAmount: String,
            convertToCurrency: String,
            repaymentAmount: String? = null,
            amountOwed: String,
            estInterest: String,
            titleDetail: String,
            convertFromDetailCurrency: String,
            convertFromDetailAmountBefore: String,
            convertFromDetailAmountAfter: String,
            convertToDetailCurrency: String,
            convertToDetailAmountBefore: String,
            convertToDetailAmountAfter: String,
            feeAmount: String?
        ): RepaymentEnoughFragment {
            val fragment = RepaymentEnoughFragment()
            val arg = Bundle()
            arg.putString("titleSecType", titleSecType)
            arg.putString("rate", rate)
            arg.putString("convertFromAmount", convertFromAmount)
            arg.putString("convertFromCurrency", convertFromCurrency)
            arg.putString("convertToAmount", convertToAmount)
            arg.putString("convertToCurrency", convertToCurrency)
            arg.putString("repaymentAmount", repaymentAmount)
            arg.putString("amountOwed", amountOwed)
            arg.putString("estInterest", estInterest)
            arg.putString("titleDetail", titleDetail)
            arg.putString("convertFromDetailCurrency", convertFromDetailCurrency)
            arg.putString("convertFromDetailAmountBefore", convertFromDetailAmountBefore)
            arg.putString("convertFromDetailAmountAfter", convertFromDetailAmountAfter)
            arg.putString("convertToDetailCurrency", convertToDetailCurrency)
            arg.putString("convertToDetailAmountBefore", convertToDetailAmountBefore)
            arg.putString("convertToDetailAmountAfter", convertToDetailAmountAfter)
            arg.putString("feeAmount", feeAmount)
            fragment.arguments = arg
            return fragment
        }
    }

    /**
     * Assigned by the host; each is invoked from its button listener only when non-null, so
     * leaving one unset makes that button do nothing.
     */
    var onCancelClick: (() -> Unit)? = null
    var onConfirmClick: (() -> Unit)? = null

    /**
     * Each property reads its argument on first access, which first happens in onCreateView after
     * newInstance has set arguments. Properties without an elvis fallback stay nullable and are
     * handed straight to setText.
     */
    private val titleSecType by lazy { arguments?.getString("titleSecType") }
    private val rate by lazy { arguments?.getString("rate") }
    private val convertFromAmount by lazy { arguments?.getString("convertFromAmount") }
    private val convertFromCurrency by lazy { arguments?.getString("convertFromCurrency") }
    private val convertToAmount by lazy { arguments?.getString("convertToAmount") }
    private val convertToCurrency by lazy { arguments?.getString("convertToCurrency") }
    private val repaymentAmount by lazy { arguments?.getString("repaymentAmount") }
    private val amountOwed by lazy { arguments?.getString("amountOwed") ?: "" }
    private val estInterest by lazy { arguments?.getString("estInterest") ?: "" }
    private val titleDetail by lazy { arguments?.getString("titleDetail") ?: "" }
    private val convertFromDetailCurrency by lazy { arguments?.getString("convertFromDetailCurrency") }
    /**
     * The empty-string fallback keeps the four before/after amounts non-null, because they are
     * tested with startsWith and compared with "--" further down.
     */
    private val convertFromDetailAmountBefore by lazy { arguments?.getString("convertFromDetailAmountBefore") ?: "" }
    private val convertFromDetailAmountAfter by lazy { arguments?.getString("convertFromDetailAmountAfter") ?: "" }
    private val convertToDetailCurrency by lazy { arguments?.getString("convertToDetailCurrency") }
    private val convertToDetailAmountBefore by lazy { arguments?.getString("convertToDetailAmountBefore") ?: "" }
    private val convertToDetailAmountAfter by lazy { arguments?.getString("convertToDetailAmountAfter") ?: "" }
    private val feeAmount by lazy { arguments?.getString("feeAmount") }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Inflates through ViewUtil with the fragment context instead of the inflater parameter,
        // so container is not used.
        val contentView = ViewUtil.newInstance(context, R.layout.fragment_repayment_enough)

        // title
        contentView.findViewById<AppCompatTextView>(R.id.title_sec_type).setText(titleSecType)

        TextViewUtil.setText(contentView.findViewById(R.id.rate), rate)
        contentView.findViewById<AppCompatTextView>(R.id.convert_from_amount).setText(convertFromAmount)
        contentView.findViewById<AppCompatTextView>(R.id.convert_from_currency).setText(convertFromCurrency)
        contentView.findViewById<AppCompatTextView>(R.id.convert_to_amount).setText(convertToAmount)
        contentView.findViewById<AppCompatTextView>(R.id.convert_to_currency).setText(convertToCurrency)

        val targetAmountTxtLayout = contentView.findViewById<View>(R.id.target_amount_txt_layout)
        val targetAmountIcon = contentView.findViewById<View>(R.id.target_amount_icon)
        val oweLayout = contentView.findViewById<ExpandCollapseLayout>(R.id.owe_layout)
        // The header toggles the owe section only while the arrow icon is visible, so once the
        // icon is hidden the section can no longer be opened from here.
        targetAmountTxtLayout.setOnClickListener {
            if (targetAmountIcon.isVisible()) {
                if (oweLayout.isExpand) {
                    oweLayout.collapse()
                } else {
                    oweLayout.expand()
                }
            }
        }
        // Maps animation progress to the arrow angle: animatedValue 1 gives 0 degrees, 0 gives
        // 180, and 0.5 gives 90.
        oweLayout.onExpandListener = { _, animatedValue ->
            targetAmountIcon.rotation = (1 - animatedValue) * 180
        }

        // When isUsingFdOrNd is true, the arrow is hidden and the owe section collapses without
        // animation. Because the click listener above checks the icon's visibility, this also
        // turns that toggle off.
        val isUsingFdOrNd = TigerAccountModel.isUsingFdOrNd()
        if (isUsingFdOrNd) {
            targetAmountIcon.gone()
            oweLayout.collapse(anim = false)
        }
        // repaymentAmount can be null here; it is passed to setText as is.
        contentView.findViewById<TextView>(R.id.target_amount).setText(repaymentAmount)
        contentView.findViewById<LeftRightTextView>(R.id.amount_owed).setTextRight(amountOwed)
        contentView.findViewById<LeftRightTextView>(R.id.est_interest).setTextRight(estInterest)
        // Opens a community post whose id depends on whether LanguageUtil reports English; both
        // ids are fixed in this listener.
        contentView.findViewById<View>(R.id.why_do_i_owe_money).setOnClickListener {
            val context = contentView.context
            if (LanguageUtil.isEnglish()) {
                ICommunityNavigations.startTweetDetailPage(context, 688615301)
            } else {
                ICommunityNavigations.startTweetDetailPage(context, 688634058)
            }
        }

        // detail title
        val detailTitleBg = contentView.findViewById<View>(R.id.detail_title_bg)
        val detailTitle = contentView.findViewById<TextView>(R.id.detail_title)
        val detailTitleIcon = contentView.findViewById<View>(R.id.detail_title_icon)
        val detailLayout = contentView.findViewById<ExpandCollapseLayout>(R.id.detail_layout)
        // Unlike the owe header, this toggle has no visibility check, so the detail section can
        // always be opened and closed.
        detailTitleBg.setOnClickListener {
            if (detailLayout.isExpand) {
                detailLayout.collapse()
            } else {
                detailLayout.expand()
            }
        }
        // Uses the same progress-to-angle mapping as the owe section, so both arrows turn in step
        // with their animations.
        detailLayout.onExpandListener = { _, animatedValue ->
            detailTitleIcon.rotation = (1 - animatedValue) * 180
        }
        // The divider color is resolved from the view's own context through the theme attribute
        // listDividerColor, so it follows the theme that is active when the view is created.
        detailTitleBg.background = RoundedRectColorDrawable(0, DensityUtil.dp2px(99f),
            ResourceUtil.getColorFromTheme(detailTitleBg.context, R.attr.listDividerColor), DensityUtil.dp2px(1f)
        )
        detailTitle.setText(titleDetail)

        //   convertFrom
        contentView.findViewById<AppCompatTextView>(R.id.convert_from_detail_currency).setText(convertFromDetailCurrency)
        // An amount gets colorB7 only when it starts with "-" and is not exactly "--". For
        // example, "-12.50" is colored, while "--", "12.50" and the empty fallback get
        // textColorPrimary. Each branch sets a color explicitly, so no earlier color is left in
        // place.
        val convertFromDetailAmountBeforeText = contentView.findViewById<AppCompatTextView>(R.id.convert_from_detail_amount_before)
        convertFromDetailAmountBeforeText.setText(convertFromDetailAmountBefore)
        if (convertFromDetailAmountBefore.startsWith("-") && convertFromDetailAmountBefore != "--") { // negative amounts are highlighted, the "--" placeholder is not
            convertFromDetailAmountBeforeText.setTextColor(ResourceUtil.getColorFromTheme(convertFromDetailAmountBeforeText.context, R.attr.colorB7))
        } else {
            convertFromDetailAmountBeforeText.setTextColor(ResourceUtil.getColorFromTheme(convertFromDetailAmountBeforeText.context, android.R.attr.textColorPrimary))
        }
        // Each of the four detail amounts repeats the same sign check, so a change to the rule
        // must be made in all four blocks.
        val convertFromDetailAmountAfterText = contentView.findViewById<AppCompatTextView>(R.id.convert_from_detail_amount_after)
        convertFromDetailAmountAfterText.setText(convertFromDetailAmountAfter)
        if (convertFromDetailAmountAfter.startsWith("-") && convertFromDetailAmountAfter != "--") {
            convertFromDetailAmountAfterText.setTextColor(ResourceUtil.getColorFromTheme(convertFromDetailAmountAfterText.context, R.attr.colorB7))
        } else {
            convertFromDetailAmountAfterText.setTextColor(ResourceUtil.getColorFromTheme(convertFromDetailAmountAfterText.context, android.R.attr.textColorPrimary))
        }

        //   convertTo
        contentView.findViewById<AppCompatTextView>(R.id.convert_to_detail_currency).setText(convertToDetailCurrency)
        // The convert-to amounts follow the same coloring rule as the convert-from pair above.
        val convertToDetailAmountBeforeText = contentView.findViewById<AppCompatTextView>(R.id.convert_to_detail_amount_before)
        convertToDetailAmountBeforeText.setText(convertToDetailAmountBefore)
        if (convertToDetailAmountBefore.startsWith("-") && convertToDetailAmountBefore != "--") {
            convertToDetailAmountBeforeText.setTextColor(ResourceUtil.getColorFromTheme(convertToDetailAmountBeforeText.context, R.attr.colorB7))
        } else {
            convertToDetailAmountBeforeText.setTextColor(ResourceUtil.getColorFromTheme(convertToDetailAmountBeforeText.context, android.R.attr.textColorPrimary))
        }
        val convertToDetailAmountAfterText = contentView.findViewById<AppCompatTextView>(R.id.convert_to_detail_amount_after)
        convertToDetailAmountAfterText.setText(convertToDetailAmountAfter)
        if (convertToDetailAmountAfter.startsWith("-") && convertToDetailAmountAfter != "--") {
            convertToDetailAmountAfterText.setTextColor(ResourceUtil.getColorFromTheme(convertToDetailAmountAfterText.context, R.attr.colorB7))
        } else {
            convertToDetailAmountAfterText.setTextColor(ResourceUtil.getColorFromTheme(convertToDetailAmountAfterText.context, android.R.attr.textColorPrimary))
        }

        //   fee
        val feeDetail = contentView.findViewById<View>(R.id.fee_detail)
        // Only a null fee hides the row; an empty string still shows it with blank text.
        feeDetail.visibleOrGone(feeAmount != null)
        contentView.findViewById<AppCompatTextView>(R.id.fee_amount).setText(feeAmount)

        // buttons
        contentView.findViewById<View>(R.id.cancel_button).setOnClickListener {
            // Taps that ViewUtil.isFastClick flags are dropped, so those taps never reach
            // onCancelClick.
            if (!ViewUtil.isFastClick(false)) {
                onCancelClick?.invoke()
            }
        }
        // Confirm uses the same fast-click guard. The fragment does not close itself here, so any
        // follow-up after the callback runs is left to the host.
        contentView.findViewById<View>(R.id.confirm_button).setOnClickListener {
            if (!ViewUtil.isFastClick(false)) {
                onConfirmClick?.invoke()
            }
        }

        // The view returned here is complete, with every listener attached while it was being
        // built.
        return contentView
    }
}
