/*
 * Converts protobuf position messages from the portfolio push into Holding objects, with one from
 * overload each for plain positions, complex positions and the legs of a complex position. Each
 * overload fills the Holding constructor from the message, then copies the remaining fields
 * through setters. Wrapped optional fields are copied only when their has* check reports them set,
 * so a missing value leaves Holding's own default instead of the wrapper's zero. Fields read
 * through .value without a check get the protobuf default when absent. The complex overload
 * converts each leg through another from overload, so a combo holding carries its legs as Holding
 * objects.
 */
package base.stock.tiger.trade.data.omnibus

import base.stock.data.Region
import base.stock.data.contract.OptRight
import base.stock.data.contract.SecType
import base.stock.tiger.trade.pb.PushedComplexPosition
import base.stock.tiger.trade.pb.PushedPosition
import com.quaroza.kernel.data.Holding

/**
 * The symbol fills both of the first two constructor arguments. nameCN is passed as the third, and
 * the entitlement ratio is converted to Double, with NaN in the slot just before it.
 */
fun from(position: PushedPosition): Holding {
    val secType = SecType.get(position.secType)
    val region = Region.fromString(position.market)
    val holding = Holding(
        position.symbol,
        position.symbol,
        position.nameCN,
        region,
        secType,
        position.expiry.value,
        position.strike.value,
        OptRight.get(position.right.value),
        position.latestPrice.value,
        position.position,
        position.positionScale,
        position.averageCost,
        position.unrealPnl.value,
        position.positionPnl.value,
        position.marketValue.value,
        Double.NaN,
        position.entitlementRatio.value.toDouble(),
        position.isOdd.value
    )

    // Contract id, position key, the repeated comboTypes list and currency are copied without
    // checks.
    holding.contractId = position.contractId
    holding.positionKey = position.positionKey
    holding.comboTypes = position.comboTypesList
    holding.currency = position.currency
    // Each P&L figure is set only when present; an absent todayPnl keeps Holding's default rather
    // than becoming 0.0.
    if (position.hasTodayPnl()) {
        holding.todayPnl = position.todayPnl.value
    }
    if (position.hasTodayPnlPercent()) {
        holding.todayPnlPercent = position.todayPnlPercent.value
    }
    if (position.hasYesterdayPnl()) {
        holding.yesterdayPnl = position.yesterdayPnl.value
    }
    // market, holdingPeriod, mmValue, mmPercent, positionsPercent, multiplier and underlyingSymbol
    // are copied without a presence check, so an unset wrapper yields its default value.
    holding.market = position.market
    holding.holdingPeriod = position.holdingPeriod
    holding.mmValue = position.mmValue.value
    holding.mmPercent = position.mmPercent.value
    holding.positionsPercent = position.positionsPercent.value
    holding.multiplier = position.multiplier
    holding.underlyingSymbol = position.underlyingSymbol.value
    if (position.hasUnrealPnlPercent()) {
        holding.unrealPnlPercent = position.unrealPnlPercent.value
    }
    if (position.hasAverageCostOfCarry()) {
        holding.averageCostOfCarry = position.averageCostOfCarry.value
    }
    if (position.hasUnrealPnlByCostOfCarry()) {
        holding.unrealPnlByCostOfCarry = position.unrealPnlByCostOfCarry.value
    }
    if (position.hasUnrealPnlPercentByCostOfCarry()) {
        holding.unrealPnlPercentByCostOfCarry = position.unrealPnlPercentByCostOfCarry.value
    }
    // averageCostByAverage is a plain field copied as is; the by-average P&L figures after it are
    // wrapped and checked.
    holding.averageCostByAverage = position.averageCostByAverage
    if (position.hasUnrealPnlByAverage()) {
        holding.unrealPnlByAverage = position.unrealPnlByAverage.value
    }
    if (position.hasUnrealPnlPercentByAverage()) {
        holding.unrealPnlPercentByAverage = position.unrealPnlPercentByAverage.value
    }
    if (position.hasRealizedPnl()) {
        holding.realizedPnl = position.realizedPnl.value
    }
    if(position.hasRealizedPnlByAverage()){
        holding.realizedPnlByAverage = position.realizedPnlByAverage.value
    }
    // lastClosePrice, accruedInterest and positionPnlPercent follow the same rule: set only when
    // the message has them.
    if (position.hasLastClosePrice()) {
        holding.lastClosePrice = position.lastClosePrice.value
    }
    if (position.hasAccruedInterest()) {
        holding.accruedInterest = position.accruedInterest.value
    }
    if (position.hasPositionPnlPercent()) {
        holding.positionPnlPercent = position.positionPnlPercent.value
    }
    return holding
}

/**
 * Complex positions pass an empty string in place of a name and NaN in both NaN slots. Combo types
 * arrive as a map stored in comboTypeMap rather than as a list.
 */
