/*
 * Combines a list of predicates into one that accepts a value only when every listed predicate
 * accepts it. The list is kept by reference, so later changes to it also change what apply,
 * equals, hashCode and toString see.
 */
package app.functional;

import java.io.Serializable;
import java.util.Iterator;
import java.util.List;

public final class AndPredicate<T> implements Predicate<T>, Serializable {
    public final List predicates;
    
    /**
     * Elements are cast to Predicate only when apply runs, so a non-Predicate element shows up
     * then as a ClassCastException.
     */
    public AndPredicate(List predicates) {
        this.predicates = (List) predicates;
    }

    /**
     * Stops at the first rejecting predicate, so later ones are not called; an empty list accepts
     * everything.
     */
    public final boolean apply(Object t) {
        for (int i = 0; i < this.predicates.size(); i++) {
            if (!((Predicate) this.predicates.get(i)).apply(t)) {
                return false;
            }
        }
        return true;
    }

    public final boolean equals(Object other) {
        if (!(other instanceof AndPredicate)) {
            return false;
        }
        return this.predicates.equals(((AndPredicate) other).predicates);
    }

    /**
     * Offsets the list hash by a fixed constant, so equal lists still give equal hashes, as equals
     * requires.
     */
    public final int hashCode() {
        return this.predicates.hashCode() + 306654252;
    }

    /**
     * Two predicates p and q render as "Predicates.and(p,q)", with no space after the comma; an
     * empty list gives "Predicates.and()".
     */
    public final String toString() {
        StringBuilder s = new StringBuilder("Predicates.and(");
        Iterator it = this.predicates.iterator();
        boolean x = true;
        while (it.hasNext()) {
            Object next = it.next();
            if (!x) {
                s.append(',');
            }
            s.append(next);
            x = false;
        }
        s.append(')');
        return s.toString();
    }
}
