/*
 * Mutable holder for an error message and an optional FundMallData payload of any type.
 */
package com.quaroza.kernel.data.fund

class ErrorInfo {
    var data: FundMallData<*>? = null
    var message:String  = ""
}
