/*
 * Computes a union of two Filterables over the same input: all incidents the first keeps, followed
 * by each incident of the second that is not already present. The first filter's returned list is
 * extended in place and returned, so its items keep their original order ahead of the added ones.
 */
package com.mivalix.cadmon.portland.model.webdata.filter;

import com.mivalix.cadmon.portland.model.webdata.Incident;

import java.util.ArrayList;

import kotlin.jvm.internal.Intrinsics;

/**
 * Combines the incidents matched by either of two filters, without duplicates.
 */
public final class OrCriteria implements Filterable {
  private String name;
  private final Filterable mFirst;
  private final Filterable mSecond;
  
  public OrCriteria(Filterable first, Filterable second) {
    Intrinsics.checkNotNullParameter(first, "first");
    Intrinsics.checkNotNullParameter(second, "second");
    this.name = "Or";
    mFirst = first;
    mSecond = second;
  }
  
  @Override
  public String getName() {
    return this.name;
  }
  
  @Override
  public ArrayList<Incident> meetCriteria(ArrayList<Incident> incidents) {
    Intrinsics.checkNotNullParameter(incidents, "incidents");
    // Both filters receive the full input rather than each other's output.
    ArrayList<Incident> firstMatches = mFirst.meetCriteria(incidents);
    ArrayList<Incident> secondMatches = mSecond.meetCriteria(incidents);
    for (Incident incident : secondMatches) {
      // contains uses Incident.equals and scans the growing list, so the cost grows with the
      // product of both sizes; first [A, B] and second [B, C] give [A, B, C].
      if (!firstMatches.contains(incident)) {
        firstMatches.add(incident);
      }
    }
    return firstMatches;
  }
  
  @Override
  public void setName(String name) {
    Intrinsics.checkNotNullParameter(name, "<set-?>");
    this.name = name;
  }
}
