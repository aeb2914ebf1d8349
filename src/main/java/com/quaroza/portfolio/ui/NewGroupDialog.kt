/*
 * Bottom dialog that collects a new portfolio group name and asks PortfolioModel to add it. The
 * result arrives asynchronously as a PORTFOLIO_ADD_CUSTOM_GROUP broadcast. On success the receiver
 * dismisses the dialog, switches to the group whose name matches the typed text, and notifies both
 * callbacks. The receiver is registered in onCreateDialog and unregistered in onDismiss, and
 * callers configure callbacks through newInstance's init block.
 */
package com.quaroza.portfolio.ui

import android.app.Dialog
import android.content.BroadcastReceiver
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.TextView

import base.stock.consts.Event
import base.stock.tools.ResourceUtil
import base.stock.tools.component.BroadcastUtil
import base.stock.tools.component.IntentUtil
import base.stock.tools.view.ViewUtil

import com.google.android.material.bottomsheet.BaseBottomDialog
import com.quaroza.kernel.data.quote.PortfolioGroup
import com.quaroza.portfolio.R
import com.quaroza.quote.model.PortfolioModel

class NewGroupDialog : BaseBottomDialog(), View.OnClickListener {

    /**
     * Receives the created PortfolioGroup typed as Any; it fires before the interface listener for
     * the same group.
     */
    private var onPositiveClick: ((Any) -> Unit)? = null

    fun onPositiveClick(action: (Any) -> Unit) {
        onPositiveClick = action
    }

    /**
     * Both lookups resolve on first access, so they must not be read before onCreateDialog assigns
     * customView.
     */
    private val edtGroupName: EditText by lazy { customView.findViewById<EditText>(R.id.edt_group_name) }
    private val confirmView: TextView by lazy { customView.findViewById<TextView>(R.id.txt_confirm) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(0, R.style.NewGroupDialogStyle)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // customView has to be assigned here before the next lines touch confirmView or
        // edtGroupName, whose lazy lookups read it.
        customView = View.inflate(context, R.layout.dialog_new_group, null)
        confirmView.setOnClickListener(this)
        customView.findViewById<TextView>(R.id.txt_cancel).setOnClickListener(this)

        ViewUtil.showKeyboardAndFocusEdit(activity, edtGroupName)
        ViewUtil.validOnTextChange(edtGroupName, ResourceUtil.getResIdByAttr(context, android.R.attr.textColorPrimary))
        // Registration here is paired with the unregister in onDismiss, so each created dialog
        // listens only while it is shown.
        BroadcastUtil.registerReceiver(Event.PORTFOLIO_ADD_CUSTOM_GROUP, addGroupReceiver)

        // Names are capped at 10 characters, and confirm starts disabled until the watcher below
        // sees non-empty text.
        edtGroupName.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(10))
        confirmView.isEnabled = false
        ViewUtil.setViewHorizontalPadding(edtGroupName, 0)
        edtGroupName.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                confirmView.isEnabled = !TextUtils.isEmpty(s)
            }

            override fun afterTextChanged(s: Editable?) {}
        })

        return super.onCreateDialog(savedInstanceState)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.txt_confirm -> {
                // On success the dialog stays open; it closes only when the success broadcast
                // reaches addGroupReceiver.
                if (ViewUtil.verifyGroupNameWithHint(edtGroupName)) {
                    PortfolioModel.addCustomPortfolioGroup(mutableListOf(edtGroupName.text.toString()))
                }
            }
            R.id.txt_cancel -> {
                dismiss()
            }
        }
    }

    private val addGroupReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // On a failed result nothing happens, leaving the dialog open for another attempt.
            if (IntentUtil.isSuccess(intent)) {
                dismiss()
                // The name is read after dismiss, which relies on the edit text still holding the
                // typed value.
                val name = edtGroupName.text.toString()
                for (group in PortfolioModel.getCustomGroupList()) {
                    // Null entries are skipped, and every group whose name matches triggers the
                    // switch and both callbacks, so duplicate names fire them more than once.
                    if (group != null && group.name == name) {
                        PortfolioModel.switchGroup(group, false)
                        this@NewGroupDialog.onPositiveClick?.invoke(group)
                        this@NewGroupDialog.listener?.onPositiveClick(group)
                    }
                }
            }
        }
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // Unregistering here stops further broadcasts from reaching this dialog once it is gone.
        BroadcastUtil.unregisterReceiver(addGroupReceiver)
    }

    /**
     * Interface-based callback for Java callers, invoked after the lambda set through
     * onPositiveClick.
     */
    private var listener: NewGroupDialogListener? = null

    fun setNewGroupDialogListener(listener: NewGroupDialogListener) {
        this.listener = listener
    }

    interface NewGroupDialogListener {
        fun onPositiveClick(item: PortfolioGroup)
    }

    companion object {
        /**
         * For example, newInstance { onPositiveClick { ... } } sets the callback on the fresh
         * instance before it is returned.
         */
        @JvmStatic
        fun newInstance(init: NewGroupDialog.() -> Unit): NewGroupDialog {
            return NewGroupDialog().apply {
                init.invoke(this)
            }
        }
    }
}
