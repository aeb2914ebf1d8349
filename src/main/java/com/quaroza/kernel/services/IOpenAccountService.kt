/*
 * Declares the account-opening service: SDK setup and teardown, looking up opening progress and
 * status by customer id, photo capture and file uploads, the guide page's main button, and logout.
 * The lookups by customer id return non-null results straight away. Many other methods return Unit
 * and take an Event argument, so their outcome is not handed back to the caller as a return value.
 */
package com.quaroza.kernel.services

import android.app.Activity
import android.content.Context
import android.net.Uri
import android.widget.Button
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import base.stock.consts.Event
import com.quaroza.common.ObtainPictureCallback
import com.quaroza.common.OnOkCallback
import com.quaroza.kernel.data.AuthData
import com.quaroza.kernel.data.account.Account
import com.quaroza.kernel.data.account.AccountProcess
import com.quaroza.kernel.data.account.ProcessStatus
import java8.util.concurrent.CompletableFuture
import java.io.File

/**
 * 统一处理开户相关逻辑
 */
interface IOpenAccountService {
    /**
     * 初始化服务
     */
    fun init()
    /**
     * Takes no arguments. Nothing in this contract links it to init, so the order of those two
     * calls is left to the implementation.
     */
    fun destroyOpenAccountSdk()
    fun startOpenVirtualPage(context: Context)
    /**
     * The future itself is nullable, so a caller must check for null before attaching callbacks.
     * The caller's Lifecycle is passed in along with the request.
     */
    fun getOpenAccountProcess(lifecycle: Lifecycle): CompletableFuture<String>?

    /**
     * 刷新进度和额外的状态
     */
    fun refreshProcessAndExtraInfo()

    /**
     * 刷新进度和额外的状态
     */
    fun refreshProcessAndExtraInfo(ignoreDeposit: Boolean)

    /**
     * 尝试打开开户页面
     */
    fun tryStartOpenAccountPage(activity: Activity, isShowCloseIcon: Boolean): CompletableFuture<Boolean>?


    fun openSecondAccount(context: Context, customerId: String, account: Account)

    /**
     * Every parameter here is nullable. The middle Void? argument can only ever be null, because
     * java.lang.Void has no instances. Unlike the overload above, this one takes no customer id.
     */
    fun openSecondAccount(context: Context?, nothing: Void?, omnibus: Account?)

    /**
     * Takes a non-null AuthData, so a caller cannot use this method to clear auth state by passing
     * null.
     */
    fun updateAuthData(authData: AuthData)

    fun updateApi()
    /**
     * Unlike updateApi, which takes no argument, this one takes the license string as a parameter.
     */
    fun updateApiLicense(license: String)
    fun clear()


    /**
     * 更新开户进度数据
     */
    fun updateAccountProcess(customerId: String, data: AccountProcess)

    /**
     * 根据customerId获取对应开户流程进度
     */
    fun getProcessByCustomerId(customerId: String): AccountProcess


    /**
     * 根据customerId获取对应开户流程状态
     */
    fun getProcessStatusByCustomerId(customerId: String): ProcessStatus


    /**
     * 展示拍照弹窗
     */
    fun showCameraDialog(requireActivity: FragmentActivity, type: String, obtainPictureCallback: ObtainPictureCallback)

    /**
     * 启动身份证照片拍摄
     */
    fun startGetIdCardLicense(activity: Activity, requestCode: Int)

    /**
     * The requestCode is an Android activity-result code. It appears again in the caller's result
     * handling, so the same value must be used when matching the result.
     */
    fun requestCamera(activity: Activity, type: String, requestCode: Int)
    /**
     * Unlike getProcessByCustomerId, this returns nothing. It takes a license string and an Event
     * alongside the customer id.
     */
    fun getAccountProcess(license: String, customerId: String, event: Event)
    /**
     * The Event parameter has the same name as the method. Callers pass it positionally after the
     * customer id.
     */
    fun getUserRealName(customerId: String, getUserRealName: Event)

    fun uploadSignatureFile(file: File)

    /**
     * Takes a Uri rather than a File, unlike uploadSignatureFile. It also takes an Event argument.
     */
    fun uploadBankOcrCheck(uploadPic: Uri, event: Event)
    fun getFileUploadConfig()
    fun activeClosedAccount(authActiveAccount: Event)

    /**
     * 处理开户页面主按钮展示逻辑
     */
    fun handleGuideMainBtnShow(btnSubmit: Button, accountProcess: AccountProcess?)

    /**
     * 处理开户页面主按钮点击事件, 处理具体的开启行为
     */
    fun handleGuideMainBtnClick(curAccount: Account?, customerId: String, accountProcess: AccountProcess?, activity: Activity, fragment: Fragment?, requestCode: Int)



    /**
     * 加载开户指引页
     */
    fun loadOpenAccountGuide(openingRealAccountCustomerId: String)

    fun upgrade(upgradeOmnibusCashToMargin: Event)

    /**
     * The agreement codes are passed as a MutableList, so the implementation is allowed to change
     * the caller's list.
     */
    fun signAgreement(activity: AppCompatActivity, linkCodeList: MutableList<String>, callback: OnOkCallback)

    /**
     * 退出登录
     */
    fun logOut()

    /**
     * Returns a non-null String, so callers never have to handle null here.
     */
    fun getOpenStatus(): String

}
