/*
 * Maps an Atom category element, whose label and term attributes are read into strings that stay
 * empty if absent.
 */
package com.mivalix.cadmon.portland.model.webdata

import org.simpleframework.xml.Attribute
import org.simpleframework.xml.Root

@Root(name = "category", strict = false)
data class AtomCategory(@get:Attribute(name = "label") @set:Attribute(name = "label") var label: String = "",
                   @get:Attribute(name = "term") @set:Attribute(name = "term") var term: String = "")
