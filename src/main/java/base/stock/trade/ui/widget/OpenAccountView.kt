/*
 * Home-screen card that shows account-opening progress and a promotional banner, and routes taps
 * to the account-opening flow, a demo-account entry or the banner's link. It observes
 * OpenAccountData: onChanged stores the latest data and banner, which onClick and the exposure
 * tracker read later. Both click paths that need an activity walk the chain of wrapped contexts to
 * find the hosting one, and throw if the chain ends without it.
 */
package base.stock.trade.ui.widget

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer

import base.stock.tiger.trade.model.SwitchAccountModel
import base.stock.tiger.trade.model.VirtualAccountModel
import base.stock.tools.gone
import base.stock.tools.media.ImageLoaderUtil
import base.stock.tools.softenShadows
import base.stock.tools.unwrapTigerContext
import base.stock.tools.visibleOrGone
import base.stock.trade.data.OpenAccountData
import base.stock.trade.ui.R

import com.quaroza.kernel.KernelService
import com.quaroza.kernel.api.Api
import com.quaroza.kernel.data.StreamPopupMaterialInfo
import com.quaroza.kernel.data.account.Account
import com.quaroza.kernel.model.FeaturesConfigModel
import com.quaroza.kernel.utils.TrackMetadata
import com.quaroza.kernel.utils.TrackUtils
import com.quaroza.material.model.StreamPopupMaterialModel
import com.quaroza.stock.navigation.IOpenNavigations
import com.quaroza.stock.utils.InnerBrowserUtil

import org.json.JSONObject

/**
 * 开户 view
 */
class OpenAccountView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), Observer<OpenAccountData>,
    View.OnClickListener {

    init {
        inflate(context, R.layout.home_fragment_open_account, this)
        findViewById<View>(R.id.layout_card).softenShadows()

        // The callback reads data when the exposure fires, not when it is registered, so
        // show_position stays null until onChanged has delivered data.
        KernelService.getAndroidService().addExposureTarget(this) {
            val params = JSONObject().apply {
                put("page", "首页")
                put("component", "openAccount_mod")
                put("actionType", "exposure")
                put("show_position", data?.index)
            }
            TrackMetadata("impression", params)
        }
    }

    /**
     * Property initializers and init blocks run in source order, so these lookups come after the
     * first init block has inflated the layout; moving them above it would search a view that has
     * no children yet.
     */
    private val btnOpenAccount: Button = findViewById(R.id.btn_open_account)
    private val banner: ImageView = findViewById(R.id.image)
    private val openVirtualPage: View = findViewById(R.id.open_virtual_page)
    private val tvErrorDescription: TextView = findViewById(R.id.tv_error_description)
    private var data: OpenAccountData? = null
    private var bannerInfo: StreamPopupMaterialInfo? = null

    init {
        btnOpenAccount.setOnClickListener(this)
        openVirtualPage.setOnClickListener(this)
        banner.setOnClickListener(this)
    }

    override fun onChanged(t: OpenAccountData) {
        data = t
        btnOpenAccount.text = t.accountProcess.processStatus.btnText
        tvErrorDescription.text = t.accountProcess.processStatus.description
        // The description view is hidden whenever the text is null or empty.
        tvErrorDescription.visibleOrGone(!TextUtils.isEmpty(t.accountProcess.processStatus.description))
        // A banner is replaced only when the new image is non-empty; otherwise the previous
        // bannerInfo and loaded image stay in place, so taps still follow the older link.
        if (!TextUtils.isEmpty(t.banner?.image)) {
            bannerInfo = t.banner
            ImageLoaderUtil.loadImage(t.banner?.image, banner)
        }
        // This flag can only hide the demo-account entry and nothing shows it again, so once
        // hidden it stays gone for the life of this view.
        if (FeaturesConfigModel.isTrue("DemoAccountSwitchHide")) {
            openVirtualPage.gone()
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.btn_open_account -> {
                val openAccountService = KernelService.getOpenAccountService()
                // walk the wrapped contexts until the hosting activity is found
                var current: Context? = context.unwrapTigerContext()
                // Each pass checks the current context and, if it is not an AppCompatActivity,
                // steps to the base context of a ContextWrapper; a context that is not a wrapper
                // ends the loop.
                while (current != null) {
                    if (current is AppCompatActivity) {
                        // The process URL has its securities placeholder swapped for
                        // Api.BASE_SECURITIES before the inner browser opens; tracking runs at
                        // once, without waiting for the result.
                        openAccountService.getOpenAccountProcess(current.lifecycle)?.whenComplete { t, _ ->
                            InnerBrowserUtil.startInnerBrowser(context, t.replace("{cg.securities}", Api.BASE_SECURITIES))
                        }
                        // 开户按钮点击
                        TrackUtils.onActionClick("首页", "OpenAccount按钮")
                        return
                    }
                    val baseContext = (current as? ContextWrapper)?.baseContext ?: break
                    current = baseContext.unwrapTigerContext()
                }
                // Reached only when the whole context chain contains no AppCompatActivity.
                throw NullPointerException("null cannot be cast to non-null type androidx.appcompat.app.AppCompatActivity")
            }
            R.id.open_virtual_page -> {
                // With local demo mode on, this switches to the first demo account, and does
                // nothing when the list is null or empty; otherwise the demo-opening page opens.
                if (VirtualAccountModel.isVirtualLocalOpen()) {
                    VirtualAccountModel.getInstance().virtualAccounts?.takeIf { s -> s.isNotEmpty() }?.also { s ->
                        SwitchAccountModel.switchAccount(context, Account.VIRTUAL, null, s[0].accountId)
                    }
                } else {
                    IOpenNavigations.startOpenVirtualPage(context)
                }
                // Tracking runs on both branches, even when no switch happened.
                TrackUtils.onActionClick("首页", "SimulatedTrading按钮")
            }
            R.id.image -> {
                // Taps are ignored until a banner with a non-empty link has arrived.
                if (!TextUtils.isEmpty(bannerInfo?.jumpUrl)) {
                    KernelService.getAndroidService().getActionId()
                    // walk the wrapped contexts until the hosting activity is found
                    var current: Context? = context.unwrapTigerContext()
                    while (current != null) {
                        // Unlike the account-opening path, any Activity is accepted here, not only
                        // an AppCompatActivity.
                        if (current is Activity) {
                            StreamPopupMaterialModel.navigateMaterialLink(current, bannerInfo?.jumpUrl ?: "", bannerInfo?.materialId ?: "")
                            return
                        }
                        val baseContext = (current as? ContextWrapper)?.baseContext ?: break
                        current = baseContext.unwrapTigerContext()
                    }
                    // Reached only when the context chain contains no Activity.
                    throw NullPointerException("null cannot be cast to non-null type android.app.Activity")
                }
            }
        }
    }
}
