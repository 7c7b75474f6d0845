/*
 * Checks a one-time code off the UI thread and reports the outcome through uiHandler, so the
 * callback runs on that handler's thread. It fills the shared request with the session sid,
 * method, code and an anonymous token, then calls checkOtp. A reply without error may update the
 * shared AuthInfo and then ends in a token result, a password login, or action 8 for the listener.
 * A reply with error becomes a captcha for error_code 14, or otherwise an error carrying the
 * server's error_text.
 */
package app.auth;

import android.os.Handler;

import animation.ActionRunnable;

import app.api.ApiResponse;
import app.api.VkAuthClient;
import error.CaptchaRequiredException;
import app.util.JsonUtils;
import app.ui2.AuthResultListener;

import org.json.JSONObject;

import sylario.lkmp.space.http.PostParams;

public final class CodeCheckRunnable implements Runnable {
  public final AuthController owner;
  public final PostParams request;
  public final String verificationMethod;
  public final String code;
  public final Handler uiHandler;
  public final AuthCallback callback;

  public CodeCheckRunnable(
      final AuthController owner,
      final PostParams req,
      final String verificationMethod, final String code,
      final Handler ui,
      final AuthResultListener callback) {
    this.owner = owner;
    this.request = req;
    this.verificationMethod = verificationMethod;
    this.code = code;
    this.uiHandler = ui;
    this.callback = callback;
  }

  @Override
  public void run() {
      AuthController owner = this.owner;
      // owner.authState must hold an AuthInfo; its sid is sent with the request and may be
      // replaced by the reply.
      AuthInfo authInfo = (AuthInfo) owner.authState;
      PostParams request = this.request;
      String verificationMethod = this.verificationMethod;
      String code = this.code;
      Handler uiHandler = this.uiHandler;
      AuthCallback callback = this.callback;

      ApiResponse response;
      try {
          String token = owner.getAnonymousToken();
          request.set("sid", authInfo.sid);
          request.set("verification_method", verificationMethod);
          request.set("code", code);
          request.set("access_token", token);
          // Any exception from the token fetch, the request or this call goes to the catch blocks
          // below: a captcha demand to CaptchaRunnable, anything else to ErrorRunnable with that
          // exception's message.
          response = ((VkAuthClient) owner.apiClient).checkOtp(request);

          if (!response.json.has("error")) {
              AuthResult result;
              if (response.json.has("response")) {
                  JSONObject responseObj = response.json.getJSONObject("response");
                  if (responseObj.has("can_skip_password")) {
                      // When the reply carries can_skip_password, both the flag and sid are taken
                      // from it, with false and an empty string as fallbacks.
                      authInfo.canSkipPassword = JsonUtils.getBoolean(responseObj, "can_skip_password", false);
                      authInfo.sid = JsonUtils.getString(responseObj, "sid", "");
                  }
              } else if (response.json.has("access_token")) {
                  // A token reply posts a result and ends here.
                  result = owner.handleTokenResponse(response.json);
                  uiHandler.post(new ResultRunnable(callback, result, 4));
                  return;
              }

              // Uses the flag as left on the shared AuthInfo, so a reply without can_skip_password
              // keeps the value from an earlier step; when true, loginWithPassword runs with an
              // empty password and fresh params.
              if (!authInfo.canSkipPassword) {
                  uiHandler.post(new ActionRunnable(8, (AuthResultListener) callback));
                  return;
              }
              result = owner.loginWithPassword("", new PostParams());
              uiHandler.post(new ResultRunnable(callback, result, 5));
              return;
          }
      } catch (final CaptchaRequiredException e) {
          uiHandler.post(new CaptchaRunnable(callback, e, 2));
          return;
      } catch (final Exception e2) {
          uiHandler.post(new ErrorRunnable(callback, e2, 0));
          return;
      }

      try {
          // Reached only when the response has an error; a captcha built here is posted by the
          // catch that follows.
          JSONObject errorObj = response.json.getJSONObject("error");
          if (errorObj.has("error_code") && errorObj.getInt("error_code") == 14) {
              String img = JsonUtils.getString(errorObj, "captcha_img", "");
              String ratio = JsonUtils.getString(errorObj, "captcha_ratio", "");
              String sid = JsonUtils.getString(errorObj, "captcha_sid", "");
              String ts = JsonUtils.getString(errorObj, "captcha_ts", "");
              String redirectUri = JsonUtils.getString(errorObj, "redirect_uri", "");

              CaptchaData captcha = new CaptchaData(img, ratio, sid, ts, redirectUri);
              throw new CaptchaRequiredException(captcha);
          }
      } catch (final CaptchaRequiredException e) {
          uiHandler.post(new CaptchaRunnable(callback, e, 2));
          return;
      } catch (final Exception ignored) {
          // Every other exception here is dropped; the error text is reported below.
      }

      // If the error value is not an object, getJSONObject throws and that exception's message is
      // posted in place of error_text.
      try {
          JSONObject errorText = response.json.getJSONObject("error");
          String errorMsg = JsonUtils.getString(errorText, "error_text", "");

          throw new Exception(errorMsg);
      } catch (final Exception e2) {
          uiHandler.post(new ErrorRunnable(callback, e2, 0));
      }
    }}
