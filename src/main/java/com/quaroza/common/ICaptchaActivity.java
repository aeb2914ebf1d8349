package com.quaroza.common;

public interface ICaptchaActivity {
    /**
     * Both return Object, so callers must cast and handle null.
     */
    Object getGeetestUtils();

    Object getRecaptchaHandle();
}
