/*
 * Holds one trigger condition as raw strings for type, operator and conjunction, with enum views
 * over them. Each enum getter parses its string on every read, and each setter writes the enum's
 * string back, so the strings stay the source of truth.
 */
package com.quaroza.kernel.data.trade

import base.stock.tools.ResourceUtil

class Condition(
    var id: Int,
    var type: String,
    var value: Double,
    var operator: String,
    var conjunction: String //AND
) {

    var conjunctionEnum: Conjunction = Conjunction.AND
        get() {
            // Unknown strings fall back to AND, so "XOR" reads as AND.
            return Conjunction.from(conjunction)
        }
        set(value) {
            field = value
            conjunction = value.value
        }

    var typeEnum: ConditionType = ConditionType.PRICE
        get() {
            return ConditionType.from(type)
        }
        set(value) {
            field = value
            type = value.value
        }

    var operatorEnum: Operator = Operator.EQ
        get() {
            return Operator.from(operator)
        }
        set(value) {
            field = value
            operator = value.symbol
        }

    val conditionTypeText: String
        get() = ResourceUtil.getString(typeEnum.text())

    fun valueString(): String {
        return "$value"
    }

    fun isGE(): Boolean {
        return operatorEnum === Operator.GE
    }
}
