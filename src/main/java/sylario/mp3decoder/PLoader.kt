/*
 * Streams bytes from a local file or an HTTPS URL into native code, either as fixed-size chunks
 * passed to the external onSuccessLoadPart or as one whole in-memory buffer. The chunked readers
 * fill one reusable buffer completely before each hand-off, and stop as soon as the native side
 * returns false. Errors and stream ends go to native code as numeric type codes; they are never
 * thrown. Load tasks queue on a one-thread executor, so they run one at a time in submission
 * order. Posted runnables use a second one-thread executor, and a Timer runs SyncTimerTask once a
 * second.
 */
package sylario.mp3decoder

import tasks.ChunkLoadTask
import tasks.PushLoadTask
import tasks.SyncTimerTask
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.IOException
import java.net.URL
import java.security.KeyStore
import java.security.SecureRandom
import java.util.Timer
import java.util.concurrent.Executors
import javax.net.ssl.HttpsURLConnection
import javax.net.ssl.SSLContext
import javax.net.ssl.SSLSocketFactory
import javax.net.ssl.TrustManager
import javax.net.ssl.TrustManagerFactory
import javax.net.ssl.X509TrustManager

/**
 * Singleton state: every Java or native caller shares the same executors, socket factory and
 * timer.
 */
object PLoader {

    // Creates a single-threaded executor
    @JvmField
    val loadExecutor = Executors.newFixedThreadPool(1)

    // Creates a single-threaded executor
    @JvmField
    val postExecutor = Executors.newFixedThreadPool(1)

    // TLS socket factory using the platform's default trust manager; null if setup failed.
    @JvmField
    val sslSocketFactory: SSLSocketFactory? = try {
        val sslContext = SSLContext.getInstance("TLS")

        val trustManagerFactory: TrustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm())
        // A null KeyStore makes the factory fall back to the platform's default trusted
        // certificates.
        trustManagerFactory.init(null as KeyStore?)
        val trustManagers: Array<TrustManager> = trustManagerFactory.trustManagers
        // Only the first trust manager is used; if it is not an X509TrustManager the cast throws,
        // the catch runs and the factory stays null.
        val trustManager: X509TrustManager = trustManagers[0] as X509TrustManager


        // Client sessions stay cached for 3600 seconds, up to 100 of them, so repeat connections
        // to a host can resume TLS instead of a full handshake.
        sslContext.clientSessionContext.sessionTimeout = 3600
        sslContext.clientSessionContext.sessionCacheSize = 100

        sslContext.init(null, arrayOf(trustManager), SecureRandom())

