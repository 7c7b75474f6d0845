/*
 * Immutable pair of an integer code and a type string.
 */
package app.skin;

public final class TypedCode {

    public final int code;

    public final String type;

    public TypedCode(int i, String str) {
        this.type = str;
        this.code = i;
    }
}
