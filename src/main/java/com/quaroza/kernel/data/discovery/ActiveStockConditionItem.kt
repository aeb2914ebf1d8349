package com.quaroza.kernel.data.discovery

/**
 * A kind of unusual activity to filter the active stock list by: its label and type code (""
 * for all kinds).
 */
data class ActiveStockConditionItem(val name: String?, val type: String?)
