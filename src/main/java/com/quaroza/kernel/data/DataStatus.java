package com.quaroza.kernel.data;

/**
 * The load state of a piece of trade data: not loaded yet, loaded, or failed. This is a plain
 * class, so equals compares identity; test state with isNone, isSuccess or isError rather than
 * comparing instances. (Java, so Kotlin callers may read the checks as properties or call them.)
 */
public class DataStatus {
    public static final int CODE_NONE = 0;
    public static final int CODE_SUCCESS = 1;
    public static final int CODE_ERROR = 2;

    /** Shared instances that carry no message. */
    public static final DataStatus NONE = new DataStatus(CODE_NONE);
    public static final DataStatus SUCCESS = new DataStatus(CODE_SUCCESS);
    public static final DataStatus ERROR = new DataStatus(CODE_ERROR);

    private final int code;
    private final String msg;

    public DataStatus(int code) {
        this(code, null);
    }

    public DataStatus(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public boolean isNone() {
        return code == CODE_NONE;
    }

    public boolean isSuccess() {
        return code == CODE_SUCCESS;
    }

    public boolean isError() {
        return code == CODE_ERROR;
    }

    public String getMsg() {
        return msg;
    }
}
