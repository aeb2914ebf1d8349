/*
 * Declares a Gson TypeToken for ArrayList<PnlRatio> so the list's element type is available when
 * parsing.
 */
package com.quaroza.stock.pnl

import com.google.gson.reflect.TypeToken
import com.quaroza.kernel.data.PnlRatio

class `PnlAccountAnalysisRealtimeFragment$onLoadChartDataComplete$1` : TypeToken<ArrayList<PnlRatio>>()
