/*
 * Receives captcha events tagged with a country code; only onCaptchaSuccess must be implemented,
 * the rest default to nothing.
 */
package base.stock.tools.captcha;

public interface OnCaptchaListener {
    default void onCaptchaReady(int countryCode) {

    }

    default void onCaptchaError(int countryCode) {

    }

    void onCaptchaSuccess(ICaptcha.CaptchaCode code, int countryCode);

    default void onReceiveChallenge(int countryCode) {

    }

    default void onCaptchaCancel(int countryCode) {

    }
}
