/*
 * Holds one of two deferred actions, chosen by the constructor. The pinner form's invoke() returns
 * a cleaned certificate chain built from a handshake's certificates and a server's host. The API
 * client form's invoke(obj) adds session and device parameters, posts the method call with OkHttp,
 * unzips a gzip body and turns the reply into an ApiResponse. It gives transport failures, execute
 * errors, API errors and parse failures different codes. On error 1117 it refreshes the token and
 * retries through the AnimationState it was passed.
 */
package network.connection;

import android.content.Context;

import app.api.ApiResponse;
import app.api.VkAuthClient;
import app.core.ApiCaller;
import app.event.CertPinner;
import app.event.ServerAddress;
import app.event.TlsHandshake;
import app.http.AuthInfo;
import app.http.CookieStore;
import app.http.HttpResponse;
import app.http.HeaderStore;
import app.nav.AnimationState;
import app.util.JsonUtils;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.zip.GZIPInputStream;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONObject;

import sylario.lkmp.space.http.PostParams;

public final class PathData extends Lambda implements Function0, Function1 {

    /**
     * The fields are typed Object because the two forms store different types; each invoke casts
     * them back to what its constructor stored.
     */
    public final Object client;
    public final Object methodName;
    public final Object params;

    public PathData(CertPinner certPinner, TlsHandshake contentTypePart, ServerAddress abpRunner) {
        // Arity 0 matches the no-argument invoke.
        super(0);
        this.client = certPinner;
        this.methodName = contentTypePart;
        this.params = abpRunner;
    }

    public PathData(VkAuthClient vkAuthClient, String str, PostParams postParams) {
        // Arity 1 matches invoke(Object).
        super(1);
        this.client = vkAuthClient;
        this.methodName = str;
        this.params = postParams;
    }

    // Used by the pinner/handshake/address form of this class
    @Override
    public Object invoke() {
        CertPinner.ChainCleaner colorParser = ((CertPinner) this.client).chainCleaner;
        // The chain cleaner gets the handshake's certificates and the host of the server URL, and
        // its result is returned unchanged.
        return colorParser.clean(((TlsHandshake) this.methodName).certificates(), ((ServerAddress) this.params).url.host);
    }

