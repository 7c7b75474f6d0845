package app.artist;

/**
 * Callbacks for a multi-stage load.
 */
public interface LoadCallback {

	void onStart();
	void onFinish();
	void onProgress( int progress );

	// The names some callbacks implement onFinish and onStart under.
	default void onLoaded() {}

	default void onUpdated() {}

}
