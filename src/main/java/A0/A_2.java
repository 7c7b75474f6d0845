/*
 * Carries a request body's fields; kind is fixed when built, while the other fields are set
 * afterwards.
 */
package A0;

/** A request body: kind 0 holds g bytes of j from offset h, of content type i. */
public final class A_2 {
    public final int kind;
    public u_2 i;
    public int g;
    public byte[] j;
    public int h;

    public A_2(int kind) {
        this.kind = kind;
    }
}
