package com.elmerio.optionCalculation

/**
 * Generated equals and hashCode compare expirationDate by reference, not by its date values.
 */
data class StrategyOption(
    val type:Int, //1为call，-1为put
    val strike:Double, //行权价
    val expirationDate: IntArray, //[year, month, day]
    val price:Double, //期权费
    val quantities: Int, //多少张合约
    val direction: Int, //0为多仓，1为空仓
    val stockPrice: Double //合约希腊字母计算需要的标的价格
)
