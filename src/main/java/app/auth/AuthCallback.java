package app.auth;

/** Receives the outcome of an authentication step. */
public interface AuthCallback {
    /** Called with the {@link AuthResult} of the step. */
    void onResult(AuthResult result);
}
