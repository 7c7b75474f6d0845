/*
 * Mutable node holding a view's type, label, attributes, styles and values, linked to its parent
 * node.
 */
package app.skin;

import android.util.ArrayMap;

import java.util.HashMap;

import app.xml.StyleSet;

public final class ViewNode {

    public ArrayMap attributes;

    public boolean expanded;
    public int tag;

    public String label;

    public StyleSet state;

    public ViewNode parent;

    public HashMap styles;

    public String type;

    public HashMap values;
}
