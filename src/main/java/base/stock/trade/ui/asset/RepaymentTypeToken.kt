/*
 * TypeToken subclass that gives Gson Repayment as its captured type.
 */
package base.stock.trade.ui.asset

import base.stock.tiger.trade.data.Repayment
import com.google.gson.reflect.TypeToken

class RepaymentTypeToken : TypeToken<Repayment>()
