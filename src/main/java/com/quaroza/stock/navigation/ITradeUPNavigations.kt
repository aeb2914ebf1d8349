/*
 * Declares the app's entry points for opening screens and dialogs, looking up places, recording
 * Flutter errors and updating user properties, all as one interface. Its companion object
 * implements the interface by delegation, so callers invoke members on the type name itself, such
 * as ITradeUPNavigations.startDepositPage(context), without holding an instance. Place lookups
 * answer through OnResultCallback rather than by returning a value.
 */
package com.quaroza.stock.navigation

import android.app.Application
import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.fragment.app.FragmentManager
import base.stock.data.SegType
import com.quaroza.kernel.initInterface
import com.quaroza.stock.data.Contact

interface ITradeUPNavigations {

    fun init(application: Application)

    fun openTradeUPForgetPassword(context: Context)

    fun startTaxDocuments(context: Context)

    fun openDividendRecordActivity(context: Context)

    fun startAgreementUrl(context: Context, code: String)

    fun startTradeConfirms(context: Context)

    fun startProfitAndLoss(context: Context, segType: SegType, tab: String?)

    fun startPositionTransfer(context: Context)

    fun startWithdrawalPage(context: Context)

    fun startDepositPage(context: Context)

    /**
     * startTime and endTime default to 0, so a caller passing only context and type gets 0 for
     * both; openStatementRecordActivity, by contrast, requires both values.
     */
    fun openStatementsActivity(context: Context, type: Int, startTime: Long = 0, endTime: Long = 0)

    fun startStatementDateSelectActivity(context: Context)

    fun openStatementRecordActivity(context: Context, startTime: Long, endTime: Long)

    fun startAgreementStatementActivity(context: Context)

    fun startOptionUpgradePage(context: Context)

    fun startOptionTradingPrivileges(context: Context)

    fun openFeedbackActivity(context: Context)

    fun openFeedbackDoneActivity(context: Context)

    fun initPlacesModel(context: Context)

    fun openAddTrustedContactPersonActivity(context: Context, contact: Contact?)

    fun startTrustedContactPerson(context: Context)

    fun openIntercomActivity()

    fun openGFVActivity(context: Context)

    fun recordFlutterException(message: String, detail: String)

    /**
     * expiry, strike and right default to null, so a caller that has only symbol, market and
     * secType can leave out all three.
     */
    fun openOBPnlDetailActivity(
        context: Context,
        symbol: String,
        market: String,
        secType: String,
        expiry: String? = null,
        strike: String? = null,
        right: String? = null
    )

    fun openTradeOBStockPnlActivity(context: Context)

    fun openTradeOBAnalysisActivity(context: Context)

    fun openTradePaperAnalysisActivity(context: Context, accountId: String?)

    fun updateUserProperty()

    fun openLevel2ActivityExtendLink(context: Context)

    fun openTransferHistoryActivity(context: Context)

    fun startOpenPaperAccountActivity(context: Context)

    fun showInstantFundingDialog(
        fragmentManager: FragmentManager,
        depositAmount: Double,
        withdrawAmount: Double,
        instantAmount: Double,
        isTransfering: Boolean
    )

    fun openTwoStepVerificationRestoreActivity(context: Context)

    fun openTwoStepVerificationHaveQRActivity(context: Context)

    fun openTwoStepVerificationNoHaveQRActivity(context: Context)

    fun openTwoStepEnableACHActivity(context: Context)

    /**
     * callback defaults to a no-op lambda, so callers that ignore the resulting Intent can omit
     * it.
     */
    fun openImagePreviewActivity(context: Context, imageUri: Uri, callback: (Intent) -> Unit = {})

    fun openResetPDTAcknowledgmentActivity(context: Context)

    fun openResetPDTSuccessActivity(context: Context)

    fun openResetPDTActivity(context: Context)

    fun openResetPDTAlreadyActivity(context: Context, date: String)

    fun startIpoIssuePage(context: Context, ipoName: String, isSigned: Boolean)

    fun startDayTradesLeftActivity(context: Context)

    fun startUpgradeMargin(context: Context, confirmAlert: Boolean)

    /**
     * The result arrives through callback.onSuccess as a single String rather than as a return
     * value; fetchPlace uses the same callback type, with placeId as its only input.
     */
    fun findAutocompletePredictions(
        query: String,
        refreshSession: Boolean,
        callback: OnResultCallback
    )

    fun fetchPlace(placeId: String, callback: OnResultCallback)

    /**
     * Every call on the type name is forwarded to the object that initInterface returns for this
     * class, and the default arguments declared above apply to those calls as well.
     */
    companion object : ITradeUPNavigations by initInterface(ITradeUPNavigations::class.java)
}
