/*
 * Represents a bank card record with a numeric status. From that status it derives the
 * verification state, and from the card number it derives a short suffix for display.
 */
package base.stock.tiger.trade.data.omnibus;

import android.text.TextUtils;

public class OmnibusBank {
    String card_no;
    String bank_name;
    /**
     * The default of -1 means that when the status key is missing, none of isUnderVerification,
     * isInvalid or isApproved is true.
     */
    int status = -1;
    String invalid_reason;

    public String getCard_no() {
        return card_no;
    }

    public void setCard_no(String card_no) {
        this.card_no = card_no;
    }

    public String getBank_name() {
        return bank_name;
    }

    public void setBank_name(String bank_name) {
        this.bank_name = bank_name;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getInvalid_reason() {
        return invalid_reason;
    }

    public void setInvalid_reason(String invalid_reason) {
        this.invalid_reason = invalid_reason;
    }

    public boolean isUnderVerification() {
        return 1 == status;
    }

    public boolean isInvalid() {
        // Two separate codes, 0 and 3, both count as invalid.
        return 0 == status || 3 == status;
    }
    public boolean isApproved() {
        return 2 == status;
    }

    /**
     * Returns the last four characters, so "12345678" gives "5678". Shorter numbers such as "123"
     * come back whole, and null or empty gives "".
     */
    public String getCardNoShort() {
        if (!TextUtils.isEmpty(card_no)) {
            if (card_no.length() >= 4) {
                return card_no.substring(card_no.length() - 4);
            }
            return card_no;
        }
        return "";
    }
}
