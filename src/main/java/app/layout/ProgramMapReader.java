/*
 * Counts program map tables for the extractor. init ignores its arguments, so the count depends
 * entirely on consume.
 */
package app.layout;

import androidx.media3.common.util.ParsableByteArray;
import androidx.media3.common.util.TimestampAdjuster;
import androidx.media3.extractor.ExtractorOutput;
import androidx.media3.extractor.ts.SectionPayloadReader;
import androidx.media3.extractor.ts.TsPayloadReader;

import app.ts.TransportStreamExtractor;

/**
 * Reads the program map table sections of one PID for the extractor. Each table read is one fewer
 * that the extractor still expects.
 */
public final class ProgramMapReader implements SectionPayloadReader {
    public final TransportStreamExtractor extractor;
    public final int pid;

    public ProgramMapReader(TransportStreamExtractor extractor, int pid) {
        this.extractor = extractor;
        this.pid = pid;
    }

    @Override
    public final void init(TimestampAdjuster timestampAdjuster, ExtractorOutput extractorOutput, TsPayloadReader.TrackIdGenerator idGenerator) {
    }

    @Override
    public final void consume(ParsableByteArray sectionData) {
        // The first byte is the section's table id, and 2 marks a program map section in MPEG
        // transport streams. Reading it advances the array by one byte. The count stops at zero,
        // so extra or unrelated sections change nothing.
        if (sectionData.readUnsignedByte() == 2 && extractor.remainingPmts > 0) {
            extractor.remainingPmts--;
        }
    }
}
