package com.quaroza.kernel.data.fund

/** Base of a fund holding row; the fields shared by all fund positions live in the subclasses. */
open class FundPosition

/** How a fund pays its dividends: reinvested as new shares or paid out as cash. */
enum class DividendType {
    REINVEST, CASH
}
