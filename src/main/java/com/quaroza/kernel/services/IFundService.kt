package com.quaroza.kernel.services

import android.app.Activity

import androidx.appcompat.app.AppCompatDialog

import com.quaroza.kernel.data.fund.FundAssetOverviewAndPosition
import com.quaroza.kernel.data.fund.FundDetail
import com.quaroza.kernel.data.fund.FundMallData
import com.quaroza.kernel.data.fund.FundPositionList
import com.quaroza.kernel.data.fund.HomePage
import com.quaroza.kernel.data.fund.NavChangeList
import com.quaroza.kernel.data.fund.PositionItem
import com.quaroza.kernel.data.fund.ReportList
import com.quaroza.kernel.data.fund.TigerVaultAutoSweepStatus
import com.quaroza.kernel.ui.IFundPositionAdapter

import java8.util.concurrent.CompletableFuture

/**
 * Fund mall operations. Remote results come wrapped in FundMallData inside a CompletableFuture.
 */
interface IFundService {
    /**
     * 设置 RSP 所用的银行卡
     */
    fun setRspBankCardId(bankCardId: String)

    /**
     * 获取 RSP 所用的银行卡
     */
    fun getRspBankCardId(): String

    /**
     * 获取基金首页
     */
    fun getFundMallHome(): CompletableFuture<FundMallData<HomePage>>

    /**
     * 获取基金主页
     */
    fun getMainHomeFund(): CompletableFuture<FundMallData<HomePage>>

    /**
     * 基金详情
     */
    fun getFundDetail(symbol: String): CompletableFuture<FundMallData<FundDetail>>

    /**
     * 基金报告
     */
    fun getFundReport(symbol: String, pageNum: Int, pageSize: Int): CompletableFuture<FundMallData<ReportList>>

    /**
     * 净值
     */
    fun getNavChanges(symbol: String, name: String): CompletableFuture<FundMallData<NavChangeList>>

    /**
     * 获取全部资产的接口
     */
    fun getFundOverview(): CompletableFuture<FundMallData<FundAssetOverviewAndPosition>>

    /**
     * 分页获取持仓数据
     */
    fun getPositionList(pageNum: Int, pageSize: Int): CompletableFuture<FundMallData<FundPositionList>>

    /**
     * 构建基金持仓 adapter
     */
    fun createFundPositionAdapter(activity: Activity): IFundPositionAdapter

    /**
     * Returns the dialog to the caller instead of only showing it.
     */
    fun showFundPositionAction(activity: Activity, position: PositionItem): AppCompatDialog

    /**
     * Paired with isRspUsingPrime.
     */
    fun setRspUsingPrime(isPrime: Boolean)

    fun isRspUsingPrime(): Boolean

    /**
     * Returns a future, like the other remote fund calls here.
     */
    fun autoSweepStatus(): CompletableFuture<FundMallData<TigerVaultAutoSweepStatus>>
}
