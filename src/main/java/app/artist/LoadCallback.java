package app.artist;

/**
 * Callbacks for a multi-stage load.
 */
public interface LoadCallback {

	void onStart();
	void onFinish();
	void onProgress( int progress );

}
