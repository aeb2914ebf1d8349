package base.stock.tiger.trade.data;

import base.stock.tools.ResourceUtil;

/**
 * A broker the user can transfer an account in from: its name, the page that explains the transfer
 * (null when the customer service handles it) and the label of the button that opens it.
 */
public class AccountTransferItem {
    private final int brokerName;
    private final String url;
    private final int btn;

    public AccountTransferItem(int brokerName, String url, int btn) {
        this.brokerName = brokerName;
        this.url = url;
        this.btn = btn;
    }

    /** String resource of the broker's name. */
    public int getBrokerName() {
        return brokerName;
    }

    public String getUrl() {
        return url;
    }

    /** String resource of the button label. */
    public int getBtn() {
        return btn;
    }

    /** The broker's name, as the chooser's ArrayAdapter draws it. */
    @Override
    public String toString() {
        return ResourceUtil.getString(brokerName);
    }
}
