/*
 * Groups FundItem entries under one brand label, id and picture.
 */
package com.quaroza.kernel.data.fund

//{
//    "id": 1,
//    "label": "美国科技股",
//    "picture": "",
//    "
class BrandFundItem {
    var id = 0
    var label: String = ""
    var picture: String = ""
    var items: List<FundItem> = emptyList()
}
