package app.model;

import android.util.ArrayMap;

import java.util.ArrayList;

import k1.AttrValue;

/**
 * One element of a parsed skin XML file (theme, layout or SVG): its tag name, attributes and
 * child elements. The layout inflater reads the tag as the view class name.
 */
public final class StyleSet {
    public final String name;
    public final boolean hidden;
    public final ArrayMap<String, AttrValue> attributes;
    public final ArrayList<StyleSet> children;

    public StyleSet(String name, boolean hidden, ArrayMap<String, AttrValue> attributes, ArrayList<StyleSet> children) {
        this.name = name;
        this.hidden = hidden;
        this.attributes = attributes;
        this.children = children;
    }

    public String getClassName() {
        return name;
    }

    public ArrayMap<String, AttrValue> getAttrs() {
        return attributes;
    }
}
