/*
 * An immutable record with no logic: the constructor fixes all seven fields in argument order, and
 * the covered span is endTime - startTime, so 2000 and 5000 describe 3000 ms.
 */
package app.tasks;

/**
 * What a load was for: data kind, track kind and format, selection reason and data, and the media
 * time span (ms) it covers.
 */
public final class ErrorInfo {
    public final int kind;
    public final int subKind;
    public final Object descriptor;
    public final int reason;
    public final Object payload;
    public final long startTime;
    public final long endTime;

    public ErrorInfo(int kind, int subKind, Object descriptor, int reason, Object payload, long startTime, long endTime) {
        this.kind = kind;
        this.subKind = subKind;
        this.descriptor = descriptor;
        this.reason = reason;
        this.payload = payload;
        this.startTime = startTime;
        this.endTime = endTime;
    }
}
