/*
 * Callback that receives an ApiResponse once a request has finished.
 */
package app.api;

public interface ResponseListener {
    void onResponse(ApiResponse response);
}
