/*
 * Price adjustment modes, each with a short alias returned by toString and a word form from
 * getSyncOption; fromString accepts either form. DEFAULT and BEFORE_RIGHT share the alias "br", so
 * parsing that alias gives BEFORE_RIGHT, never DEFAULT.
 */
package base.stock.data;

public enum Right {
    DEFAULT("br"),
    AFTER_RIGHT("ar"),
    BEFORE_RIGHT("br"),
    NO_RIGHT("nr");

    private final String alias;

    Right(String r) {
        alias = r;
    }

    @Override
    public String toString() {
        return alias;
    }

    /**
     * DEFAULT has no case and yields an empty string.
     */
    public String getSyncOption() {
        String so = "";
        switch (this) {
            case BEFORE_RIGHT:
                so = "BEFORE";
                break;
            case AFTER_RIGHT:
                so = "AFTER";
                break;
            case NO_RIGHT:
                so = "NO";
                break;
        }
        return so;
    }

    /**
     * Comparisons ignore case. equalsIgnoreCase on null is false, so null or unknown text returns
     * DEFAULT.
     */
    public static Right fromString(String rightValueString) {
        if ("BEFORE".equalsIgnoreCase(rightValueString)
                || BEFORE_RIGHT.alias.equalsIgnoreCase(rightValueString)) {
            return Right.BEFORE_RIGHT;
        }

        if ("AFTER".equalsIgnoreCase(rightValueString)
                || AFTER_RIGHT.alias.equalsIgnoreCase(rightValueString)) {
            return Right.AFTER_RIGHT;
        }

        if ("NO".equalsIgnoreCase(rightValueString)
                || NO_RIGHT.alias.equalsIgnoreCase(rightValueString)) {
            return Right.NO_RIGHT;
        }

        return DEFAULT;
    }
}
