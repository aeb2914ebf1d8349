package base.stock.tools

/**
 * 存在下划线的json字段的解析
 */
interface JsonUnderScoreCompanion<T> {
}
