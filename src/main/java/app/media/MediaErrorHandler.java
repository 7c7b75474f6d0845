package app.media;

import errors.ErrorInfo;

import android.net.Uri;

/**
 * handleError returns a boolean whose meaning is up to the caller.
 */
public interface MediaErrorHandler {

	boolean handleError( Uri sourceUri, ErrorInfo errorInfo, boolean allowFallback );
	void onCancel();

}
