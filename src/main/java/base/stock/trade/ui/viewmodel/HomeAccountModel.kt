/*
 * Builds the home screen's account card and banners from the user's account stage. The constructor
 * first classifies the account and then builds the card data from the stored process and any
 * banners held. refresh() asks for the account process and the popup materials at the same time,
 * each answered on the UI thread. The process reply may reclassify the account or handle an auth
 * failure, and the material reply stores the banners. The card data is rebuilt after both replies.
 */
package base.stock.trade.ui.viewmodel

import base.stock.tiger.trade.TradePrefs
import base.stock.tiger.trade.model.TigerAccountModel
import base.stock.tools.component.AndroidUtil
import base.stock.trade.data.AccountData
import base.stock.trade.data.DepositAccountData
import base.stock.trade.data.OpenAccountData
import base.stock.trade.data.RegisterAccountData
import com.quaroza.auth.model.CustomerModel
import com.quaroza.kernel.KernelService
import com.quaroza.kernel.data.SDKFeatureConfig
import com.quaroza.kernel.data.StreamPopupData
import com.quaroza.kernel.data.StreamPopupMaterial
import com.quaroza.kernel.data.StreamPopupRequest
import com.quaroza.kernel.data.account.AccountProcess
import com.quaroza.kernel.data.isSuccess
import com.quaroza.kernel.oauth.AccountKernelModel
import com.quaroza.kernel.oauth.AccountStatusModel
import com.quaroza.kernel.retrofit.UIThreadExecutor
import com.quaroza.material.data.StreamPopupGroup
import com.quaroza.material.data.isSuccessWithoutError
import com.quaroza.material.model.StreamPopupMaterialModel
import java8.util.concurrent.CompletableFuture

class HomeAccountModel {

    /**
     * Lateinit and set by updateAccountType in init before any read. It is set again after each
     * successful process reply.
     */
    lateinit var accountType: HomeAccountModelType

    /**
     * Read from TradePrefs on each refresh and passed as the second argument to getPopupMaterials.
     */
    var streamPopNoCache = false
    var homeBanner: StreamPopupMaterial? = null
    /**
     * Guide banner that matches the account stage. Outside this class it is seen only as the
     * banner inside accountData.
     */
    private var accountBanner : StreamPopupMaterial? = null
    /**
     * Stays DEFAULT until updateAccountData assigns it. Deposited accounts and a missing process
     * leave the earlier value in place.
     */
    var accountData: AccountData = AccountData.DEFAULT

    init {
        // This call must come first: updateAccountData branches on accountType, which would throw
        // if it were read unset.
        updateAccountType()
        updateAccountData()
    }

    /**
     * The returned future completes only after both requests have finished and the card data has
     * been rebuilt.
     */
    fun refresh(): CompletableFuture<*> {
        val accountId = TigerAccountModel.getCurrentAccountCustomerId()

        val license = KernelService.tradeService.getStatusByCustomerId(accountId)?.license
        val requests = arrayListOf<CompletableFuture<*>>()
        val processRequest = CustomerModel.getIndividualAccountProcessCompat(license, accountId)
            .whenCompleteAsync({ t, _ ->
                if (t.isSuccess()) {
                    KernelService.openAccountService.updateAccountProcess(
                        accountId,
                        t?.data as AccountProcess
                    )
                    updateAccountType()
                } else {
                    // A missing errorData gives 0, which falls outside the range, so only codes
                    // 10401 to 10509 inclusive (10450, for example) lead to the auth handling
                    // below.
                    val code = t?.errorData?.errorCode ?: 0
                    if (code in 10401..10509) {
                        // The feature flag decides between refreshing the auth status and logging
                        // out through both the kernel model and the account service.
                        if (SDKFeatureConfig.config.enableRefreshAuthStatus) {
                            AccountStatusModel.refreshAuthStatus()
                        } else {
                            AccountKernelModel.quit(
                                AndroidUtil.getContext(), t?.errorData?.errorMessage, false)
                            KernelService.accountService.quit(
                                AndroidUtil.getContext(), t?.errorData?.errorMessage.orEmpty(), false)

                        }
                    }
                }
            }, UIThreadExecutor())
        requests.add(processRequest)

        val groups = mutableListOf<String>()
        // The ads group is always requested. For OPENED or UN_ACCOUNT the list becomes ads,
        // open-account guide and deposit guide, while a DEPOSITED account asks for ads only.
        groups.add(StreamPopupGroup.HomePageAds.group)
        if (accountType == HomeAccountModelType.GUEST) {
            groups.add(StreamPopupGroup.HomePageLoginGuideMap.group)

        } else if (accountType != HomeAccountModelType.DEPOSITED) {
            groups.add(StreamPopupGroup.HomePageOpenAccountGuideMap.group)
            groups.add(StreamPopupGroup.HomePageDepositGuideMap.group)
        }

        streamPopNoCache = TradePrefs.isUpdateHomePageAds()
        // The banners are picked on the UI thread before allOf below completes, so account data
        // is rebuilt with them.
        val bannerRequest = StreamPopupMaterialModel.getPopupMaterials(StreamPopupRequest(groups), streamPopNoCache)
            .whenCompleteAsync({ t, _ ->
                if (t.isSuccessWithoutError()) {
                    t?.data?.let { updateBanner(it) }
                }
            }, UIThreadExecutor())
        requests.add(bannerRequest)

        // Account data is rebuilt whether the requests succeeded or failed.
        return CompletableFuture.allOf(*requests.toTypedArray()).whenComplete { t, u ->
           updateAccountData()
        }
    }

