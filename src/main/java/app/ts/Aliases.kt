/*
 * Plain renames of Media3's transport stream section reader types, so values need no conversion.
 */
package app.ts

// The transport-stream reader types under the names the store imports them by.
typealias PayloadReader = androidx.media3.extractor.ts.SectionPayloadReader
typealias SectionAssembler = androidx.media3.extractor.ts.SectionReader
typealias TrackIdGenerator = androidx.media3.extractor.ts.TsPayloadReader.TrackIdGenerator
