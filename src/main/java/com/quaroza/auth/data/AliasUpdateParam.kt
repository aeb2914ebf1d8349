/*
 * Same fields as AliasSaveParam, plus the id of the alias to update.
 */
package com.quaroza.auth.data

class AliasUpdateParam(var id: Int, var name: String, var store: String, var type: String = "INDIVIDUAL_STOCKS_REMARKS")
