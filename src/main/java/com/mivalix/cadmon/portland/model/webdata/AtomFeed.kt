/*
 * Represents the root feed element: its updated text plus every entry element it contains.
 */
package com.mivalix.cadmon.portland.model.webdata

import org.simpleframework.xml.Element
import org.simpleframework.xml.ElementList
import org.simpleframework.xml.Root

/**
 * With inline = true, entry elements are read directly under feed, with no wrapping list element.
 */
@Root(name = "feed", strict = false)
data class AtomFeed @JvmOverloads constructor(
    @get:Element(name = "updated") @set:Element(name = "updated") var updated: String = "",
    @get:ElementList(name = "entry", inline = true) @set:ElementList(name = "entry", inline = true) var entries: List<AtomEntry> = mutableListOf()
)
