/*
 * Holds two tracking strings, a page name and an option-page exposure event name, read as
 * Customize.PAGE_NAME.
 */
package base.stock.consts

class Customize {

    companion object {
        const val PAGE_NAME = "Customize页面"
        const val EVENT_NAME_HV_VE = "单期权页-波动率历史曲线-曝光"
    }
}
