/*
 * Carries out the same operations as the lock-based helper, but with AtomicReferenceFieldUpdater
 * on the fields of FutureState and Waiter. Each compare-and-set method retries while the field
 * still holds the expected reference. It returns false only once the field holds something else.
 * The two Waiter setters use lazySet, an ordered write that other threads may see later than a
 * volatile store would be seen.
 */
package app.future;

import app.core.ApiCaller;

import java.util.concurrent.atomic.AtomicReferenceFieldUpdater;

public final class UpdaterBasedAtomicHelper extends ApiCaller {
        public final AtomicReferenceFieldUpdater<Waiter, Waiter> nextUpdater;
        public final AtomicReferenceFieldUpdater<Waiter, Thread> threadUpdater;
        public final AtomicReferenceFieldUpdater<FutureState, Waiter> waitersUpdater;
        public final AtomicReferenceFieldUpdater<FutureState, Listener> listenersUpdater;
        public final AtomicReferenceFieldUpdater<FutureState, Object> resultUpdater;

        /**
         * The parameter order differs from the field order: the thread updater comes first and the
         * next updater second, so callers must pass them in that order.
         */
        public UpdaterBasedAtomicHelper(
                AtomicReferenceFieldUpdater<Waiter, Thread> threadUpdater,
                AtomicReferenceFieldUpdater<Waiter, Waiter> nextUpdater,
                AtomicReferenceFieldUpdater<FutureState, Waiter> waitersUpdater,
                AtomicReferenceFieldUpdater<FutureState, Listener> listenersUpdater,
                AtomicReferenceFieldUpdater<FutureState, Object> resultUpdater) {
            this.resultUpdater = resultUpdater;
            this.waitersUpdater = waitersUpdater;
            this.listenersUpdater = listenersUpdater;
            this.threadUpdater = threadUpdater;
            this.nextUpdater = nextUpdater;
        }

        public final boolean matchesSelector(FutureState future, Listener expect) {
            boolean z;
            // If compareAndSet fails but a re-read still finds expect, the loop tries again. If
            // the re-read finds another listener, for example one a racing thread just stored, the
            // method returns false.
            do {
                if (this.listenersUpdater.compareAndSet(future, expect, Listener.TOMBSTONE)) {
                    z = true;
                    return z;
                }
            } while (this.listenersUpdater.get(future) == expect);
            z = false;
            return z;
        }

        /**
         * Same retry rule for the result field: success means obj was replaced by value; false
         * means the field no longer held obj.
         */
        public final boolean matchesKey(FutureState future, Object obj, Object value) {
            boolean z;
            do {
                if (this.resultUpdater.compareAndSet(future, obj, value)) {
                    z = true;
                    return z;
                }
            } while (this.resultUpdater.get(future) == obj);
            z = false;
            return z;
        }

        /**
         * Same retry rule for the waiter stack head.
         */
        public final boolean matchesPair(FutureState future, Waiter expect, Waiter update) {
            boolean z;
            do {
                if (this.waitersUpdater.compareAndSet(future, expect, update)) {
                    z = true;
                    return z;
                }
            } while (this.waitersUpdater.get(future) == expect);
            z = false;
            return z;
        }

        /**
         * This lazySet write to next is not ordered against later plain reads by other threads.
         */
        public final void onDisconnect(Waiter waiter, Waiter value) {
            this.nextUpdater.lazySet(waiter, value);
        }

        public final void onThreadStart(Waiter waiter, Thread newValue) {
            this.threadUpdater.lazySet(waiter, newValue);
        }
    }
