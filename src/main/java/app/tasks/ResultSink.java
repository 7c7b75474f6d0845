/*
 * Period identifier extending MediaPeriodIdBase, with constructors for plain, windowed and ad
 * periods; the constructor for windowed periods sets both ad indices to -1.
 */
package app.tasks;

public final class ResultSink extends MediaPeriodIdBase {

    public ResultSink(Object o) {
        super(-1L, o);
    }

    public ResultSink(Object periodUid, long windowSequenceNumber, int nextAdGroupIndex) {
        super(periodUid, -1, -1, windowSequenceNumber, nextAdGroupIndex);
    }

    public final ResultSink copyWithPeriodUid(Object periodUid) {
        // Always returns a new object: a wrapped copy when the uid already matches, otherwise one
        // with the new uid and every other field kept.
        return new ResultSink(this.periodUid.equals(periodUid) ? this : new MediaPeriodIdBase(periodUid, this.adGroupIndex, this.adIndexInAdGroup, this.windowSequenceNumber, this.nextAdGroupIndex));
    }

    public ResultSink(long windowSequenceNumber, Object periodUid) {
        super(windowSequenceNumber, periodUid);
    }

    public ResultSink(MediaPeriodIdBase mediaPeriodId) {
        super(mediaPeriodId);
    }

    public ResultSink(Object periodUid, int adGroupIndex, int adIndexInAdGroup, long windowSequenceNumber, int nextAdGroupIndex) {
        super(periodUid, adGroupIndex, adIndexInAdGroup, windowSequenceNumber, nextAdGroupIndex);
    }
}
