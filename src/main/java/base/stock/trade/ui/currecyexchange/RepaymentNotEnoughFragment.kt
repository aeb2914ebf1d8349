/*
 * Shows a notice that funds are not enough for a repayment, with preformatted amount strings
 * passed in the arguments and buttons to convert cash, repay by deposit or cancel. newInstance
 * stores the strings, and the lazy properties read them once. setupView, called from onCreateView,
 * fills the text fields and adjusts the layout for the account type. Taps go to callback
 * properties set by the host, so the fragment only displays and forwards.
 */
package base.stock.trade.ui.currecyexchange

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView

import base.stock.tiger.trade.model.TigerAccountModel
import base.stock.trade.ui.R
import base.stock.tools.LanguageUtil
import base.stock.tools.visibleOrGone
import base.stock.tools.view.ViewUtil

import com.quaroza.stock.navigation.ICommunityNavigations
import com.quaroza.stock.ui.BaseStockFragment
import com.quaroza.stock.ui.widget.LeftRightTextView

class RepaymentNotEnoughFragment : BaseStockFragment() {

    /**
     * These stay null until the host assigns them, and a tap on an unset callback does nothing.
     */
    var onConvertCashClick: (() -> Unit)? = null
    var onRepayByDepositClick: (() -> Unit)? = null
    var onCancelClick: (() -> Unit)? = null

    /**
     * getString returns the default "" when the key is absent, and the Elvis covers a null
     * arguments bundle. So these properties are never null, and missing values show as empty text.
     */
    private val debtAndCurrency: String by lazy {
        arguments?.getString(debtAndCurrencyArgs, "") ?: ""
    }

    private val repaymentAmount: String by lazy {
        arguments?.getString(repaymentAmountArgs, "") ?: ""
    }

    private val amountOwed: String by lazy {
        arguments?.getString(amountOwedArgs, "") ?: ""
    }

    private val estInterest: String by lazy {
        arguments?.getString(estInterestArgs, "") ?: ""
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val contentView = ViewUtil.newInstance(context, R.layout.fragment_repayment_not_enough)
        setupView(contentView)
        return contentView
    }

    private fun setupView(view: View) {
        // Unlike the deposit button, conversion is always visible here.
        view.findViewById<View>(R.id.convert_cash_button).apply {
            this.setOnClickListener {
                onConvertCashClick?.invoke()
            }
        }

        view.findViewById<View>(R.id.repay_by_deposit_button).apply {
            // The deposit option is hidden whenever isUsingVirtual() is true.
            this.visibleOrGone(TigerAccountModel.isUsingVirtual().not())
            this.setOnClickListener {
                onRepayByDepositClick?.invoke()
            }
        }

        view.findViewById<View>(R.id.cancel_button).apply {
            this.setOnClickListener {
                onCancelClick?.invoke()
            }
        }

        view.findViewById<TextView>(R.id.target_amount).apply {
            text = repaymentAmount
        }

        // When isUsingFdOrNd() is true, the detail rows are hidden and the link below is centred
        // instead.
        view.findViewById<View>(R.id.preview_detail).visibleOrGone(TigerAccountModel.isUsingFdOrNd().not())

        view.findViewById<LeftRightTextView>(R.id.amount_owed).apply {
            setTextRight(amountOwed)
        }

        view.findViewById<LeftRightTextView>(R.id.est_interest).apply {
            setTextRight(estInterest)
        }

        view.findViewById<View>(R.id.why_do_i_owe_money).apply {
            if (TigerAccountModel.isUsingFdOrNd()) {
                (this.layoutParams as? RelativeLayout.LayoutParams)?.apply {
                    this.addRule(RelativeLayout.CENTER_HORIZONTAL)
                }
            }
            this.setOnClickListener {
                // This makes the same language-based choice of detail page as the repayment method
                // screen.
                if (LanguageUtil.isEnglish()) {
                    ICommunityNavigations.startTweetDetailPage(it.context, 688615301L)
                } else {
                    ICommunityNavigations.startTweetDetailPage(it.context, 688634058L)
                }
            }
        }
    }

    companion object {
        private const val debtAndCurrencyArgs = "debtAndCurrency"
        private const val repaymentAmountArgs = "repaymentAmount"
        private const val amountOwedArgs = "amountOwed"
        private const val estInterestArgs = "estInterest"

        /**
         * The values are shown exactly as given, with no formatting or parsing here.
         */
        fun newInstance(debtAndCurrency: String, repaymentAmount: String, amountOwed: String, estInterest: String) =
            RepaymentNotEnoughFragment().apply {
                this.arguments = Bundle().apply {
                    putString(this@Companion.debtAndCurrencyArgs, debtAndCurrency)
                    putString(this@Companion.repaymentAmountArgs, repaymentAmount)
                    putString(this@Companion.amountOwedArgs, amountOwed)
                    putString(this@Companion.estInterestArgs, estInterest)
                }
            }
    }
}
