/*
 * Holds one periodic plan on a stock symbol, with its amount, schedule and payment, and turns it
 * into display text. The region derived from market decides the currency symbol, the time zone
 * name, and whether dates use Hong Kong or New York time. The period strings branch on the period
 * name: MONTH appends periodValue, while WEEK and WEEK2 map periodValue through RspWeek. The
 * payment method, compared case-insensitively, chooses between bank card text and prime account
 * text.
 */
package com.quaroza.kernel.data.quote

import android.content.Context
import android.text.Spannable
import android.text.SpannableString

import base.stock.data.Currency
import base.stock.data.Region
import base.stock.data.contract.SecType
import base.stock.tools.LanguageUtil
import base.stock.tools.NumberUtil
import base.stock.tools.ResourceUtil
import base.stock.tools.StringUtil
import base.stock.tools.TimeUtil

import com.quaroza.kernel.data.IBContract
import com.quaroza.kernel.data.fund.RspPeriod
import com.quaroza.kernel.data.fund.RspWeek
import com.quaroza.tigerkernel.R

class StockRIItem {
  var currency: String = ""
  var market: String = ""
  var period: String = "" //DAY, WEEK, WEEK2, MONTH
  var periodValue: Int = 0
  var secType: String = ""
  var status: Int = 0 //0: canceled
  var symbol: String = ""
  var amount: Double = 0.0
  var payment: RIPayment? = null
  var financingSwitch: Boolean = false
  var requirement: StockRIRequirement? = null
  var id: Long = 0
  var nextTradeDate: Long = 0

  /**
   * Uses NumberUtil.formatInteger, unlike the two-decimal forms below.
   */
  val amountString: String
    get() = NumberUtil.formatInteger(this.amount, false)

  fun getAmountWithCurrency() = NumberUtil.formatNumber(this.amount, 2) + " " + this.currency

  fun getAmountWithRegion(): String {
    // Puts the raw market string before the region's currency symbol, e.g. amount 100 gives market
    // + symbol + " 100.00".
    return this.market + Currency.getCurrencyByRegion(this.region).symbol + " " + NumberUtil.formatNumber(this.amount, 2)
  }

  val periodString: String
    get() {
      // Any period other than MONTH, DAY or WEEK2, including an empty one, is rendered as WEEK.
      val p = if (RspPeriod.MONTH.name == this.period) {
        RspPeriod.MONTH.periodString + " " + this.periodValue
      } else if (RspPeriod.DAY.name == this.period) {
        RspPeriod.DAY.periodString
      } else if (RspPeriod.WEEK2.name == this.period) {
        RspPeriod.WEEK2.periodString + " " + RspWeek.getWeekByPeriod(this.periodValue)
      } else
        RspPeriod.WEEK.periodString + " " + RspWeek.getWeekByPeriod(this.periodValue)
      return p + " " + TimeUtil.getTimeZoneNameByRegion(this.region)
    }

  val periodStringWithoutEvery: String
    get() {
      // English inserts " on ", e.g. MONTH with periodValue 15 ends in " on 15"; other languages
      // join with one space.
      val spaceString = if (LanguageUtil.isEnglish()) " on " else " "
      val p = if (RspPeriod.MONTH.name == this.period) {
        RspPeriod.MONTH.periodWithoutEveryString + spaceString + this.periodValue
      } else if (RspPeriod.DAY.name == this.period) {
        RspPeriod.DAY.periodWithoutEveryString
      } else if (RspPeriod.WEEK2.name == this.period) {
        RspPeriod.WEEK2.periodWithoutEveryString + spaceString + RspWeek.getWeekByPeriod(this.periodValue)
      } else {
        RspPeriod.WEEK.periodWithoutEveryString + spaceString + RspWeek.getWeekByPeriod(this.periodValue)
      }
      return p + " " + TimeUtil.getTimeZoneNameByRegion(this.region)
    }

  /**
   * Recomputed from market on each access, so changing market changes the currency, the zone name
   * and the date zone.
   */
  val region: Region
    get() = Region.fromString(this.market)

  val isCanceled: Boolean
    get() = this.status == 0

  val createResult: String
    get() = ResourceUtil.getString(R.string.mobile_comm_common_ri_plan_set, symbol)

  val modifyResult: String
    get() = ResourceUtil.getString(R.string.mobile_comm_common_ri_plan_updated, symbol)

  /**
   * Formats nextTradeDate in Hong Kong time for the HK region and New York time otherwise, then
   * colours and sizes only the date within the sentence; isModify picks next-order wording over
   * first-debit wording.
   */
  fun getNextTradeDateET(context: Context, isModify: Boolean): Spannable {
    val region = this.region
    val date = TimeUtil.toDateWithDash(this.nextTradeDate, if (region.isHk) "Asia/Hong_Kong" else "America/New_York")
    val flag = if (region.isHk) "HKT" else "ET"
    return StringUtil.getSizedColorTextSpannable(
        ResourceUtil.getString(
            if (isModify)
              R.string.mobile_comm_common_next_order_will_take_place_on_x_para
            else
              R.string.mobile_comm_common_first_debit_time_para, date, flag),
        ResourceUtil.getColorFromTheme(context, R.attr.colorB30),
        R.dimen.sp_14, date)
  }

  fun getIBContract(): IBContract {
    // The second contract argument is left empty and the sec type is fixed to STK.
    return IBContract(this.symbol, "", this.market, SecType.STK.name)
  }
  val isPrimePayment: Boolean
    get() = "prime".equals(this.payment?.method, ignoreCase = true)

  val isBankCardPayment: Boolean
    get() = "BANKCARD".equals(this.payment?.method, ignoreCase = true)

  /**
   * @param tradeCurrency 券商账号交易货币
   */
  fun getBankMethodSpannable(context:Context, tradeCurrency: String?): SpannableString {
    // Any payment that is not a bank card, including a null payment, is shown as the prime account
    // in the primary colour.
    if (this.isBankCardPayment) {
      var autoConvertTip = ""
      //转化货币显示
      if (!this.currency.equals(tradeCurrency, true)) {
        autoConvertTip = ResourceUtil.getString(R.string.mobile_comm_common_auto_convert_allowed)
      }
      // Null when payment or bankCard is null.
      val bankMethodSpan = payment?.bankCard?.bankMethodString
      // Same currency gives plain primary-coloured bank text; otherwise the tip and the bank text
      // are joined by a space in the tertiary colour, with the tip passed along for styling.
      return if (this.currency.equals(tradeCurrency, true)) {
        StringUtil.getColorTextSpannable(bankMethodSpan, ResourceUtil.getColorRes(context, android.R.attr.textColorPrimary))
      } else StringUtil.getColorTextSpannable("$autoConvertTip $bankMethodSpan", ResourceUtil.getColorRes(context, android.R.attr.textColorTertiary), true, autoConvertTip)
    } else {
      return StringUtil.getColorTextSpannable(ResourceUtil.getString(R.string.mobile_comm_common_prime_account), ResourceUtil.getColorRes(context, android.R.attr.textColorPrimary))
    }
  }
}
