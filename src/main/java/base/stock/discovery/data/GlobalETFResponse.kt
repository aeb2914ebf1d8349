package base.stock.discovery.data

import com.quaroza.kernel.retrofit.ResponseData

/**
 * One page of an ETF topic's list.
 */
class GlobalETFResponse : ResponseData<GlobalData>()