    // Used by the API client form of this class: posts the method call and wraps the reply
    @Override
    public Object invoke(Object obj) {
        ApiResponse apiResponse;
        AnimationState animationState = (AnimationState) obj;

        String methodName = (String) this.methodName;
        PostParams params = (PostParams) this.params;
        VkAuthClient vkAuthClient = (VkAuthClient) this.client;
        AuthInfo session = vkAuthClient.session;
        Context context = vkAuthClient.context;

        HttpResponse appHttpResponse;
        try {
            // Set required parameters
            params.set("access_token", session.token);
            params.set("lang", "ru");
            params.set("v", "5.276");
            params.set("https", "1");
            params.set("device_id", JsonUtils.deviceId(context));
            // The body is taken from params only after the values above are set, so those set
            // calls must come first.
            String postData = params.pull();

            // Build the network request
            RequestBody requestBody = RequestBody.create(postData, MediaType.parse("application/x-www-form-urlencoded; charset=utf-8"));
            Request.Builder builder = new Request.Builder();
            // The URL is apiHost followed by /method/ and the method name, for example apiHost +
            // /method/users.get.
            builder.url(VkAuthClient.apiHost + "/method/" + methodName);
            builder.method("POST", requestBody);
            builder.header("Cache-Control", "no-cache");
            builder.header("Accept", "image/webp");
            // Because gzip is requested explicitly here, OkHttp does not unzip the body itself, so
            // compressed replies are unzipped by hand below.
            builder.header("Accept-Encoding", "gzip");
            builder.header("User-Agent", JsonUtils.userAgent(context));
            builder.header("X-VK-Android-Client", "new");
            Request httpRequest = builder.build();

            // Execute the network call
            OkHttpClient httpClient = vkAuthClient.httpClient;
            httpClient.getClass();
            Response httpResponse = httpClient.newCall(httpRequest).execute();

            // Process the response body
            Request sentRequest = httpResponse.request();
            // Only an exact gzip Content-Encoding takes the GZIP path; a missing header or any
            // other value reads the body as plain text.
            boolean isGzip = "gzip".equals(httpResponse.header("Content-Encoding"));
            ResponseBody responseBody = httpResponse.body();
            String responseString = !isGzip ? responseBody.string() : ApiCaller.readAll(new BufferedReader(new InputStreamReader(new GZIPInputStream(responseBody.byteStream()), StandardCharsets.UTF_8), 8192));
            // A body that is not JSON falls into the error path below
            new JSONObject(responseString);

            // Create the successful response object
            String requestUrl = sentRequest.url().toString();
            // The success response is built with the shared HeaderStore and CookieStore instances,
            // not with values taken from the reply.
            HeaderStore headers = HeaderStore.instance;
            CookieStore cookies = CookieStore.instance;
            appHttpResponse = new HttpResponse(responseString, requestUrl, headers, httpResponse.code(), cookies, false);

        } catch (Exception exception) {
            // Any failure while building, sending or reading gives an error response with body
            // ERROR and status 0, which becomes ApiResponse code 10 below.
            exception.printStackTrace();
            HeaderStore headers = new HeaderStore();
            CookieStore cookies = new CookieStore();
            appHttpResponse = new HttpResponse("ERROR", "", headers, 0, cookies, true);
        }

        String responseBody = appHttpResponse.body;

        if (appHttpResponse.error) {
            apiResponse = new ApiResponse(true, new JSONObject(), 10, 8);
        } else {
            try {
                JSONObject jSONObject = new JSONObject(responseBody);
                boolean hasErrors = false;

                // execute_errors is checked before error, so a reply that has both only logs its
                // execute errors and is returned whole with the error flag set and code 6.
                if (jSONObject.has("execute_errors")) {
                    JSONArray jSONArray = jSONObject.getJSONArray("execute_errors");
                    int itemCount = jSONArray.length();
                    for (int i2 = 0; i2 < itemCount; i2++) {
                        JSONObject errorObj = jSONArray.getJSONObject(i2);
                        String str = "API:ERROR = " + JsonUtils.optString(errorObj, "error_msg", "");
                        System.out.println(str);
                    }
                    hasErrors = true;

                } else if (jSONObject.has("error")) {
                    JSONObject errorObj = jSONObject.getJSONObject("error");
                    int errorCode = errorObj.getInt("error_code");

                    // If the token refresh fails, error 1117 falls through to the generic
                    // positive-code branch below.
                    if (errorCode == 1117) {
                        if (vkAuthClient.refreshAccessToken()) {
                            // Token refreshed: retry while attempts remain
                            int position = animationState.position;
                            Object retryResult = null;
                            // Position goes up by one per retry. For example, with type 3 and
                            // position 3 no retry runs and null is returned.
                            if (position < animationState.type) {
                                animationState.position = position + 1;
                                retryResult = animationState.source.invoke(animationState);
                            }
                            // The retry's result is returned as is, and it is null once the
                            // attempt limit is reached.
                            return (ApiResponse) retryResult;
                        }
                    }
                    // A positive error code returns the whole reply with that code; a code of zero
                    // or less falls through to the normal response with hasErrors false.
                    if (errorCode > 0) {
                        JSONObject errorJsonObject = new JSONObject(responseBody);
                        return new ApiResponse(true, errorJsonObject, errorCode, 8);
                    }
                }
                // Code 6 marks a reply that parsed; hasErrors is true only when execute_errors was
                // present.
                apiResponse = new ApiResponse(hasErrors, jSONObject, 6, 8);
            } catch (Exception e) {
                e.printStackTrace();
                // A reply that fails here gives code 5, for example an error object with no int
                // error_code.
                apiResponse = new ApiResponse(true, new JSONObject(), 5, 8);
            }
        }
        return apiResponse;
    }

}
