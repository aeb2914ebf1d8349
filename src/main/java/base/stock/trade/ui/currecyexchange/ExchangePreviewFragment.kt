/*
 * Shows a confirmation screen for a currency conversion, built only from values that newInstance
 * packs into the fragment arguments. Lazy properties read those arguments back on first use, and
 * onCreateView inflates the layout, fills each text view, hides the rate, fee and debt rows when
 * their values are missing, and tints negative detail amounts. The host reacts to the two buttons
 * by assigning onCancelClick and onConfirmClick; the fragment itself performs no conversion.
 */
package base.stock.trade.ui.currecyexchange

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.appcompat.widget.AppCompatTextView

import base.stock.tools.LanguageUtil
import base.stock.tools.ResourceUtil
import base.stock.tools.StringUtil
import base.stock.tools.gone
import base.stock.tools.visible
import base.stock.tools.visibleOrGone
import base.stock.tools.hardware.DensityUtil
import base.stock.tools.view.TextViewUtil
import base.stock.tools.view.ViewUtil
import base.stock.trade.ui.R

import com.quaroza.stock.navigation.ICommunityNavigations
import com.quaroza.stock.ui.BaseStockFragment
import com.quaroza.stock.ui.widget.DashLineView

class ExchangePreviewFragment : BaseStockFragment() {

