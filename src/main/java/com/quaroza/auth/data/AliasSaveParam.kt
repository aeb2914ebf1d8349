/*
 * Parameters for saving a named alias; type defaults to INDIVIDUAL_STOCKS_REMARKS.
 */
package com.quaroza.auth.data

class AliasSaveParam(var name: String, var store: String, var type: String = "INDIVIDUAL_STOCKS_REMARKS")
