package c0;

import java.io.Closeable;

/** A resource that is closed when done with. */
public interface l_2 extends Closeable {
}
