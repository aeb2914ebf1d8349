/*
 * Shows the ways to repay a debt and the amounts involved, built from two JSON strings passed in
 * the fragment arguments. newInstance stores the strings, and the lazy properties parse them on
 * first use. setupView, called from onCreateView, shows only the repay options the parsed currency
 * allows and fills the amount fields. Button taps go to callback properties that the host assigns,
 * so the fragment itself performs no repayment.
 */
package base.stock.trade.ui.currecyexchange

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import base.stock.tiger.trade.data.ForexCurrency
import base.stock.tiger.trade.data.Repayment
import base.stock.tiger.trade.model.TigerAccountModel
import base.stock.trade.ui.R
import base.stock.tools.GsonHelper
import base.stock.tools.LanguageUtil
import base.stock.tools.ResourceUtil
import base.stock.tools.isVisible
import base.stock.tools.visibleOrGone
import base.stock.tools.view.ViewUtil

import com.quaroza.stock.navigation.ICommunityNavigations
import com.quaroza.stock.ui.BaseStockFragment
import com.quaroza.stock.ui.widget.LeftRightTextView

class RepaymentMethodFragment : BaseStockFragment() {
    /**
     * These callbacks stay null until the host sets them, and a tap with no callback does nothing.
     * They are not kept in the arguments, so a fragment rebuilt from its arguments needs them
     * assigned again.
     */
    var onRepayByVaultClick: (() -> Unit)? = null
    var onConvertCashClick: (() -> Unit)? = null
    var onRepayByDepositClick: (() -> Unit)? = null

    /**
     * Parsed once, on first access, from the payment argument. A missing argument falls back to
     * parsing an empty JSON object, and the nullable type lets the fields below show "--" instead.
     */
    private val repayment: Repayment? by lazy {
        GsonHelper.fromJson(arguments?.getString(paymentArgument) ?: "{}", Repayment::class.java)
    }

    private val forexCurrency: ForexCurrency? by lazy {
        GsonHelper.fromJson(arguments?.getString(forexCurrencyArgument) ?: "{}", ForexCurrency::class.java)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val contentView = ViewUtil.newInstance(context, R.layout.fragment_repayment_method)
        setupView(contentView)
        return contentView
    }

    private fun setupView(view: View) {
        view.findViewById<View>(R.id.payment_method_vault).apply {
            // A null currency hides this option, and the conversion option below as well.
            this.visibleOrGone(forexCurrency?.showVaultRepayMethod() ?: false)
            this.setOnClickListener {
                onRepayByVaultClick?.invoke()
            }
        }

        view.findViewById<View>(R.id.convert_cash_button).apply {
            this.visibleOrGone(forexCurrency?.showConversionRepayMethod() ?: false)
            this.setOnClickListener {
                onConvertCashClick?.invoke()
            }

        }
        view.findViewById<TextView>(R.id.repay_by_deposit_button).apply {
            // The Elvis operator binds tighter than &&, so this reads as not-virtual &&
            // (showDepositRepayMethod() ?: false). The deposit option needs both, and a null
            // currency hides it.
            this.visibleOrGone(TigerAccountModel.isUsingVirtual().not() && forexCurrency?.showDepositRepayMethod() ?: false)
            this.setOnClickListener {
                onRepayByDepositClick?.invoke()
            }
        }

        val convertCashButton = view.findViewById<View>(R.id.convert_cash_button)
        val depositButton = view.findViewById<TextView>(R.id.repay_by_deposit_button)

        // Only one visible button keeps the highlighted background
        if (convertCashButton.isVisible() && depositButton.isVisible()) {
            convertCashButton.setBackgroundResource(ResourceUtil.getDrawableResId(view.context, R.attr.btnRoundYellowSolid))
            depositButton.setBackgroundResource(0)
        } else if (convertCashButton.isVisible()) {
            convertCashButton.setBackgroundResource(ResourceUtil.getDrawableResId(view.context, R.attr.btnRoundYellowSolid))
        } else if (depositButton.isVisible()) {
            depositButton.apply {
                setBackgroundResource(ResourceUtil.getDrawableResId(view.context, R.attr.btnRoundYellowSolid))
                setTextColor(ResourceUtil.getColorFromTheme(view.context, R.attr.ttsdk_btnTextColor))
            }
        }

        view.findViewById<TextView>(R.id.target_amount).apply {
            text = repayment?.getRepaymentAmountString(true) ?: "--"
        }

        view.findViewById<LeftRightTextView>(R.id.amount_owed).apply {
            setTextRight(repayment?.getAmountOwedString() ?: "--")
        }

        view.findViewById<LeftRightTextView>(R.id.est_interest).apply {
            setTextRight(repayment?.getAccruedInterestString() ?: "--")
        }

        // Opens a community detail page, choosing between two fixed ids by whether the app
        // language is English.
        view.findViewById<View>(R.id.why_do_i_owe_money).setOnClickListener {
            if (LanguageUtil.isEnglish()) {
                ICommunityNavigations.startTweetDetailPage(view.context, 688615301L)
            } else {
                ICommunityNavigations.startTweetDetailPage(view.context, 688634058L)
            }
        }
    }

    companion object {
        private const val paymentArgument = "paymentArgument"
        private const val forexCurrencyArgument = "forexCurrencyArgument"
        /**
         * Both parameters are JSON strings. They share their names with the key constants, so the
         * keys are qualified with the class name.
         */
        fun newInstance(paymentArgument: String, forexCurrencyArgument: String) =
            RepaymentMethodFragment().apply {
                this.arguments = Bundle().apply {
                    putString(RepaymentMethodFragment.paymentArgument, paymentArgument)
                    putString(RepaymentMethodFragment.forexCurrencyArgument, forexCurrencyArgument)
                }
            }
    }
}
