/*
 * Signals, as a checked exception, that a sign-in step stopped for a captcha, and hands the
 * server's CaptchaData to whoever catches it.
 */
package error;

import app.auth.CaptchaData;

/** Thrown by a sign-in step that the server answered with a captcha to solve first. */
public final class CaptchaRequiredException extends Exception {

    public final CaptchaData captcha;

    public CaptchaRequiredException(CaptchaData captcha) {
        super("captcha required");
        this.captcha = captcha;
    }
}
