// Stand-in for the GeeTest captcha SDK: the callbacks of a captcha flow.
package com.geetest.sdk;

public abstract class GT3Listener {
    public abstract void onSuccess(String result);

    public abstract void onReceiveCaptchaCode(int code);

    public abstract void onDialogReady(String duration);

    public abstract void onDialogResult(String result);

    public abstract void onButtonClick();

    public abstract void onStatistics(String json);

    public abstract void onClosed(int closeType);

    public abstract void onFailed(GT3ErrorBean error);
}
