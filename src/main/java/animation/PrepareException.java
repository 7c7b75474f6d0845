package animation;

import java.io.IOException;

/**
 * A media period failed to prepare.
 */
public final class PrepareException extends IOException {
}
