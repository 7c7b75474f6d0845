/*
 * Carries an IOException through unchecked code; cause keeps the original, while reportedCause
 * starts equal and can be reassigned.
 */
package network.connection;

import java.io.IOException;

public final class IoExceptionWrapper extends RuntimeException {

    public final IOException cause;
    public IOException reportedCause;

    public IoExceptionWrapper(IOException iOException) {
        super(iOException);
        this.cause = iOException;
        this.reportedCause = iOException;
    }

}
