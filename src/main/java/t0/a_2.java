/*
 * A single no-argument method carries the block to run.
 */
package t0;

/** A block run once a permission is granted (ScanCallback's other kinds): Kotlin's Function0 under its copied name. */
public interface a_2 {
    void f();
}
