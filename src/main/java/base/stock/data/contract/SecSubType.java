package base.stock.data.contract;

/**
 * The sub-kind of a structured note.
 */
public enum SecSubType {
    FCN("FCN"),
    SHARKFIN("SHARKFIN"),
    ELN("ELN");

    public final String value;

    SecSubType(String value) {
        this.value = value;
    }

    /** The code shown in an order's sub-type tag. */
    public String getSecShortCode() {
        return value;
    }

    /** The sub-type whose value is name, ignoring case; null for none. */
    public static SecSubType getItemByName(String name) {
        if (name != null) {
            for (SecSubType type : values()) {
                if (type.value.equalsIgnoreCase(name)) {
                    return type;
                }
            }
        }
        return null;
    }
}
