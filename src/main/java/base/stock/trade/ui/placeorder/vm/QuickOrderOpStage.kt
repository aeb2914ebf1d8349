/*
 * Stages a quick order passes through while it is edited, previewed and submitted.
 */
package base.stock.trade.ui.placeorder.vm

enum class QuickOrderOpStage {
    Editing,
    Previewing,
    Submitted
}
