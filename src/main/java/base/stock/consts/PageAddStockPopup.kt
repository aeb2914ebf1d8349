/*
 * Names the add-stocks popup component and holds the literal key string modelName.
 */
package base.stock.consts

class PageAddStockPopup {
    companion object {
        const val COMPONENT_NAME = "addStocks_layer"
        const val COMPONENT_MODEL_NAME = "modelName"
    }
}
