/*
 * Builds and shows the app's shared dialogs: a picture source choice, a privacy agreement prompt,
 * quote permission and kick-out notices, generic bottom sheets, a customer service phone list and
 * a log upload prompt. Two styles are used. CommonDialog builders are shown directly or through
 * ViewUtil.showDialog. AddViewCustomBottomDialog fragments are filled by a setup block, and most
 * are shown through the activity's supportFragmentManager with an empty tag. The Int overloads of
 * showBottomDialog only resolve resource ids to strings and hand off to the String overloads,
 * which inflate dialog_bottom_sheet and put the content text into its text_content view. All texts
 * come from ResourceUtil, and in-text links open Navigations screens.
 */
package com.quaroza.stock.ui.dialogs

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.widget.ListView
import android.widget.TextView

import androidx.fragment.app.FragmentActivity

import base.stock.tools.ResourceUtil
import base.stock.tools.TimeUtil
import base.stock.tools.Volatiles
import base.stock.tools.view.ViewUtil
import base.stock.widget.dialog.CommonDialog

import com.google.android.material.bottomsheet.AddViewCustomBottomDialog
import com.quaroza.common.ui.R
import com.quaroza.kernel.KernelService
import com.quaroza.kernel.navigations.Navigations
import com.quaroza.kernel.oauth.AccountKernelModel
import com.quaroza.kernel.oauth.AccountStatusModel
import com.quaroza.kernel.ui.MessageDialogs
import com.quaroza.kernel.utils.TrackUtils
import com.quaroza.stock.ui.BaseStockActivity

import kotlin.jvm.JvmStatic

object CommonDialogs {

    @JvmStatic
    fun showCameraDialog(
        activity: Activity?,
        choosePicListener: DialogInterface.OnClickListener?,
        shotPicListener: DialogInterface.OnClickListener?,
        cancelListener: DialogInterface.OnCancelListener? = null
    ): Dialog {
        // The activity must not be null; the !! throws before any dialog is built.
        val dialog =
            CommonDialog.Builder(activity!!)
                .setTitle(R.string.common_select_image)
                .setContent(R.string.common_do_you_want_to_open)
                .setPositiveButton(R.string.common_system_album, choosePicListener)
                .setNegativeButton(R.string.common_take_photo, shotPicListener)
                .build() as Dialog
        // The cancel listener is attached after build and covers back-press or outside-touch
        // cancel, not the two buttons.
        dialog.setOnCancelListener(cancelListener)
        // The dialog is also returned, so the caller keeps a handle on it after it is shown.
        ViewUtil.showDialog(activity, dialog)
        return dialog
    }

    fun showPrivacyAgreeDialog(
        activity: Activity?,
        onConfirm: DialogInterface.OnClickListener,
        onCancel: DialogInterface.OnClickListener?
    ) {
        // Passes no dismiss listener and no arrival source, and isInst false, so the links always
        // open the standard agreement and policy pages.
        showPrivacyAgreeDialog(activity, onConfirm, onCancel, null, null, false)
    }