        sslContext.socketFactory
    } catch (e: Exception) {
        e.printStackTrace()
        null
    }


    /**
     * Replaced rather than reused in startSyncThread, because a cancelled Timer cannot schedule
     * new tasks.
     */
    @JvmField
    var syncTimer = Timer()

    /**
     * Forwards straight to native onSuccessLoad, passing offset as its index argument and length
     * as its type argument.
     */
    @JvmStatic
    fun relayLoadedBytes(bytes: ByteArray?, offset: Int, length: Int) {
        onSuccessLoad(bytes, offset, length)
    }

    /**
     * Only queues the task; it runs later on loadExecutor, after every load queued before it.
     */
    @JvmStatic
    fun loadingChunks(chunkIndex: Int, url: String, startOffset: Int, repeat: Int, chunkSize: Int) {
        loadExecutor.submit(ChunkLoadTask(url, chunkIndex, chunkSize, startOffset, repeat))
    }

    @JvmStatic
    fun loadingPush(url: String, chunkSize: Int, repeat: Int) {
        loadExecutor.submit(PushLoadTask(url, chunkSize, repeat))
    }

    /**
     * Reports the file length with type code 7 before any data, then sends blocks of chunkSize
     * with the caller's type. The last partial block, possibly zero bytes, goes with type code 6.
     * For example a 2500-byte file with chunkSize 1000 and offset 0 gives calls of 1000, 1000 and
     * then 500 with code 6. A 2000-byte file ends with a zero-length code 6 call. A missing file,
     * a short skip or any exception sends type code 4 with length 0.
     */
    @JvmStatic
    fun makeFilePartsRequest(path: String, chunkSize: Int, startOffset: Int, type: Int, repeat: Int) {
        var bufferStream: FileInputStream? = null
        try {
            val file = File(path)
            if (!file.exists()) {
                onSuccessLoadPart(ByteArray(1), 0, 4, repeat, 0)
                return
            }
            onSuccessLoadPart(null, file.length().toInt(), 7, repeat, 0)

            val inputStream = FileInputStream(file)
            bufferStream = inputStream
            // The first block carries startOffset as its skip value; every later block carries 0.
            var skip = startOffset

            // skip can move fewer bytes than asked, e.g. past end of file; that is reported as
            // code 4 so no bytes from the wrong position are sent.
            if (startOffset > 0 && inputStream.skip(startOffset.toLong()) != startOffset.toLong()) {
                onSuccessLoadPart(ByteArray(1), 0, 4, repeat, 0)
                return
            }

            val data = ByteArray(chunkSize)
            var currentTokenBytesRead = 0

            // Thread.interrupted clears the flag; an interrupt ends the loop at the next block
            // boundary with no end or error call.
            while (!Thread.interrupted()) {
                var dataNeededToReadCurrentToken = chunkSize
                while (dataNeededToReadCurrentToken > 0) {
                    // Reads add to the same buffer until it is full or the stream ends; the next
                    // block overwrites it.
                    currentTokenBytesRead = inputStream.read(data, chunkSize - dataNeededToReadCurrentToken, dataNeededToReadCurrentToken)
                    if (currentTokenBytesRead == -1) break
                    dataNeededToReadCurrentToken -= currentTokenBytesRead
                }

                if (dataNeededToReadCurrentToken == 0) {
                    // A false return from native code ends the read at once; finally still closes
                    // the stream.
                    if (!onSuccessLoadPart(data, chunkSize, type, repeat, skip)) return
                    skip = 0
                } else if (currentTokenBytesRead == -1) {
                    if (!onSuccessLoadPart(data, chunkSize - dataNeededToReadCurrentToken, 6, repeat, skip)) return
                    break
                } else {
                    if (!onSuccessLoadPart(data, currentTokenBytesRead, type, repeat, skip)) return
                    break
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            onSuccessLoadPart(ByteArray(1), 0, 4, repeat, 0)
        } finally {
            try {
                bufferStream?.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
    }


    /**
     * Follows makeFilePartsRequest's chunk protocol over HTTPS. There is no length report first,
     * and the last partial block goes with type code 3.
     */
    @JvmStatic
    fun makeHttpsPartsRequest(link: String, chunkSize: Int, startOffset: Int, type: Int, repeat: Int) {
        try {
            val url = URL(link)

            HttpsURLConnection.setDefaultSSLSocketFactory(sslSocketFactory)

            val connection = url.openConnection() as HttpsURLConnection

            connection.requestMethod = "GET"

            val adjustedOffset = if (startOffset > 0) {
                // Asks for the body from startOffset on; a server that honours the range answers
                // 206.
                connection.setRequestProperty("Range", "bytes=" + startOffset + "-")
                startOffset
            } else startOffset

            // Read the response.
            connection.connect()

            val responseCode = connection.responseCode
            // If the server ignored the range (any status but 206) the body starts at byte 0, so
            // skip is 0. E.g. offset 5000 with 206 gives skip 5000, with 200 gives 0.
            var skip = if (adjustedOffset > 0 && responseCode != 206) 0 else adjustedOffset

            // For error statuses this throws, which ends in the catch and reports type code 4.
            val inputStream = connection.inputStream

            val data = ByteArray(chunkSize)
            var currentTokenBytesRead = 0

            while (!Thread.interrupted()) {
                var dataNeededToReadCurrentToken = chunkSize

                while (dataNeededToReadCurrentToken > 0) {
                    currentTokenBytesRead = inputStream.read(data, chunkSize - dataNeededToReadCurrentToken, dataNeededToReadCurrentToken)
                    if (currentTokenBytesRead == -1) break
                    dataNeededToReadCurrentToken -= currentTokenBytesRead
                }

                if (dataNeededToReadCurrentToken == 0) {
                    if (!onSuccessLoadPart(data, chunkSize, type, repeat, skip)) return
                    skip = 0
                } else if (currentTokenBytesRead == -1) {
                    onSuccessLoadPart(data, chunkSize - dataNeededToReadCurrentToken, 3, repeat, skip)
                    return
                } else {
                    onSuccessLoadPart(data, currentTokenBytesRead, type, repeat, skip)
                    return
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            onSuccessLoadPart(ByteArray(1), 0, 4, repeat, 0)
        }
    }

    /**
     * Buffers the whole body in memory using 32768-byte reads; on any exception it returns a
     * one-byte array instead of throwing.
     */
    @JvmStatic
    fun makeHttpsRequest(link: String): ByteArray {
        try {
            val url = URL(link)
            HttpsURLConnection.setDefaultSSLSocketFactory(sslSocketFactory)
            val connection = url.openConnection() as HttpsURLConnection
            connection.requestMethod = "GET"

            // Read the response.
            connection.connect()

            connection.responseCode

            val inputStream = connection.inputStream
            val outputStream = ByteArrayOutputStream()
            val data = ByteArray(32768)

            while (true) {
                val currentTokenBytesRead = inputStream.read(data)
                // An interrupt ends the download early and returns only the bytes gathered so far.
                if (currentTokenBytesRead == -1 || Thread.interrupted()) break
                outputStream.write(data, 0, currentTokenBytesRead)
            }

            return outputStream.toByteArray()
        } catch (e: Exception) {
            e.printStackTrace()
            return ByteArray(1)
        }
    }

    /**
     * Implemented natively; the native library must be loaded before these are called or the JVM
     * throws UnsatisfiedLinkError.
     */
    @JvmStatic
    private external fun onSuccessLoad(data: ByteArray?, index: Int, type: Int)

    /**
     * The Boolean tells the chunk loops whether to keep reading; each loop stops on false.
     */
    @JvmStatic
    private external fun onSuccessLoadPart(data: ByteArray?, chunkSize: Int, type: Int, repeat: Int, skip: Int): Boolean

    @JvmStatic
    external fun sync()

    /**
     * Keeps posted work apart from loadExecutor, so it never waits behind a long download.
     */
    @JvmStatic
    fun post(runnable: Runnable) {
        postExecutor.submit(runnable)
    }

    /**
     * Cancels the current timer and starts a new one whose task fires at once, then every 1000 ms;
     * repeated calls leave one timer running.
     */
    @JvmStatic
    fun startSyncThread() {
        try {
            syncTimer.cancel()
        } catch (e: Exception) {
            e.printStackTrace()
        }

        syncTimer = Timer()
        syncTimer.schedule(SyncTimerTask(), 0L, 1000L)
    }

    @JvmStatic
    fun stopSyncThread() {
        // After this only startSyncThread can resume syncing, since the cancelled Timer rejects
        // new schedules.
        syncTimer.cancel()
    }
}
