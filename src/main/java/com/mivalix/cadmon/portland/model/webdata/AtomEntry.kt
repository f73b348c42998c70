/*
 * Holds one parsed Atom entry. Most children are required text elements, while category and point
 * may be missing and then keep their empty defaults.
 */
package com.mivalix.cadmon.portland.model.webdata

import org.simpleframework.xml.Element
import org.simpleframework.xml.Namespace
import org.simpleframework.xml.Root

/**
 * Because strict is false, unmapped child elements are skipped. A missing id, title, updated,
 * summary, published or content element still fails the read, since those lack required = false.
 */
@Root(name = "entry", strict = false)
data class AtomEntry(
    @get:Element(name = "id") @set:Element(name = "id") var id: String = "",
    @get:Element(name = "title") @set:Element(name = "title") var title: String = "",
    @get:Element(name = "updated") @set:Element(name = "updated") var updated: String = "",
    @get:Element(name = "summary") @set:Element(name = "summary") var summary: String = "",
    @get:Element(name = "category", required = false) @set:Element(name = "category", required = false) var category: AtomCategory = AtomCategory(),
    @get:Element(name = "published") @set:Element(name = "published") var published: String = "",
    @Namespace(prefix = "georss", reference = "")
    @get:Element(name = "point", required = false) @set:Element(name = "point", required = false) var point: String = "",
    @get:Element(name = "content") @set:Element(name = "content") var content: String = ""
)
