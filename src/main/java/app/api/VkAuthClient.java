/*
 * VK API client that holds one session and makes every network call. post() sends a form and turns
 * any answer or failure into an ApiResponse. The sign-in calls use it directly, while API methods
 * go through callMethod, either on the caller's thread or on a new thread with a listener. The
 * token, profile and account flags are single objects, each reachable under two field names.
 * Writing through either name changes what the other shows.
 */
package app.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import animation.ApiParamMap;
import app.http.AuthInfo;
import app.layout.PrefsStore;
import app.nav.AnimationState;
import app.nav.UserInfo;
import app.tasks.BackgroundTask;
import app.util.JsonUtils;
import network.connection.PathData;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

import sylario.lkmp.space.http.PostParams;

/**
 * The VK API client: it holds the session (tokens, profile, account flags) and makes the calls,
 * API methods through PathData and the sign-in endpoints through post().
 */
public final class VkAuthClient {

    /** The address of a stand-in (stubs/server.py), e.g. http://127.0.0.1:8765, from the system
     * property vkmp.stub or else the environment variable VKMP_STUB. Unset, the real hosts are used. */
    static final String stub = System.getProperty("vkmp.stub", System.getenv("VKMP_STUB"));
    /** Base of the VK API: method/&lt;name&gt; and oauth/&lt;name&gt; go below it. */
    public static final String apiHost = stub != null && !stub.isEmpty() ? stub : "https://api.vk.ru";
    /** Base of the app's own server: /&lt;method&gt; goes below it. */
    public static final String appServer = stub != null && !stub.isEmpty() ? stub : "https://player.example";

    /** The cookie every ApiResponse carries. */
    public static final ApiParamMap lock = new ApiParamMap(0);
    /** The device id once computed (JsonUtils.deviceId). */
    public static String lastToken = "";

    /**
     * Form encoding used for every POST body.
     */
    static final MediaType FORM = MediaType.parse("application/x-www-form-urlencoded; charset=utf-8");

    public final Context context;
    public final PrefsStore storage;
    /**
     * Empty until set. It is sent as it stands in withAppFields.
     */
    public String gaid = "";
    /** Appended to the sign-in URLs; the captcha page sets "?success_token=...". */
    public String urlSuffix = "";
    public final OkHttpClient httpClient = new OkHttpClient();
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * The same object as session, so a token set through either name is the one post() sends.
     */
    public final AuthInfo tokens = new AuthInfo();
    public final AuthInfo session = tokens;
    /**
     * deviceInfo is this same object.
     */
    public final UserInfo userInfo = new UserInfo();
    public final UserInfo deviceInfo = userInfo;
    /**
     * stats is this same object.
     */
    public final Account settings = new Account();
    public final Account stats = settings;
    /**
     * Empty until getAnonymousToken fills it.
     */
    String anonymousToken = "";

    /** The account flags kept in the prefs ("usa", "usb") and the level the app server reports. */
    public static final class Account {
        public int usa;
        public int usb;
        /** 0 is the free level. */
        public int level;

        public int getLevel() {
            return level;
        }

        /** True when explicit tracks are to be left out. */
        public boolean isEnabled() {
            // Any nonzero usa counts as on, and only usa is read; usb has no effect here.
            return usa != 0;
        }

        public boolean isExplicitHidden() {
            return isEnabled();
        }
    }

    public VkAuthClient(Context context, PrefsStore storage) {
        this.context = context;
        this.storage = storage;
    }

    public UserInfo getProfile() {
        return userInfo;
    }

    /** A token for the sign-in calls made before there is a user token; fetched once. */
    public String getAnonymousToken() {
        // A failed or tokenless answer leaves the field empty, so the next call asks again.
        if (anonymousToken.isEmpty()) {
            PostParams params = new PostParams();
            params.set("client_id", "YOUR_API_ID");
            params.set("device_id", JsonUtils.deviceId(context));
            params.set("v", "5.276");
            ApiResponse response = post(apiHost + "/oauth/get_anonym_token", params, "anonym_token", false);
            anonymousToken = JsonUtils.getString(response.json, "token", "");
        }
        return anonymousToken;
    }

