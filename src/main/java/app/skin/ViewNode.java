package app.skin;

import android.util.ArrayMap;

import java.util.HashMap;

import app.style.StyleSet;

/**
 * One node of a skin view tree, linked upward through parent.
 */
public final class ViewNode {

    public ArrayMap attrs;

    public boolean enabled;
    public int enc;

    public String label;

    public StyleSet m;

    public ViewNode parent;

    public HashMap st;

    public String t;

    public HashMap va;
}
