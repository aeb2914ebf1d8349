package com.quaroza.kernel.data.fund

//{
//    "items": [
//    {
//    "id": 1,
//    "name": "Burgundy",
//    "picture": ""
//    }
//    ]
//}
class BrandList {
    /**
     * The default is an empty list, not null, so reading it needs no null check.
     */
    var items: List<BrandItem> = emptyList()
}
