package base.stock.tiger.trade.data;

/**
 * Holds the latest asset of one segment of the virtual (paper) account, which the server reports in
 * the omnibus format.
 */
public class VirtualAssetManager extends OmnibusAssetManager {
}
