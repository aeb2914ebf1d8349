package com.quaroza.kernel.services;

import android.app.Activity;

import androidx.appcompat.app.AppCompatDialog;

import com.quaroza.kernel.data.fund.FundAssetOverviewAndPosition;
import com.quaroza.kernel.data.fund.FundDetail;
import com.quaroza.kernel.data.fund.FundMallData;
import com.quaroza.kernel.data.fund.FundPositionList;
import com.quaroza.kernel.data.fund.HomePage;
import com.quaroza.kernel.data.fund.NavChangeList;
import com.quaroza.kernel.data.fund.PositionItem;
import com.quaroza.kernel.data.fund.ReportList;
import com.quaroza.kernel.data.fund.TigerVaultAutoSweepStatus;
import com.quaroza.kernel.ui.IFundPositionAdapter;

import java8.util.concurrent.CompletableFuture;

/**
 * Fund mall operations. Remote results come wrapped in FundMallData inside a CompletableFuture.
 */
public interface IFundService {
    /**
     * 设置 RSP 所用的银行卡
     */
    void setRspBankCardId(String bankCardId);

    /**
     * 获取 RSP 所用的银行卡
     */
    String getRspBankCardId();

    /**
     * 获取基金首页
     */
    CompletableFuture<FundMallData<HomePage>> getFundMallHome();

    /**
     * 获取基金主页
     */
    CompletableFuture<FundMallData<HomePage>> getMainHomeFund();

    /**
     * 基金详情
     */
    CompletableFuture<FundMallData<FundDetail>> getFundDetail(String symbol);

    /**
     * 基金报告
     */
    CompletableFuture<FundMallData<ReportList>> getFundReport(String symbol, int pageNum, int pageSize);

    /**
     * 净值
     */
    CompletableFuture<FundMallData<NavChangeList>> getNavChanges(String symbol, String name);

    /**
     * 获取全部资产的接口
     */
    CompletableFuture<FundMallData<FundAssetOverviewAndPosition>> getFundOverview();

    /**
     * 分页获取持仓数据
     */
    CompletableFuture<FundMallData<FundPositionList>> getPositionList(int pageNum, int pageSize);

    /**
     * 构建基金持仓 adapter
     */
    IFundPositionAdapter createFundPositionAdapter(Activity activity);

    /**
     * Returns the dialog to the caller instead of only showing it.
     */
    AppCompatDialog showFundPositionAction(Activity activity, PositionItem position);

    /**
     * Paired with isRspUsingPrime.
     */
    void setRspUsingPrime(boolean isPrime);

    boolean isRspUsingPrime();

    /**
     * Returns a future, like the other remote fund calls here.
     */
    CompletableFuture<FundMallData<TigerVaultAutoSweepStatus>> autoSweepStatus();
}

