package com.quaroza.kernel.data.quote

// 休市
data class TradingHoliday(val holiday: String)
