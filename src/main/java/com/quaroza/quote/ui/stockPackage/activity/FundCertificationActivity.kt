/*
 * Shows three certification entries. Each tap either starts the trade service's piCertification
 * flow or opens the inner browser on a questionnaire URL built for the current account's customer
 * id.
 */
package com.quaroza.quote.ui.stockPackage.activity

import android.os.Bundle
import android.view.View
import android.widget.TextView
import base.stock.R.string
import base.stock.tools.ResourceUtil
import base.stock.tools.lazyFind
import com.quaroza.kernel.KernelService
import com.quaroza.kernel.api.WebApi
import com.quaroza.kernel.navigations.Navigations
import com.quaroza.market.R
import com.quaroza.stock.ui.BaseStockActivity

class FundCertificationActivity : BaseStockActivity(), View.OnClickListener {
    private val tvProcessionalCertification: TextView by lazyFind(R.id.tv_fund_certification_professional)
    private val tvRiskRating: TextView by lazyFind(R.id.tv_fund_certification_risk_rating)
    private val tvFcnKnowledge: TextView by lazyFind(R.id.tv_fund_certification_fcn_knowledge)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_fund_certification)
        setBackEnabled(true)
        setTitle(ResourceUtil.getString(string.mobile_comm_common_hk_wealth_certification))
        // The activity itself handles all three clicks and dispatches them by view id in onClick.
        tvProcessionalCertification.setOnClickListener(this)
        tvRiskRating.setOnClickListener(this)
        tvFcnKnowledge.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        // A null view or any other id falls through with no action.
        when (v?.id) {
            R.id.tv_fund_certification_professional -> KernelService.getTradeService().piCertification(getContext())
            // The customer id is read at tap time, so it reflects whichever account is current
            // then.
            R.id.tv_fund_certification_risk_rating -> Navigations.startInnerBrowser(getContext(), WebApi.getFundEvaluationUrl(KernelService.getTradeService().getCurrentAccountCustomerId()))
            R.id.tv_fund_certification_fcn_knowledge -> Navigations.startInnerBrowser(getContext(), WebApi.getFcnQuestionnaireUrl(KernelService.getTradeService().getCurrentAccountCustomerId()))
        }
    }
}
