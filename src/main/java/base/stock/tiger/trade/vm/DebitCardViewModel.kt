/*
 * Holds a user's debit card state as LiveData fields, filled from DebitCardService and
 * CampaignService calls that run as coroutines through launch or the api builder. card() is the
 * main entry: it loads the available card and then starts the cashback, order status, key and
 * balance requests. Card details and PIN share a cached server public key in mPublicKey and a
 * locally generated AES key: each request carries a JWECrypto payload built from both, and the
 * reply is decrypted with the same AES key and parsed into a DebitCard. Every result reaches
 * observers through postValue; most failures are dropped, while the sensitive and Google Pay
 * loaders post null instead.
 */
package base.stock.tiger.trade.vm

import base.stock.tiger.trade.data.campaign.DebitCardCashbackOverview
import base.stock.tiger.trade.data.debitcard.AddGooglePayInfo
import base.stock.tiger.trade.data.debitcard.DebitCard
import base.stock.tiger.trade.data.debitcard.DebitCardCashBalance
import base.stock.tiger.trade.data.debitcard.DebitCardEncrypted
import base.stock.tiger.trade.data.debitcard.DebitCardOrderStatus
import base.stock.tiger.trade.model.DebitCardService
import base.stock.tiger.trade.model.TigerAccountModel
import base.stock.tiger.trade.service.CampaignService
import base.stock.tiger.trade.utils.JWECrypto
import base.stock.tools.GsonHelper
import base.stock.tools.TimeUtil

import com.quaroza.kernel.retrofit.BaseViewModel
import com.quaroza.kernel.retrofit.ViewModelWriteableLiveData
import com.quaroza.kernel.utils.api
import com.quaroza.kernel.utils.launch

import java.util.Calendar

import javax.crypto.SecretKey

import kotlinx.coroutines.delay

class DebitCardViewModel : BaseViewModel() {

    /**
     * The getter is renamed because the property's default JVM getter would clash with the
     * explicit getCard() method below.
     */
    @get:JvmName("cardLiveData")
    val card = createLiveData<DebitCard>()
    private val sensitivesDetail = createLiveData<DebitCard>()
    private val sensitivesPin = createLiveData<DebitCard>()
    private val cardCashBalance = createLiveData<DebitCardCashBalance>()
    private val cashback = createLiveData<DebitCardCashbackOverview>()
    private val orderStatus = createLiveData<DebitCardOrderStatus>()
    private val addGooglePayInfo = createLiveData<AddGooglePayInfo>()

    fun getCard() = card
    fun getSensitivesDetail() = sensitivesDetail
    fun getSensitivesPin() = sensitivesPin
    fun getCardCashBalance() = cardCashBalance
    fun getCashback() = cashback
    fun getOrderStatus() = orderStatus
    fun getAddGooglePayInfo() = addGooglePayInfo

    /**
     * The follow-up requests run only after a successful response that has a card, so an empty
     * account triggers no cashback, order, key or balance calls.
     */
    fun card() {
        launch {
            try {
                val result = DebitCardService.cardsAvailable()
                if (!result.isSuccess) {
                    return@launch
                }
                // The previous value is read before posting so its token can be compared with the
                // new one.
                val old = card.value
                val newCard = result.data
                // Posted even when the data is null, so observers are cleared when no card comes
                // back.
                card.postValue(newCard)
                if (newCard == null || newCard.none()) {
                    return@launch
                }
                cashback()

                cardOrdersLatestStatus()

                // The key is forced to refresh when the token changes, including the first load
                // where old is null and its token compares as different.
                sensitivesKey(
                    cardToken = newCard.cardToken,
                    forceUpdate = old?.cardToken != newCard.cardToken
                )
                // Same card as before: wait a moment before refreshing the balance
                if (old?.cardToken == newCard.cardToken) {
                    delay(5000)
                }
                cardCashBalance()
            } catch (e: Throwable) {
                // errors are ignored
            }
        }
    }

    /**
     * The response data replaces the whole card value, not just its status.
     */
    fun cardsStatus(cardToken: String?, targetStatus: String?) {
        api {
            request {
                DebitCardService.cardsStatus(
                    cardToken = cardToken,
                    targetStatus = targetStatus
                )
            }
            onSuccess {
                card.postValue(it.data)
            }
        }
    }

    fun cardCashBalance() {
        api {
            request {
                DebitCardService.cashBalance()
            }
            onSuccess {
                cardCashBalance.postValue(it.data)
            }
        }
    }

