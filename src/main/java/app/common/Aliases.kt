/*
 * Media3 utility types under local names. Each alias is the same type as the class it names.
 */
package app.common

// The player library's helper types under the names the store imports them by.
typealias ByteReader = androidx.media3.common.util.ParsableByteArray
typealias SystemHandler = androidx.media3.common.util.HandlerWrapper
typealias TimestampCorrector = androidx.media3.common.util.TimestampAdjuster