    fun showPrivacyAgreeDialog(
        activity: Activity?,
        onConfirm: DialogInterface.OnClickListener,
        onCancel: DialogInterface.OnClickListener?,
        dismissListener: DialogInterface.OnDismissListener?,
        arriveFrom: String?,
        isInst: Boolean?
    ) {
        // These two phrases become links inside the content text. The click handler tells them
        // apart only by comparing against the first string, so any other clicked phrase opens the
        // privacy policy.
        val contentList = ArrayList<String>().apply {
            add(ResourceUtil.getString(R.string.common_nan_42)) //产品隐私协议
            add(ResourceUtil.getString(R.string.common_privacy_policy))
        }
        // The page view is tracked once each time the dialog is built, with arriveFrom as its
        // source even when null.
        TrackUtils.onPageView("隐私协议弹窗", arriveFrom)
        // A one-element array works as a mutable flag shared by the confirm and dismiss lambdas.
        // Only the agree button sets it; cancel, back or outside dismissal leave it false.
        val isConfirm = BooleanArray(1)
        // The caller's dismiss listener runs first, then one click event is logged, naming agree
        // or disagree from the flag.
        val onDismiss: DialogInterface.OnDismissListener = DialogInterface.OnDismissListener {
            dismissListener?.onDismiss(it)
            TrackUtils.onActionClick(
                "隐私协议弹窗",
                if (isConfirm[0]) "同意协议按钮" else "不同意协议按钮",
                null
            )
        }
        // The flag is set before the caller's onConfirm runs, so it is already true when the
        // dismiss tracking reads it.
        val confirmListener = DialogInterface.OnClickListener { dialog, which ->
            isConfirm[0] = true
            onConfirm.onClick(dialog, which)
        }
        // Cancel uses onCancel unwrapped, so a cancel dismissal is tracked as disagree.
        CommonDialog.Builder(activity!!)
            .setTitle(R.string.common_service_agreement_and_privacy_polic)
            .setContent(
                ViewUtil.addLink(
                    ResourceUtil.getString(R.string.common_in_order_to_better_protect),
                    contentList
                ) { _, text ->
                    if (text == ResourceUtil.getString(R.string.common_nan_42)) {
                        // Institution pages open only when isInst is exactly true (null counts as
                        // false) and isCHNApp is false. For example, isInst true with isCHNApp
                        // true opens the standard product agreement.
                        if (isInst == true && !KernelService.getAndroidService().isCHNApp) {
                            Navigations.startInstitutionProductAgreement(activity)
                        } else {
                            Navigations.startProductAgreement(activity)
                        }
                    } else {
                        if (isInst == true && !KernelService.getAndroidService().isCHNApp) {
                            Navigations.startInstitutionPrivacyPolicy(activity)
                        } else {
                            Navigations.startPrivacyPolicy(activity)
                        }
                    }
                }
            )
            .setNegativeButton(R.string.mobile_comm_common_cancel, onCancel)
            .setPositiveButton(R.string.mobile_comm_common_agree, confirmListener)
            .setOnDismissListener(onDismiss)
            .show()
    }

    /**
     * 展示报价权限弹窗
     * 权限取消后，弹窗提示权限问题，访问权限管理
     *
     * @param activity
     */
    @JvmStatic
    fun showQuotePermissionDialog(
        activity: Activity,
        callback: QuoteSwitchCallback? = null
    ) = AddViewCustomBottomDialog().apply {
        // The function only builds and returns the dialog; nothing here shows it, so the caller
        // must display it.
        setTitle(ResourceUtil.getString(R.string.common_prompt_1))
        setPositiveText(ResourceUtil.getString(R.string.common_ok_4))

        // Each key is a phrase inside the common_mda_switch text, and addLink makes that phrase
        // call its listener when tapped.
        val linkMap = HashMap<String, ViewUtil.OnClickHyperlinkListener>()

        // 访问权限管理
        linkMap[ResourceUtil.getString(R.string.common_mda_switch_manage)] =
            ViewUtil.OnClickHyperlinkListener { _, _ ->
                dismiss()
                // The dialog is dismissed before the device manager screen is opened.
                Navigations.startDeviceManager(activity)
            }

        // 切换为行情设备
        linkMap[ResourceUtil.getString(R.string.common_mda_switch_quote)] =
            ViewUtil.OnClickHyperlinkListener { _, _ ->
                AccountStatusModel.activateCurrentDevice()
                // After activation is requested the dialog closes, and only then is the optional
                // callback told about the switch.
                dismiss()
                callback?.onSwitch()
            }
        setSubTitle(
            ViewUtil.addLink(
                ResourceUtil.getString(R.string.common_mda_switch),
                linkMap
            )
        )
    }.apply {
        if (activity.isFinishing) return@apply
    }

