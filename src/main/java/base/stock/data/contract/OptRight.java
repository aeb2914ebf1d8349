/*
 * Lists option rights with lowercase values, readable by Gson in lower or upper case, and maps
 * them to strings, signs and letters.
 */
package base.stock.data.contract;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

public enum OptRight {
    @SerializedName(alternate = "PUT", value = "put")
    PUT("put"),
    @SerializedName(alternate = "CALL", value = "call")
    CALL("call"),
    @SerializedName(alternate = "MERGE", value = "merge")
    MERGE("merge"),
    NULL("null");

    String value;

    /**
     * Gives the enum name, such as "PUT", rather than the lowercase value.
     */
    static public String toString(OptRight right) {
        if (right == null) return "null";
        else return right.toString();
    }

    /**
     * Matches the value without regard to case; unknown or empty input gives NULL rather than
     * null, and "null" itself also gives NULL.
     */
    static public OptRight get(String option) {
        if (!TextUtils.isEmpty(option)) {
            for (OptRight right : OptRight.values()) {
                if (right.value.equalsIgnoreCase(option)) {
                    return right;
                }
            }
        }
        return OptRight.NULL;
    }

    public String getValue() {
        return value;
    }

    OptRight(String value) {
        this.value = value;
    }

    /**
     * MERGE and NULL also give 1; only PUT gives -1.
     */
    public int getIntValue() {
        if (this == PUT) return -1;
        else return 1;
    }

    public String toSimpleString() {
        if (this == CALL) return "C";
        else if (this == PUT) return "P";
        else return "";
    }
}
