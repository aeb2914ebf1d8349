/*
 * Gson type token that keeps the generic type ArrayList<PnlRatio> for deserializing ratio lists.
 */
package com.quaroza.stock.pnl

import com.google.gson.reflect.TypeToken
import com.quaroza.kernel.data.PnlRatio

class PnlRatioListToken : TypeToken<ArrayList<PnlRatio>>()
