/*
 * Shows a debit card's home screen: the card number and status, balances, cashback, delivery
 * status, and an entry for adding the card to Google Pay. Each section is drawn by a render method
 * that reads the current value of a LiveData in the activity-scoped DebitCardViewModel. The
 * observers registered in onActivityCreated re-run those methods whenever the view model publishes
 * a value. Taps go through onClick, which either opens web pages or starts a view model request
 * whose answer comes back through an observer. Sensitive card data and the Google Pay flow use an
 * R.id.loading view tag as an in-flight flag: it is set before the request and cleared when the
 * result is handled, so only a result the user asked for opens a dialog or starts tokenizing.
 */
package base.stock.trade.ui.debitcard

import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.style.RelativeSizeSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ScrollView
import android.widget.TextView
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import base.stock.data.Currency
import base.stock.data.config.ColorConfigs
import base.stock.tiger.trade.TradeWeb
import base.stock.tiger.trade.data.debitcard.GooglePayToken
import base.stock.tiger.trade.data.debitcard.isAddedGooglePay
import base.stock.tiger.trade.data.debitcard.getLocalGPayWiseTokenInfo
import base.stock.tiger.trade.vm.DebitCardViewModel
import base.stock.tools.ResourceUtil
import base.stock.tools.format
import base.stock.tools.gone
import base.stock.tools.lazyFind
import base.stock.tools.visible
import base.stock.tools.visibleOrGone
import base.stock.tools.component.AndroidUtil
import base.stock.tools.view.ViewUtil
import base.stock.trade.ui.R
import base.stock.trade.ui.TradeDialogs
import base.stock.widget.PrefItemView
import com.google.android.gms.common.GoogleApiAvailability
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.tapandpay.TapAndPay
import com.google.android.gms.tapandpay.TapAndPayClient
import com.google.android.gms.tapandpay.TapAndPayStatusCodes
import com.google.android.gms.tapandpay.issuer.PushTokenizeRequest
import com.google.android.gms.tapandpay.issuer.UserAddress
import com.quaroza.kernel.navigations.Navigations
import com.quaroza.kernel.ui.commonBottomSheet
import com.quaroza.kernel.utils.TrackUtils
import com.quaroza.stock.ui.dialogs.DrawerDialog
import com.quaroza.stock.utils.horizontalMoveOptimized
import `in`.srain.cube.views.ptr.PtrClassicFrameLayout
import `in`.srain.cube.views.ptr.PtrDefaultHandler
import `in`.srain.cube.views.ptr.PtrFrameLayout
import `in`.srain.cube.views.ptr.PtrHandler

/**
 * Fragment that acts as its own click listener for the card actions. Its view model belongs to the
 * hosting activity, so any values already loaded there are drawn as soon as this fragment renders.
 */
class DebitCardHomeFragment : BaseDebitCardFragment(), View.OnClickListener {

    private val vRefreshLayout by lazyFind<PtrClassicFrameLayout>(R.id.refresh_layout)
    private val vScrollView by lazyFind<ScrollView>(R.id.scroll_view)

    private val vImgCardTemplate by lazyFind<ImageView>(R.id.img_card_template)
    private val vCardNo by lazyFind<TextView>(R.id.card_no)

    private val vLayoutCardDetailPin by lazyFind<View>(R.id.layout_card_detail_pin)
    private val vCardDetail by lazyFind<TextView>(R.id.card_detail)
    private val vCardPin by lazyFind<TextView>(R.id.card_pin)

    private val vLayoutCardStatus by lazyFind<View>(R.id.layout_card_status)
    private val vCardStatus by lazyFind<TextView>(R.id.card_status)
    private val vCardStatusAction by lazyFind<TextView>(R.id.card_status_action)

    private val vTextCardBalance by lazyFind<TextView>(R.id.text_card_balance)
    private val vCardBalance by lazyFind<TextView>(R.id.card_balance)
    private val vTopUp by lazyFind<TextView>(R.id.top_up)
    private val vCashBalanceCurrency by lazyFind<RecyclerView>(R.id.cash_balance_currency)
    /**
     * Adapter for the horizontal per-currency list; renderCashbalance fills it and decides whether
     * the list is shown.
     */
    private val cashBalanceAdapter = CashBalanceAdapter()

