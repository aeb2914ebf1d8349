/*
 * Two const strings are read through the companion: a component name and a modelName key.
 */
package base.stock.consts

/**
 * 编辑精选首页图层曝光统计常量
 */
class EditFeedHome {

    companion object {

        const val COMPONENT_NAME = "editFeed_layer"

        const val COMPONENT_MODEL_NAME = "modelName"

    }
}
