/*
 * Screen that lets the user verify a bank account by one of two routes, uploading a bank bill or
 * verifying a bank card, and starts the matching screen for a result. Both routes share one
 * request code. onActivityResult closes this screen only when either route returns RESULT_OK, so a
 * cancelled verification leaves the user here to choose again.
 */
package base.stock.trade.ui

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.RelativeLayout
import com.quaroza.stock.navigation.ITradeNavigations
import com.quaroza.stock.ui.BaseStockActivity

class VerifyBankAccountActivity : BaseStockActivity(), View.OnClickListener {
    /**
     * Lazy lookups resolve on first use, so they must not be read before setContentView runs in
     * onCreate.
     */
    private val billVerification: RelativeLayout by lazy { findViewById<RelativeLayout>(R.id.verify_bank_account_bill) }
    private val cardVerification: RelativeLayout by lazy { findViewById<RelativeLayout>(R.id.verify_bank_account_card) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_verify_bank_account)
        setTitle(R.string.common_bank_account_verification)
        setBackEnabled(true)
        billVerification.setOnClickListener(this)
        cardVerification.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        var id = v?.id
        // A null view or any other id matches no branch and does nothing.
        when (id){
            R.id.verify_bank_account_bill -> ITradeNavigations.startUploadBankBillActivity(this, REQUEST_REMODIFY_BANK_ACCOUNT)
            R.id.verify_bank_account_card -> ITradeNavigations.startVerifyBankCard(this,REQUEST_REMODIFY_BANK_ACCOUNT)
        }

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Both the request code and RESULT_OK must match before this screen finishes.
        if (requestCode == REQUEST_REMODIFY_BANK_ACCOUNT && resultCode == RESULT_OK) {
            finish()
        }
    }

    companion object {
        const val REQUEST_REMODIFY_BANK_ACCOUNT = 0x1010

        const val BANK_ACCOUNT_VERIFY_TYPE_BILL = "bill"
        const val BANK_ACCOUNT_VERIFY_TYPE_CARD = "card"
    }
}