    fun cashback() {
        api {
            request {
                // Covers the current local day: toDate is midnight plus 24 * 60 * 60 * 1000 =
                // 86,400,000 ms.
                val date = Calendar.getInstance().also {
                    TimeUtil.setTimeToMidnight(it)
                }.timeInMillis
                val account = TigerAccountModel.getCurrentAccountId()
                CampaignService.debitcardCashbackOverview(
                    account = account,
                    fromDate = date,
                    toDate = date + 24 * 60 * 60 * 1000
                )
            }
            onSuccess {
                cashback.postValue(it.data)
            }
        }
    }

    /**
     * Created once per ViewModel and shared by the detail and PIN requests, because each encrypted
     * reply must be decrypted with the same key the request was built with.
     */
    private val aesKey: SecretKey by lazy { JWECrypto.generateAES() }
    /**
     * Cached server key shared by sensitivesKey, sensitivesDetail and sensitivesPin; any of them
     * may overwrite it.
     */
    private var mPublicKey: String? = null

    fun sensitivesKey(cardToken: String?, forceUpdate: Boolean = false) {
        if (cardToken.isNullOrEmpty()) {
            return
        }
        // An already held key is kept unless forceUpdate is set.
        if (!mPublicKey.isNullOrEmpty() && !forceUpdate) {
            return
        }
        api {
            request {
                DebitCardService.sensitivesKey(cardToken)
            }
            onSuccess {
                mPublicKey = it.data?.key
            }
        }
    }

    fun sensitivesDetail(cardToken: String?, forceUpdate: Boolean = false) {
        if (cardToken.isNullOrEmpty()) {
            return
        }
        launch {
            try {
                var card = sensitivesDetail.value
                // A loaded value is reused, and nothing is fetched, unless forceUpdate is true.
                if (card == null || forceUpdate) {
                    // Fetched here only when no key is held yet or a refresh is forced.
                    if (mPublicKey == null || forceUpdate) {
                        mPublicKey = DebitCardService.sensitivesKey(cardToken).data?.key
                    }
                    // With no usable key the request is skipped, and the current value is posted
                    // again below.
                    if (!mPublicKey.isNullOrEmpty()) {
                        val payload = DebitCardService.sensitivesDetail(cardToken = cardToken, encrypted = DebitCardEncrypted().also {
                            it.encryptedPayload =
                                JWECrypto.encrypt(mPublicKey!!, aesKey, null)
                        }).data?.encryptedPayload
                        // An empty encrypted reply leaves the current value unchanged.
                        if (!payload.isNullOrEmpty()) {
                            card = GsonHelper.fromJson(JWECrypto.decrypt(payload, aesKey), DebitCard::class.java)
                        }
                    }
                }
                sensitivesDetail.postValue(card)
            } catch (e: Throwable) {
                // Any network, decryption or parsing failure clears the detail for observers.
                sensitivesDetail.postValue(null)
            }
        }
    }

    /**
     * Follows the same flow as sensitivesDetail but calls the PIN endpoint and caches its result
     * separately in sensitivesPin.
     */
    fun sensitivesPin(cardToken: String?, forceUpdate: Boolean = false) {
        if (cardToken.isNullOrEmpty()) {
            return
        }
        launch {
            try {
                var card = sensitivesPin.value
                if (card == null || forceUpdate) {
                    if (mPublicKey == null || forceUpdate) {
                        mPublicKey = DebitCardService.sensitivesKey(cardToken).data?.key
                    }
                    if (!mPublicKey.isNullOrEmpty()) {
                        val payload = DebitCardService.sensitivesPin(cardToken = cardToken, encrypted = DebitCardEncrypted().also {
                            it.encryptedPayload =
                                JWECrypto.encrypt(mPublicKey!!, aesKey, null)
                        }).data?.encryptedPayload
                        if (!payload.isNullOrEmpty()) {
                            card = GsonHelper.fromJson(JWECrypto.decrypt(payload, aesKey), DebitCard::class.java)
                        }
                    }
                }
                sensitivesPin.postValue(card)
            } catch (e: Throwable) {
                sensitivesPin.postValue(null)
            }
        }
    }

    fun cardOrdersLatestStatus() {
        api {
            request {
                DebitCardService.cardOrdersLatestStatus()
            }
            onSuccess {
                orderStatus.postValue(it.data)
            }
        }
    }

    fun addGooglePayInfo(deviceId: String?, walletId: String?) {
        // Missing ids post null right away, without any request.
        if (deviceId.isNullOrEmpty() || walletId.isNullOrEmpty()) {
            addGooglePayInfo.postValue(null)
            return
        }
        launch {
            try {
                // A cached value is reused whatever ids are passed; the server is asked only when
                // nothing is cached yet.
                val info =
                    addGooglePayInfo.value ?: DebitCardService.loadAddGooglePayInfo(deviceId, walletId).data
                addGooglePayInfo.postValue(info)
            } catch (e: Throwable) {
                addGooglePayInfo.postValue(null)
            }
        }
    }

}
