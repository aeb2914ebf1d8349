/*
 * Shows the account-switch fragment, declared in this dialog's layout, inside a bottom sheet that
 * opens fully expanded. The editable and containVirtualAccount flags come from newInstance, are
 * written in onSaveInstanceState and are read back in onCreateDialog. onViewCreated wires the
 * edit/save button and the fragment's callbacks, and onResume sizes the window to fill the screen
 * below the status and action bars. The dialog dismisses itself when the account type switches or
 * when the fragment reports a click on an account-not-opened card.
 */
package base.stock.trade.ui.accountswitch

import android.app.Dialog
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.Point
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.WindowManager

import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.FragmentManager

import base.stock.consts.Event
import base.stock.tools.component.AndroidUtil
import base.stock.tools.visibleOrGone
import base.stock.trade.ui.R

import com.google.android.material.bottomsheet.BottomSheetDialog
import com.quaroza.stock.ui.LoaderDialogFragment
import com.quaroza.stock.ui.dialogs.BottomSheetDialogBuilder

class TradeAccountSwitchBottomDialog :
    LoaderDialogFragment(R.layout.dialog_trade_account_switch) {

    private lateinit var bottomSheetDialog: BottomSheetDialog
    private var onDismissListener: (() -> Unit)? = null
    private lateinit var tradeAccountSwitchFragment: TradeAccountSwitchFragment
    /**
     * Decides whether the edit/save button is shown; it is applied in updateEditOrSaveBtn.
     */
    var editable = true
    /**
     * Handed to the embedded fragment in onViewCreated.
     */
    var containVirtualAccount = true
    private lateinit var editOrSaveBtn: AppCompatTextView

    companion object {
        fun newInstance(): TradeAccountSwitchBottomDialog {
            return TradeAccountSwitchBottomDialog()
        }

        fun newInstance(
            editable: Boolean,
            containVirtualAccount: Boolean
        ): TradeAccountSwitchBottomDialog {
            return TradeAccountSwitchBottomDialog().also {
                it.editable = editable
                it.containVirtualAccount = containVirtualAccount
            }
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // These flags are plain properties, not fragment arguments. Without this restore, a
        // recreated dialog would fall back to true for both.
        savedInstanceState?.let {
            editable = it.getBoolean("editable", editable)
            containVirtualAccount = it.getBoolean("containVirtualAccount", containVirtualAccount)
        }
        val dialog =
            BottomSheetDialogBuilder.newBottomSheet(
                requireContext(),
                null,
                R.style.BottomDialog,
                true
            )
        dialog.setCanceledOnTouchOutside(true)
        isCancelable = true
        // Makes the sheet skip the collapsed state, so dragging it down dismisses it instead of
        // leaving it half open.
        dialog.behavior.skipCollapsed = true
        dialog.setOnDismissListener { onDismissListener?.invoke() }
        this.bottomSheetDialog = dialog
        return dialog
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putBoolean("editable", editable)
        outState.putBoolean("containVirtualAccount", containVirtualAccount)
    }

    fun show(manager: FragmentManager) {
        // Calling show after the manager has saved its state or been destroyed would throw. In
        // that case the call is silently dropped.
        if (manager.isDestroyed || manager.isStateSaved) {
            return
        }
        super.show(manager, "TradeAccountSwitchBottomDialog")
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        (view.parent as View).setBackgroundColor(Color.TRANSPARENT)
        editOrSaveBtn =
            requireView().findViewById(R.id.edit_or_save_btn)
        editOrSaveBtn.setOnClickListener {
            tradeAccountSwitchFragment.toggleSaveOrEdit()
        }
        // The fragment is declared in the dialog's layout, so it is found through
        // childFragmentManager. It must be looked up before the callbacks below are set.
        tradeAccountSwitchFragment =
            childFragmentManager.findFragmentById(R.id.trade_account_switch_fragment) as TradeAccountSwitchFragment

        tradeAccountSwitchFragment.onEditModeChanged = {
            updateEditOrSaveBtn()
        }
        // Closes the sheet when a card for an account that is not opened is clicked. State loss is
        // allowed in case the state has already been saved.
        tradeAccountSwitchFragment.onAccountNotOpenedCardClick = {
            dismissAllowingStateLoss()
        }
        tradeAccountSwitchFragment.containVirtualAccount = containVirtualAccount
        updateEditOrSaveBtn()
    }

    override fun onResume() {
        super.onResume()
        // The height is the real display height minus the status bar and the action bar. For
        // example, 2400 - 80 - 160 gives a 2160-pixel sheet anchored to the bottom.
        val wm = context?.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val point = Point()
        wm.defaultDisplay.getRealSize(point)
        val height: Int = point.y
        bottomSheetDialog.window?.let {
            it.setLayout(
                WindowManager.LayoutParams.MATCH_PARENT,
                point.y - AndroidUtil.getStatusBarHeight() - AndroidUtil.getActionBarHeight(it.context)
            )
            it.setGravity(Gravity.BOTTOM)
        }
    }

    override fun onCreateEventHandler() {
        super.onCreateEventHandler()
        // The broadcast may arrive after the state has been saved, which is why
        // dismissAllowingStateLoss is used here.
        registerEvent(Event.ACCOUNT_TYPE_SWITCH, object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                dismissAllowingStateLoss()
            }
        })
    }

    /**
     * Called on setup and on every mode change from the fragment, so the text always matches
     * isEdit.
     */
    private fun updateEditOrSaveBtn() {
        editOrSaveBtn.text = getString(
            if (tradeAccountSwitchFragment.isEdit()) R.string.common_save_2 else R.string.common_edit_2
        )
        editOrSaveBtn.visibleOrGone(editable)
    }
}