fun from(position: PushedComplexPosition): Holding {
    val secType = SecType.get(position.secType)
    val region = Region.fromString(position.market)
    val holding = Holding(
        position.symbol,
        position.symbol,
        "",
        region,
        secType,
        position.expiry.value,
        position.strike.value,
        OptRight.get(position.right.value),
        position.latestPrice.value,
        position.position,
        position.positionScale,
        position.averageCost,
        position.unrealPnl.value,
        position.positionPnl.value,
        position.marketValue.value,
        Double.NaN,
        Double.NaN,
        position.isOdd.value
    )

    holding.contractId = position.contractId
    holding.positionKey = position.positionKey
    holding.comboTypeMap = position.comboTypeMapMap
    holding.currency = position.currency
    if (position.hasTodayPnl()) {
        holding.todayPnl = position.todayPnl.value
    }
    if (position.hasYesterdayPnl()) {
        holding.yesterdayPnl = position.yesterdayPnl.value
    }
    holding.market = position.market
    // Unlike the plain overload, mmValue and mmPercent are checked here, and holdingPeriod,
    // todayPnlPercent and positionsPercent are not copied at all.
    if(position.hasMmValue()){
        holding.mmValue = position.mmValue.value
    }
    if(position.hasMmPercent()){
        holding.mmPercent = position.mmPercent.value
    }
    holding.multiplier = position.multiplier
    holding.underlyingSymbol = position.underlyingSymbol.value
    if(position.hasUnrealPnlPercent()){
        holding.unrealPnlPercent =  position.unrealPnlPercent.value
    }
    if(position.hasAverageCostOfCarry()){
        holding.averageCostOfCarry =  position.averageCostOfCarry.value
    }
    if (position.hasUnrealPnlByCostOfCarry()) {
        holding.unrealPnlByCostOfCarry = position.unrealPnlByCostOfCarry.value
    }
    if (position.hasUnrealPnlPercentByCostOfCarry()) {
        holding.unrealPnlPercentByCostOfCarry = position.unrealPnlPercentByCostOfCarry.value
    }
    holding.averageCostByAverage = position.averageCostByAverage
    if (position.hasUnrealPnlByAverage()) {
        holding.unrealPnlByAverage = position.unrealPnlByAverage.value
    }
    if (position.hasUnrealPnlPercentByAverage()) {
        holding.unrealPnlPercentByAverage = position.unrealPnlPercentByAverage.value
    }
    if (position.hasRealizedPnl()) {
        holding.realizedPnl = position.realizedPnl.value
    }
    if(position.hasRealizedPnlByAverage()){
        holding.realizedPnlByAverage = position.realizedPnlByAverage.value
    }
    if(position.hasLastClosePrice()){
        holding.lastClosePrice = position.lastClosePrice.value
    }
    // Each leg goes through the from overload that matches its message type. No legs give an empty
    // list.
    holding.legPositions = position.legPositionsList?.map { from(it) }
    if (position.hasAccruedInterest()) {
        holding.accruedInterest = position.accruedInterest.value
    }
    if (position.hasPositionPnlPercent()) {
        holding.positionPnlPercent = position.positionPnlPercent.value
    }
    return holding
}

/**
 * Legs get no position key, combo types, yesterdayPnl, mm fields, holdingPeriod or
 * accruedInterest. The last constructor argument is always false rather than a value read from the
 * message.
 */
fun from(position: PushedComplexPosition.ComboModePosition): Holding {
    val secType = SecType.get(position.secType)
    val region = Region.fromString(position.market)
    val holding = Holding(
        position.symbol,
        position.symbol,
        "",
        region,
        secType,
        position.expiry.value,
        position.strike.value,
        OptRight.get(position.right.value),
        position.latestPrice.value,
        position.position,
        position.positionScale,
        position.averageCost,
        position.unrealPnl.value,
        position.positionPnl.value,
        position.marketValue.value,
        Double.NaN,
        Double.NaN,
        false
    )

    // Only contract id, currency, market, multiplier and underlyingSymbol are copied
    // unconditionally; every remaining wrapped figure depends on its has* check.
    holding.contractId = position.contractId
    holding.currency = position.currency
    if (position.hasTodayPnl()) {
        holding.todayPnl = position.todayPnl.value
    }
    holding.market = position.market
    holding.multiplier = position.multiplier
    holding.underlyingSymbol = position.underlyingSymbol.value
    if(position.hasUnrealPnlPercent()){
        holding.unrealPnlPercent =  position.unrealPnlPercent.value
    }
    if(position.hasAverageCostOfCarry()){
        holding.averageCostOfCarry =  position.averageCostOfCarry.value
    }
    if (position.hasUnrealPnlByCostOfCarry()) {
        holding.unrealPnlByCostOfCarry = position.unrealPnlByCostOfCarry.value
    }
    if (position.hasUnrealPnlPercentByCostOfCarry()) {
        holding.unrealPnlPercentByCostOfCarry = position.unrealPnlPercentByCostOfCarry.value
    }
    holding.averageCostByAverage = position.averageCostByAverage
    if (position.hasUnrealPnlByAverage()) {
        holding.unrealPnlByAverage = position.unrealPnlByAverage.value
    }
    if (position.hasUnrealPnlPercentByAverage()) {
        holding.unrealPnlPercentByAverage = position.unrealPnlPercentByAverage.value
    }
    if (position.hasPositionPnlPercent()) {
        holding.positionPnlPercent = position.positionPnlPercent.value
    }
    if (position.hasRealizedPnl()) {
        holding.realizedPnl = position.realizedPnl.value
    }
    if(position.hasRealizedPnlByAverage()){
        holding.realizedPnlByAverage = position.realizedPnlByAverage.value
    }
    if(position.hasLastClosePrice()){
        holding.lastClosePrice = position.lastClosePrice.value
    }
    return holding
}
