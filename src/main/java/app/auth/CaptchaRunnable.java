/*
 * Forwards a captcha demand to the callback when run, delivering an error AuthResult with code
 * CAPTCHA, empty text and the exception's captcha object as payload on whichever thread runs it.
 */
package app.auth;

import error.CaptchaRequiredException;

public final class CaptchaRunnable implements Runnable {
  public final int variant;
  public final AuthCallback callback;
  public final CaptchaRequiredException captchaException;

  public CaptchaRunnable(
      final AuthCallback callback, final CaptchaRequiredException captchaRequiredException, int variant) {
    this.variant = variant;
    this.callback = callback;
    this.captchaException = captchaRequiredException;
  }

  @Override
  public void run() {
      AuthCallback callback = this.callback;
      CaptchaRequiredException exception = this.captchaException;

      callback.onResult(new AuthResult(true, "", AuthCode.CAPTCHA, exception.captcha));
    }}
