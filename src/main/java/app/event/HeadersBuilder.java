/*
 * Holds one untyped list used in two ways: as flat name/value string pairs that build() turns into
 * a PlaybackController, and as a collection of arbitrary objects that can be added, removed, read
 * from the end, or all sent a method call by name through reflection. Both uses share the same
 * list, so getLast casts, build converts and invokeAll targets whatever has been stored.
 */
package app.event;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;

import kotlin.jvm.internal.Intrinsics;
import app.base.AudioPlayerState;
import kotlin.text.StringsKt;

public final class HeadersBuilder {
	public ArrayList values;

	/**
	 * An argument of 1 gives a default-capacity list; any other value preallocates room for 20
	 * entries.
	 */
	public HeadersBuilder(int i) {
		if(i != 1) {
			values = new ArrayList(20);
		} else {
			values = new ArrayList();
		}
		
	}

	public ArrayList getItems() {
		return values;
	}

	public void setItems(ArrayList items) {
		values = items;
	}

	public void add(String name, String value) {
		Intrinsics.checkNotNullParameter(name, "name");
		Intrinsics.checkNotNullParameter(value, "value");
		values.add(name);
		// Only the value is trimmed, so add(" X ", " a ") stores " X " then "a"; the name keeps
		// its spaces.
		values.add(StringsKt.trim(value).toString());
	}

	public PlaybackController build() {
		// The zero-length array lets toArray size the result to the list; every element must be a
		// String or the copy fails with ArrayStoreException.
		return new PlaybackController((String[]) values.toArray(new String[0]));
	}

	/** The page opened last (the page base's name for getLast). */
	public AudioPlayerState current() {
		return getLast();
	}

	public AudioPlayerState getLast() {
		// On an empty list the index is -1 and get throws IndexOutOfBoundsException.
		return (AudioPlayerState) values.get(values.size() - 1);
	}

	public void removeAllNamed(String name) {
		int i = 0;
		while(i < values.size()) {
			// Only even indexes are read as names, compared ignoring case; for [A,1,b,2,a,3] and
			// "a", both the A and a pairs go, leaving [b,2].
			if(name.equalsIgnoreCase((String) values.get(i))) {
				// The same index is removed twice because the value shifts into the name's slot.
				values.remove(i);
				values.remove(i);
				// Stepping back lets the pair that shifted into index i be checked on the next
				// pass.
				i -= 2;
			}

			i += 2;
		}

	}

	// calls the public method with the given name on every element that has one
	/** invokeAll under the name the download callbacks use. */
	public void emit(String name, Object ... objs) {
		invokeAll(name, objs);
	}

	public void call(String name, Object ... objs) { invokeAll(name, objs); }

	public void invokeAll(String name, Object ... objs) {
		ArrayList list = values;
		if(list.size() == 0) {
			return;
		}
		Method method = null;
		int i;
		i = 0;
		// The size is read once, before the loop starts.
		for(int k = list.size(); i < k; ++i) {
			// Reset so an element lacking the method is skipped instead of reusing the previous
			// element's match.
			method = null;
			Method[] methods = list.get(i).getClass().getMethods();
			int k2 = methods.length;

			for(int j = 0; j < k2; ++j) {
				// Matching is by name only; with overloads, whichever public method getMethods
				// lists first is called.
				if(methods[j].getName().equals(name)) {
					method = methods[j];
					break;
				}
			}

			if(method != null) {
				try {
					method.invoke(list.get(i), Arrays.copyOf(objs, objs.length));
				} catch (IllegalAccessException illegalAccessException) {
					// Invocation failures are printed and the loop moves on to the next element.
					illegalAccessException.printStackTrace();
				} catch (InvocationTargetException invocationTargetException) {
					invocationTargetException.printStackTrace();
				}
			}
		}

	}

	public void add(Object element) {
		values.add(element);
	}

	public void remove(Object element) {
		values.remove(element);
	}

	public void addIfAbsent(Object element) {
		Intrinsics.checkNotNullParameter(element, "element");
		// Presence is tested with equals, so an equal element already in the list blocks the add.
		if(values.indexOf(element) >= 0) {
			return;
		} else {
			values.add(element);
		}
	}

	public void removeItem(Object element) {
		Intrinsics.checkNotNullParameter(element, "element");
		values.remove(element);
	}

	public HeadersBuilder() {}
}
