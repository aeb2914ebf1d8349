/*
 * Pairs nextTradeDate with nextDate and turns them into notice text for a plan's first or next
 * order. When both are positive and differ, a non-trading-day notice highlights three dates.
 * Otherwise nextDate in the market zone is compared with its one-argument formatting, and the
 * result picks a one-date or a two-date message. HK uses Hong Kong time and HKT; every other
 * region uses New York time and ET.
 */
package com.quaroza.kernel.data.quote

import android.content.Context
import android.text.Spannable

import base.stock.data.Region
import base.stock.tools.ResourceUtil
import base.stock.tools.StringUtil
import base.stock.tools.TimeUtil

import com.quaroza.tigerkernel.R

data class StockRINextDate(
  var nextTradeDate: Long = 0,
  var nextDate: Long = 0
) {
  fun getNextTradeDateETString(): String {
    // Always New York time, whatever the region.
    return TimeUtil.toDateWithDash(nextTradeDate, "America/New_York")
  }

  fun getNextTradeDateWarningSpannable(context: Context, region: Region, isModify: Boolean): Spannable {
    // E.g. nextDate 1000 and nextTradeDate 2000 are both positive and unequal, so this branch
    // runs; a zero or equal pair falls through to the plain notice.
    if (this.nextTradeDate > 0 && this.nextDate > 0 && this.nextTradeDate != this.nextDate) { //非交易日提醒
      val nextDateText = TimeUtil.toDateWithDash(this.nextDate, if (region.isHk) "Asia/Hong_Kong" else "America/New_York")
      val nextTradeDateText = TimeUtil.toDateWithDash(this.nextTradeDate, if (region.isHk) "Asia/Hong_Kong" else "America/New_York")
      // The one-argument overload, unlike the market-zone calls above, gives a third form of the
      // trade date.
      val nextTradeDateZoneText = TimeUtil.toDateWithDash(this.nextTradeDate)
      val zoneText = if (region.isHk) "HKT" else "ET"
      val showText = ResourceUtil.getString(R.string.mobile_comm_common_non_trading_day_ri_notice_para,
          nextDateText, ResourceUtil.getString(if (region.isHk) R.string.common_hk else R.string.common_us), nextTradeDateText, zoneText, nextTradeDateZoneText
      )
      return StringUtil.getSizedColorTextSpannable(
          showText,
          ResourceUtil.getColorFromTheme(context, R.attr.colorB30),
          R.dimen.sp_12,
          nextDateText, nextTradeDateText, nextTradeDateZoneText
      )
    }
    val nextDateText = TimeUtil.toDateWithDash(this.nextDate, if (region.isHk) "Asia/Hong_Kong" else "America/New_York")
    val nextDateDefaultText = TimeUtil.toDateWithDash(this.nextDate)
    val zoneText = if (region.isHk) "HKT" else "ET"
    // If both formats of nextDate agree, only one date is shown; otherwise both are shown and
    // highlighted.
    if (StringUtil.equals(nextDateText, nextDateDefaultText)) {
      return StringUtil.getSizedColorTextSpannable(
          ResourceUtil.getString(
              if (isModify)
                R.string.mobile_comm_common_next_order_xet_para
              else
                R.string.mobile_comm_common_1st_order_take_place_onx_para, nextDateText, zoneText),
          ResourceUtil.getColorFromTheme(context, R.attr.colorB30),
          R.dimen.sp_12,
          nextDateText
      )
    } else {
      // isModify selects next-order wording; otherwise first-order wording is used.
      val formatStr = if (isModify) R.string.mobile_comm_common_next_order_xet_lt_para else R.string.mobile_comm_common_first_order_notice_para
      val formatArgs = ResourceUtil.getString(formatStr, nextDateText, zoneText, nextDateDefaultText)
      return StringUtil.getSizedColorTextSpannable(formatArgs, ResourceUtil.getColorFromTheme(context, R.attr.colorB30), R.dimen.sp_12, nextDateText, nextDateDefaultText)
    }
  }
}
