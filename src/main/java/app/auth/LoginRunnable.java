/*
 * Runs one sign-in step off the UI thread: variant 0 validates the login, and any other variant
 * calls loginWithPassword with the password held in login. Each outcome is posted to uiHandler as
 * a ResultRunnable on success, a CaptchaRunnable on CaptchaRequiredException, or an ErrorRunnable
 * for any other exception.
 */
package app.auth;

import android.os.Handler;

import error.CaptchaRequiredException;

import sylario.lkmp.space.http.PostParams;

public final class LoginRunnable implements Runnable {
  public final int variant;
  public final AuthController owner;
  /** The login for variant 0, the password for any other variant. */
  public final String login;
  public final PostParams request;
  public final Handler uiHandler;
  public final AuthCallback callback;

  public LoginRunnable(
      final AuthController owner,
      final String login, final PostParams req,
      final Handler ui,
      final AuthCallback callback, int variant) {
    this.variant = variant;
    this.owner = owner;
    this.login = login;
    this.request = req;
    this.uiHandler = ui;
    this.callback = callback;
  }

  @Override
  public void run() {
      AuthController owner = this.owner;
      String login = this.login;
      PostParams request = this.request;
      Handler uiHandler = this.uiHandler;
      AuthCallback callback = this.callback;

      // The variant numbers passed to the posted runnables differ by step; only ErrorRunnable
      // reads its own, adding its prefix for the password step's 1 while the login step's 3 gets
      // the bare message.
      if (variant == 0) {
        try {
          final AuthResult out = owner.validateLogin(login, request);
          uiHandler.post(new ResultRunnable(callback, out, 0));
        } catch (final CaptchaRequiredException e) {
          uiHandler.post(new CaptchaRunnable(callback, e, 1));
        } catch (final Exception e) {
          uiHandler.post(new ErrorRunnable(callback, e, 3));
        }
        return;
      }

        try {
          final AuthResult out = owner.loginWithPassword(login, request);
          uiHandler.post(new ResultRunnable(callback, out, 1));
        } catch (final CaptchaRequiredException e) {
          uiHandler.post(new CaptchaRunnable(callback, e, 0));
        } catch (final Exception e) {
          uiHandler.post(new ErrorRunnable(callback, e, 1));
        }
      }}
