/*
 * Turns an exception into a failed ERROR AuthResult with no payload; variant 1 prefixes the
 * message with a fixed string, and a null message reads as "null" either way.
 */
package app.auth;

public final class ErrorRunnable implements Runnable {
  public final int variant;
  public final AuthCallback callback;
  public final Exception exception;

  public ErrorRunnable(final AuthCallback callback, final Exception e, int variant) {
    this.variant = variant;
    this.callback = callback;
    this.exception = e;
  }

  @Override
  public void run() {
      AuthCallback callback = this.callback;
      Exception exception = this.exception;

      if (variant == 1) {
          callback.onResult(
                new AuthResult(true, "\u041e\u0439:" + exception.getMessage(), AuthCode.ERROR, null));
          return;
      }
      callback.onResult(
            new AuthResult(true, String.valueOf(exception.getMessage()), AuthCode.ERROR, null));
    }}
