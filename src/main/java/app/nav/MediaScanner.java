/*
 * Scanner client that asks the media scanner to index one file once its connection is up, then
 * disconnects when the scan finishes. Both fields must be set before the connection is opened.
 */
package app.nav;

import android.media.MediaScannerConnection;
import android.net.Uri;

import java.io.File;

public final class MediaScanner implements MediaScannerConnection.MediaScannerConnectionClient {

    public MediaScannerConnection connection;
    public File file;

    @Override
    public final void onMediaScannerConnected() {
        MediaScannerConnection obj = this.connection;
        File file = this.file;

        // A null MIME type lets the scanner infer the type from the file extension.
        obj.scanFile(file.getAbsolutePath(), null);
    }

    @Override
    public final void onScanCompleted(String path, Uri uri) {
        this.connection.disconnect();
    }
}