    /** Posts a form to an absolute URL (a VK one goes to apiHost) and reads the JSON answer, whatever the HTTP status. */
    public ApiResponse post(String url, PostParams params, String tag, Boolean withToken) {
        // Sends the current session token; the refresh call adds its own token instead.
        if (withToken) params.set("access_token", session.token);
        // Swaps the default VK API base in the URL for apiHost, so a full VK URL follows the same
        // base as the rest.
        Request request = new Request.Builder().url(url.replace("https://api.vk.ru", apiHost)).post(RequestBody.create(params.pull(), FORM))
                .header("User-Agent", JsonUtils.userAgent(context)).build();
        // try-with-resources closes the response. A body that is not JSON also ends in the catch.
        try (Response response = httpClient.newCall(request).execute()) {
            return new ApiResponse(false, new JSONObject(response.body().string()), 6, 8);
        } catch (Exception e) {
            Log.w(tag, "POST " + url + " failed", e);
            // Callers still get a non-null, empty JSONObject, so optJSONObject reads simply find
            // nothing.
            return new ApiResponse(true, new JSONObject(), 10, 8);
        }
    }

    public ApiResponse callMethod(String method, PostParams params) {
        // Runs synchronously on the calling thread. The result comes from the source held by the
        // state, cast to ApiResponse.
        AnimationState state = new AnimationState(new PathData(this, method, params));
        return (ApiResponse) state.source.invoke(state);
    }

    /** Calls on a new thread; the listener gets the response on the main thread. */
    public void callMethod(String method, PostParams params, ResponseListener listener) {
        // A new thread for every call, with no pool and no limit on how many run at once.
        new Thread(new BackgroundTask(this, method, params, listener, 2)).start();
    }

    /**
     * callMethodAsync and request both take the threaded path.
     */
    public void callMethodAsync(String method, PostParams params, ResponseListener listener) {
        callMethod(method, params, listener);
    }

    public void request(String method, PostParams params, ResponseListener listener) {
        callMethod(method, params, listener);
    }

    public ApiResponse executeCode(String code) {
        PostParams params = new PostParams();
        // VK's execute method runs the given code on the server.
        params.set("code", code);
        return callMethod("execute", params);
    }

    public ApiResponse checkOtp(PostParams params) {
        // Only this call adds urlSuffix, so a captcha success token reaches the OTP check alone.
        // No access token is sent.
        return post(apiHost + "/method/ecosystem.checkOtp" + urlSuffix, withAppFields(params), "auth_check_otp", false);
    }

    public ApiResponse getVerificationMethods(PostParams params) {
        return post(apiHost + "/method/ecosystem.getVerificationMethods", withAppFields(params), "auth", false);
    }

    /** Asks for a new access token after error 1117; true when one came. */
    public boolean refreshAccessToken() {
        PostParams params = new PostParams();
        params.set("access_token", session.token);
        params.set("v", "5.276");
        params.set("device_id", JsonUtils.deviceId(context));
        ApiResponse response = post(apiHost + "/method/auth.refreshToken", params, "auth_refresh", false);
        // Missing when the call failed, since post() then returns an empty object, or when the
        // server sent an error.
        JSONObject answer = response.json.optJSONObject("response");
        String token = answer == null ? "" : JsonUtils.getString(answer, "token", "");
        // On failure session.token keeps its old value.
        if (token.isEmpty()) return false;
        session.token = token;
        // The secret is replaced only when the answer carries one.
        if (answer.has("secret")) session.secret = answer.optString("secret");
        return true;
    }

    PostParams withAppFields(PostParams params) {
        // Sets the fields on the caller's params object and returns that same object.
        params.set("lang", "ru");
        params.set("device_id", JsonUtils.deviceId(context));
        params.set("sak_version", "1.144.0");
        params.set("gaid", gaid);
        params.set("v", "5.276");
        params.set("https", "1");
        params.set("api_id", "YOUR_API_ID");
        return params;
    }
}