    /**
     * The home banner is marked in every case, but the account banner is marked only for the
     * stages that show a card.
     */
    private fun updateAccountData() {
        homeBanner?.let {
            StreamPopupMaterialModel.markMaterial(it)
        }
        if (accountType == HomeAccountModelType.DEPOSITED) {
            // 已入金不展示，没有数据
            return
        }

        accountBanner?.let {
            StreamPopupMaterialModel.markMaterial(it)
        }

        if (accountType == HomeAccountModelType.GUEST) {
            accountData = RegisterAccountData(banner = accountBanner?.materialInfo)
            return
        }

        val accountId = TigerAccountModel.getCurrentAccountCustomerId()
        val process: AccountProcess? = KernelService.openAccountService.
        getProcessByCustomerId(accountId)

        // With no stored process for this customer, accountData keeps its previous value.
        if (process != null) {
            when (accountType) {
                // 过程没有过deposit进行中，就是open进行中
                HomeAccountModelType.UN_ACCOUNT -> {
                    accountData = OpenAccountData(accountProcess = process, banner = accountBanner?.materialInfo)
                }
                // 过程通过deposit，就是deposit进行中
                HomeAccountModelType.OPENED -> {
                    accountData = DepositAccountData(accountProcess = process, banner = accountBanner?.materialInfo)
                }
                else -> {}
            }
        }

    }

    /**
     * Picks the first material of the group that matches the stage. For OPENED, the account banner
     * comes from the deposit guide group, and DEPOSITED clears it to null.
     */
    private fun updateBanner(data: StreamPopupData) {
        accountBanner = when (accountType) {
            HomeAccountModelType.GUEST -> getBannerByGroup(
                data, StreamPopupGroup.HomePageLoginGuideMap)
            HomeAccountModelType.UN_ACCOUNT -> getBannerByGroup(
                data, StreamPopupGroup.HomePageOpenAccountGuideMap)
            HomeAccountModelType.OPENED -> getBannerByGroup(
                data, StreamPopupGroup.HomePageDepositGuideMap)
            else -> null
        }

        homeBanner = getBannerByGroup(data, StreamPopupGroup.HomePageAds)
    }

    private fun getBannerByGroup(data: StreamPopupData, group: StreamPopupGroup) : StreamPopupMaterial? {
        // Takes the first group whose name matches. It returns null if no group matches or the
        // material list is empty.
        val itemData = data.groupTypeList.find { it.groupType == group.group }
        return itemData?.materialList?.getOrNull(0)
    }

    private fun updateAccountType() {
        // 游客
        val isTouristAccount = AccountKernelModel.isTouristAccount()
        // The order of checks matters: tourist first, then deposit, then opened. An account that
        // is both deposited and opened is classed as DEPOSITED.
        accountType = if (isTouristAccount) {
            HomeAccountModelType.GUEST
        } else {

            val deposit = KernelService.tradeService.isDeposit()
            if (deposit) {
                HomeAccountModelType.DEPOSITED
            } else {
                val opened = KernelService.tradeService.isOpened()
                if (opened) {
                    HomeAccountModelType.OPENED
                } else {
                    HomeAccountModelType.UN_ACCOUNT
                }
            }
        }

    }

}
