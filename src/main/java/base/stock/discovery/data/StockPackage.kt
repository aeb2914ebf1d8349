/*
 * Mutable record of one package's symbol, name, returns for today, three months and one year,
 * holdings, latest price, dividend and expense rates; every field starts as null.
 */
package base.stock.discovery.data

class StockPackage {
  var symbol: String? = null
  var name: String? = null

  //当日收益率
  var todayEarning: Double? = null

  //近3月收益
  var threeMonthEarning: Double? = null

  //近1年收益
  var oneYearEarning: Double? = null

  //持仓
  var holdings: ConstituentStockList? = null

  //最新价格
  var latestPrice: Double? = null

  //分红率
  var divideRate: Double? = null

  //管理费率
  var expenseRatio: Double? = null
}
