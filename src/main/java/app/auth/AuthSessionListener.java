/*
 * Callback for access-denied errors; code is the API's error code.
 */
package app.auth;

/** Hears that the API refused the signed-in user access to what was asked (the VK error code). */
public interface AuthSessionListener {

    void onAccessDenied(int code);
}
