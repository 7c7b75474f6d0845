/*
 * Holds a shared default Animator2 built with three null arguments, and a separate client field
 * that stays null until other code assigns it.
 */
package app.http.defaults;

import anim.Animator2;

public abstract class HttpDefaults {
    public static final Animator2 defaultClient = new Animator2(null, null, null);

    public static Animator2 client;
}
