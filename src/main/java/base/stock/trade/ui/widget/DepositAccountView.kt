/*
 * A home-screen card that observes DepositAccountData and shows deposit, stock-transfer or
 * open-contra actions plus an optional clickable banner. Each onChanged stores the latest data and
 * banner, then sets button text and visibility from the account process and feature and config
 * flags. Clicks go through one onClick that dispatches on view id. The deposit and banner actions
 * need the host Activity, which asActivity finds by walking the context wrapper chain. An exposure
 * tracker registered at construction reports the account type and the card's position from the
 * last data received.
 */
package base.stock.trade.ui.widget

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.util.AttributeSet
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import base.stock.tiger.trade.model.TigerAccountModel
import base.stock.tools.gone
import base.stock.tools.media.ImageLoaderUtil
import base.stock.tools.softenShadows
import base.stock.tools.unwrapTigerContext
import base.stock.tools.visible
import base.stock.tools.visibleOrGone
import base.stock.trade.data.DepositAccountData
import base.stock.trade.ui.R
import com.quaroza.kernel.KernelService
import com.quaroza.kernel.api.Api
import com.quaroza.kernel.data.StreamPopupMaterialInfo
import com.quaroza.kernel.data.account.AccountProcess
import com.quaroza.kernel.model.ConfigModel
import com.quaroza.kernel.model.FeaturesConfigModel
import com.quaroza.kernel.navigations.Navigations
import com.quaroza.kernel.utils.TrackMetadata
import com.quaroza.kernel.utils.TrackUtils
import com.quaroza.material.model.StreamPopupMaterialModel
import com.quaroza.stock.utils.InnerBrowserUtil
import org.json.JSONObject

class DepositAccountView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
): FrameLayout(context, attrs, defStyleAttr), Observer<DepositAccountData>, View.OnClickListener {

    private val btnDeposit: Button
    private val banner: ImageView
    private val btnTransfer: View
    private val btnOpenContra: View
    /**
     * These hold state from the last onChanged for use by the click and exposure handlers; they
     * stay null until the first update.
     */
    private var accountProcess: AccountProcess? = null
    private var data: DepositAccountData? = null
    private var bannerInfo: StreamPopupMaterialInfo? = null

    init {
        inflate(context, R.layout.home_fragment_deposit_account, this)
        btnDeposit = findViewById(R.id.btn_deposit)
        banner = findViewById(R.id.image)
        btnTransfer = findViewById(R.id.btn_transfer)
        btnOpenContra = findViewById(R.id.btn_open_contra)
        banner.setOnClickListener(this)
        btnDeposit.setOnClickListener(this)
        val layoutCard = findViewById<View>(R.id.layout_card)
        layoutCard.softenShadows()
        btnTransfer.setOnClickListener(this)
        btnOpenContra.setOnClickListener(this)

        // The metadata lambda reads account type and data when tracking happens, not at
        // construction.
        KernelService.getAndroidService().addExposureTarget(this) {
            TrackMetadata("impression", JSONObject().apply {
                put("page", "首页")
                put("component", "depositFunds_mod")
                put("actionType", "exposure")
                put("account_type", when {
                    TigerAccountModel.isUsingVirtual() -> "PaperTrading"
                    TigerAccountModel.isUsingOmnibus() -> "Prime"
                    TigerAccountModel.isUsingFdOrNd() -> "Global"
                    else -> ""
                })
                // Null until onChanged has delivered data.
                put("show_position", data?.index)
            })
        }
    }

    override fun onChanged(t: DepositAccountData) {
        data = t
        accountProcess = t.accountProcess
        btnDeposit.text = t.accountProcess.processStatus.btnText
        // Banner info and image are replaced only when the new image is non-empty; otherwise the
        // previous banner and its jump link stay in place.
        if (!t.banner?.image.isNullOrEmpty()) {
            bannerInfo = t.banner
            ImageLoaderUtil.loadImage(t.banner?.image, banner)
        }
        if (FeaturesConfigModel.isTrue("DepositEntryHide")) {
            btnDeposit.gone()
        }
        // When open-contra is available, it replaces the transfer button; otherwise transfer shows
        // only if neither the config nor the feature flag hides it.
        if (TigerAccountModel.isOpenContraAvailable()) {
            btnTransfer.gone()
            btnOpenContra.visible()
        } else {
            btnTransfer.visibleOrGone(!ConfigModel.isHide("functions_transfer_stock") && !FeaturesConfigModel.isTrue("StockTransferEntryHide"))
            btnOpenContra.gone()
        }
    }

    override fun onClick(v: View?) {
        when(v?.id) {
            R.id.btn_deposit -> onClickDeposit()
            R.id.btn_transfer -> onClickTransfer()
            R.id.btn_open_contra -> Navigations.startContraInfoActivity(v.context)
            R.id.image -> {
                // A missing banner or empty jumpUrl makes the tap do nothing.
                val url = bannerInfo?.jumpUrl ?: ""
                if (url.isNotEmpty()) {
                    KernelService.getAndroidService().actionId
                    StreamPopupMaterialModel.navigateMaterialLink(
                        context.asActivity<Activity>(),
                        url, bannerInfo?.materialId ?: ""
                    )
                }
            }
            else -> {}
        }
    }

    private fun onClickDeposit() {
        // The returned process future is tied to the host activity's lifecycle; on completion, the
        // "{cg.securities}" placeholder in the URL is replaced with Api.BASE_SECURITIES before the
        // inner browser opens.
        KernelService.getOpenAccountService().getOpenAccountProcess(context.asActivity<AppCompatActivity>().lifecycle)?.whenComplete { url, exp ->
            InnerBrowserUtil.startInnerBrowser(context, url.replace("{cg.securities}", Api.BASE_SECURITIES))
        }
        TrackUtils.onActionClick("首页", "DepositFunds按钮")
        KernelService.getAndroidService().isCHNApp()
    }

    private fun onClickTransfer() {
        Navigations.startAccountTransfer(context)
        TrackUtils.onActionClick("首页", "SharesTransfer-in按钮")
    }

    // Walks the wrapped base contexts until one of type T is found
    private inline fun <reified T : Activity> Context.asActivity(): T {
        // Each step unwraps the current context, tests it against T, then moves to its
        // baseContext; if the chain ends at a non-wrapper without a match, an exception is thrown.
        var current: Context? = unwrapTigerContext()
        while (current != null) {
            if (T::class.java.isAssignableFrom(current.javaClass)) {
                return current as T
            }
            val baseContext = (current as? ContextWrapper)?.baseContext ?: break
            current = baseContext.unwrapTigerContext()
        }
        throw NullPointerException("null cannot be cast to non-null type ${T::class.java.name}")
    }
}
