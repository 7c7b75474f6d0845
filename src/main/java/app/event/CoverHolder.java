/*
 * An untyped shared-state holder: every field is a public Object slot that the load tasks read and
 * cast to what they need, so each kind's users must agree on the types.
 */
package app.event;

/**
 * Shared state of an image or list load, read by the tasks that finish it. For a captcha picture
 * (kind 0): the executor, the main-thread handler, the cache folder, a lock and the hash of the
 * picture last asked for. For an artist page: its controller, auth, loading indicator, blur layout,
 * binder and context.
 */
public final class CoverHolder {
    public final int kind;
    public Object executor;
    public Object handler;
    public Object cacheDir;
    public Object lock;
    public Object currentHash;
    public Object auth;
    public Object indicator;
    public Object controller;
    public Object blurLayout;
    public Object binder;
    public Object context;

    // The artist page sets the loading indicator under this name.
    public Object getPlayback() { return indicator; }
    /**
     * setPlayback writes the indicator field, and getPlayback reads the same field back.
     */
    public void setPlayback(Object value) { indicator = value; }

    /**
     * Only kind is fixed at construction; every other field starts null until a caller fills it.
     */
    public CoverHolder(int kind) {
        this.kind = kind;
    }
}
