package base.stock.tools.drawable

/**
 * One layer's placement: gravity (null for none) and insets in pixels.
 */
class LayerDrawableBuilderProperty {
    var gravity: Int? = null
    var left: Int = 0
    var top: Int = 0
    var right: Int = 0
    var bottom: Int = 0
}
