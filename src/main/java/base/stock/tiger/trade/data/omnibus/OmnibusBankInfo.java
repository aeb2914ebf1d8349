package base.stock.tiger.trade.data.omnibus;

/**
 * A bank card the user binds to the omnibus account for deposits. Credit cards can't be used and
 * are refused by the binding screens.
 */
public class OmnibusBankInfo {
    public static final String CARD_TYPE_CREDIT = "CREDIT";

    String card_no;
    String bank_name;
    String card_type;

    public String getCard_no() {
        return card_no;
    }

    public String getBank_name() {
        return bank_name;
    }

    public boolean isCreditCard() {
        return CARD_TYPE_CREDIT.equalsIgnoreCase(card_type);
    }
}
