/*
 * Builds one login input block from a skin layout and sends its actions to a listener. The
 * constructor inflates the layout with binder, and every later lookup goes through that same
 * binder, so each named view exists only if the layout defines it. The dispatchers made in the
 * constructor call back into this block, which hands text to listener. Captcha is set from outside
 * and read back through pendingCaptcha.
 */
package app.form;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import app.auth.CaptchaData;
import app.layout.PrefsStore;
import app.skin.ActionBinder;
import app.welritia.actions.ClickDispatcher;
import app.welritia.actions.EditorActionDispatcher;

/**
 * One input block of the login screen ("enter_login", "password", "code"), inflated from the skin
 * file of the same name. Its button and the keyboard action hand the text to the listener.
 */
public final class AuthView {
    public final String key;
    public final ActionBinder binder = new ActionBinder();
    /** The same binder, under the names some callers use. */
    public final ActionBinder screenTracker = binder, buttonView = binder;
    public final View view;
    public final EditText input;
    public InputListener listener;
    /** The captcha asked for by the last reply; its answer is typed into "captcha_input". */
    public CaptchaData captcha;

    public AuthView(String key, PrefsStore inflater, InputListener listener) {
        this.key = key;
        this.listener = listener;
        this.view = inflater.inflateView(key + ".xml", null, binder, false);
        // This lookup comes after inflateView because it uses the binder that call was given. The
        // cast throws if the layout's "input" view is not an EditText.
        this.input = (EditText) binder.findView("input");
        // Kinds past the named ones of both dispatchers submit this view.
        binder.setOnClick("button", new ClickDispatcher(23, this));
        input.setOnEditorActionListener(new EditorActionDispatcher(2, this));
    }

    /** Puts the block into the container, moving it out of a previous one. */
    public void attach(ViewGroup container) {
        // A view that already has a parent cannot be added elsewhere, so it is removed first.
        // Attaching twice to the same container therefore re-adds the view at the end.
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null) parent.removeView(view);
        container.addView(view);
    }

    /** Shows the message under the input; an empty message hides it. */
    public void setError(String message) {
        TextView error = (TextView) binder.findView("error");
        // Layouts without an "error" view ignore messages. message must not be null, because
        // isEmpty is called on it.
        if (error == null) return;
        error.setText(message);
        error.setVisibility(message.isEmpty() ? View.GONE : View.VISIBLE);
    }

    /**
     * Same path as setError, so errors and status share the one "error" view.
     */
    public void showError(String message) {
        setError(message);
    }

    public void setStatus(String message) {
        setError(message);
    }

    /** Shows the captcha picture once it has loaded. */
    public void setCaptchaImage(Bitmap bitmap) {
        ImageView image = (ImageView) binder.findView("captcha_image");
        if (image != null) image.setImageBitmap(bitmap);
    }

    /** The captcha to answer with the next request, with the typed answer as its key; else null. */
    public CaptchaData pendingCaptcha() {
        if (captcha == null) return null;
        EditText answer = (EditText) binder.findView("captcha_input");
        // The typed answer replaces key on every call. Without a "captcha_input" view, key keeps
        // its earlier value.
        if (answer != null) captcha.key = answer.getText().toString();
        return captcha;
    }

    /**
     * Same as pendingCaptcha, including overwriting captcha.key.
     */
    public CaptchaData getCaptcha() {
        return pendingCaptcha();
    }
}
