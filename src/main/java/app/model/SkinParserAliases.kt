/*
 * These are Kotlin typealiases, so each name is the same type as its target and values pass
 * between the two names without conversion.
 */
package app.model

/** The skin parser's types (app.xml, k1), under the names the SVG reader imports. */
typealias AttrValue = k1.AttrValue
typealias RawResource = app.xml.RawResource
typealias StyleSet = app.xml.StyleSet
typealias VTreeBuilder = app.xml.VTreeBuilder
typealias VPathNode = app.xml.VPathNode