    private val vViewMore by lazyFind<View>(R.id.view_more)
    private val vCashbackTotal by lazyFind<TextView>(R.id.cashback_total)
    private val vCashbackTobe by lazyFind<TextView>(R.id.cashback_tobe)
    private val vCashbackToday by lazyFind<TextView>(R.id.cashback_today)

    private val vCardRecord by lazyFind<PrefItemView>(R.id.card_record)
    private val vCardManage by lazyFind<PrefItemView>(R.id.card_manage)
    private val vCardArriving by lazyFind<TextView>(R.id.card_arriving)

    private val vAddToGooglePayContent by lazyFind<View>(R.id.add_to_google_pay_content)
    private val vAddToGooglePayBtn by lazyFind<ImageView>(R.id.add_to_google_pay_btn)
    private val vAddedToGooglePayContent by lazyFind<ViewGroup>(R.id.added_to_google_pay_content)

    /**
     * Scoped to the activity, so fragments of the same activity share the same card, balance and
     * Google Pay LiveData.
     */
    private val viewModel: DebitCardViewModel by activityViewModels()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
            inflater.inflate(R.layout.fragment_tiger_debit_card_home, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        vRefreshLayout.horizontalMoveOptimized()
        // Pulling down reloads the card; the card and cash balance observers end the refresh
        // animation.
        vRefreshLayout.setPtrHandler(object : PtrHandler {
            override fun onRefreshBegin(frame: PtrFrameLayout?) {
                loadCard()
            }

            override fun checkCanDoRefresh(frame: PtrFrameLayout, content: View, header: View): Boolean {
                // Checks the scroll view rather than the content argument, so a pull starts a
                // refresh only when the scroll view is already at its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, vScrollView, header)
            }
        })

        vCashBalanceCurrency.layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        vCashBalanceCurrency.adapter = cashBalanceAdapter

        // All of these views route to onClick, which branches on the view id.
        vCardDetail.setOnClickListener(this)
        vCardPin.setOnClickListener(this)
        vLayoutCardStatus.setOnClickListener(this)
        vTextCardBalance.setOnClickListener(this)
        vTopUp.setOnClickListener(this)
        vViewMore.setOnClickListener(this)
        vAddToGooglePayBtn.setOnClickListener(this)
        vCardRecord.setOnClickListener(this)
        vCardManage.setOnClickListener(this)
        vCardArriving.setOnClickListener(this)
    }

    /**
     * Observers can fire when the view no longer exists; this guard keeps them from touching the
     * layout then, as the render methods below also do.
     */
    private fun refreshComplete() {
        if (view != null) {
            vRefreshLayout.refreshComplete()
        }
    }

    /**
     * The fragment is the lifecycle owner, so these observers only deliver while it is started and
     * are removed when it is destroyed.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Both the card and the cash balance observers end pull-to-refresh, because either one may
        // answer a reload.
        viewModel.getCard().observe(this, Observer {
            refreshComplete()
            renderCard()
        })
        // showDetail and showPin check their loading tags, so a value that LiveData delivers
        // again, for example after the fragment restarts, does not reopen a dialog.
        viewModel.getSensitivesDetail().observe(this, Observer {
            showDetail()
        })
        viewModel.getSensitivesPin().observe(this, Observer {
            showPin()
        })
        viewModel.getCardCashBalance().observe(this, Observer {
            refreshComplete()
            renderCashbalance()
            showCardTips()
        })
        viewModel.getCashback().observe(this, Observer {
            renderCashback()
        })
        viewModel.getOrderStatus().observe(this, Observer {
            renderOrderStatus()
        })

        // An answer to addGooglePayInfo continues the Google Pay flow started by the add button in
        // onClick.
        viewModel.getAddGooglePayInfo().observe(this, Observer {
            addToGooglePay()
        })

        // Draws once from whatever the view model already holds; sections with null values show
        // placeholders such as "--" until their observers fire.
        renderCard()
        renderCashbalance()
        renderCashback()
    }

    private var cardTipsShown = false

    private fun showCardTips() {
    }

    /**
     * Created on first use, which requires the fragment to be attached to an activity.
     */
    private val tapAndPayClient: TapAndPayClient by lazy {
        TapAndPay.getClient(requireActivity())
    }

