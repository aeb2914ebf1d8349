/*
 * Holds three fixed service URLs, one test and two online, and returns them through argument-free
 * companion functions. All three share the same device, app and language query parameters.
 */
package com.quaroza.kernel.data.network

class ServerUriTools {
    companion object {
        private const val CG_GLOBAL_ONLINE_URL = "https://cg.analytics-platform.example/?vendor=myapp&osVer=11&platform=android&appName=DemoTrade&appVer=7.1.9.0&lang=zh_CN&edition=fundamental&region=SGP&location=SGP"
        private const val CG_LITE_ONLINE_URL = "https://cg.analytics-platform.example/?vendor=myapp&osVer=11&platform=android&appName=DemoTrade&appVer=7.1.9.0&lang=zh_CN&edition=full&region=CHN&location=CHN"

        private const val CG_TEST_URL = "https://cg-dev.analytics-platform.example/?vendor=myapp&osVer=11&platform=android&appName=DemoTrade&appVer=7.1.9.0&lang=zh_CN&edition=fundamental&region=SGP&location=SGP"
        /**
         * Returns the online URL whose query has edition=full and region CHN, unlike the global
         * URL's fundamental and SGP.
         */
        fun printDiffWithLiteCgService() = CG_LITE_ONLINE_URL
        fun printDiffWithGlobalCgService(): String  = CG_GLOBAL_ONLINE_URL
        fun printDiffWithCgTestService() = CG_TEST_URL
    }
}
