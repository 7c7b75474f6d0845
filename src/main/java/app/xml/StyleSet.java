/*
 * A tree node whose fields are final while its attribute map and child list stay mutable.
 * VTreeBuilder creates each node with an empty child list and appends children afterwards.
 */
package app.xml;

import android.util.ArrayMap;

import java.util.ArrayList;

import k1.AttrValue;

/**
 * One element of a parsed skin XML file (theme, layout or SVG): its tag, attributes and child
 * elements. The layout inflater reads the tag as the view class name.
 */
public final class StyleSet {
    public final String tag;
    /**
     * VTreeBuilder always creates nodes with this set to false.
     */
    public final boolean hidden;
    public final ArrayMap<String, AttrValue> attributes;
    public final ArrayList<StyleSet> children;

    public StyleSet(String tag, boolean hidden, ArrayMap<String, AttrValue> attributes, ArrayList<StyleSet> children) {
        this.tag = tag;
        this.hidden = hidden;
        this.attributes = attributes;
        this.children = children;
    }

    /**
     * getName and getClassName both return tag, so one node serves readers asking for either.
     */
    public String getName() {
        return tag;
    }

    public String getClassName() {
        return tag;
    }

    public ArrayMap<String, AttrValue> getAttrs() {
        return attributes;
    }
}
