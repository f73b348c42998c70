/*
 * A plain mutable incident record. Coordinates are kept as strings, and every field has a default,
 * so an empty instance can be built.
 */
package com.mivalix.cadmon.portland.model.webdata

data class Incident(var id: Int = 0, var textId: String = "", var title: String = "",
                    var category: String = "", var published: String = "", var description: String = "",
                    var lat: String = "", var lng: String = "", var address: String = "", var link: String = "",
                    var data1: String = "")
