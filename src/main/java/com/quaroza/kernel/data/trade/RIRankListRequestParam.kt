package com.quaroza.kernel.data.trade

/**
 * 榜单列表接口请求传递的参数
 * [pageNum] 查询的页码：默认为1
 * [pageSize] 分页大小：默认为10
 * [type] 对应[RITypes]中的 type
 * [market] 交易市场
 * [tag] 补充分类
 * [primarySector] 行业分类,[RITypes.RIIndustry]
 * [minMarketValue] 最小市值
 * [maxMarketValue] 最大市值
 * [sortField] 排序字段
 * [sort] 排序方式
 * [symbols] RI标的列表
 * [keywords] 搜索关键字
*/
data class RIRankListRequestParam(
    var pageNum: Int = 1,
    var pageSize: Int = 10,
    var type: String? = null,
    var market: List<String>? = null,
    var tag: String? = null,
    var primarySector: List<String> = arrayListOf(),

    var minMarketValue: Long? = null,
    var maxMarketValue: Long? = null,
    var sortField: String? = null,
    var sort: String? = null,
    var symbols: List<String> = arrayListOf(),
    var keywords: String = ""
)
