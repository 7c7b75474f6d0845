package app.nav;

/**
 * Wraps one ActivityResultEvent with an isUsed flag that starts false.
 */
public final class ResultHolder {

    public final Object obj;
    public boolean isUsed;

    public ResultHolder(ActivityResultEvent res) {
        this.obj = res;
    }
}
