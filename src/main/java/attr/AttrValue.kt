package attr

/** The attribute value of a parsed skin element, under the name the sliders import. */
typealias AttrValue = k1.AttrValue
