/*
 * Ranks connection quality in five steps from Excellent to Error, each mapped to a message string
 * and a background color resource.
 */
package base.stock.tools.network;

import base.stock.R;
import base.stock.tools.ResourceUtil;

public enum NetworkStatus {
    Excellent,
    Good,
    Slow,
    Bad,
    Error;

    /**
     * Excellent has no case of its own and takes the default branch, as it does in
     * getBackgroundColor.
     */
    public String getMsg() {
        switch (this) {
            case Good:
                return ResourceUtil.getString(R.string.common_connected_to_the_server_1);
            case Slow:
                return ResourceUtil.getString(R.string.common_the_internet_connection_is_slow);
            case Bad:
                return ResourceUtil.getString(R.string.common_internet_interrupted_reconnecting);
            case Error:
                return ResourceUtil.getString(R.string.common_internet_interrupted_reconnecting_1);
            default:
                return ResourceUtil.getString(R.string.common_connected_to_the_server);
        }
    }

    public int getBackgroundColor() {
        switch (this) {
            case Good:
                return ResourceUtil.getColor(R.color.bg_network_status_good);
            case Slow:
                return ResourceUtil.getColor(R.color.bg_network_status_slow);
            case Bad:
                return ResourceUtil.getColor(R.color.bg_network_status_bad);
            case Error:
                return ResourceUtil.getColor(R.color.bg_network_status_error);
            default:
                return ResourceUtil.getColor(R.color.bg_network_status_excellent);
        }
    }

    /**
     * Treats Excellent and Good as one band and Bad and Error as another, while Slow is near only
     * itself. For example, near(Good, Excellent) is true but near(Good, Slow) is false.
     */
    public static boolean near(NetworkStatus old, NetworkStatus cur) {
        return (old == cur || (old == Good && cur == Excellent) || (old == Excellent && cur == Good)) ||
                (old == Bad && cur == Error) || (old == Error && cur == Bad);
    }
}
