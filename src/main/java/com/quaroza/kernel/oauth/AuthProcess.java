package com.quaroza.kernel.oauth;

/**
 * The flow that a verification e-mail or code is sent for; the name is what the server's
 * "process" parameter takes.
 */
public enum AuthProcess {
    PASSWORD_RESET("password_reset");

    private final String name;

    AuthProcess(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
