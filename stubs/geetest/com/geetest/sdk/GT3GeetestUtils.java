// Stand-in for the GeeTest captcha SDK (a captcha service that can't be had here): the flow
// starts and registers with the app's backend as the real one does, but no captcha can be shown,
// so it then fails with error "-1" instead of verifying.
package com.geetest.sdk;

public class GT3GeetestUtils {
    private GT3ConfigBean config;

    public void init(GT3ConfigBean config) {
        this.config = config;
    }

    public void startCustomFlow() {
        if (config != null && config.getListener() != null) {
            config.getListener().onButtonClick();
        }
    }

    public void getGeetest() {
        if (config != null && config.getListener() != null) {
            config.getListener().onFailed(new GT3ErrorBean("-1", "captcha unavailable"));
        }
    }

    public void dismissGeetestDialog() {
    }
}
