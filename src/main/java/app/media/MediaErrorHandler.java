/*
 * Contract for handling a media load error, given the source Uri and Media3 LoadErrorInfo, and for
 * cancellation.
 */
package app.media;

import androidx.media3.exoplayer.upstream.LoadErrorHandlingPolicy.LoadErrorInfo;

import android.net.Uri;

public interface MediaErrorHandler {

	boolean handleError( Uri sourceUri, LoadErrorInfo errorInfo, boolean allowFallback );
	void onCancel();

}