    companion object {
        /**
         * Every value passes through the arguments bundle instead of fields, so the system can
         * rebuild the fragment from its no-argument constructor and still find them.
         */
        fun newInstance(
            title: String,
            rate: String,
            convertFromAmount: String,
            convertFromCurrency: String,
            convertToAmount: String,
            convertToCurrency: String,
            convertFromDetailCurrency: String,
            convertFromDetailAmountBefore: String,
            convertFromDetailAmountAfter: String,
            convertToDetailCurrency: String,
            convertToDetailAmountBefore: String,
            convertToDetailAmountAfter: String,
            feeAmount: String?,
            showDebtTips: Boolean = false,
            debtMoney: String? = null,
            combineSecAndFund: Boolean = false
        ): ExchangePreviewFragment {
            val fragment = ExchangePreviewFragment()
            // Each key here must match the key its lazy property reads below; a mismatch leaves
            // that property null or empty without any error.
            val bundle = Bundle().apply {
                putString("title", title)
                putString("rate", rate)
                putString("convertFromAmount", convertFromAmount)
                putString("convertFromCurrency", convertFromCurrency)
                putString("convertToAmount", convertToAmount)
                putString("convertToCurrency", convertToCurrency)
                putString("convertFromDetailCurrency", convertFromDetailCurrency)
                putString("convertFromDetailAmountBefore", convertFromDetailAmountBefore)
                putString("convertFromDetailAmountAfter", convertFromDetailAmountAfter)
                putString("convertToDetailCurrency", convertToDetailCurrency)
                putString("convertToDetailAmountBefore", convertToDetailAmountBefore)
                putString("convertToDetailAmountAfter", convertToDetailAmountAfter)
                // A null fee is stored as-is, and onCreateView uses that null to hide the whole
                // fee row.
                putString("feeAmount", feeAmount)
                putBoolean("showDebtTips", showDebtTips)
                putString("debtMoney", debtMoney)
                putBoolean("combineSecAndFund", combineSecAndFund)
            }
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * Each property reads arguments on first access and caches the result, so arguments must be
     * set before the view is created, as newInstance does.
     */
    private val title: String? by lazy { arguments?.getString("title") }
    private val rate: String? by lazy { arguments?.getString("rate") }
    private val convertFromAmount: String? by lazy { arguments?.getString("convertFromAmount") }
    private val convertFromCurrency: String? by lazy { arguments?.getString("convertFromCurrency") }
    private val convertToAmount: String? by lazy { arguments?.getString("convertToAmount") }
    private val convertToCurrency: String? by lazy { arguments?.getString("convertToCurrency") }
    private val convertFromDetailCurrency: String? by lazy { arguments?.getString("convertFromDetailCurrency") }
    /**
     * The four detail amounts fall back to an empty string rather than null, so the sign checks in
     * onCreateView can call startsWith directly; an empty value gets the primary text color.
     */
    private val convertFromDetailAmountBefore: String by lazy { arguments?.getString("convertFromDetailAmountBefore") ?: "" }
    private val convertFromDetailAmountAfter: String by lazy { arguments?.getString("convertFromDetailAmountAfter") ?: "" }
    private val convertToDetailCurrency: String? by lazy { arguments?.getString("convertToDetailCurrency") }
    private val convertToDetailAmountBefore: String by lazy { arguments?.getString("convertToDetailAmountBefore") ?: "" }
    private val convertToDetailAmountAfter: String by lazy { arguments?.getString("convertToDetailAmountAfter") ?: "" }
    private val feeAmount: String? by lazy { arguments?.getString("feeAmount") }
    private val debtMoney: String? by lazy { arguments?.getString("debtMoney") }
    /**
     * Debt tips show only when the flag is true and a debt amount exists, so a true flag with a
     * null debtMoney still hides the banner.
     */
    private val showDebtTips: Boolean by lazy { (arguments?.getBoolean("showDebtTips") ?: false) && debtMoney != null }
    private val combineSecAndFund: Boolean by lazy { arguments?.getBoolean("combineSecAndFund") ?: false }

    /**
     * These callbacks are plain fields, not arguments, so a fragment recreated by the system has
     * both set to null until the host assigns them again, and taps then do nothing.
     */
    var onCancelClick: (() -> Unit)? = null
    var onConfirmClick: (() -> Unit)? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // The layout is inflated through ViewUtil with the fragment's context, and the supplied
        // inflater and container are not used.
        val view = ViewUtil.newInstance(context, R.layout.fragment_exchange_preview)

        view.findViewById<View>(R.id.debt_tips_container).visibleOrGone(showDebtTips)
        if (showDebtTips) {
            val debtTips = view.findViewById<AppCompatTextView>(R.id.debt_tips)
            // The local copy shadows the property and turns it into a non-null string for
            // formatting and searching.
            val debtMoney = debtMoney ?: ""
            // The combined-account flag selects a different owed-money string; both take the debt
            // amount as their format argument.
            val tips = ResourceUtil.getString(if (combineSecAndFund) R.string.common_repayment_tip_youve_owed_s_1 else R.string.common_repayment_tip_youve_owed_s, debtMoney)
            // start and end bound the first occurrence of the amount inside the formatted tip, so
            // only that substring gets the colorB7 tint; for a tip like "You owe 120.00 USD" with
            // debtMoney "120.00 USD", start is 8 and end is 18.
            val start = tips.indexOf(debtMoney)
            val end = start + debtMoney.length
            debtTips.text = StringUtil.getColorTextSpannable(
                tips,
                ResourceUtil.getColorFromTheme(debtTips.context, R.attr.colorB7),
                false,
                start,
                end
            )
            // Opens the explanatory community post, chosen by app language
            view.findViewById<View>(R.id.why_do_i_own_money).setOnClickListener {
                if (LanguageUtil.isNonChinese()) {
                    ICommunityNavigations.startTweetDetailPage(view.context, 688615301L)
                } else {
                    ICommunityNavigations.startTweetDetailPage(view.context, 688634058L)
                }
            }
        }

        view.findViewById<DashLineView>(R.id.dash_line_1).apply {
            setColor(ResourceUtil.getColorFromTheme(context, android.R.attr.listDivider))
            // The first divider sits 30dp below the item above it when the debt banner is shown
            // and 35dp when it is hidden.
            ViewUtil.setMarginTopPixel(this, DensityUtil.dp2px(if (showDebtTips) 30f else 35f))
        }
        view.findViewById<DashLineView>(R.id.dash_line_2).apply {
            setColor(ResourceUtil.getColorFromTheme(context, android.R.attr.listDivider))
        }

        view.findViewById<AppCompatTextView>(R.id.title).text = title

        val rateView = view.findViewById<AppCompatTextView>(R.id.rate)
        // An empty or null rate hides the rate row completely rather than showing a blank line.
        if (TextUtils.isEmpty(rate)) {
            rateView.gone()
        } else {
            rateView.visible()
            TextViewUtil.setText(view.findViewById<TextView>(R.id.rate), rate)
        }
        view.findViewById<AppCompatTextView>(R.id.convert_from_amount).text = convertFromAmount
        view.findViewById<AppCompatTextView>(R.id.convert_from_currency).text = convertFromCurrency
        view.findViewById<AppCompatTextView>(R.id.convert_to_amount).text = convertToAmount
        view.findViewById<AppCompatTextView>(R.id.convert_to_currency).text = convertToCurrency

        view.findViewById<AppCompatTextView>(R.id.convert_from_detail_currency).text = convertFromDetailCurrency
        view.findViewById<AppCompatTextView>(R.id.convert_from_detail_amount_before).apply {
            text = convertFromDetailAmountBefore
            // A leading minus marks a negative balance and turns it colorB7, so "-12.50" is
            // tinted; "--" also starts with a minus but is excluded from the tint, so it keeps the
            // primary color like any positive value.
            if (convertFromDetailAmountBefore.startsWith("-") && convertFromDetailAmountBefore != "--") {
                setTextColor(ResourceUtil.getColorFromTheme(context, R.attr.colorB7))
            } else {
                setTextColor(ResourceUtil.getColorFromTheme(context, android.R.attr.textColorPrimary))
            }
        }
        view.findViewById<AppCompatTextView>(R.id.convert_from_detail_amount_after).apply {
            text = convertFromDetailAmountAfter
            // Uses the same sign rule as the before value, so the before and after amounts can
            // differ in color when a conversion crosses zero.
            if (convertFromDetailAmountAfter.startsWith("-") && convertFromDetailAmountAfter != "--") {
                setTextColor(ResourceUtil.getColorFromTheme(context, R.attr.colorB7))
            } else {
                setTextColor(ResourceUtil.getColorFromTheme(context, android.R.attr.textColorPrimary))
            }
        }

        view.findViewById<AppCompatTextView>(R.id.convert_to_detail_currency).text = convertToDetailCurrency
        view.findViewById<AppCompatTextView>(R.id.convert_to_detail_amount_before).apply {
            text = convertToDetailAmountBefore
            // The target currency's amounts use the same negative-versus-"--" rule as the source
            // currency rows above.
            if (convertToDetailAmountBefore.startsWith("-") && convertToDetailAmountBefore != "--") {
                setTextColor(ResourceUtil.getColorFromTheme(context, R.attr.colorB7))
            } else {
                setTextColor(ResourceUtil.getColorFromTheme(context, android.R.attr.textColorPrimary))
            }
        }
        view.findViewById<AppCompatTextView>(R.id.convert_to_detail_amount_after).apply {
            text = convertToDetailAmountAfter
            if (convertToDetailAmountAfter.startsWith("-") && convertToDetailAmountAfter != "--") {
                setTextColor(ResourceUtil.getColorFromTheme(context, R.attr.colorB7))
            } else {
                setTextColor(ResourceUtil.getColorFromTheme(context, android.R.attr.textColorPrimary))
            }
        }

        // Only null hides the fee row; an empty fee string still shows the row with a blank
        // amount.
        view.findViewById<View>(R.id.fee_detail).visibleOrGone(feeAmount != null)
        view.findViewById<AppCompatTextView>(R.id.fee_amount).text = feeAmount

        view.findViewById<View>(R.id.cancel_button).setOnClickListener {
            // The callback is skipped when ViewUtil.isFastClick reports a rapid repeat tap, which
            // keeps one confirmation from firing twice.
            if (!ViewUtil.isFastClick(false)) {
                onCancelClick?.invoke()
            }
        }
        view.findViewById<View>(R.id.confirm_button).setOnClickListener {
            if (!ViewUtil.isFastClick(false)) {
                onConfirmClick?.invoke()
            }
        }

        return view
    }
}
