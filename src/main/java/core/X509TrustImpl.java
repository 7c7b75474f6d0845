/*
 * Performs one blocking HTTP request to a path under VkAuthClient.appServer and wraps the outcome
 * in an HttpResponse. The caller's HeaderStore supplies the request headers. The CookieStore both
 * supplies the Cookie header and receives the answer's Set-Cookie values, so one store can carry a
 * session across calls. HTTPS connections get Tls12SocketFactory before anything is sent. Every
 * exception, from parsing the URL to reading the body, becomes an error response instead of being
 * thrown.
 */
package core;

import app.api.VkAuthClient;
import app.http.Cookie;
import app.http.CookieStore;
import app.http.HeaderStore;
import app.http.HttpResponse;
import app.http.Tls12SocketFactory;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;

/** The client of the app's own server: one request to a path below VkAuthClient.appServer. */
public final class X509TrustImpl {

    /** The role tag the callers construct it with. */
    public final int kind;

    public X509TrustImpl(int kind) {
        this.kind = kind;
    }

    /**
     * Sends body (a form, for POST) with the headers in the store. sendCookies adds the cookie
     * store's cookies; keepCookies applies the answer's Set-Cookie headers to it; timeoutMs 0
     * keeps the default timeouts. Any failure gives an error response with body "ERROR".
     */
    public HttpResponse execute(String path, String method, String body, HeaderStore headers,
            boolean sendCookies, boolean keepCookies, CookieStore cookies, int timeoutMs) {
        // The path is appended exactly as given, with no separator or encoding added, so it must
        // bring its own leading slash if appServer has none.
        String url = VkAuthClient.appServer + path;
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            if (connection instanceof HttpsURLConnection) {
                ((HttpsURLConnection) connection).setSSLSocketFactory(new Tls12SocketFactory());
            }
            // Zero or a negative value leaves the connection's own timeouts; a positive value sets
            // both, so 15000 gives 15 s to connect and 15 s per read.
            if (timeoutMs > 0) {
                connection.setConnectTimeout(timeoutMs);
                connection.setReadTimeout(timeoutMs);
            }
            connection.setRequestMethod(method);
            // Entries are cast to Cookie only to take their name and value; setRequestProperty
            // replaces an earlier header with the same name.
            for (Object header : headers.headers) {
                connection.setRequestProperty(((Cookie) header).name, ((Cookie) header).value);
            }
            // An empty store sends no Cookie header at all rather than an empty one.
            if (sendCookies && !cookies.cookies.isEmpty()) {
                connection.setRequestProperty("Cookie", cookies.toCookieHeader());
            }
            // Only POST writes the body, as UTF-8; other methods ignore body. A null body on POST
            // throws inside the try and ends in the error response.
            if ("POST".equals(method)) {
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(body.getBytes(StandardCharsets.UTF_8));
                }
            }
            // getResponseCode sends the request and waits for the status, so the cookies and the
            // body below are read only after the server answered.
            int code = connection.getResponseCode();
            if (keepCookies) {
                ArrayList<Cookie> setCookies = new ArrayList<>();
                for (Map.Entry<String, List<String>> entry : connection.getHeaderFields().entrySet()) {
                    // Header names are compared ignoring case; each Set-Cookie value becomes its
                    // own Cookie, and the store gets them all in one batch.
                    if (!"Set-Cookie".equalsIgnoreCase(entry.getKey())) continue;
                    for (String value : entry.getValue()) setCookies.add(new Cookie("Set-Cookie", value));
                }
                cookies.storeCookies(setCookies);
            }
            // Status 400 and above reads the error stream, which can be null; the result is then
            // an empty body carrying the real code.
            InputStream in = code >= 400 ? connection.getErrorStream() : connection.getInputStream();
            ByteArrayOutputStream answer = new ByteArrayOutputStream();
            if (in != null) {
                try (InputStream stream = in) {
                    byte[] buffer = new byte[8192];
                    for (int n; (n = stream.read(buffer)) > 0; ) answer.write(buffer, 0, n);
                }
            }
            // false marks a finished exchange even for 4xx or 5xx codes; only an exception sets
            // true, with code 0.
            return new HttpResponse(answer.toString("UTF-8"), url, headers, code, cookies, false);
        } catch (Exception e) {
            return new HttpResponse("ERROR", url, headers, 0, cookies, true);
        }
    }
}
