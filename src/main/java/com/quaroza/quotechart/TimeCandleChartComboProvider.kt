package com.quaroza.quotechart

import android.content.Context
import android.view.ViewGroup
import androidx.fragment.app.FragmentManager
import base.stock.data.ChartPeriod
import com.quaroza.kernel.data.ContractInfo
import com.quaroza.kernel.data.IBContract

/**
 * The host supplies the fragment manager, the current period, the contract and the context; the
 * contract info, parent view and context may be null.
 */
interface TimeCandleChartComboProvider {
    fun getSupportFragmentManager(): FragmentManager
    fun getCurrentPeriod(): ChartPeriod
    fun setCurrentPeriod(period: ChartPeriod)
    fun getContractInfoo(): ContractInfo?
    fun getParentPtrView(): ViewGroup?
    fun getIBContract(): IBContract
    fun getContext(): Context?
    fun isLandScapeMode(): Boolean
}
