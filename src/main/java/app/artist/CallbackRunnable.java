/*
 * Calls back a LoadCallback when run, usually from a Handler: kind 0 calls onFinish and any other
 * kind calls onStart.
 */
package app.artist;

import kotlin.jvm.internal.Intrinsics;

public final class CallbackRunnable implements Runnable {

	public CallbackRunnable( LoadCallback listener, int kind ) {
		this.kind = kind;
		this.listener = listener;
	}

	public final int kind;
	public final LoadCallback listener;

	@Override
	public final void run() {
		LoadCallback ev;
		switch ( kind ) {
		case 0:
			ev = listener;
			Intrinsics.checkNotNullParameter(ev, "$ev");
			ev.onFinish();
			break;
		default:
			ev = listener;
			Intrinsics.checkNotNullParameter(ev, "$ev");
			ev.onStart();
			break;
		}
	}
}
