/*
 * Delivers a prepared AuthResult to its callback unchanged when run, so the callback executes on
 * whatever thread the posting Handler serves.
 */
package app.auth;

public final class ResultRunnable implements Runnable {
  public final int variant;
  public final AuthCallback callback;
  public final AuthResult result;

  public ResultRunnable(final AuthCallback callback, final AuthResult out, int variant) {
    this.variant = variant;
    this.callback = callback;
    this.result = out;
  }

  @Override
  public void run() {
      AuthCallback callback = this.callback;
      AuthResult result = this.result;

      callback.onResult(result);
    }}
