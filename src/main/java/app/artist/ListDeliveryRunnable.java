/*
 * Hands a list to a ListListener when run, always with fromCache set to true.
 */
package app.artist;

import java.util.ArrayList;

import kotlin.jvm.internal.Intrinsics;

public final class ListDeliveryRunnable implements Runnable {

	public ListDeliveryRunnable(ListListener listener, ArrayList list, int kind) {
		this.kind = kind;
		this.listener = listener;
		this.list = list;
	}

	public final int kind;
	public final ListListener listener;
	public final ArrayList list;

	@Override
	public final void run() {
		// Both branches are the same; VkLoadRunnable posts kind 0 for friends and kind 1 for
		// groups, but the listener cannot tell them apart.
		switch (kind) {
			case 0: {
				ListListener ev = this.listener;
				ArrayList list = this.list;
				Intrinsics.checkNotNullParameter(ev, "$ev");
				Intrinsics.checkNotNullParameter(list, "$list");
				ev.deliver(list, true);
				break;
			}
			default: {
				ListListener ev = this.listener;
				ArrayList list = this.list;
				Intrinsics.checkNotNullParameter(ev, "$ev");
				Intrinsics.checkNotNullParameter(list, "$list");
				ev.deliver(list, true);
				break;
			}
		}
	}
}
