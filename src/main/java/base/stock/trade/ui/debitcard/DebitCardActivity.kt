/*
 * Hosts the debit card screen and puts one fragment into the container, depending on whether the
 * current account has a card. Every resume and every real change of account status calls loadCard.
 * loadCard either renders the empty state directly or asks the view model, whose card LiveData
 * then feeds render. render swaps the fragment only when its kind changes, and then shows or hides
 * the share icon according to the new fragment. Results of the wallet requests are forwarded to
 * the home fragment only while it is the one shown.
 */
package base.stock.trade.ui.debitcard

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View

import androidx.activity.viewModels

import base.stock.consts.Event
import base.stock.tiger.trade.data.debitcard.DebitCard
import base.stock.tiger.trade.model.TigerAccountModel
import base.stock.tiger.trade.vm.DebitCardViewModel
import base.stock.tools.orFalse
import base.stock.tools.ResourceUtil
import base.stock.tools.view.ViewUtil
import base.stock.trade.ui.R

import com.quaroza.kernel.KernelService
import com.quaroza.kernel.services.IShareService
import com.quaroza.kernel.utils.TrackUtils
import com.quaroza.material.util.ShareMaterialUtil
import com.quaroza.stock.ui.BaseStockActivity
import com.quaroza.stock.ui.widget.ShareGenerateBottomView

class DebitCardActivity : BaseStockActivity() {

    companion object {
        const val shareLink = "https://www.brokerage.example/marketing/likeaboss"

        fun newIntent(context: Context): Intent {
            return Intent(context, DebitCardActivity::class.java)
        }

        /**
         * These request codes are compared in onActivityResult to decide which home-fragment
         * action a returning result triggers.
         */
        const val REQUEST_CODE_PUSH_TOKENIZE = 200
        const val REQUEST_CODE_CREATE_WALLET = 100
    }

    private var fragment: BaseDebitCardFragment? = null
    /**
     * Holds the id of the last account status seen. It is compared on each status broadcast, so a
     * repeated broadcast for the same status does not reload the card.
     */
    private var currentStatusUniqueId = TigerAccountModel.getCurrentStatus().uniqueId
    private val viewModel: DebitCardViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setActionBarA1()
        setBackEnabled(true)
        setTitle(R.string.mobile_comm_common_card_name)
        // The share icon is set up here but stays hidden until render picks a fragment that
        // supports sharing.
        setIconRight(ResourceUtil.getDrawableResId(context, R.attr.shareIcon))
        hideIconRight()
        setContentView(R.layout.activity_tiger_debit_card)

        // Every card value the view model posts, including null, goes through render.
        viewModel.card.observe(this) {
            render(it)
        }
    }

    override fun onCreateEventHandler() {
        super.onCreateEventHandler()
        registerEvent(Event.ACCOUNT_STATUS_CHANGED, object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                val uniqueId = TigerAccountModel.getCurrentStatus().uniqueId
                if (currentStatusUniqueId != uniqueId) {
                    currentStatusUniqueId = uniqueId
                    onAccountStatusChanged()
                }
            }
        })
    }

    private fun onAccountStatusChanged() {
        loadCard()
    }

    override fun loadDataOnResume() {
        super.loadDataOnResume()

        loadCard()
    }

    private fun loadCard() {
        // Virtual accounts, accounts for which isUsingFdOrNd is true, and accounts not yet opened
        // skip the view model. They go straight to the empty-state fragment.
        if (TigerAccountModel.isUsingVirtual() || TigerAccountModel.isUsingFdOrNd() || !TigerAccountModel.isOpened()) {
            render(null)
        } else {
            viewModel.card()
        }
    }

    private fun render(data: DebitCard?) {
        // A null card, or one for which none() is true, counts as having no card. The type checks
        // stop a repeated load from recreating the same fragment. For example, two resumes with a
        // card present keep the first DebitCardHomeFragment and return before the share-icon
        // update.
        if (data == null || data.none()) {
            if (fragment is DebitCardNoneFragment) {
                return
            }
            fragment = DebitCardNoneFragment()
            TrackUtils.onPageView("debit card未开卡主页")
        } else {
            if (fragment is DebitCardHomeFragment) {
                return
            }
            fragment = DebitCardHomeFragment()
        }
        // commitAllowingStateLoss lets the swap go through even when the LiveData delivers after
        // the activity's state is saved. The cost is that the transaction may not survive a state
        // restore.
        supportFragmentManager.beginTransaction().replace(R.id.fragment_container, fragment!!).commitAllowingStateLoss()
        if (orFalse(fragment!!.isSharingSupported())) {
            showIconRight()
        } else {
            hideIconRight()
        }
    }

    override fun onClickIconRight() {
        super.onClickIconRight()
        // isFastClick filters rapid repeat taps, so one press builds one share view.
        if (!ViewUtil.isFastClick()) {
            val shareView = layoutInflater.inflate(R.layout.layout_debit_card_share, null)
            // The share layout is never attached to a parent, so it is measured here, bounded by
            // the dp_280 and dp_430 dimensions, before the screenshot service receives it as its
            // last argument.
            shareView?.measure(
                View.MeasureSpec.makeMeasureSpec(ResourceUtil.getDimensionPixelSize(R.dimen.dp_280), View.MeasureSpec.AT_MOST),
                View.MeasureSpec.makeMeasureSpec(ResourceUtil.getDimensionPixelSize(R.dimen.dp_430), View.MeasureSpec.AT_MOST)
            )
            val shareBottomView = shareView?.findViewById<ShareGenerateBottomView>(R.id.share_bottom)
            shareBottomView?.bindDataToView(
                ShareMaterialUtil.getShareImageString(),
                ShareMaterialUtil.getShareTextString(),
                shareLink,
                "",
                "debit_card"
            )
            val shareService: IShareService = KernelService.getShareService()
            shareService.makeScreenShot(
                this,
                null, null, null, null,
                false,
                true,
                true,
                shareLink,
                ResourceUtil.getString(R.string.mobile_comm_common_share_debit_card),
                true,
                false,
                true,
                true,
                "我的页-Debit Card", "Debit Card分享按钮", "debit_card", null, null,
                "assets://icon_share_wechat_debit_card.jpeg",
                ResourceUtil.getString(R.string.mobile_comm_common_join_tiger_card),
                shareView
            )
            TrackUtils.onActionClick("debit card主页（已开卡）", "share")
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only RESULT_OK results are acted on, and only while the home fragment is current. A
        // result that arrives while the empty-state fragment is shown has no effect.
        if (requestCode == REQUEST_CODE_PUSH_TOKENIZE) {
            if (resultCode == RESULT_OK) {
                // The mutable property is copied into a local first, because Kotlin cannot
                // smart-cast a mutable property to DebitCardHomeFragment.
                val fragment = this.fragment
                if (fragment is DebitCardHomeFragment) {
                    fragment.setAddGooglePayStatus(true, true)
                }
            }
        } else if (requestCode == REQUEST_CODE_CREATE_WALLET) {
            if (resultCode == RESULT_OK) {
                val fragment = this.fragment
                if (fragment is DebitCardHomeFragment) {
                    fragment.getActiveWalletId()
                }
            }
        }
    }
}
