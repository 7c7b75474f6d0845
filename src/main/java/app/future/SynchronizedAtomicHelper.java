/*
 * Lock-based version of the future's atomic operations. Each compare-and-set method holds the
 * FutureState's monitor, so its check and its write happen together for any thread that locks the
 * same future. The comparisons use reference identity, not equals. The two Waiter setters are
 * plain writes to volatile fields and take no lock.
 */
package app.future;

import app.core.ApiCaller;

public final class SynchronizedAtomicHelper extends ApiCaller {
        public SynchronizedAtomicHelper() {
        }

        /**
         * Succeeds only if the listener list is still the exact object expected; it then replaces
         * the list with Listener.TOMBSTONE.
         */
        public final boolean matchesSelector(FutureState future, Listener expect) {
            synchronized (future) {
                if (future.listeners != expect) {
                    return false;
                }
                future.listeners = Listener.TOMBSTONE;
                return true;
            }
        }

        /**
         * Stores value only while the future's result field still holds obj.
         */
        public final boolean matchesKey(FutureState future, Object obj, Object value) {
            synchronized (future) {
                if (future.value != obj) {
                    return false;
                }
                future.value = value;
                return true;
            }
        }

        /**
         * Replaces the waiter stack head only if it is still expect.
         */
        public final boolean matchesPair(FutureState future, Waiter expect, Waiter update) {
            synchronized (future) {
                if (future.waiters != expect) {
                    return false;
                }
                future.waiters = update;
                return true;
            }
        }

        public final void onDisconnect(Waiter waiter, Waiter value) {
            waiter.next = value;
        }

        public final void onThreadStart(Waiter waiter, Thread newValue) {
            waiter.thread = newValue;
        }
    }
