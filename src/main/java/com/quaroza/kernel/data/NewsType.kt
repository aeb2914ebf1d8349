/*
 * Enumerates seven news types, each carrying the lowercase form of its constant name as its value.
 */
package com.quaroza.kernel.data

/**
 * 资讯类型;movement：异动，rating：机构评级，analysis：分析师评论，event：公司事件,
 * viewpoints：新闻观点,express：公司快报，preview：业绩预告
 */
enum class NewsType(val value: String) {
    MOVEMENT("movement"),
    RATING("rating"),
    ANALYSIS("analysis"),
    EVENT("event"),
    VIEWPOINTS("viewpoints"),
    EXPRESS("express"),
    PREVIEW("preview")
}
