/*
 * Hosts the account-switch fragment declared in this activity's layout and turns the title bar's
 * right-hand text into its edit/save toggle. The fragment reports each mode change through
 * onEditModeChanged, and the label is then re-read from isEdit.
 */
package base.stock.trade.ui.accountswitch

import android.os.Bundle

import base.stock.trade.ui.R

import com.quaroza.stock.ui.BaseStockActivity

class TradeAccountSwitchActivity: BaseStockActivity() {

    private lateinit var tradeAccountSwitchFragment: TradeAccountSwitchFragment

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        useA1Mode()
        setContentView(R.layout.activity_trade_account_switch)
        setBackEnabled(true)
        setTitle(R.string.common_account_switch)

        setActionTextRight(getString(R.string.common_edit_2))

        // This only works after setContentView, because the fragment comes from the inflated
        // layout.
        tradeAccountSwitchFragment =
            supportFragmentManager.findFragmentById(R.id.trade_account_switch_fragment) as TradeAccountSwitchFragment

        tradeAccountSwitchFragment.onEditModeChanged = {
            updateActionTextRight()
        }

        // Syncs the label with the fragment's actual mode, in case that differs from the default
        // set above.
        updateActionTextRight()
    }

    override fun onClickTextRight() {
        super.onClickTextRight()
        tradeAccountSwitchFragment.toggleSaveOrEdit()
    }

    private fun updateActionTextRight() {
        setActionTextRight(
            getString(
                if (tradeAccountSwitchFragment.isEdit()) R.string.common_save_2 else R.string.common_edit_2
            )
        )
    }
}
