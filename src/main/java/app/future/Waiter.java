/*
 * One node in a linked stack of waiting threads. SENTINEL and the int constructor leave thread
 * null. The no-argument constructor records the calling thread through the shared atomic helper.
 */
package app.future;

public final class Waiter {
        public static final Waiter SENTINEL = new Waiter(0);
        public volatile Waiter next;
        public volatile Thread thread;

        // Does not record the current thread.
        public Waiter(int unused) {
        }

        public Waiter() {
            FutureState.atomicHelper.onThreadStart(this, Thread.currentThread());
        }

    }
