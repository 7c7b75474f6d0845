/*
 * The two defaults chain onSubmit into onCaptchaCodeEntered, which does nothing, so a listener
 * that overrides neither drops every submission.
 */
package app.form;

/**
 * Receives the text submitted from an AuthView block (its button or the keyboard action). A
 * listener implements onSubmit, or onCaptchaCodeEntered for the code step.
 */
public interface InputListener {
    default void onSubmit(String value, AuthView view) { onCaptchaCodeEntered(value, view); }

    default void onCaptchaCodeEntered(String value, AuthView view) {}
}
