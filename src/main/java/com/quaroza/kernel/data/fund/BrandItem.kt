package com.quaroza.kernel.data.fund

//"items": [
//    {
//        "id": 30,
//        "brandId": 2,
//        "brandName": "Henderson",
//        "brandPicture": "",
//        "label": "美国科技股",
//        "picture": "http://img.query.yahoo.com/v8/finance/chart/BRK.L?includePrePost=false&interval=1d&range=7d",
//        "items": [
//            {
//                "productId": 274,
//                "accessCode": "HFFK",
//                "stockCode": "",
//                "name": "Henderson European Focus",
//                "incBenchmark": "1.0",
//                "profitRecentMonths": "0.0",
//                "profitRecentWeek": "-0.020945060889116263",
//                "profitRecentYears": "",
//                "riskStdev12M": "",
//                "riskStdev6M": "0.1243",
//                "riskStdev60M": "0.1663",
//                "riskStdev36M": "0.1745",
//                "riskStdev12M": "0.1351",
//                "picture": "",
//                "currency": "USD",
//                "openDate": "2018-03-01",
//                "commission": {
//                    "purchaseFeeRate": "0.1",
//                    "rspFeeRate": "-0.1",
//                    "redemptionFeeRate": "0.2"
//                }
//            }
//        ]
//    }
//]
data class BrandItem(
        val id: Long = 0,
        val name: String = "",
        val picture: String = ""
)
