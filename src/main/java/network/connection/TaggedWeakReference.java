/*
 * Holds an HttpCall weakly while keeping a strong reference to an extra tag object.
 */
package network.connection;

import java.lang.ref.WeakReference;

public final class TaggedWeakReference extends WeakReference {

    public final Object tag;

    public TaggedWeakReference(HttpCall referent, Object tag) {
        super(referent);
        this.tag = tag;
    }

}
