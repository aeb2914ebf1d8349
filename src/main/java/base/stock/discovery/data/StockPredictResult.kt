package base.stock.discovery.data

/**
 * The numeric fields are non-null, while market, symbol, name, predictionBounds and similarList
 * may be null.
 */
data class StockPredictResult(
    //市场
    val market: String?,
    //股票代码
    val symbol: String?,
    //股票名称
    val name: String?,
    //前收盘价
    val preClose: Double,
    //最新价格
    val latestPrice: Double,
    //预测开始时间
    val beginTime: Long,
    //预测结束时间
    val endTime: Long,
    //预测持续天数
    val dayNum: Int,
    //相似股票上涨百分比
    val similarRisePct: Double,
    //相似股票下跌百分比
    val similarFallPct: Double,
    //预测边界
    val predictionBounds: PredictionBounds?,
    //相似股票列表
    val similarList: List<PredictionItem>?
)
