package F;

/**
 * The media metadata builder that metadata entries (P.a_2) fill in.
 */
public final class Z_2 {
}
