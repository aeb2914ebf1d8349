/*
 * Captures the ArrayList<WithdrawalInfo> generic type at runtime for Gson list parsing.
 */
package base.stock.tiger.trade.data

import com.google.gson.reflect.TypeToken

internal class WithdrawalInfoListType : TypeToken<ArrayList<WithdrawalInfo>>()