    /**
     * Starts as true and is rechecked by checkGooglePlayService on every resume; the Google Pay
     * branches in onClick read this value.
     */
    private var googleServiceEnable = true
    /**
     * Tokens found in the device's Google Pay wallet. They are rebuilt on each resume and read by
     * addToGooglePay to choose between tokenize and pushTokenize.
     */
    private val googlePayTokens: MutableList<GooglePayToken> = mutableListOf()

    /**
     * Runs on resume, so the Google Pay views reflect tokens that were added or removed while the
     * user was on another screen.
     */
    override fun loadDataOnResume() {
        super.loadDataOnResume()

        checkGooglePlayService()

        if (googleServiceEnable) {
            // Clears the in-flight flag so that a flow left pending, such as one waiting on
            // createWallet, can be started again.
            vAddToGooglePayBtn.setTag(R.id.loading, null)

            // Cleared before listing so that tokens from an earlier resume are not counted twice.
            googlePayTokens.clear()

            tapAndPayClient.listTokens().addOnCompleteListener {
                try {
                    // Task.getResult throws when listing failed. The catch then leaves the list
                    // empty or partial, and the status below is still set from it.
                    it.result?.forEach {
                        googlePayTokens.add(GooglePayToken(it.issuerTokenId, it.tokenState, it.fpanLastFour, it.issuerName))
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }

                // isAddedGooglePay matches the current card against the collected tokens, and the
                // answer decides which of the two Google Pay views is visible.
                setAddGooglePayStatus(isAddedGooglePay(googlePayTokens, viewModel.getCard().value))
            }
        } else {
            // Without Play services the add button stays visible; tapping it then shows the
            // not-supported sheet.
            setAddGooglePayStatus(false)
        }
    }

    private fun checkGooglePlayService() {
        // A result of 0 is ConnectionResult.SUCCESS; any other code, such as missing or outdated
        // services, counts as unavailable.
        googleServiceEnable = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(requireActivity()) == 0
    }

    private fun loadCard() {
        // Only the card is requested here; the card observer ends the refresh when the answer
        // arrives.
        viewModel.card()
    }

    private fun renderCard() {
        if (view == null) {
            return
        }
        val card = viewModel.getCard().value
        if (card != null) {
            // The type picks the label. For example, a PHYSICAL card ending in 4321 shows the
            // homepc string followed by " **** 4321", and any other type uses the homedc string.
            vCardNo.text = if (TextUtils.equals(card.type, "PHYSICAL")) {
                getString(R.string.mobile_comm_common_card_homepc) + " **** " + card.cardLastDigits
            } else {
                getString(R.string.mobile_comm_common_card_homedc) + " **** " + card.cardLastDigits
            }

        } else {
            // Left empty rather than "--" while no card is loaded.
            vCardNo.text = ""
        }

        // Frozen, expired and partner-suspended cards disable top up and show a status row with an
        // action. Any other status, or no card at all, hides the row and enables top up.
        when (viewModel.getCard().value?.status) {
            "FROZEN" -> {
                vTopUp.isEnabled = false
                visible(vLayoutCardStatus)
                visible(vCardStatus)
                visible(vCardStatusAction)
                vCardStatus.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_tgr_debit_card_locked, 0, 0, 0)
                vCardStatus.setText(R.string.mobile_comm_common_card_lockedhome)
                vCardStatusAction.setText(R.string.mobile_comm_common_unlock)
                // Each render sets a fresh listener, which replaces the one set for an earlier
                // status.
                vCardStatusAction.setOnClickListener {
                    viewModel.getCard().value?.apply {
                        // Unlocking requires trade verification first, and the status change to
                        // ACTIVE is requested only inside the verification callback.
                        TradeDialogs.verifyTrade(activity, false, false, true) {
                            viewModel.cardsStatus(cardToken, "ACTIVE")
                        }
                        TrackUtils.onActionClick("debit card主页（锁定）", "点击解锁")
                    }
                }
            }
            "EXPIRED" -> {
                vTopUp.isEnabled = false
                visible(vLayoutCardStatus)
                visible(vCardStatus)
                visible(vCardStatusAction)
                vCardStatus.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_tgr_debit_card_expired, 0, 0, 0)
                vCardStatus.setText(R.string.mobile_comm_common_card_expiredhome)
                vCardStatusAction.setText(R.string.mobile_comm_common_card_recorder)
                vCardStatusAction.setOnClickListener {
                    // An expired card leads to the web application flow for a new card.
                    Navigations.startInnerBrowser(it.context, TradeWeb.debitCardApplyUrl())
                    TrackUtils.onActionClick("debit card主页（过期）", "点击重新开卡")
                }
            }
            "PARTNER_SUSPENDED" -> {
                vTopUp.isEnabled = false
                visible(vLayoutCardStatus)
                visible(vCardStatus)
                visible(vCardStatusAction)
                vCardStatus.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_tgr_debit_card_partner_suspended, 0, 0, 0)
                vCardStatus.setText(R.string.mobile_comm_common_card_suspendedhome1)
                vCardStatusAction.setText(R.string.mobile_comm_common_card_contact)
                vCardStatusAction.setOnClickListener {
                    Navigations.startChat(activity, "")
                }
            }
            else -> {
                vTopUp.isEnabled = true
                gone(vLayoutCardStatus)
                gone(vCardStatus)
                gone(vCardStatusAction)
            }
        }
    }

    /**
     * Opens the card detail sheet once for each request the user made.
     */
    private fun showDetail() {
        if (view == null) {
            return
        }
        // The tag is set only in onClick after verification succeeds. Without it, the value is one
        // the user did not request at this moment, so it is ignored.
        if (vCardDetail.getTag(R.id.loading) == null) {
            return
        }
        // Cleared before the dialog is built, so a later emission of the same value cannot show a
        // second sheet.
        vCardDetail.setTag(R.id.loading, null)
        val detail = viewModel.getSensitivesDetail().value
        val contentView = ViewUtil.newInstance(context, R.layout.layout_tgr_debit_card_detail)
        // Requires an attached fragment, because context!! throws when the context is null.
        val dialog = DrawerDialog.Builder(context!!)
                .setTitle(ResourceUtil.getString(R.string.mobile_comm_common_card_detail))
                .setContentView(contentView)
                .build()
        val vCardholderName = contentView.findViewById<TextView>(R.id.cardholder_name)
        val vCardholderNameCopy = contentView.findViewById<TextView>(R.id.cardholder_name_copy)
        val vCardNumber = contentView.findViewById<TextView>(R.id.cardnumber)
        val vCardNumberCopy = contentView.findViewById<TextView>(R.id.cardnumber_copy)
        val vExpiry = contentView.findViewById<TextView>(R.id.expiry)
        val vExpiryCopy = contentView.findViewById<TextView>(R.id.expiry_copy)
        val vCvv = contentView.findViewById<TextView>(R.id.cvv)
        val vCvvCopy = contentView.findViewById<TextView>(R.id.cvv_copy)
        // A missing field shows "--" on screen but copies as an empty string.
        vCardholderName.text = detail?.cardholderName ?: "--"
        vCardNumber.text = detail?.pan ?: "--"
        vExpiry.text = detail?.expiryDate ?: "--"
        vCvv.text = detail?.cvv2 ?: "--"
        val onClickListener = View.OnClickListener {
            // Maps the tapped copy button to its field. The else branch is not reachable from the
            // four buttons wired below, and it also yields an empty string.
            AndroidUtil.copyToClipboard(when (it.id) {
                R.id.cardholder_name_copy -> detail?.cardholderName ?: ""
                R.id.cardnumber_copy -> detail?.pan ?: ""
                R.id.expiry_copy -> detail?.expiryDate ?: ""
                R.id.cvv_copy -> detail?.cvv2 ?: ""
                else -> null
            } ?: "")
            // Copying any field closes the sheet.
            dialog.dismiss()
        }
        vCardholderNameCopy.setOnClickListener(onClickListener)
        vCardNumberCopy.setOnClickListener(onClickListener)
        vExpiryCopy.setOnClickListener(onClickListener)
        vCvvCopy.setOnClickListener(onClickListener)
        dialog.show()
        TrackUtils.onPageView("card detail弹窗")
    }

    private fun showPin() {
        if (view == null) {
            return
        }
        // Same guard as in showDetail: only a PIN requested through onClick opens the sheet.
        if (vCardPin.getTag(R.id.loading) == null) {
            return
        }
        vCardPin.setTag(R.id.loading, null)
        val pin = viewModel.getSensitivesPin().value
        val contentView = ViewUtil.newInstance(context, R.layout.layout_tgr_debit_card_pin)
        val dialog = DrawerDialog.Builder(context!!)
                .setTitle(ResourceUtil.getString(R.string.mobile_comm_common_card_pin))
                .setContentView(contentView)
                .build()
        val vText = contentView.findViewById<TextView>(R.id.text)
        // A null PIN response shows "--".
        vText.text = pin?.getPin() ?: "--"
        dialog.show()
        TrackUtils.onPageView("card pin弹窗")
    }

    private fun renderCashbalance() {
        if (view == null) {
            return
        }
        val cardCashbalance = viewModel.getCardCashBalance().value
        // The total is the headline amount, and the balances list drives the per-currency row.
        val balance = cardCashbalance?.total
        if (balance != null) {
            vCardBalance.text = SpannableStringBuilder().apply {
                // The amount text comes from format(), followed by a space and the currency label
                // shrunk with RelativeSizeSpan to 0.58333 of the surrounding text size.
                append(balance.amount.format()).append(" ")
                val currency: Currency = Currency.getCurrencyByName(balance.currency)
                // A known currency uses Currency's display string, an unknown name falls back to
                // the raw code, and a null code appends nothing.
                append(SpannableString(if (currency != Currency.NULL) {
                    currency.getCurrencyString()
                } else {
                    balance.currency ?: ""
                }).apply {
                    // Only a non-empty currency string gets the smaller size.
                    if (isNotEmpty()) {
                        setSpan(RelativeSizeSpan(0.58333f), 0, this.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
                    }
                })
            }
        } else {
            vCardBalance.text = "--"
        }
        cashBalanceAdapter.setData(cardCashbalance?.balances)
        // The row is hidden when there are no balances, or when a single balance repeats the
        // total's currency. For example, a total in USD with one USD balance hides the row, one
        // HKD balance shows it, and two or more balances always show it.
        visibleOrGone(vCashBalanceCurrency, when (cardCashbalance?.balances?.size ?: 0) {
            0 -> false
            1 -> cardCashbalance?.balances?.firstOrNull()?.currency != balance?.currency
            else -> true
        })
    }

    private fun renderCashback() {
        if (view == null) {
            return
        }
        // Cashback values are shown as the strings received; periodColor, when present, sets the
        // colour of the period figure.
        val cashback = viewModel.getCashback().value
        vCashbackTotal.text = cashback?.total_cashback ?: "--"
        vCashbackTobe.text = cashback?.to_be_redeemed ?: "--"
        vCashbackToday.text = cashback?.period_cashback ?: "--"
        vCashbackToday.setTextColor(cashback?.periodColor ?: ColorConfigs.getColor(.0))
    }

    private fun renderOrderStatus() {
        if (view == null) {
            return
        }
        val orderStatus = viewModel.getOrderStatus().value
        // A null status or a null or empty description hides the arriving line; otherwise it shows
        // the label followed by the description.
        if (orderStatus?.description.isNullOrEmpty()) {
            gone(vCardArriving)
        } else {
            vCardArriving.text = ResourceUtil.getString(R.string.mobile_comm_common_card_paysical) + " " + orderStatus?.description
            visible(vCardArriving)
        }
    }

    override fun onClick(v: View) {
        // Taps that follow each other too quickly are dropped before any branch runs.
        if (ViewUtil.isFastClick(false)) {
            return
        }
        when (v.id) {
            R.id.card_detail -> {
                // The tag check blocks a second detail request while one is pending, and nothing
                // happens until a card is loaded.
                if (ViewUtil.isFastClick(false) && vCardDetail.getTag(R.id.loading) == null) {
                    viewModel.getCard().value?.let {
                        // The tag is set only after verification succeeds, so cancelling
                        // verification leaves no pending flag behind.
                        TradeDialogs.verifyTrade(activity, false, false, true) {
                            vCardDetail.setTag(R.id.loading, true)
                            viewModel.sensitivesDetail(it.cardToken)
                        }
                        TrackUtils.onActionClick("debit card主页（已开卡）", "card detail")
                    }
                }
            }
            R.id.card_pin -> {
                // Same pattern as card detail, but it requests the PIN, which showPin then
                // displays.
                if (ViewUtil.isFastClick(false) && vCardPin.getTag(R.id.loading) == null) {
                    viewModel.getCard().value?.let {
                        TradeDialogs.verifyTrade(activity, false, false, true) {
                            vCardPin.setTag(R.id.loading, true)
                            viewModel.sensitivesPin(it.cardToken)
                        }
                        TrackUtils.onActionClick("debit card主页（已开卡）", "card pin")
                    }
                }
            }
            // Static sheet that explains the card currency; it needs no data.
            R.id.text_card_balance -> {
                DrawerDialog.Builder(v.context)
                        .setTitle(ResourceUtil.getString(R.string.mobile_comm_common_card_currency))
                        .setContent(ResourceUtil.getString(R.string.mobile_comm_common_card_currencyde))
                        .setPositiveButton(ResourceUtil.getString(R.string.mobile_comm_common_ok), null)
                        .show()
            }
            R.id.top_up -> {
                Navigations.startInnerBrowser(v.context, TradeWeb.debitCardTopUpUrl())
                TrackUtils.onActionClick("debit card主页（已开卡）", "top up")
            }
            R.id.view_more -> {
                Navigations.startInnerBrowser(v.context, TradeWeb.debitCardCashbackDetailUrl())
                TrackUtils.onActionClick("debit card主页（已开卡）", "查看cash back")
            }
            R.id.add_to_google_pay_btn -> {
                // Only one Google Pay flow runs at a time. The failure branches clear the flag,
                // and the success path leaves it set for addToGooglePay to clear.
                if (vAddToGooglePayBtn.getTag(R.id.loading) == null) {
                    vAddToGooglePayBtn.setTag(R.id.loading, true)

                    if (googleServiceEnable) {
                        // The stable hardware id is fetched once per fragment instance and then
                        // cached in deviceId.
                        if (deviceId == null) {
                            tapAndPayClient.getStableHardwareId().addOnCompleteListener {
                                try {
                                    if (it.isSuccessful) {
                                        deviceId = it.result
                                        getActiveWalletId()
                                    } else {
                                        vAddToGooglePayBtn.setTag(R.id.loading, null)
                                    }
                                } catch (e: java.lang.Exception) {
                                    e.printStackTrace()
                                }
                            }
                        } else {
                            getActiveWalletId()
                        }
                    } else {
                        // Without Play services the flow ends at once: a sheet explains why, and
                        // the flag is cleared.
                        commonBottomSheet {
                            setPositiveButton(R.string.common_got_it)
                            setContent(R.string.not_support_googleservice)
                        }.show(requireActivity())

                        vAddToGooglePayBtn.setTag(R.id.loading, null)
                    }
                }
            }
            R.id.card_record -> {
                Navigations.startInnerBrowser(v.context, TradeWeb.debitCardRecordUrl())
                TrackUtils.onActionClick("debit card主页（已开卡）", "card transactions")
            }
            R.id.card_manage -> {
                // The manage page needs the card token, so nothing opens before the card has
                // loaded.
                viewModel.getCard().value?.let {
                    Navigations.startInnerBrowser(v.context, TradeWeb.debitCardManageUrl(it.cardToken))
                    TrackUtils.onActionClick("debit card主页（已开卡）", "manage card")
                }
            }
            R.id.card_arriving -> {
            }
        }
    }

    /**
     * Ids cached for the fragment's lifetime so that repeated taps skip the lookups; both are
     * passed to addGooglePayInfo.
     */
    private var deviceId: String? = null
    private var walletId: String? = null

    /**
     * Second step of the flow. It resolves the wallet id, fetching it only once, then asks the
     * view model for provisioning data; the answer reaches addToGooglePay through the observer.
     */
    fun getActiveWalletId() {
        if (walletId == null) {
            tapAndPayClient.activeWalletId.addOnCompleteListener {
                if (it.isSuccessful) {
                    walletId = it.result
                    viewModel.addGooglePayInfo(deviceId, walletId)
                } else {
                    // When there is no active wallet, createWallet starts wallet setup with
                    // request code 100. The loading flag stays set until the next resume clears
                    // it.
                    if ((it.exception as ApiException).statusCode == TapAndPayStatusCodes.TAP_AND_PAY_NO_ACTIVE_WALLET) {
                        tapAndPayClient.createWallet(requireActivity(), 100)
                    } else {
                        // Any other failure ends the flow so the button responds again.
                        vAddToGooglePayBtn.setTag(R.id.loading, null)
                    }
                }
            }
        } else {
            viewModel.addGooglePayInfo(deviceId, walletId)
        }
    }

    /**
     * Final step. It acts only while a flow is pending, so a value delivered again cannot start
     * tokenizing a second time.
     */
    private fun addToGooglePay() {
        if (vAddToGooglePayBtn.getTag(R.id.loading) != null) {
            vAddToGooglePayBtn.setTag(R.id.loading, null)

            // A token already on the device for this card means the card is re-added with
            // tokenize; otherwise a full push provisioning with the opaque card data and the
            // address is sent.
            val token = getLocalGPayWiseTokenInfo(googlePayTokens, viewModel.getCard().value)
            val addGooglePayInfo = viewModel.getAddGooglePayInfo().value

            // Without opaque card data nothing is provisioned, although the flag has already been
            // cleared.
            if (addGooglePayInfo?.opaquePaymentCard != null) {
                if (token != null) { // 本地已有该卡的 token 时直接调用 tokenize 重新添加
                    tapAndPayClient.tokenize(requireActivity(),
                            token.issuerTokenId,
                            TapAndPay.TOKEN_PROVIDER_VISA,
                            addGooglePayInfo.cardDisplayName,
                            TapAndPay.CARD_NETWORK_VISA,
                            200)
                } else {
                    // When the view model supplies no address, pushTokenize is not called.
                    addGooglePayInfo.userAddress?.apply {
                        val builder = UserAddress.newBuilder()
                                .setName(name)
                                .setAddress1(addressLine1)
                                .setAddress2(addressLine2)
                                .setLocality(locality)
                                .setAdministrativeArea(administrativeArea)
                                .setCountryCode(countryCode)
                                .setPostalCode(postalCode)
                                .setPhoneNumber(phoneNumber)
                                .build()
                        // The opaque card string is sent as its UTF-8 bytes, which is Kotlin's
                        // default for toByteArray.
                        val pushTokenizeRequest = PushTokenizeRequest.Builder()
                                .setOpaquePaymentCard((addGooglePayInfo.opaquePaymentCard
                                        ?: "").toByteArray())
                                .setNetwork(TapAndPay.CARD_NETWORK_VISA)
                                .setTokenServiceProvider(TapAndPay.TOKEN_PROVIDER_VISA)
                                .setDisplayName(addGooglePayInfo.cardDisplayName)
                                .setLastDigits(addGooglePayInfo.cardLastDigits)
                                .setUserAddress(builder)
                                .build()
                        // Uses request code 200, as the tokenize call does, so both paths report
                        // their result under the same code.
                        tapAndPayClient.pushTokenize(requireActivity(),
                                pushTokenizeRequest,
                                200)
                    }
                }
            }
        }
    }

    /**
     * Exactly one of the two Google Pay views is visible: the add button while the card is not
     * added, and the added content once it is. With showSuccessDialog set, a success sheet is also
     * shown.
     */
    fun setAddGooglePayStatus(success: Boolean, showSuccessDialog: Boolean = false) {
        visibleOrGone(vAddToGooglePayContent, !success)
        visibleOrGone(vAddedToGooglePayContent, success)

        if (showSuccessDialog) {
            commonBottomSheet {
                setContent(ViewUtil.newInstance(requireActivity(), vAddedToGooglePayContent, R.layout.dialog_add_googlepay_success))

                setPositiveButton(R.string.common_got_it)
            }.show(requireActivity())
        }
    }

    override fun isSharingSupported(): Boolean = true
}
