/*
 * Re-exports k1.AttrValue and app.xml.RawResource under the parser package.
 */
package parser

/** The skin parser's types, under the names the skinned views import. */
typealias AttrValue = k1.AttrValue
typealias RawResource = app.xml.RawResource
