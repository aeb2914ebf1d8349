/*
 * Forwards a two-int callback to the owner's fractional-share guide, passing the current split and
 * the destination through unchanged.
 */
package base.stock.trade.ui.placeorder

internal class ShowFracShareGuideAction(private val owner: OmnibusPlaceOrderActivity) : (Int, Int) -> Unit {
    override fun invoke(currentSplit: Int, dest: Int) {
        owner.showFracShareGuide(currentSplit, dest)
    }
}
