package com.quaroza.quotechart

import android.content.Context
import android.view.ViewGroup
import androidx.fragment.app.FragmentManager
import base.stock.data.ChartPeriod
import com.quaroza.kernel.data.ContractInfo
import com.quaroza.kernel.data.IBContract

/**
 * The host supplies the fragment manager, the current period, the contract and the context; the
 * contract info, parent view and context may be null. The fragment manager and context are functions so
 * that a Fragment or Activity implements them with its own getSupportFragmentManager()/getContext().
 */
interface TimeCandleChartComboProvider {
    fun getSupportFragmentManager(): FragmentManager
    var currentPeriod: ChartPeriod
    val contractInfoo: ContractInfo?
    val parentPtrView: ViewGroup?
    val iBContract: IBContract
    fun getContext(): Context?
    val isLandScapeMode: Boolean
}
