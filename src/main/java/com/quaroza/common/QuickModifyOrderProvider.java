/*
 * Supplies the host activity, fragment manager, contract info and stock market details that order
 * modify and cancel actions need, plus a flag for showing each.
 */
package com.quaroza.common;

import android.app.Activity;

import androidx.fragment.app.FragmentManager;

import com.quaroza.kernel.data.ContractInfo;
import com.quaroza.kernel.data.quote.StockMarket;

public interface QuickModifyOrderProvider {

    Activity requireActivity();

    FragmentManager getSupportFragmentManager();

    ContractInfo requireContractInfo();

    StockMarket getStockDetail();

    boolean isShowModify();

    boolean isShowCancel();
}
