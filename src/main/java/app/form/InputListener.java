package app.form;

/**
 * Receives the text submitted from an AuthView block (its button or the keyboard action).
 */
public interface InputListener {
    void onSubmit(String value, AuthView view);
}
