/*
 * Shows a company profile screen for one contract passed as a JSON string in the launching intent.
 * The contract's market decides both which fragment is hosted and how data is fetched. US and HK
 * profiles come from two direct requests whose callbacks bind into CompanyProfileFragment. UK, SI,
 * AU and NZ loads, and the A-share load, go through FundamentalModel and return as broadcast
 * events handled below. doLoad shows the action-bar progress, and each completion path hides it
 * whether or not data was bound.
 */
package com.quaroza.stockdetail.ui.activity

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils

import androidx.fragment.app.Fragment

import base.stock.consts.Event
import base.stock.tools.ResourceUtil
import base.stock.tools.component.ActivityUtil
import base.stock.tools.component.IntentUtil
import base.stock.tools.toJson

import com.quaroza.kernel.data.IBContract
import com.quaroza.kernel.data.quote.fundamental.CompanyDetailProfile
import com.quaroza.kernel.data.quote.fundamental.CompanyProfile
import com.quaroza.kernel.retrofit.scheduleUIResumed
import com.quaroza.kernel.utils.TrackUtils
import com.quaroza.quote.model.FundamentalModel
import com.quaroza.quote.model.QuoteModel
import com.quaroza.quote.model.UniversalQuoteModel
import com.quaroza.stock.navigation.IAStockNavigations
import com.quaroza.stock.ui.BaseStockActivity
import com.quaroza.stockdetail.R
import com.quaroza.stockdetail.ui.fragment.CompanyProfileFragment

class CompanyProfileActivity : BaseStockActivity() {

    private lateinit var contract: IBContract

    override fun onCreate(savedInstanceState: Bundle?) {
        // The contract is parsed before super.onCreate, so it is already set if the base class
        // calls overridden hooks such as getFragmentInstance during creation; a lateinit read
        // before assignment throws. Missing extras or an unparseable contract string fail here
        // with a NullPointerException.
        val extras = intent.extras!!
        contract = IBContract.fromString(extras.getString("contract"))!!
        super.onCreate(savedInstanceState)
        useA1Mode()
        setBackEnabled(true)
        setIconRight(ResourceUtil.getDrawableResId(context, R.attr.refreshIcon))
        title = contract.fullName
        // The subtitle is set only when the quote model already holds cached detail for this key.
        val stockDetail = QuoteModel.getStockDetail(contract.key)
        if (stockDetail != null) {
            subtitle = stockDetail.statusAndTime
        }
    }

    override fun getFragmentInstance(): Fragment {
        // The six markets listed here share CompanyProfileFragment; every other market, including
        // CN, gets the fragment class named by the navigation helper.
        return if (contract.isUs || contract.isHk || contract.isUk || contract.isSi || contract.isAu || contract.isNz) {
            Fragment.instantiate(context, CompanyProfileFragment::class.java.name)
        } else Fragment.instantiate(context, IAStockNavigations.getAStockCompanyProfileFragment())
    }

    /**
     * Loading runs once on creation, and again each time the refresh icon set in onCreate is
     * tapped.
     */
    override fun loadDataOnCreate() {
        super.loadDataOnCreate()
        TrackUtils.onAppBehavior("标的详情页", "公司Tab-资料Tab-公司概况二级页btn")
        doLoad()
    }

    override fun onClickIconRight() {
        super.onClickIconRight()
        doLoad()
    }