    /**
     * 展示被踢弹窗
     * 被踢设备异常，请及时确认。(事件：%s 设备：%s)如果该设备未登录异常，建议您及时修改登录密码
     *
     * @param activity
     * @param timestamp 事件
     * @param device    设备
     */
    @JvmStatic
    fun showKickOutDialog(activity: BaseStockActivity, timestamp: Long?, device: String?) {
        // 拼接自定义view
        val contentView =
            ViewUtil.newInstance(activity, R.layout.dialog_kick_out).apply {
                // A null timestamp is formatted as time 0, and a null device is passed to the
                // format unchanged.
                findViewById<TextView>(R.id.text_content).run {
                    text = ResourceUtil.getString(
                        R.string.common_mda_not_supported,
                        TimeUtil.toFullTime(timestamp ?: 0L),
                        device
                    )
                }
            }
        val fragment = AddViewCustomBottomDialog.newInstance {
            setTitle(ResourceUtil.getString(R.string.common_prompt_1))
            setAddView(contentView)
            setPositiveText(ResourceUtil.getString(R.string.common_ok_4))

            onPositiveClick {
                // Confirming quits the account through the account service, using the dialog's own
                // context.
                KernelService.getAccountService().quit(context, "", true)
            }
            // The waiting-for-quit flag is set when this setup block runs and cleared by the
            // dismiss listener, so it stays true while this dialog is alive.
            AccountKernelModel.waitingForQuit(true)
            setOnDismissListener {
                AccountKernelModel.waitingForQuit(false)
            }
        }
        // An empty tag is used, so the fragment cannot be found by tag afterwards.
        fragment.show(activity.supportFragmentManager, "")
    }

    /**
     * 展示通用BottomDialog,描述
     *
     * @param activity 展示dialog的activity
     * @param textTitle dialog的标题
     * @param textSubTitle dialog的副标题
     * @param textContent dialog的内容
     * @param textPositiveBtn 按钮的文字
     */
    @JvmStatic
    fun showBottomDialog(
        activity: BaseStockActivity,
        textTitle: Int,
        textSubTitle: Int,
        textContent: Int,
        textPositiveBtn: Int
    ) {
        // Every id must be a valid string resource; each one is resolved before delegating to the
        // String overload.
        showBottomDialog(
            activity,
            ResourceUtil.getString(textTitle),
            ResourceUtil.getString(textSubTitle),
            ResourceUtil.getString(textContent),
            ResourceUtil.getString(textPositiveBtn)
        )
    }

    /**
     * 展示通用BottomDialog
     *
     * @param activity 展示dialog的activity
     * @param textTitle dialog的标题
     * @param textSubTitle dialog的副标题
     * @param textContent dialog的内容
     * @param textPositiveBtn 按钮的文字
     */
    @JvmStatic
    fun showBottomDialog(
        activity: BaseStockActivity,
        textTitle: String, textSubTitle: String,
        textContent: String, textPositiveBtn: String
    ) {
        // 拼接自定义view
        val contentView =
            ViewUtil.newInstance(activity, R.layout.dialog_bottom_sheet).apply {
                // Only the content text goes into the inflated layout; the title, subtitle and
                // button text are set on the dialog itself.
                findViewById<TextView>(R.id.text_content).run {
                    text = textContent
                }
            }
        val fragment = AddViewCustomBottomDialog.newInstance {
            setTitle(textTitle)
            setSubTitle(textSubTitle)
            setAddView(contentView)
            setPositiveText(textPositiveBtn)
        }
        fragment.show(activity.supportFragmentManager, "")
    }

