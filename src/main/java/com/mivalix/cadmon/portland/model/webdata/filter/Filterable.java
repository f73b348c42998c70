/*
 * Contract for incident filters: meetCriteria returns the incidents kept, and each filter has a
 * settable display name.
 */
package com.mivalix.cadmon.portland.model.webdata.filter;

import com.mivalix.cadmon.portland.model.webdata.Incident;

import java.util.ArrayList;

public interface Filterable {
    ArrayList<Incident> meetCriteria(ArrayList<Incident> incidents);
    String getName();
    void setName(String name);
}