    /**
     * For US or HK the two requests run independently, so whichever finishes first hides the
     * progress while the other may still be pending.
     */
    private fun doLoad() {
        if (contract.isCn) {
            FundamentalModel.loadAStockPublicityCondition(contract.key)
        } else if (contract.isUs || contract.isHk) {
            // 美股/港股
            scheduleUIResumed(UniversalQuoteModel.getProfile(contract.region, contract.symbol), this)
                    .whenComplete { response, e ->
                        if (response?.isSuccessful == true) {
                            // A failed response, null body, or empty item list binds nothing, but
                            // the progress is still hidden below.
                            val totalData = response.body()
                            if (totalData?.items != null && totalData.items.isNotEmpty()) {
                                // Only the first item is used, cast to CompanyProfile.
                                val companyProfile = response.body()!!.items.first() as CompanyProfile
                                val fragment = currentFragmentInContainer
                                // Binding is skipped if the container holds a different fragment
                                // or the fragment is not usable.
                                if (ActivityUtil.isFragmentAvailable(fragment) && fragment is CompanyProfileFragment) {
                                    fragment.bindData(companyProfile, QuoteModel.getStockDetail(contract.key))
                                }
                            }
                        }
                        hideActionBarProgress()
                    }

            // 公司详细概况
            scheduleUIResumed(UniversalQuoteModel.getCompanyDetailProfile(contract.symbol, contract.region.toString()), this)
                    .whenComplete { response, _ ->
                        if (response.isSuccessful && response.body() != null) {
                            // The body is serialized back to JSON and parsed as
                            // CompanyDetailProfile, so a body that does not fit that shape gives
                            // null and nothing is bound.
                            val companyDetailProfileResult = CompanyDetailProfile.fromJson(response.body()!!.toJson())
                            if (companyDetailProfileResult != null) {
                                val fragment = currentFragmentInContainer
                                if (ActivityUtil.isFragmentAvailable(fragment) && fragment is CompanyProfileFragment) {
                                    fragment.bindData(companyDetailProfileResult.data)
                                }
                            }
                        }
                        hideActionBarProgress()
                    }
        } else if (contract.isUk || contract.isSi || contract.isAu || contract.isNz) {
            // 英股/新加坡股/澳股/新西兰股
            FundamentalModel.loadStockCompanyProfile(contract)
            FundamentalModel.loadCompanyDetailProfileData(contract)
        }
        // Progress is shown after the requests have started; the response callbacks and the event
        // handlers hide it.
        showActionBarProgress()
    }

    /**
     * The A-share event only clears progress, while the two profile events route to the handlers
     * below that parse the broadcast payload.
     */
    override fun onCreateEventHandler() {
        super.onCreateEventHandler()
        registerEvent(Event.STOCK_DETAIL_A_STOCK_PUBLICITY_CONDITION, object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                hideActionBarProgress()
            }
        })
        registerEvent(Event.STOCK_COMPANY_PROFILE, object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                onLoadCompanyProfileComplete(intent)
            }
        })
        registerEvent(Event.STOCK_COMPANY_DETAIL_PROFILE, object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                onLoadCompanyDetailProfileComplete(intent)
            }
        })
    }

    /**
     * A failed result, an empty message, or unparseable JSON leaves the fragment unchanged.
     */
    private fun onLoadCompanyProfileComplete(intent: Intent) {
        if (IntentUtil.isSuccess(intent)) {
            val json = IntentUtil.extractMsg(intent)
            if (!TextUtils.isEmpty(json)) {
                val companyProfile = CompanyProfile.fromJson(json)
                if (companyProfile != null) {
                    val fragment = currentFragmentInContainer
                    if (ActivityUtil.isFragmentAvailable(fragment) && fragment is CompanyProfileFragment) {
                        fragment.bindData(companyProfile, QuoteModel.getStockDetail(contract.key))
                    }
                }
            }
        }
        hideActionBarProgress()
    }

    /**
     * The same checks as the profile handler apply, but only the parsed data part is bound.
     */
    private fun onLoadCompanyDetailProfileComplete(intent: Intent) {
        if (IntentUtil.isSuccess(intent)) {
            val json = IntentUtil.extractMsg(intent)
            if (!TextUtils.isEmpty(json)) {
                val companyDetailProfile = CompanyDetailProfile.fromJson(json)
                if (companyDetailProfile != null) {
                    val fragment = currentFragmentInContainer
                    if (ActivityUtil.isFragmentAvailable(fragment) && fragment is CompanyProfileFragment) {
                        fragment.bindData(companyDetailProfile.data)
                    }
                }
            }
        }
        hideActionBarProgress()
    }

}
