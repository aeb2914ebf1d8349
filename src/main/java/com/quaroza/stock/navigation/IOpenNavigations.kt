/*
 * Declares entry points for account opening, in-app and external browsing, feedback, live
 * detection, country selection and signature capture. Its companion object delegates every call to
 * the object initInterface supplies for this interface, so callers write
 * IOpenNavigations.startX(...) without holding an instance. Many overloads differ only in whether
 * they take a Context, Activity or Fragment and whether a requestCode is passed.
 */
package com.quaroza.stock.navigation

import android.app.Activity
import android.content.Context
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import com.quaroza.kernel.initInterface
import com.quaroza.kernel.data.account.Account
import com.quaroza.kernel.data.account.AccountProcess
import com.quaroza.kernel.data.account.OpenPromoting
import com.quaroza.kernel.data.account.ProcessStatus

interface IOpenNavigations {

    companion object : IOpenNavigations by initInterface(IOpenNavigations::class.java)

    /**
     * The bound T : Fragment lets the compiler reject a class that is not a Fragment subtype.
     */
    fun <T : Fragment> startFragment(fragment: Fragment?, fragmentClass: Class<T>, requestCode: Int)
    fun openHelp(fragment: Fragment?, title: Int, content: Int)

    fun startAds(context: Context?, promoting: OpenPromoting?)

    fun startOpenVirtualPage(fragment: Fragment, requestCode: Int)
    fun startOpenVirtualPage(context: Context?)

    fun getOpenAccountGuideFragment(): Fragment
    fun startOpenAccountGuide(context: Context?, openAccountId: String?, account: Account?)
    /**
     * A three-argument call resolves to the overload above, since Kotlin prefers a candidate that
     * needs no default values; this overload is chosen only when arriveFrom is passed.
     */
    fun startOpenAccountGuide(context: Context?, openAccountId: String?, account: Account?, arriveFrom: String? = "unknown")

    fun startOpenBrowser(context: Context?, url: String?)
    fun startOpenBrowserMoreDetail(context: Context?)
    fun startBrowser(context: Context?, url: String?)
    fun startInnerBrowser(context: Context?, url: String?)

    /**
     * @param url 网址
     * @param share 是否显示分享
     * @param homeAsUp 是否显示返回按钮
     */
    fun startInnerBrowser(context: Context?, url: String?, share: Boolean, homeAsUp: Boolean)
    fun startUserFeedbackDetailPage(context: Context?, id: Int, feedbackDetailFragmentClass: Class<*>?, extraFeedbackId: String?)
    fun startUserFeedbackHistoryPage(context: Context?, feedbackHistoryFragmentClass: Class<*>?)
    fun startLiveDetectPage(context: Context?)
    fun startLiveDetectPage(activity: Activity?, requestCode: Int, customerId: String?)
    fun startOpenAccountPage(activity: Activity?, fragment: Fragment?, customerId: String?, accountProcess: AccountProcess?, requestCode: Int)
    /**
     * Only the Activity variant takes a license, and it requires a non-null countryCode together
     * with a theme; among the Fragment variants below, a null countryCode is accepted only by the
     * one without a theme.
     */
    fun startSelectCountryPage(activity: Activity?, requestCode: Int, countryCode: String, license: String?, theme: Int)
    fun startSelectCountryPage(fragment: Fragment?, requestCode: Int, countryCode: String?)
    fun startSelectCountryPage(fragment: Fragment?, requestCode: Int, countryCode: String, theme: Int)
    fun openSignatureCaptureActivityV4(activity: AppCompatActivity?, requestCode: Int)
    fun openSignatureCaptureActivityV4(fragment: Fragment?, requestCode: Int)
    fun scanIDCard(context: Context?)

    /**
     * @param share 是否显示分享
     * @param homeAsUp 是否显示返回键
     */
    fun startInnerBrowser(context: Context?, url: String?, share: Boolean, homeAsUp: Boolean, theme: Int)

    /**
     * Unlike the other browser starters, it returns a Boolean result to the caller.
     */
    fun startInnerBrowserMoreDetail(context: Context?): Boolean

    fun startSecPersonalInfo(context: Context?)
    fun startWebOpenAccount(context: Context?, processStatus: ProcessStatus)
    fun startOmnibusUpgradeLearnMore(context: Context?, isSgpLicense: Boolean)
    fun startInnerBrowserSecurityTips(context: Context?, share: Boolean, homeAsUp: Boolean)

    fun openSecondAccount(context: Context?, customerId: String?, account: Account)
    fun startPlusPlanInfo(context: Context?)
}
