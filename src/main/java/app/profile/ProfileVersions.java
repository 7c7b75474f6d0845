/*
 * Each tag is four bytes, three ASCII digits and a zero byte. They are public static arrays shared
 * by every reader, and the private constructor prevents instances.
 */
package app.profile;

/** The version tags of the ART profile formats, by the first SDK level that reads each. */
public final class ProfileVersions {

    public static final byte[] v24 = {'0', '0', '1', '\0'};
    public static final byte[] v26 = {'0', '0', '5', '\0'};
    public static final byte[] v27 = {'0', '0', '9', '\0'};
    public static final byte[] v28 = {'0', '1', '0', '\0'};
    public static final byte[] v31 = {'0', '1', '5', '\0'};

    private ProfileVersions() {
    }
}
