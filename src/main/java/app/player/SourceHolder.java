/*
 * Each holder gets a new Object as its uid, so holders are told apart by identity. periodIds
 * starts empty.
 */
package app.player;

import java.util.ArrayList;

/**
 * A media source of the list: its uid, its first window in the combined timeline and the ids of
 * the periods created from it.
 */
public final class SourceHolder {
    public final Object uid = new Object();
    public final ArrayList periodIds = new ArrayList();
    public int firstWindowIndex;
}
