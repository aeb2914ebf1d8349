package com.quaroza.stock.order

import android.content.Context
import androidx.fragment.app.Fragment
import base.stock.tools.SimpleInterface
import com.quaroza.stock.navigation.IFundNavigations
import com.quaroza.stock.navigation.IOrderNavigations
import com.quaroza.stock.order.fragment.FundOrdersFragment

/**
 * The fund pages this build holds, the fund orders and their detail, which the order pages own.
 * Every other call goes to the SimpleInterface fallback, as with no provider.
 */
class FundNavigationsImpl : IFundNavigations by SimpleInterface.createInstance(IFundNavigations::class.java) {

    override fun createFundOrdersFragment(): Fragment = FundOrdersFragment.newInstance()

    override fun startTBSGFundTradeRecordPage(context: Context?, tabIndex: Int?, symbol: String?) =
        IOrderNavigations.startTBSGFundTradeRecordPage(context, tabIndex, symbol)

    override fun startTBSGFundOrderDetailPage(context: Context?, orderId: String) =
        IOrderNavigations.startTBSGFundOrderDetailPage(context, orderId)
}