    /**
     * 展示通用BottomDialog,描述
     *
     * @param activity 展示dialog的activity
     * @param textTitle dialog的标题
     * @param textSubTitle dialog的副标题
     * @param textContent dialog的内容
     * @param textPositiveBtn 按钮的文字
     * @param textNegativeBtn 按钮的文字
     * @param positiveListener 确定点击回调
     * @param negativeListener 取消点击回调
     */
    @JvmStatic
    fun showBottomDialog(
        activity: BaseStockActivity,
        textTitle: Int,
        textSubTitle: Int,
        textContent: Int,
        textPositiveBtn: Int,
        textNegativeBtn: Int,
        positiveListener: (() -> Unit)?,
        negativeListener: (() -> Unit)?
    ) {
        // Resolves all six string ids and passes both listeners through unchanged.
        showBottomDialog(
            activity,
            ResourceUtil.getString(textTitle),
            ResourceUtil.getString(textSubTitle),
            ResourceUtil.getString(textContent),
            ResourceUtil.getString(textPositiveBtn),
            ResourceUtil.getString(textNegativeBtn),
            positiveListener,
            negativeListener
        )
    }

    /**
     * 展示通用BottomDialog，增加底部按钮，可操作
     *
     * @param activity 展示dialog的activity
     * @param textTitle dialog的标题
     * @param textSubTitle dialog的副标题
     * @param textContent dialog的内容
     * @param textPositiveBtn 按钮的文字
     * @param textNegativeBtn 按钮的文字
     * @param positiveListener 确定点击回调
     * @param negativeListener 取消点击回调
     */
    @JvmStatic
    fun showBottomDialog(
        activity: BaseStockActivity,
        textTitle: String, textSubTitle: String,
        textContent: String, textPositiveBtn: String,
        textNegativeBtn: String, positiveListener: (() -> Unit)?,
        negativeListener: (() -> Unit)? = null
    ) {
        // 拼接自定义view
        val contentView =
            ViewUtil.newInstance(activity, R.layout.dialog_bottom_sheet).apply {
                findViewById<TextView>(R.id.text_content).run {
                    text = textContent
                }
            }
        val fragment = AddViewCustomBottomDialog.newInstance {
            setTitle(textTitle)
            setSubTitle(textSubTitle)
            setAddView(contentView)
            setPositiveText(textPositiveBtn)
            setNegativeText(textNegativeBtn)
            // A null listener means no click handler is registered here for that button.
            // negativeListener defaults to null for Kotlin callers.
            positiveListener?.let { onPositiveClick(it) }
            negativeListener?.let { onNegativeClick(it) }
        }
        fragment.show(activity.supportFragmentManager, "")
    }

    @JvmStatic
    fun showCustomerService(activity: FragmentActivity) {
        // The phone number list depends on the isTradeUp flag of the Android service.
        val telephones = Volatiles.getCustomerServicePhoneNumberV2(KernelService.getAndroidService().isTradeUp)
        val contentView = ViewUtil.newInstance(activity,
            R.layout.dialog_customer_service_multi).apply {
            var listView = findViewById<ListView>(R.id.list_view)
            // The same adapter fills the list and handles row taps, because it is also set as the
            // item click listener.
            var adapter = CustomerServiceAdapter(activity, 0)
            listView.adapter = adapter
            listView.onItemClickListener = adapter
            // Clearing first makes the list hold exactly the fetched numbers.
            adapter.clear()
            adapter.addAll(telephones)
        }
        AddViewCustomBottomDialog.newInstance {
            setTitle(ResourceUtil.getString(R.string.mobile_comm_common_contact_information))
            setAddView(contentView)
            setPositiveText(ResourceUtil.getString(R.string.common_i_know))
        }.show(activity.supportFragmentManager, "")
    }

    @JvmStatic
    fun showUploadLogDialog(context: Context) {
        // Only the agree button has an action, which uploads logs through the Android service; the
        // disagree button gets no listener.
        MessageDialogs.showMessage(context,
            R.string.mobile_comm_common_upload_logs,
            R.string.mobile_comm_common_upload_logs_tips,
            R.string.mobile_comm_common_agree,
            R.string.mobile_comm_common_disagree,
            DialogInterface.OnClickListener { _, _ -> KernelService.getAndroidService().uploadLog() },
            null)
    }

}
