/*
 * Computes a set difference of two Filterables: incidents kept by the first minus those kept by
 * the second. Both filters run on the same input list, and the second filter's matches are removed
 * from the list the first filter returned. The result is that same list, so its order follows the
 * first filter's output.
 */
package com.mivalix.cadmon.portland.model.webdata.filter;

import com.mivalix.cadmon.portland.model.webdata.Incident;

import java.util.ArrayList;

import kotlin.jvm.internal.Intrinsics;

/**
 * Keeps the incidents matched by the first filter that the second filter does not match.
 */
public final class NotInCriteria implements Filterable {
  private String name;
  /**
   * The filter whose matches form the result.
   */
  private final Filterable mFirst;
  /**
   * The filter whose matches are taken out of the result.
   */
  private final Filterable mSecond;
  
  public NotInCriteria(Filterable first, Filterable second) {
    Intrinsics.checkNotNullParameter(first, "first");
    Intrinsics.checkNotNullParameter(second, "second");
    this.name = "NotIn";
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
    ArrayList<Incident> firstMatches = mFirst.meetCriteria(incidents);
    ArrayList<Incident> secondMatches = mSecond.meetCriteria(incidents);
    // remove relies on Incident.equals and drops one occurrence for each second-filter match; for
    // example, first [A, B, C] and second [B, D] give [A, C].
    for (Incident incident : secondMatches) {
      if (firstMatches.contains(incident)) {
        firstMatches.remove(incident);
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
