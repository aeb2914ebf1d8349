package base.stock.trade.data

import com.quaroza.kernel.data.StreamPopupMaterialInfo

/**
 * 用于推广视图，携带首页开户横幅
 */
class RegisterAccountData(index: Int = 0, val banner: StreamPopupMaterialInfo?) : AccountData(index)
